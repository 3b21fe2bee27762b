/*
 * Shows the images of one event as a list, with one ImageView row per entry of the
 * EventDetailActivity's eventImagesResponseModel.data. At bind time getItem takes the image name,
 * and Glide loads it from Constants.EVENT_PREFIX plus that name. The row count falls to zero while
 * the response or its data array is null, which keeps getItem from being reached without data.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.EventDetailActivity;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class EventdetailRecyclerAdapter extends RecyclerView.Adapter<EventdetailRecyclerAdapter.MyViewHolder> {

    private final EventDetailActivity activity;

    public EventdetailRecyclerAdapter(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eventdetail_image_recyclerview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(activity).load(Constants.EVENT_PREFIX + getItem(position)).into(holder.imageView1);

    }

    /**
     * Builds a tel: URI from the number and starts ACTION_CALL. That action dials at once instead
     * of opening the dialer, and it needs the CALL_PHONE permission at run time.
     */
    private void callIntent(String number) {
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + number));
        activity.startActivity(i);
    }

    /**
     * Indexes the array with no null or range check, so it may only be called for positions below
     * getItemCount.
     */
    public String getItem(int position) {
        return activity.eventImagesResponseModel.data[position].ImageName;
    }


    @Override
    public int getItemCount() {
        return activity.eventImagesResponseModel == null ? 0 : activity.eventImagesResponseModel.data == null ? 0 : activity.eventImagesResponseModel.data.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView1;

        public MyViewHolder(View view) {
            super(view);
            imageView1 = view.findViewById(R.id.imageView1);
        }
    }
}
