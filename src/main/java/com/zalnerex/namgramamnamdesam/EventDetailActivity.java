/*
 * Shows one event's details from the serialized EventModel passed in the "Event" intent extra, and
 * closes at once if that extra is absent. onCreate binds the views, hides the review panels, fills
 * the text fields from the model and attaches a horizontal image list with its adapter. It then
 * requests the event's images with the "GetEventImages" tag. When a non-null response arrives, it
 * is stored in the public field and the adapter is told to refresh.
 */
package com.zalnerex.namgramamnamdesam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnerex.namgramamnamdesam.Adapters.EventdetailRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventImagesResponseModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;

public class EventDetailActivity extends AppCompatActivity {

    private TextView eventdatetime;
    private TextView eventTitle;
    private TextView estimatedamount;
    private TextView description;
    private RecyclerView eventImages;
    private LinearLayoutManager mLayoutManager;
    /**
     * Left public and null until the GetEventImages response arrives; replaced on each non-null
     * response.
     */
    public GetEventImagesResponseModel eventImagesResponseModel;
    private EventModel eventModel;
    private EventdetailRecyclerAdapter eventRecyclerAdap;
    private RelativeLayout reviewinfoscreen;
    private TextView reviewBtn;
    private LinearLayout reviewLayout;
    private EditText comment;
    private RatingBar eventRating;
    private TextView insertReview;
    private TextView reviewcount;
    private TextView noreviewview;
    private ListView reviewListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // Without the extra the activity finishes and returns, so no later line dereferences a
        // null eventModel.
        if (getIntent().hasExtra("Event")) {
            eventModel = (EventModel) getIntent().getSerializableExtra("Event");
        } else {
            finish();
            return;
        }
        eventdatetime = findViewById(R.id.eventdatetime);
        eventTitle = findViewById(R.id.eventTitle);
        estimatedamount = findViewById(R.id.estimatedamount);
        description = findViewById(R.id.Description);
        eventImages = findViewById(R.id.eventImages);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the event images out as a sideways-scrolling strip rather
        // than a vertical list.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        eventImages.setLayoutManager(mLayoutManager);
        reviewinfoscreen = findViewById(R.id.reviewinfoscreen);
        reviewBtn = findViewById(R.id.reviewBtn);
        reviewLayout = findViewById(R.id.reviewLayout);
        comment = findViewById(R.id.comment);
        eventRating = findViewById(R.id.eventRating);
        insertReview = findViewById(R.id.insertReview);
        reviewcount = findViewById(R.id.reviewcount);
        noreviewview = findViewById(R.id.noreviewview);
        reviewListView = findViewById(R.id.reviewListView);

        // Both review panels start hidden; only the placeholder text below is set here.
        reviewinfoscreen.setVisibility(View.GONE);
        reviewLayout.setVisibility(View.GONE);
        noreviewview.setText("Become an sponser to review on this event");

        // String concatenation prints a null Name or LastUpdatedOn as the word "null" rather than
        // throwing.
        eventdatetime.setText("Hosted by "+eventModel.Name+" on " + eventModel.LastUpdatedOn);
        // Prefixing "" turns a non-String or null Title into text, so a null shows as "null".
        eventTitle.setText(""+eventModel.Title);
        estimatedamount.setText("Total estimation: "+eventModel.EstimatedAmount);
        description.setText(""+eventModel.Description);

        eventRecyclerAdap = new EventdetailRecyclerAdapter(this);
        eventImages.setAdapter(eventRecyclerAdap);
        // The event Id is the only argument.
        new ConnectToServer(EventDetailActivity.this, "GetEventImages", new ConnectionListener() {
            @Override
            public void onResponse(Object response, String tag) {
                // A null response is ignored, so the adapter keeps whatever data it already had.
                if(response!=null){
                    eventImagesResponseModel =(GetEventImagesResponseModel)response;
                    eventRecyclerAdap.notifyDataSetChanged();
                }
            }

            // Errors are swallowed; the user sees no message and the image list is not refreshed.
            @Override
            public void onError(Exception e, String tag) {

            }

            // Lost connectivity is likewise ignored without any feedback.
            @Override
            public void onFailedToConnectInternet(Exception e, String tag) {

            }
        },"").execute(""+eventModel.Id);
    }
}
