/*
 * Fills the accounts list from the data array of the HomeActivity's getAccountsResponseModel.
 * getItemCount and getItem both read that array on every call, and the adapter keeps no copy of
 * its own. Each row shows the title, the description and the type, coloured by whether it is a
 * credit. It also shows the grouped amount and the reformatted update time. The row image is
 * chosen by PurchasedShares: a non-empty value loads from the player image prefix, and anything
 * else loads from the account prefix. Tapping the image opens ZoomImageActivity with that same
 * URL.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.AccountModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ZoomImageActivity;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountHomeRecyclerAdapter extends RecyclerView.Adapter<AccountHomeRecyclerAdapter.MyViewHolder> {

    //Reference to the HomeActivity that holds the account data
    private final HomeActivity homeActivity;

    //This is the subclass of our RecyclerView.ViewHolder class
    //Our class extends RecyclerView.ViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final RoundedImageView accountImage;
        private final TextView title,date,description,type,amount;

        //Defining the views from the layout file
        public MyViewHolder(View itemView) {

            super(itemView);

            //Initializing the textview and ImageView
            title = itemView.findViewById(R.id.title);
            accountImage = itemView.findViewById(R.id.accountImage);
            date = itemView.findViewById(R.id.date);
            description = itemView.findViewById(R.id.description);
            type = itemView.findViewById(R.id.type);
            amount = itemView.findViewById(R.id.amount);
        }
    }

    public AccountHomeRecyclerAdapter(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public AccountHomeRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets the parent's layout params, but it is
        // not attached, because RecyclerView attaches the holder's view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accounts_listitem,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {

        // DecimalFormat groups by the last interval in the pattern, three digits here, and the
        // pattern allows no fraction digits. An Amount of "1234567.891" is therefore shown as
        // "1,234,568".
        DecimalFormat formatter = new DecimalFormat();
        formatter.applyPattern("#,##,##,###");

        // Prefixing with "" turns each field into a String. A null field is shown as the text
        // "null" rather than failing.
        holder.title.setText(""+getItem(position).Title);
        holder.description.setText(""+getItem(position).Description);
        holder.type.setText(""+getItem(position).Type);
        // Amount is stored as text and is parsed to a double only for display.
        holder.amount.setText(""+formatter.format(Double.parseDouble(getItem(position).Amount)));

        try {
            // The "T" between date and time is replaced by a space to fit format1. If parsing
            // fails, or LastUpdatedOn is null, the error is logged and the date text is left
            // empty.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The output uses a 12-hour clock with an AM/PM marker and a short month name.
            SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            Date date1 = format1.parse(getItem(position).LastUpdatedOn.replace("T"," "));
            holder.date.setText(""+format2.format(date1));
        }catch (Exception e){
            holder.date.setText("");
            e.printStackTrace();
        }

        // The match ignores case, so "Credit" and "CREDIT" also get the primary colour, and any
        // other type gets the alternate colour.
        if(getItem(position).Type.equalsIgnoreCase("credit")){
            holder.type.setTextColor(homeActivity.getResources().getColor(R.color.colorPrimary));
        }else{
            holder.type.setTextColor(homeActivity.getResources().getColor(R.color.colfe0000));
        }

        try {
            // A missing or empty Image, or any exception while loading, leaves a plain grey
            // drawable in the view. This matters because recycled holders would otherwise keep the
            // previous row's picture.
            if(getItem(position).Image!=null){
                if(getItem(position).Image.length()>0 ){
                    // A transparent colour filter clears any tint that a recycled holder may
                    // carry.
                    holder.accountImage.setColorFilter(homeActivity.getResources().getColor(android.R.color.transparent));

                    if(getItem(position).PurchasedShares!=null && getItem(position).PurchasedShares.length()>0 ){
                        Glide.with(homeActivity).load(Constants.PLAYER_IMAGE_PREFIX+getItem(position).Image).into(holder.accountImage);
                    }else{
                        // The grey drawable is shown first so the old image does not stay visible
                        // while Glide loads the account image.
                        holder.accountImage.setImageDrawable(new ColorDrawable(homeActivity.getResources().getColor(R.color.colora2a2a2)));
                        Glide.with(homeActivity).load(Constants.ACCOUNT_PREFIX+getItem(position).Image).into(holder.accountImage);
                    }
                }else{
                    holder.accountImage.setImageDrawable(new ColorDrawable(homeActivity.getResources().getColor(R.color.colora2a2a2)));
                }
            }else{
                holder.accountImage.setImageDrawable(new ColorDrawable(homeActivity.getResources().getColor(R.color.colora2a2a2)));
            }
        }catch (Exception e){
            holder.accountImage.setImageDrawable(new ColorDrawable(homeActivity.getResources().getColor(R.color.colora2a2a2)));
        }

        // The listener captures the position at bind time and builds the URL the same way the
        // image load does, so the zoomed image matches the thumbnail.
        holder.accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getItem(position).Image!=null && getItem(position).Image.length()>0 ){
                    Intent intent = new Intent(homeActivity,ZoomImageActivity.class);
                    if(getItem(position).PurchasedShares!=null && getItem(position).PurchasedShares.length()>0 ){
                        intent.putExtra("URL",Constants.PLAYER_IMAGE_PREFIX+getItem(position).Image);
                    }else{
                        intent.putExtra("URL",Constants.ACCOUNT_PREFIX+getItem(position).Image);
                    }
                    homeActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Dials the given number straight away with ACTION_CALL rather than opening the dialer. On
     * Android this needs the CALL_PHONE permission.
     */
    private void callIntent(String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        homeActivity.startActivity(callIntent);
    }

    @Override
    public int getItemCount() {
        // Both the response model and its data array must exist; otherwise the list is empty.
        if(homeActivity.getAccountsResponseModel!=null && homeActivity.getAccountsResponseModel.data!=null){
            return homeActivity.getAccountsResponseModel.data.length;
        }else{
            return 0;
        }
    }

    /**
     * When there is no data this returns a new empty AccountModel, so callers always receive an
     * object. Within the count, the array is indexed directly.
     */
    public AccountModel getItem(int position){
        if(homeActivity.getAccountsResponseModel!=null && homeActivity.getAccountsResponseModel.data!=null){
            return homeActivity.getAccountsResponseModel.data[position];
        }else{
            return new AccountModel();
        }
    }
}
