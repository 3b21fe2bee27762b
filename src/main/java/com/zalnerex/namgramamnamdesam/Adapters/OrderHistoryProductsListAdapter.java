/*
 * Shows the products of one past order as list rows, each with the product name, the variant name
 * times the quantity, and the line total after discount. setOrderProductModels replaces the whole
 * list and tells the ListView to redraw, and getView then reads rows by position through getItem.
 * Row views are recycled, with a holder kept in each view's tag so the three text views are looked
 * up once per inflated view. If the activity given to the constructor is null, getView returns the
 * view it received without filling it.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnerex.namgramamnamdesam.Model.OrderProductModel;
import com.zalnerex.namgramamnamdesam.OrderHistoryActivity;
import com.zalnerex.namgramamnamdesam.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderHistoryProductsListAdapter extends BaseAdapter {

    private OrderHistoryActivity context;
    private ArrayList<OrderProductModel> orderProductModels = new ArrayList<>();

    public OrderHistoryProductsListAdapter(OrderHistoryActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return orderProductModels.size();
    }

    @Override
    public OrderProductModel getItem(int position) {
        return orderProductModels.get(position);
    }

    /**
     * Copies the given items into a fresh list, so later changes to the caller's list don't change
     * what is shown; notifyDataSetChanged makes the list re-read getCount and getView.
     */
    public void setOrderProductModels(ArrayList<OrderProductModel> orderProductModels) {

        this.orderProductModels=new ArrayList<>();
        this.orderProductModels.addAll(orderProductModels);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (context != null) {
            OrderHistoryProductsViewHolder orderHistoryProductsViewHolder;

            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.producthistory_listitem, parent, false);
                orderHistoryProductsViewHolder = new OrderHistoryProductsViewHolder(convertView);
                convertView.setTag(orderHistoryProductsViewHolder);

            } else {
                orderHistoryProductsViewHolder = (OrderHistoryProductsViewHolder) convertView.getTag();
            }

            orderHistoryProductsViewHolder.pname.setText("" + getItem(position).ProductName);
            orderHistoryProductsViewHolder.pqty.setText(getItem(position).VariantName + " X " + getItem(position).Quantity);
            // The line total is (Price - Price * Discount / 100.0) * Quantity, and dividing by
            // 100.0 keeps the percentage in floating point. Example: Price 250, Discount 10 and
            // Quantity 3 give (250 - 25) * 3 = 675, shown as Rs.675.00; the pattern groups
            // thousands, so 1234567.5 shows as 1,234,567.50.
            DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
            orderHistoryProductsViewHolder.price.setText("Rs."+formatter.format((getItem(position).Price-(getItem(position).Price*(getItem(position).Discount/100.0)))*getItem(position).Quantity));

        }

        return convertView;
    }

    public class OrderHistoryProductsViewHolder {
        private final TextView pname, pqty, price;

        public OrderHistoryProductsViewHolder(View convertView) {
            pname = convertView.findViewById(R.id.pname);
            pqty = convertView.findViewById(R.id.pqty);
            price = convertView.findViewById(R.id.price);
        }
    }
}
