/*
 * Lists wallet transactions from the HomeActivity's response, newest first. getItemCount rebuilds
 * the ordering on each call: it parses each transaction's LastUpdatedOn to a Date, sorts and
 * reverses the Dates, and maps each Date back to its transaction by identity. onBindViewHolder
 * reads row data through that Date list, so it depends on getItemCount having run since the data
 * changed. Each row shows the date, title, type icon, optional image and the amount after any
 * wallet discount. Tapping a debit row's title opens the order history screen.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.WalletTransactionModel;
import com.zalnerex.namgramamnamdesam.OrderHistoryActivity;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;

public class WalletHomeRecyclerAdapter extends RecyclerView.Adapter<WalletHomeRecyclerAdapter.MyViewHolder>
{
    /**
     * Supplies the transaction data, serves as the Glide context and starts the order history
     * activity.
     */
    private final HomeActivity thiz;
    /**
     * Parsed timestamps in display order. Row n shows the transaction mapped from dates.get(n).
     */
    private ArrayList<Date> dates=new ArrayList<>();
    /**
     * Keyed by each transaction's own parsed Date object (by identity), so two transactions with
     * the same timestamp keep a row each.
     */
    private IdentityHashMap<Date,WalletTransactionModel> modelsByDate=new IdentityHashMap<>();
    public WalletHomeRecyclerAdapter(HomeActivity thiz)
    {
        this.thiz=thiz;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.wallettrans_listitem, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // The newline in the pattern splits the date and the time over two lines.
        SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yy\nHH:mm:ss");
        holder.date.setText(""+sdf.format(dates.get(position)));
        holder.title.setText(""+modelsByDate.get(dates.get(position)).Title);
        // Only "Credit" and "Debit" set the icon and the title colour. Any other type keeps
        // whatever the recycled holder last showed.
        switch (modelsByDate.get(dates.get(position)).Type)
        {
            case "Credit":
                holder.type.setBackgroundResource(R.drawable.cerdit);
                holder.title.setTextColor(Color.parseColor("#111111"));
                break;
            case "Debit":
                holder.type.setBackgroundResource(R.drawable.debit);
                holder.title.setTextColor(Color.parseColor("#f77866"));
                break;
        }

        // The listener looks the row up again at click time through the captured position, so it
        // reads whatever dates holds at that moment.
        holder.title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only debit rows navigate. Credit and any other type do nothing on click.
                switch (modelsByDate.get(dates.get(position)).Type)
                {
                    case "Credit":
                        break;
                    case "Debit":
                        thiz.startActivity(new Intent(thiz,OrderHistoryActivity.class));
                        break;
                }
            }
        });

        // An image is loaded only for a non-blank name. Otherwise the holder's earlier image is
        // cleared.
        if (modelsByDate.get(dates.get(position)).ImageName.trim().length()>0)
        {
            Glide.with(thiz)
                    .load(Constants.EVENT_PREFIX + modelsByDate.get(dates.get(position)).ImageName)
                    .into(holder.image);
        }
        else
        {
            Glide.with(thiz).clear(holder.image);
        }

        // The pattern groups thousands and fixes two decimals, so 1234.5 shows as 1,234.50.
        DecimalFormat decim=new DecimalFormat("#,###,##0.00");

        // A zero discount shows the raw amount. Otherwise the discount is a percentage: an Amount
        // of 500 with a WalletDiscount of 10 shows 500 − 5×10 = 450, as "Rs.450.00".
        if (modelsByDate.get(dates.get(position)).WalletDiscount==0)
        {
            holder.amount.setText("Rs."+decim.format(modelsByDate.get(dates.get(position)).Amount));
        }
        else
        {
            // amount after applying the wallet discount percentage
            holder.amount.setText("Rs."+decim.format(modelsByDate.get(dates.get(position)).Amount-(modelsByDate.get(dates.get(position)).Amount/100.0)*modelsByDate.get(dates.get(position)).WalletDiscount));
        }

        // Alternating light shades stripe the even and odd rows.
        if (position % 2 == 0)
        {
            holder.itemView.setBackgroundColor(Color.parseColor("#fafafa"));
        }
        else
        {
            holder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
    }

    @Override
    public int getItemCount()
    {
        // Both collections are replaced on every call, so the order always follows the activity's
        // current data.
        dates=new ArrayList<>();
        modelsByDate=new IdentityHashMap<>();
        if (thiz.getWalletTransResponseModel!=null)
        {
            if (thiz.getWalletTransResponseModel.data!=null)
            {
                for (WalletTransactionModel model:thiz.getWalletTransResponseModel.data)
                {
                    // The "T" separator in the stored timestamp is swapped for a space to fit this
                    // pattern. A timestamp that still fails to parse drops its transaction from
                    // both the list and the count.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    try
                    {
                        Date date = format.parse(model.LastUpdatedOn.replace("T"," "));
                        dates.add(date);
                        modelsByDate.put(date,model);
                    }
                    catch (ParseException e)
                    {
                    }
                }
                // newest transactions first
                Collections.sort(dates);
                Collections.reverse(dates);

                // The count is the number of transactions that parsed, which can be smaller than
                // the data array.
                return dates.size();
            }
        }
        return 0;
    }

    /**
     * Holds the row's date text, title, amount, transaction image and type icon.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView date,title, amount;
        private final ImageView image,type;

        public MyViewHolder(View v)
        {
            super(v);
            date= v.findViewById(R.id.date);
            title= v.findViewById(R.id.title);
            amount= v.findViewById(R.id.amount);
            image= v.findViewById(R.id.image);
            type= v.findViewById(R.id.type);
        }
    }

}
