/*
 * Shows a single image in a zoomable ZoomageView. The address comes from the intent's "URL" extra,
 * which the accounts list sets when its image is tapped, and Glide loads it.
 */
package com.zalnerex.namgramamnamdesam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

public class ZoomImageActivity extends AppCompatActivity {

    private ZoomageView myZoomageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        myZoomageView = findViewById(R.id.myZoomageView);

        Glide.with(this).load(getIntent().getStringExtra("URL")).into(myZoomageView);
    }
}
