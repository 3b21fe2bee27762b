/*
 * Turns the host activity's order rows into one list entry per order Id, each with its own nested
 * product list. getCount rebuilds two maps keyed by order Id from getOrdersResponseModel.data: one
 * OrderModel per Id, and a list with an OrderProductModel for every row carrying that Id. getItem
 * and getView read only those maps, so they show what the latest getCount built. The report
 * control opens RaiseAComplaintDialog with the stored member's Id and the order Id.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnerex.namgramamnamdesam.CustomDialog.RaiseAComplaintDialog;
import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Model.OrderModel;
import com.zalnerex.namgramamnamdesam.Model.OrderProductModel;
import com.zalnerex.namgramamnamdesam.OrderHistoryActivity;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderHistoryListAdapter extends BaseAdapter {


    /**
     * When several rows share an Id, put keeps the last row's OrderModel. The Id keeps the list
     * position of its first row, because re-putting a key does not change LinkedHashMap order.
     */
    private LinkedHashMap<Integer, OrderModel> orderModels = new LinkedHashMap<>();
    /**
     * Products are appended in the order their rows appear in the response.
     */
    private LinkedHashMap<Integer, ArrayList<OrderProductModel>> orderProductModels = new LinkedHashMap<>();
    private OrderHistoryActivity context;

    public OrderHistoryListAdapter(OrderHistoryActivity context)
    {
        this.context = context;
    }

    @Override
    public int getCount() {

        if(context.getOrdersResponseModel != null && context.getOrdersResponseModel.data != null)
        {
            // Both maps are rebuilt on every getCount call. For example, rows with Ids 7, 7 and 9
            // give a count of 2, with two products under 7 and one under 9.
            orderModels  = new LinkedHashMap<>();
            orderProductModels  = new LinkedHashMap<>();

            for (OrderModel orderModel :  context.getOrdersResponseModel.data) {

                if(orderProductModels.containsKey(orderModel.Id))
                {
                    ArrayList<OrderProductModel> orderProductModelArrayList = new ArrayList<>();
                    orderProductModelArrayList.addAll(orderProductModels.get(orderModel.Id));
                    orderProductModelArrayList.add(new OrderProductModel(orderModel));

                    orderProductModels.put(orderModel.Id, orderProductModelArrayList);
                }
                else {
                    ArrayList<OrderProductModel> orderProductModelArrayList = new ArrayList<>();
                    orderProductModelArrayList.add(new OrderProductModel(orderModel));
                    orderProductModels.put(orderModel.Id, orderProductModelArrayList);
                }

             orderModels.put(orderModel.Id, orderModel);

            }


            return orderModels.size();
        }


        return 0;
    }

    @Override
    public OrderModel getItem(int i) {
        // Maps position i to the i-th Id in first-appearance order. A new key list is built on
        // every call.
        return orderModels.get(new ArrayList<>(orderModels.keySet()).get(i));
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // With a null context the row is returned as passed in, unbound.
        if(context != null) {
            OrderHistoryViewHolder orderHistoryViewHolder;
            // A new row is inflated only when there is no view to reuse. Its holder is stored in
            // the tag and fetched again when the row is recycled.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.orderhistory_listitem, viewGroup, false);
                orderHistoryViewHolder = new OrderHistoryViewHolder(convertView);

                convertView.setTag(orderHistoryViewHolder);
            } else {
                orderHistoryViewHolder = (OrderHistoryViewHolder) convertView.getTag();
            }

            // The input pattern expects fractional seconds after the "T" is replaced. If parsing
            // fails, the date is left empty.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
            // Output is the full month name, the day and the year. Only a ParseException is caught
            // here.
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy");

            orderHistoryViewHolder.orderid.setText("Order #" + getItem(i).Id);

            try {
                orderHistoryViewHolder.orderdate.setText("" + outputFormat.format(inputFormat.parse(getItem(i).LastUpdatedOn.replace("T", " "))));
            } catch (ParseException e) {
                orderHistoryViewHolder.orderdate.setText("");
                e.printStackTrace();
            }
            orderHistoryViewHolder.deliverystatus.setText("" + getItem(i).DeliveryStatus);

            // The transaction id shows only for non-wallet payments with a non-empty id. When
            // neither branch applies, transid is left empty. TransactionId must be non-null.
            orderHistoryViewHolder.transid.setText("");
            if(getItem(i).TransactionId.length() > 0 && !getItem(i).PaymentType.equalsIgnoreCase("wallet"))
            {
                orderHistoryViewHolder.transid.setText("" + getItem(i).TransactionId);
            }
            else if(getItem(i).PaymentType.equalsIgnoreCase("wallet"))
            {
                orderHistoryViewHolder.transid.setText("Wallet");
            }


            orderHistoryViewHolder.address.setText("" + getItem(i).DeliveryAddress);
            // TotalPrice is shown as-is after "Rs.", with no number formatting.
            orderHistoryViewHolder.totalprice.setText("Rs." + getItem(i).TotalPrice);


            orderHistoryViewHolder.ohpladapter.setOrderProductModels(orderProductModels.get(getItem(i).Id));
            // The nested list is sized to the product count times the orderproductlistheight
            // dimension in pixels, so every product shows without scrolling inside the row. For
            // example, 3 products at 40 pixels each give 120.
            orderHistoryViewHolder.productlist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((int) (orderProductModels.get(getItem(i).Id).size() * context.getResources().getDimension(R.dimen.orderproductlistheight)))));

            orderHistoryViewHolder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A complaint can be raised only when member JSON is stored; otherwise the tap
                    // does nothing.
                    String jsonMember = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.UserModel, "");

                    if (jsonMember != null && jsonMember.length() > 0) {
                        MemberModel memberModel = Deem.getGsonObject().fromJson(jsonMember, MemberModel.class);

                        new RaiseAComplaintDialog(context, "" + memberModel.Id, "" + getItem(i).Id).show();

                    }

                }
            });
        }

        return convertView;
    }

    /**
     * An inner class, so it can pass the outer context to its nested adapter.
     */
    public class OrderHistoryViewHolder {
        private final TextView orderid;
        private final TextView orderdate;
        private final TextView deliverystatus;
        private final TextView transid;
        private final TextView address;
        private final TextView totalprice;
        private final TextView report;
        private final ListView productlist;
        private final OrderHistoryProductsListAdapter ohpladapter;

        public OrderHistoryViewHolder(View v) {

            orderid = v.findViewById(R.id.orderid);
            orderdate = v.findViewById(R.id.orderdate);
            deliverystatus = v.findViewById(R.id.deliverystatus);
            transid = v.findViewById(R.id.transid);
            address = v.findViewById(R.id.address);
            totalprice = v.findViewById(R.id.totalprice);
            report = v.findViewById(R.id.report);
            productlist = v.findViewById(R.id.productlist);

            // Each inflated row gets one product adapter, which is reused with new data each time
            // the row is rebound.
            ohpladapter = new OrderHistoryProductsListAdapter(context);
            productlist.setAdapter(ohpladapter);

        }
    }
}
