/*
 * Shows one event's summary (title, estimated total, cost per share, remaining and total shares)
 * and a single event image. The EventModel travels as JSON in the fragment arguments: newInstance
 * writes it, onCreate reads it back, onCreateView binds the views and onViewCreated fills them.
 * The image list is fetched through a GetEventImages request and kept in eventImagesResponseModel,
 * so a recreated view reuses it instead of asking again. Only the first returned image is shown,
 * and a light grey tint is used when there are none.
 */
package com.zalnerex.namgramamnamdesam;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.EventImagesModel;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventImagesResponseModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;

public class EventHomeFragment extends Fragment {

    private ImageView eventImage2;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EventModel eventModel;

    private TextView title2;
    private TextView totalestimation2;
    private TextView costpershare;
    private TextView availableShares;
    private TextView totalshares1;

    /**
     * Cached GetEventImages reply. It lives on the fragment instance rather than on the view, so
     * it survives view recreation and decides whether intiateView sends a request.
     */
    private GetEventImagesResponseModel eventImagesResponseModel;

    public EventHomeFragment() {
        // Required empty public constructor
    }

    /**
     * The model is turned into a JSON string so it fits in the argument Bundle, which the system
     * keeps when it recreates the fragment through the empty constructor.
     */
    public static EventHomeFragment newInstance(EventModel eventModel) {
        EventHomeFragment fragment = new EventHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, Deem.getGsonObject().toJson(eventModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments eventModel stays null, and intiateView reads its fields, so this
        // fragment must be created through newInstance.
        if (getArguments() != null) {
            eventModel = Deem.getGsonObject().fromJson(getArguments().getString(ARG_PARAM1), EventModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_event_home, container, false);
        title2 = view.findViewById(R.id.title2);
        totalestimation2 = view.findViewById(R.id.totalestimation2);
        costpershare = view.findViewById(R.id.costpershare2);
        availableShares = view.findViewById(R.id.availableshares);
        totalshares1 = view.findViewById(R.id.totalshares1);
        eventImage2 = view.findViewById(R.id.eventImage2);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intiateView();

    }

    private void intiateView() {
        title2.setText(eventModel.Title + "");
        // DecimalFormat uses only the interval after the last grouping separator, so this groups
        // by threes with no fraction digits: 12500000 prints as 12,500,000.
        DecimalFormat formatter = new DecimalFormat();
        formatter.applyPattern("#,##,##,###");
        // EstimatedAmount and RatePerShare must be numeric strings. parseDouble throws on anything
        // else, and these two calls are outside the try below.
        totalestimation2.setText("Rs. " + formatter.format(Double.parseDouble(eventModel.EstimatedAmount)));
        costpershare.setText("Rs. " + formatter.format(Double.parseDouble(eventModel.RatePerShare)));
        try {
            // Remaining shares are total minus purchased. For example, NoOfShares "100" and
            // PurchasedShares "35" give 65. If either value is not an integer, the exception is
            // caught and the view keeps its layout text.
            availableShares.setText((Integer.parseInt(eventModel.NoOfShares) - Integer.parseInt(eventModel.PurchasedShares)) + "");
        } catch (Exception ex) {

        }
        totalshares1.setText("" + eventModel.NoOfShares);

        // A request goes out only when nothing is cached. The else branch applies the same display
        // rules to the cached reply.
        if (eventImagesResponseModel == null) {
            ConnectToServer connectToServer = new ConnectToServer(getActivity(), "GetEventImages", new ConnectionListener() {
                @Override
                public void onResponse(Object object, String tag) {
                    // A null reply leaves the image untouched and the cache empty, so the next
                    // intiateView call asks again.
                    if (object != null) {

                        eventImagesResponseModel = (GetEventImagesResponseModel) object;
                        if (eventImagesResponseModel.data != null) {
                            // state counts images up to three, and only the step out of 0 loads
                            // anything. Only the first image is shown, from Constants.EVENT_PREFIX
                            // plus its ImageName.
                            int state = 0;
                            for (EventImagesModel eventImagesModel : eventImagesResponseModel.data) {
                                switch (state) {
                                    case 0:
                                        Glide.with(getActivity()).load(Constants.EVENT_PREFIX + eventImagesModel.ImageName).into(eventImage2);
                                        state = 1;
                                        break;
                                    case 1:
                                        state = 2;
                                        break;
                                    case 2:
                                        state = 3;
                                        break;
                                    case 3:
                                        break;
                                }
                            }
                            // A state still at 0 means the list was empty, so the placeholder tint
                            // is applied.
                            if (state == 0) {
                                eventImage2.setColorFilter(Color.parseColor("#f6f6f6"));
                            }
                        } else {
                            eventImage2.setColorFilter(Color.parseColor("#f6f6f6"));
                        }
                    }
                }

                @Override
                public void onError(Exception exception, String tag) {
                }

                @Override
                public void onFailedToConnectInternet(Exception exception, String tag) {

                }
            }, "");
            // The event Id is sent as a string, and the reply returns through the listener above.
            connectToServer.execute(eventModel.Id + "");
        } else {
            if (eventImagesResponseModel.data != null) {
                int state = 0;
                for (EventImagesModel eventImagesModel : eventImagesResponseModel.data) {
                    switch (state) {
                        case 0:
                            Glide.with(getActivity()).load(Constants.EVENT_PREFIX + eventImagesModel.ImageName).into(eventImage2);
                            state = 1;
                            break;
                        case 1:
                            state = 2;
                            break;
                        case 2:
                            state = 3;
                            break;
                        case 3:
                            break;
                    }
                }
                if (state == 0) {
                    eventImage2.setColorFilter(Color.parseColor("#f6f6f6"));
                }
            } else {
                eventImage2.setColorFilter(Color.parseColor("#f6f6f6"));
            }
        }
    }
}
