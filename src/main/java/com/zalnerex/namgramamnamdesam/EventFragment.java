/*
 * Shows one event inside a pager: its title, description, amounts, remaining shares and last
 * update time, and lets the member pick a number of shares and pay for them through Razorpay
 * Checkout. The event arrives as JSON in the fragment arguments and is restored in onCreate.
 * onCreateView finds the views, and onViewCreated calls intiateView, which fills them, wires the
 * buttons and starts server requests for members, reviews and images. Member and review replies
 * come back to onResponse, which chooses its handler by request type, while images go to their own
 * listener. The chosen number of shares lives in shareCount and is copied into the pager adapter's
 * shareCount map, keyed by event id, just before payment starts.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.razorpay.Checkout;
import com.zalnerex.namgramamnamdesam.Adapters.EventPagerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.MembersEventRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.ReviewAdapter;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.EventImagesModel;
import com.zalnerex.namgramamnamdesam.Model.EventMemberModel;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventImagesResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetReviewResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Receives the replies to its GetMembersByEvents, GetReviews and InsertReview requests through the
 * ConnectionListener methods below; each error callback is empty.
 */
public class EventFragment extends Fragment implements ConnectionListener{

    /**
     * Argument key under which newInstance stores the event as JSON and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Event shown on this page. Its share counts, rate and estimated amount are strings that are
     * parsed each time they are used. Status "0" allows sponsoring, and Status "1" shows the
     * closed badge.
     */
    public EventModel eventModel;


    private RecyclerView memberList;
    private RecyclerView.Adapter membersEventRecyclerAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private GetMemberEventsResponseModel getEventMemberResponseModel;
    /**
     * Stays null until the first GetEventImages reply arrives. intiateView fetches the images only
     * while it is null, and reuses the stored reply when the view is built again on the same
     * instance.
     */
    private GetEventImagesResponseModel eventImagesResponseModel;
    private TextView title,Description,totalestimation,costpershare,date,fulldate,time,availableShares,totalshares,reduceShare,increaseShare,sharecount,sponser,sponsertext;
    private RoundedImageView imageView1;
    private ProgressBar sponserprogress;
    /**
     * Number of shares chosen, starting at 1. The plus and minus buttons keep it between 1 and the
     * remaining share count, and it survives view rebuilds on the same instance.
     */
    public int shareCount=1;
    private TextView reviewBtn,insertReview,reviewcount,noreviewview;
    private EditText comment;
    private RelativeLayout reviewinfoscreen;
    private LinearLayout reviewLayout;
    private RatingBar eventRating;
    private EventPagerAdapter eventPagerAdapter;
    private ReviewAdapter reviewAdapter;
    private ListView reviewListView;
    private ImageView closedImageView;
    /**
     * Set from the GetReviews and InsertReview replies just before the review adapter, which holds
     * this fragment, is told that its data changed.
     */
    public GetReviewResponseModel getReviewResponseModel ;



