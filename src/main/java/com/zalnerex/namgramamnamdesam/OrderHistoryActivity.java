/*
 * Lists the signed-in member's past orders. onCreate wires the list to an OrderHistoryListAdapter
 * built with this activity and sends GetOrders with the saved member's Id. onResponse stores the
 * reply in getOrdersResponseModel, notifies the adapter, and then shows either the list or an
 * empty-state screen depending on the adapter's count.
 */
package com.zalnerex.namgramamnamdesam;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalnerex.namgramamnamdesam.Adapters.OrderHistoryListAdapter;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetOrdersResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class OrderHistoryActivity extends AppCompatActivity implements ConnectionListener {
    private ListView orderlist;
    private OrderHistoryListAdapter orderHistoryListAdapter;
    private ImageView back;
    /**
     * Public, and assigned right before notifyDataSetChanged, so the list redraw reads the new
     * reply.
     */
    public GetOrdersResponseModel getOrdersResponseModel;
    private RelativeLayout ordersEmptyScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        ordersEmptyScreen = findViewById(R.id.ordersEmptyScreen);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderlist = findViewById(R.id.orderlist);
        orderHistoryListAdapter = new OrderHistoryListAdapter(this);
        orderlist.setAdapter(orderHistoryListAdapter);

        String memberInfo = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, "");

        // With no saved member no request is sent, and both views keep their layout visibility.
        if (memberInfo != null && memberInfo.length() > 0) {
            MemberModel member_info = Deem.getGsonObject().fromJson(memberInfo, MemberModel.class);
            new ConnectToServer(this, "GetOrders", this, "").execute(member_info.Id + "");
        }
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "GetOrders":
                if (object != null) {
                    getOrdersResponseModel = (GetOrdersResponseModel) object;
                    orderHistoryListAdapter.notifyDataSetChanged();
                    // The count is read after the notify, so it reflects the new reply; zero rows
                    // shows the empty screen.
                    if (orderHistoryListAdapter.getCount() == 0) {
                        ordersEmptyScreen.setVisibility(View.VISIBLE);
                        orderlist.setVisibility(View.GONE);
                    } else {
                        ordersEmptyScreen.setVisibility(View.GONE);
                        orderlist.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Any failure is shown as an empty history.
     */
    @Override
    public void onError(Exception exception, String tag) {
        ordersEmptyScreen.setVisibility(View.VISIBLE);
        orderlist.setVisibility(View.GONE);
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String tag) {
        ordersEmptyScreen.setVisibility(View.VISIBLE);
        orderlist.setVisibility(View.GONE);
    }
}
