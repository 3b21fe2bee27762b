/*
 * Shows the members of the loaded response as rows with just a name and a profile image. It always
 * reads the "All" list, whatever category HomeActivity has selected. The data is read through the
 * activity on each call with no copy held here, and the count is 0 until the response is loaded.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.EventFragment;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class MembersHomeRecyclerAdapter_New extends RecyclerView.Adapter<MembersHomeRecyclerAdapter_New.MyViewHolder> {

    private EventModel eventModel;
    private EventFragment evThiz;
    private HomeActivity thiz;
    private GetMemberEventsResponseModel getEventMemberResponseModel;

    /**
     * Sets only the activity; eventModel, evThiz and getEventMemberResponseModel stay null in this
     * class.
     */
    public MembersHomeRecyclerAdapter_New(HomeActivity thiz) {
        this.thiz = thiz;
    }

    @Override
    public MembersHomeRecyclerAdapter_New.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_home_recyclerview, parent, false);
        return new MembersHomeRecyclerAdapter_New.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MembersHomeRecyclerAdapter_New.MyViewHolder holder, final int position) {
        // The "" concatenation shows a null Name as "null"; the image URL is the prefix plus the
        // ProfileImage file name.
        holder.membername.setText("" + getItem(position).Name);
        Glide.with(getContext()).load(Constants.PLAYER_IMAGE_PREFIX + getItem(position).ProfileImage).into(holder.memberImage);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView memberImage;
        private final TextView membername;

        public MyViewHolder(View view) {
            super(view);
            memberImage = view.findViewById(R.id.memberImage);
            membername = view.findViewById(R.id.membername);
        }
    }

    /**
     * Returns the activity passed to the constructor; the fragment branch is reached only when
     * that activity was null.
     */
    private Context getContext() {
        if (thiz != null)
            return thiz;
        else
            return evThiz.getActivity();
    }

    /**
     * Starts a direct phone call to the number through a tel: URI.
     */
    private void callIntent(String mno) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mno));
        getContext().startActivity(intent);
    }

    /**
     * Reads the "All" list from the activity on every call. It returns an empty MemberModel before
     * the response loads, when getItemCount is 0.
     */
    public MemberModel getItem(int position) {
        if (thiz.getMemberResponseModel != null) {
            return thiz.getMemberResponseModel.getMemberList("All").get(position);
        }
        return new MemberModel();
    }

    @Override
    public int getItemCount() {
        if (thiz.getMemberResponseModel != null) {
            return thiz.getMemberResponseModel.getMemberList("All").size();
        }

        return 0;
    }

}
