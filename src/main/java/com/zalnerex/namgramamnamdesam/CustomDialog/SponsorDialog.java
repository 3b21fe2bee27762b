/*
 * Lets the signed-in member sponsor an event by picking how many of its remaining shares to take;
 * the dialog shows the total cost and sends a credit entry to the server. The constructor builds
 * the share list from the total and taken counts before the views are bound. The spinner selection
 * sets both selectedShares and the cost text that the button later sends. After a successful
 * insert the dialog closes and asks HomeActivity to reload its events.
 */
package com.zalnerex.namgramamnamdesam.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.util.ArrayList;

public class SponsorDialog extends Dialog implements ConnectionListener {


    private Context context;
    private TextView addCategoryBtn;
    private Spinner categorySpinner;
    private String userId;
    /**
     * Share counts and the price arrive as strings and are parsed only where a number is needed.
     */
    private String totalshares;
    private String takenshares;
    private String costpershare;
    private String eventId;
    private String eventDescription;
    private ArrayAdapter<String> sponserAdapter;
    /**
     * Holds the entries "1" up to the remaining share count, which the spinner adapter displays.
     */
    private ArrayList<String> spinnerList = new ArrayList<>();
    private String selectedShares;
    private TextView totalcost;

    /**
     * Serves as the context for preferences and requests, and as the listener for the event reload
     * after sponsoring.
     */
    private final HomeActivity homeActivity;


    public SponsorDialog(@NonNull Context context, String userId, String totalshares, String takenshares, String costpershare, String eventId, HomeActivity homeActivity, String eventDescription) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.totalshares = totalshares;
        this.takenshares = takenshares;
        this.costpershare = costpershare;
        this.eventId = eventId;
        this.homeActivity = homeActivity;
        this.eventDescription = eventDescription;

        setContentView(R.layout.sponsor_dialog);


        // One spinner entry per share still available
        try {
            // For 10 total and 7 taken shares this adds "1", "2" and "3". Zero or fewer remaining,
            // or a non-numeric count, leaves the list empty.
            int remSharesCount = Integer.parseInt(totalshares) - Integer.parseInt(takenshares);
            for (int i = 1; i <= remSharesCount; i++)
                spinnerList.add(i + "");
        } catch (Exception e) {

        }
        initializeView();
        loadViews();
    }

    private void loadViews() {
        addCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the member JSON saved under Constants.UserModel, falling back to a
                // serialized empty MemberModel when none is saved.
                MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(homeActivity).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                // This request has its own listener, so its reply never reaches the dialog's
                // onResponse. Arguments are event id, member name, event description, "Credit",
                // the cost text as displayed, member id, an empty string, then the chosen share
                // count.
                new ConnectToServer(homeActivity, "InsertSponsers", new ConnectionListener() {
                    @Override
                    public void onResponse(Object object, String tag) {
                        if (object != null) {
                            // Dismisses first, then reloads events through HomeActivity, which
                            // receives the GetEvents reply as its listener.
                            dismiss();
                            new ConnectToServer(homeActivity, "GetEvents", homeActivity, "Getting account information ...").execute();

                        }
                    }

                    @Override
                    public void onError(Exception e, String tag) {

                    }

                    @Override
                    public void onFailedToConnectInternet(Exception e, String tag) {

                    }
                }, "").execute(eventId + "", memberModel.Name, eventDescription, "Credit", totalcost.getText().toString(), memberModel.Id + "", "", selectedShares);
            }
        });


        sponserAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerList);
        sponserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(sponserAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedShares stays null until the spinner reports a selection.
                selectedShares = spinnerList.get(position);
                try {
                    // The cost is count times costpershare, so 3 shares at "250" gives 750.0,
                    // shown as "750.0". A parse failure keeps the previous cost text.
                    int shareCount = Integer.parseInt(spinnerList.get(position));
                    totalcost.setText((shareCount * Double.parseDouble(costpershare)) + "");
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initializeView() {
        categorySpinner = findViewById(R.id.categorySpinner);
        addCategoryBtn = findViewById(R.id.addCategoryBtn);
        totalcost = findViewById(R.id.totalcost);
    }


    @Override
    public void onResponse(Object object, String tag) {
        // Only the "Assigncategory" tag is handled here; other tags pass through with no effect.
        switch (tag) {
            case "Assigncategory":
                if (object != null) {
                    boolean categoryAssign = (boolean) object;
                    if (categoryAssign) {
                        Toast.makeText(getContext(), "Assigned Successfully", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }
                break;

        }
    }

    @Override
    public void onError(Exception e, String tag) {

    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }


}
