/*
 * Shows events in a ViewPager and records sponsorships paid through Razorpay. The events come
 * either from the intent, together with a starting page, or from a "GetEvents" request whose reply
 * rebuilds the adapter and keeps the current page. The adapter is given this activity and keeps
 * per-event share counts in shareCount. A successful payment sends "InsertSponsers" for the event
 * on the current page and then fetches the events again.
 */
package com.zalnerex.namgramamnamdesam;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.zalnerex.namgramamnamdesam.Adapters.EventPagerAdapter;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.math.BigDecimal;

public class EventActivity extends AppCompatActivity implements ConnectionListener,PaymentResultListener{

    private int selectedPosition;
    /**
     * Shared with the pager adapter through the activity reference it is given; replaced on each
     * successful "GetEvents" reply.
     */
    public GetEventsResponseModel eventsResponseModel;
    EventPagerAdapter eventPagerAdapter;
    private ViewPager viewPager;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // Preload payment resources
        Checkout.preload(getApplicationContext());
        back= findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Events passed in by the caller skip the network fetch; otherwise the pager starts at
        // position 0 until the reply arrives.
        if(getIntent().hasExtra("EventsModel")){
            eventsResponseModel=(GetEventsResponseModel) getIntent().getSerializableExtra("EventsModel");
            selectedPosition=getIntent().getIntExtra("Position",0);
        }else {
            new ConnectToServer(EventActivity.this,"GetEvents",EventActivity.this,"Getting account information ...").execute();
        }
        viewPager= findViewById(R.id.viewPager);
        eventPagerAdapter=new EventPagerAdapter(getSupportFragmentManager(),EventActivity.this);
        viewPager.setAdapter(eventPagerAdapter);
        viewPager.setCurrentItem(selectedPosition, true);
    }

    @Override
    public void onResponse(Object response,String name) {
        switch (name){
            case "GetEvents":
                if(response!=null){
                    eventsResponseModel=(GetEventsResponseModel) response;
                    // The adapter is rebuilt only when the status is "Success", and the page the
                    // user was on is restored afterwards.
                    if(eventsResponseModel.status.equals("Success")){
                        int position=0;
                        if(eventPagerAdapter!=null){
                            position=viewPager.getCurrentItem();
                        }
                        eventPagerAdapter=new EventPagerAdapter(getSupportFragmentManager(),EventActivity.this);
                        viewPager.setAdapter(eventPagerAdapter);
                        viewPager.setCurrentItem(position, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String name) {

    }

    @Override
    public void onError(Exception e, String name) {

    }

    /**
     * Razorpay calls this on the activity that opened Checkout; the sponsored event is the one on
     * the current page at the time of the callback.
     */
    @Override
    public void onPaymentSuccess(final String razorpayPaymentID) {
        // Falls back to an empty MemberModel's JSON so parsing yields an object even when no user
        // is stored.
        MemberModel memberModel=Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())),MemberModel.class);
        new ConnectToServer(EventActivity.this, "InsertSponsers", new ConnectionListener() {
            @Override
            public void onResponse(Object response, String name) {
                if(response!=null){
                    switch (name){
                        case "InsertSponsers":
                            if(response!=null){
                                final GetEventsResponseModel responseModel=(GetEventsResponseModel) response;
                                // The events are fetched again after any non-null reply, whatever
                                // its status, so the pages show updated figures.
                                new ConnectToServer(EventActivity.this, "GetEvents",EventActivity.this,"Getting member information ...").execute();
                                if(responseModel.status.equals("Success")){
                                    if(responseModel.data!=null){
                                        int length=responseModel.data.length;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailedToConnectInternet(Exception e, String name) {

            }

            @Override
            public void onError(Exception e, String name) {

            }
        },"Please wait ...").execute(""+eventsResponseModel.data[viewPager.getCurrentItem()].Id,memberModel.Name,"Sponsored for "+eventPagerAdapter.shareCount.get(eventsResponseModel.data[viewPager.getCurrentItem()].Id)+" Unit(s)","Credit",new BigDecimal(eventsResponseModel.data[viewPager.getCurrentItem()].RatePerShare).multiply(new BigDecimal(eventPagerAdapter.shareCount.get(eventsResponseModel.data[viewPager.getCurrentItem()].Id))).toPlainString(),""+memberModel.Id,"",""+eventPagerAdapter.shareCount.get(eventsResponseModel.data[viewPager.getCurrentItem()].Id),razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        Toast.makeText(EventActivity.this, response, Toast.LENGTH_LONG).show();
        // Redraws the pages after a failed payment; nothing is sent to the server.
        eventPagerAdapter.notifyDataSetChanged();
    }
}