    public EventFragment() {
        // Required empty public constructor
    }
    /**
     * Serializes the event into the arguments so that it can be rebuilt after the system recreates
     * the fragment.
     */
    public static EventFragment newInstance(EventModel eventModel, EventPagerAdapter eventPagerAdapter) {
        EventFragment fragment = new EventFragment();

        // The adapter is kept only in a field and not in the arguments; an instance the system
        // recreates takes its activity's adapter in onViewCreated.
        fragment.eventPagerAdapter = eventPagerAdapter;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, Deem.getGsonObject().toJson(eventModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments eventModel stays null, and intiateView dereferences it, so instances
            // must come from newInstance.
            eventModel = Deem.getGsonObject().fromJson(getArguments().getString(ARG_PARAM1),EventModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds and keeps the views here; their content is filled in later by intiateView, so
        // it must run after this method.
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        title = view.findViewById(R.id.title);
        Description = view.findViewById(R.id.Description);
        totalestimation = view.findViewById(R.id.totalestimation);
        costpershare = view.findViewById(R.id.costpershare);
        memberList = view.findViewById(R.id.memberList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        // The member list is a vertical grid with three columns, and setMemberHeight divides the
        // member count by the same three to get its rows.
        memberList.setLayoutManager(new GridLayoutManager(getActivity(),3,LinearLayoutManager.VERTICAL,false));
        imageView1 = view.findViewById(R.id.imageView1);
        date = view.findViewById(R.id.date);
        fulldate = view.findViewById(R.id.fulldate);
        time = view.findViewById(R.id.time);
        availableShares = view.findViewById(R.id.purchasedshares);
        totalshares = view.findViewById(R.id.totalshares);
        reduceShare = view.findViewById(R.id.reduceShare);
        increaseShare = view.findViewById(R.id.increaseShare);
        sharecount = view.findViewById(R.id.sharecount);
        sponser = view.findViewById(R.id.sponser);
        sponsertext = view.findViewById(R.id.sponsertext);
        sponserprogress = view.findViewById(R.id.sponserprogress);
        closedImageView = view.findViewById(R.id.closedImageView);
        reviewinfoscreen = view.findViewById(R.id.reviewinfoscreen);
        reviewBtn = view.findViewById(R.id.reviewBtn);
        reviewLayout = view.findViewById(R.id.reviewLayout);
        comment = view.findViewById(R.id.comment);
        eventRating = view.findViewById(R.id.eventRating);
        insertReview = view.findViewById(R.id.insertReview);
        reviewcount = view.findViewById(R.id.reviewcount);
        noreviewview = view.findViewById(R.id.noreviewview);
        reviewListView = view.findViewById(R.id.reviewListView);
        // The closed badge starts hidden, and intiateView shows it only when Status is "1".
        closedImageView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment the system recreated (rotation, process restore) was not built by newInstance;
        // the activity's new adapter is the one that pages it and whose shareCount the payment reads.
        if (eventPagerAdapter == null) eventPagerAdapter = ((EventActivity) getActivity()).eventPagerAdapter;
        intiateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        sponserprogress.setVisibility(View.GONE);
        try
        {
            // For NoOfShares "10" and PurchasedShares "4", 6 shares remain and the button can
            // show.
            int remainingShares = Integer.parseInt(eventModel.NoOfShares) - Integer.parseInt(eventModel.PurchasedShares);

            if(remainingShares != 0)
            {
                if(eventModel.Status.equalsIgnoreCase("0"))
                {
                    sponser.setVisibility(View.VISIBLE);

                }
                else
                {
                    sponser.setVisibility(View.GONE);

                }
            }
            else
            {
                sponser.setVisibility(View.GONE);

            }
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Needs eventModel from onCreate and the views from onCreateView. It also throws if
     * EstimatedAmount or RatePerShare is not numeric, because those two parses sit outside any
     * try.
     */
    private void intiateView() {
        // The adapter is built with this fragment and is attached at once, before any reviews have
        // arrived.
        reviewAdapter = new ReviewAdapter(this);
        reviewListView.setAdapter(reviewAdapter);
        // The review panels stay hidden until the member reply shows whether the saved member
        // belongs to the event.
        reviewinfoscreen.setVisibility(View.GONE);
        reviewLayout.setVisibility(View.GONE);
        noreviewview.setText("Become an sponser to review on this event");
        noreviewview.setVisibility(View.GONE);
        // Tapping Review swaps the info screen for the input form holding the comment and the
        // rating.
        reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewinfoscreen.setVisibility(View.GONE);
                reviewLayout.setVisibility(View.VISIBLE);
            }
        });

        if(eventModel.Status.equalsIgnoreCase("1"))
        {
            closedImageView.setVisibility(View.VISIBLE);

        }
        else
        {
            closedImageView.setVisibility(View.GONE);
        }

        insertReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment made only of whitespace is refused with a toast. Otherwise
                // InsertReview is sent with the event id, the comment text as typed, the rating as
                // a float string and the saved member's id.
                if(comment.getText().toString().trim().length() > 0) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The logged-in member is stored as JSON in the default shared preferences.
                    // When nothing is stored there, the JSON of a new, empty MemberModel is parsed
                    // instead.
                    MemberModel memberModel = Deem.getGsonObject().fromJson(preferences.getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);

                    ConnectToServer loadToServer = new ConnectToServer(getActivity(), "InsertReview", EventFragment.this, "Getting member information ...");
                    loadToServer.execute(
                            new String[]{"" + eventModel.Id, comment.getText().toString(), "" + eventRating.getRating(), "" + memberModel.Id});
                }
                else
                    Toast.makeText(getActivity(),"Please add comment to proceed",Toast.LENGTH_LONG).show();

            }
        });

        // Two requests are started one after the other. onResponse tells their replies apart by
        // type, so the order in which they arrive does not matter.
        ConnectToServer loadToServer = new ConnectToServer(getActivity(), "GetMembersByEvents", this, "Getting member information ...");
        loadToServer.execute(
                new String[]{"" + eventModel.Id});

        ConnectToServer loadToServer2 = new ConnectToServer(getActivity(), "GetReviews", this, "Getting review information ...");
        loadToServer2.execute(
                new String[]{"" + eventModel.Id});


        title.setText(""+eventModel.Title);
        Description.setText(""+eventModel.Description);
        DecimalFormat formatter = new DecimalFormat();
        // DecimalFormat uses only the last grouping interval, so this pattern groups digits by
        // threes and shows no decimals: 1234567.0 prints as 1,234,567.
        formatter.applyPattern("#,##,##,###");
        totalestimation.setText("Rs. " + formatter.format(Double.parseDouble(eventModel.EstimatedAmount)));
        totalshares.setText(""+eventModel.NoOfShares);
        costpershare.setText("Rs. " + formatter.format(Double.parseDouble(eventModel.RatePerShare)));

        try
        {
            // The remaining shares are the total minus the purchased shares. With 10 of 10
            // purchased the result is 0, which hides the share controls and thanks the sponsor. An
            // unparsable value ends in the catch below with the same result.
            int remainingShares = Integer.parseInt(eventModel.NoOfShares) - Integer.parseInt(eventModel.PurchasedShares);
            availableShares.setText("" + remainingShares);
            if(remainingShares > 0)
            {

                // The share controls show only while shares remain and Status is "0"; any other
                // status shows the closed message.
                if(eventModel.Status.equalsIgnoreCase("0"))
                {
                    reduceShare.setVisibility(View.VISIBLE);
                    increaseShare.setVisibility(View.VISIBLE);
                    sponser.setVisibility(View.VISIBLE);
                    sponserprogress.setVisibility(View.GONE);
                    sharecount.setVisibility(View.VISIBLE);
                    sponsertext.setText("Would you like to sponsor?");
                }
                else {
                    reduceShare.setVisibility(View.GONE);
                    increaseShare.setVisibility(View.GONE);
                    sponser.setVisibility(View.GONE);
                    sponserprogress.setVisibility(View.GONE);
                    sharecount.setVisibility(View.GONE);
                    sponsertext.setText("This scheme is closed. Thanks for the sponsors");
                }
            }
            else {
                reduceShare.setVisibility(View.GONE);
                increaseShare.setVisibility(View.GONE);
                sponser.setVisibility(View.GONE);
                sponserprogress.setVisibility(View.GONE);
                sharecount.setVisibility(View.GONE);
                sponsertext.setText("Thanks for your sponsor");
            }
        }
        catch (Exception ex)
        {
            reduceShare.setVisibility(View.GONE);
            increaseShare.setVisibility(View.GONE);
            sponser.setVisibility(View.GONE);
            sponserprogress.setVisibility(View.GONE);
            sharecount.setVisibility(View.GONE);
            sponsertext.setText("Thanks for your sponsor");
        }

        increaseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed on every tap, so the limit follows eventModel. With 10 total and 7
                // purchased, the count stops rising at 3.
                int remainingShares = Integer.parseInt(eventModel.NoOfShares) - Integer.parseInt(eventModel.PurchasedShares);
                if(shareCount < remainingShares)
                    shareCount++;

                sharecount.setText(""+shareCount);
            }
        });
        reduceShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int remainingShares = Integer.parseInt(eventModel.NoOfShares) - Integer.parseInt(eventModel.PurchasedShares);
                // The count never goes below 1, so a payment always covers at least one share.
                if(shareCount > 1)
                    shareCount--;

                sharecount.setText(""+shareCount);
            }
        });
        sponser.setOnClickListener(new View.OnClickListener() {
            // The button hides and the spinner shows while Checkout opens, so the button cannot be
            // tapped twice.
            @Override
            public void onClick(View v) {
                sponser.setVisibility(View.GONE);
                sponserprogress.setVisibility(View.VISIBLE);
                // Stored under the event id, so each page of the pager keeps its own choice.
                eventPagerAdapter.shareCount.put(eventModel.Id,shareCount);

                // The total is the share count times the rate, parsed as a number as the page shows
                // it; 4 shares at "250" pass 1000 rupees, 2 at "250.50" pass 501.
                startPayment(shareCount * Double.parseDouble(eventModel.RatePerShare),"");
            }
        });




        try
        {
            // LastUpdatedOn must read as yyyy-MM-dd HH:mm:ss, with a space or a T between date and
            // time. A time part of 14:05:00 shows as 02:05 PM.
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            // On a parse failure the three date views keep their layout text, and the stack trace
            // is only printed.
            Date lastUpdated = timestampFormat.parse(eventModel.LastUpdatedOn.replace("T"," "));
            date.setText(""+dayFormat.format(lastUpdated));
            fulldate.setText(""+monthYearFormat.format(lastUpdated));
            time.setText(timeFormat.format(lastUpdated));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Only the first image is shown; a grey tint marks a missing image.
        if(eventImagesResponseModel == null) {

            // The images are fetched with an inline listener, so their reply does not pass through
            // onResponse's switch. Its error callbacks do nothing, which leaves the image
            // untinted.
            loadToServer = new ConnectToServer(getActivity(), "GetEventImages", new ConnectionListener() {
                @Override
                public void onError(Exception error, String type) {

                }

                @Override
                public void onFailedToConnectInternet(Exception error, String type) {

                }

                @Override
                public void onResponse(Object response, String type) {
                    if (response != null) {
                        eventImagesResponseModel = (GetEventImagesResponseModel) response;

                        if (eventImagesResponseModel.data != null) {
                            // count stays 0 until an image has a non-empty name. That image loads
                            // into imageView1 and count becomes 1. The next two entries only move
                            // the counter on to 3, and the loop then stops. For names "", "a.jpg",
                            // the first entry tints the view grey and the second loads a.jpg.
                            int count = 0;
                            for (EventImagesModel model : eventImagesResponseModel.data) {
                                if (count == 0) {
                                    if (model.ImageName != null && model.ImageName.length() > 0) {
                                        // A transparent filter clears any grey tint left by an
                                        // earlier entry that had no name.
                                        imageView1.setColorFilter(getActivity().getResources().getColor(android.R.color.transparent));
                                        // The image address is Constants.EVENT_PREFIX followed by
                                        // the stored file name.
                                        Glide.with(EventFragment.this.getActivity()).load(Constants.EVENT_PREFIX + model.ImageName).into(imageView1);
                                        count = 1;
                                    } else {
                                        imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
                                    }
                                } else if (count == 1) {
                                    count = 2;
                                } else if (count == 2) {
                                    count = 3;
                                    break;
                                }
                            }
                            // No usable name in the whole list leaves count at 0, and the
                            // placeholder tint stays.
                            if (count == 0)
                                imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
                        } else {
                            imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
                        }
                    } else {
                        imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
                    }
                }
            }, "");
            loadToServer.execute(
                    new String[]{"" + eventModel.Id});
        }
        else {
            // With a stored reply, the same choice of image runs again without a new request.
            int count = 0;
            if(eventImagesResponseModel.data != null) {
                for (EventImagesModel model : eventImagesResponseModel.data) {
                    if (count == 0) {
                        if (model.ImageName != null && model.ImageName.length() > 0) {
                            imageView1.setColorFilter(getActivity().getResources().getColor(android.R.color.transparent));
                            Glide.with(EventFragment.this.getActivity()).load(Constants.EVENT_PREFIX + model.ImageName).into(imageView1);
                            count = 1;
                        } else {
                            imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
                        }
                    } else if (count == 1) {
                        count = 2;
                    } else if (count == 2) {
                        count = 3;
                        break;
                    }
                }
                if (count == 0)
                    imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
            }
            else {
                imageView1.setColorFilter(getActivity().getResources().getColor(R.color.colora2a2a2));
            }
        }
    }

    /**
     * Failures of this fragment's own requests are ignored, and the views keep the state that
     * intiateView gave them.
     */
    @Override
    public void onError(Exception error, String type) {

    }

    @Override
    public void onFailedToConnectInternet(Exception error, String type) {

    }

    /**
     * Picks the handler by the request type string given to ConnectToServer. A null reply or an
     * unknown type changes nothing.
     */
    @Override
    public void onResponse(Object response, String type) {

        switch (type)
        {
            case "GetMembersByEvents":
                if(response != null)
                {
                    // All review panels are hidden first, and the loop below shows the info screen
                    // only for a confirmed member.
                    reviewinfoscreen.setVisibility(View.GONE);
                    reviewLayout.setVisibility(View.GONE);
                    noreviewview.setVisibility(View.GONE);

                    getEventMemberResponseModel = (GetMemberEventsResponseModel) response;

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The saved member is read the same way as in the review button, with an empty
                    // MemberModel as the fallback.
                    MemberModel model = Deem.getGsonObject().fromJson(sharedPrefs.getString(Constants.UserModel,Deem.getGsonObject().toJson(new MemberModel())),MemberModel.class);
                    for(EventMemberModel eventMemberModel : getEventMemberResponseModel.data)
                    {
                        // The review screen opens only if the saved member is among the returned
                        // members and its id is also in the event's MemberIds. A match ends the
                        // loop.
                        if(eventMemberModel.Id == model.Id) {
                            // Adding commas on both sides makes the match exact. For MemberIds
                            // "3,14", id 1 looks for ",1," in ",3,14," and fails, while id 14
                            // matches.
                            if(("," + eventModel.MemberIds + ",").contains("," + model.Id + ",") ) {
                                reviewinfoscreen.setVisibility(View.VISIBLE);
                                reviewLayout.setVisibility(View.GONE);
                                noreviewview.setText("Be first to review about this scheme.");
                                break;
                            }
                        }
                        else {
                            // Each member that does not match hides the panels again. A match that
                            // is missing from MemberIds does not break the loop, so later entries
                            // can still hide them.
                            reviewinfoscreen.setVisibility(View.GONE);
                            reviewLayout.setVisibility(View.GONE);
                            noreviewview.setVisibility(View.GONE);
                        }

                    }

                    // The grid adapter gets the fragment, the event and the full member reply.
                    membersEventRecyclerAdapter = new MembersEventRecyclerAdapter(this, eventModel, getEventMemberResponseModel);
                    memberList.setAdapter(membersEventRecyclerAdapter);

                    // The grid is given the full height of all its rows, so every member shows
                    // without scrolling inside the list.
                    setMemberHeight(membersEventRecyclerAdapter != null ? membersEventRecyclerAdapter.getItemCount() : 1);

                }
                break;
            case "InsertReview":
                if(response != null)
                {
                    reviewLayout.setVisibility(View.GONE);
                    reviewinfoscreen.setVisibility(View.VISIBLE);
                    getReviewResponseModel = (GetReviewResponseModel) response;
                    if (getReviewResponseModel.data != null) {
                        if (getReviewResponseModel.data.length > 0) {
                            noreviewview.setText("Be first to review about this scheme.");

                            noreviewview.setVisibility(View.GONE);

                            reviewAdapter.notifyDataSetChanged();

                            // The count shown is the adapter's own count after the refresh, which
                            // also sets the list height below.
                            reviewcount.setText("Reviews ("+reviewAdapter.getCount()+")");

                            setReviewHeight( reviewAdapter.getCount());
                        } else {
                            noreviewview.setText("Be first to review about this scheme.");
                            noreviewview.setVisibility(View.VISIBLE);
                            reviewcount.setText("Reviews (0)");
                        }
                    } else {
                        noreviewview.setText("Be first to review about this scheme.");
                        noreviewview.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "GetReviews":
                if(response != null)
                {
                    // An empty array shows the first-review prompt and a count of 0. A null array
                    // shows only the prompt.
                    getReviewResponseModel = (GetReviewResponseModel) response;
                    if (getReviewResponseModel.data != null) {
                        if (getReviewResponseModel.data.length > 0) {
                            noreviewview.setText("Be first to review about this scheme.");

                            noreviewview.setVisibility(View.GONE);

                            reviewAdapter.notifyDataSetChanged();

                            reviewcount.setText("Reviews ("+reviewAdapter.getCount()+")");
                            setReviewHeight( reviewAdapter.getCount());

                        } else {
                            noreviewview.setText("Be first to review about this scheme.");
                            noreviewview.setVisibility(View.VISIBLE);
                            reviewcount.setText("Reviews (0)");
                        }
                    } else {
                        noreviewview.setText("Be first to review about this scheme.");
                        noreviewview.setVisibility(View.VISIBLE);
                    }
                }

                break;
        }


    }
    /**
     * Sets the review list to a fixed height in pixels. It uses RelativeLayout parameters, so the
     * list must sit in a RelativeLayout.
     */
    public void setReviewListHeight(int height)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        reviewListView.setLayoutParams(layoutParams);
    }
    private void setReviewHeight( int size)
    {
        // Math.ceil of an int returns the same value, so the height is the review count times the
        // row dimension. With 4 reviews and 120px rows the list is 480px tall. This assumes every
        // row is review_listitem_height tall.
        double rowCount = Math.ceil(size);

        // getDimension returns the dimension already converted to pixels for the screen density.
        float rowHeightPx = getResources().getDimension(R.dimen.review_listitem_height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(rowCount * (rowHeightPx)));
        reviewListView.setLayoutParams(layoutParams);
    }
    private void setMemberHeight( int size)
    {
        // Math.ceil(size) is a double, so dividing by 3 keeps the fraction, and the outer ceil
        // rounds up to a whole row. 7 members give ceil(2.33), which is 3 rows; with 90px rows
        // that is 270px.
        double rowCount = Math.ceil(Math.ceil(size) / 3);

        float rowHeightPx = getResources().getDimension(R.dimen.member_event_height);

        // These are LinearLayout parameters, so they fit only if the grid sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(rowCount * (rowHeightPx)));
        memberList.setLayoutParams(layoutParams);
        // With its own scrolling turned off, the grid stays at its full height and moves with its
        // parent.
        memberList.setScrollContainer(false);
        memberList.setNestedScrollingEnabled(false);
    }

    /**
     * Opens Razorpay Checkout over the current activity, with a fixed name, description and INR
     * currency. The amount is the only value that comes from the caller.
     */
    public void startPayment(double rupees, String couponMessage) {
        final FragmentActivity activity = getActivity();

        final Checkout co = new Checkout();
        // The image set here is the app logo, which Checkout shows on its payment screen.
        co.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Sample Trust");
            options.put("description", "Thanks for supporting us.");
            options.put("currency", "INR");
            // Checkout takes the amount in whole paise, so rupees are multiplied by 100; 3 shares
            // at a rate of 500 give 1500 rupees and an amount of 150000.
            options.put("amount", Math.round(rupees * 100));
            // Any failure while building the options or opening Checkout is only logged. The
            // sponsor button then stays hidden and the spinner visible until onResume runs again.
            co.open(activity, options);
        } catch (Exception e) {
            Log.e("RazorPay", "Error in starting Razorpay Checkout", e);
        }
    }

}
