/*
 * Lists the members of the category currently selected in HomeActivity. It reads them through the
 * activity on every call and keeps no copy of its own, so a changed selection shows once the
 * adapter is notified. Each row shows name, occupation, native place and schemes, a one-letter
 * category badge with two circles in the category's color, and the profile image. Tapping the
 * color circle opens AssignCategoryDialog for that member when the AssignMemberCategory screen is
 * allowed. Tapping a non-empty profile image opens ZoomImageActivity on the full image URL.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.CustomDialog.AssignCategoryDialog;
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ZoomImageActivity;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class MembersHomeRecyclerAdapter extends RecyclerView.Adapter<MembersHomeRecyclerAdapter.MyViewHolder> {
    /**
     * Host activity: the source of the member data, the selected category and the permission
     * checks, and the context for dialogs and intents.
     */
    private final HomeActivity thiz;


    public MembersHomeRecyclerAdapter(HomeActivity hActivity) {
        thiz = hActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.members_listitem, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.membername.setText("" + getItem(position).Name);
        holder.memberposition.setText("" + getItem(position).Occupation);
        holder.memberloaction.setText("" + getItem(position).Native);
        // The view named mobileNumber holds the member's Schemes text, not a phone number.
        holder.mobileNumber.setText("" + getItem(position).Schemes);
        // CategoryName has the form "name:#color"
        if (getItem(position).CategoryName.length() > 0) {

            // The badge shows the first letter of the name part. For "Farmers:#ff0000" the text is
            // "F", and both circles below get the color from "#ff0000".
            holder.category.setText("" + getItem(position).CategoryName.split(":")[0].substring(0, 1));
            // A missing color part or an unparseable color leaves the circles empty.
            try {
                holder.categoryCode.setImageDrawable(new ColorDrawable(Color.parseColor(getItem(position).CategoryName.split(":")[1])));
                holder.categoryCode1.setImageDrawable(new ColorDrawable(Color.parseColor(getItem(position).CategoryName.split(":")[1])));

            } catch (Exception ex) {
                holder.categoryCode.setImageDrawable(null);
                holder.categoryCode1.setImageDrawable(null);
            }
        } else {
            // With no category, the "N/A" placeholder is drawn only when screen 6 is allowed.
            // Otherwise the label and the circles are left empty.
            boolean allowed = Deem.isScreenAllowed(Constants.AssignMemberCategory, thiz);
            if (allowed) {
                holder.category.setText("N/A");
                holder.categoryCode.setImageDrawable(new ColorDrawable(Color.parseColor("#2d2d2d")));
                holder.categoryCode1.setImageDrawable(new ColorDrawable(Color.parseColor("#2d2d2d")));
            } else {
                holder.category.setText("");
                holder.categoryCode.setImageDrawable(null);
                holder.categoryCode1.setImageDrawable(null);
            }
        }

        // Permission is checked again at tap time, so without it a tap does nothing. The dialog
        // receives the member Id converted to a string.
        holder.categoryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allowed = Deem.isScreenAllowed(Constants.AssignMemberCategory, thiz);
                if (allowed) {
                    new AssignCategoryDialog(thiz, getItem(position).Id + "").show();
                }
            }
        });

        // Loading with the activity ties the Glide request to the activity's lifecycle.
        Glide.with(thiz).load(Constants.PLAYER_IMAGE_PREFIX + getItem(position).ProfileImage).into(holder.memberImage);
        holder.memberstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        holder.memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty ProfileImage means there is no picture, so the tap is ignored instead
                // of opening the bare prefix URL.
                if (getItem(position).ProfileImage.length() > 0) {
                    Intent intent = new Intent(thiz, ZoomImageActivity.class);
                    intent.putExtra("URL", Constants.PLAYER_IMAGE_PREFIX + getItem(position).ProfileImage);
                    thiz.startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up each row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView memberImage, categoryCode, categoryCode1;
        private final TextView membername;
        private final TextView memberposition;
        private final TextView memberloaction;
        private final TextView mobileNumber;
        private final RelativeLayout memberstatus;
        private final RelativeLayout memberbg;
        private final TextView category;


        public MyViewHolder(View view) {
            super(view);

            mobileNumber = view.findViewById(R.id.mobilenumber);
            memberImage = view.findViewById(R.id.memberImage);
            membername = view.findViewById(R.id.membername);
            memberloaction = view.findViewById(R.id.memberloaction);
            memberposition = view.findViewById(R.id.memberposition);
            memberstatus = view.findViewById(R.id.memberstatus);
            memberbg = view.findViewById(R.id.memberbg);
            category = view.findViewById(R.id.category);
            categoryCode = view.findViewById(R.id.categoryCode);
            categoryCode1 = view.findViewById(R.id.categoryCode1);


        }
    }

    /**
     * Starts a direct phone call to the number through a tel: URI, with the activity as context.
     */
    private void callIntent(String mno) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mno));
        thiz.startActivity(intent);
    }

    /**
     * Fetches the selected category's list from the activity on every call. When no response has
     * loaded it returns an empty MemberModel, but getItemCount is 0 then, so binding never asks
     * for one.
     */
    public MemberModel getItem(int position) {
        if (thiz.getMemberResponseModel != null) {
            return thiz.getMemberResponseModel.getMemberList(thiz.selectedCategoryName).get(position);
        }
        return new MemberModel();
    }

    /**
     * Counts the same selected-category list that getItem reads, or returns 0 before the response
     * has loaded.
     */
    @Override
    public int getItemCount() {
        if (thiz.getMemberResponseModel != null) {
            return thiz.getMemberResponseModel.getMemberList(thiz.selectedCategoryName).size();
        }

        return 0;
    }


}
