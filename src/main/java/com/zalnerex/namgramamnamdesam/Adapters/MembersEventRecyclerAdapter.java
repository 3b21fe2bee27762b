/*
 * Shows in a RecyclerView the members taking part in one event. The event constructor keeps only
 * those entries of the member response whose Id appears in the event's MemberIds. Each row shows
 * the member's name, profile image, a solid primary-color circle and the purchased share count.
 * The activity constructor builds no list, so that adapter has no rows. The context comes from the
 * activity when one is given, otherwise from the fragment's host activity.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.zalnerex.namgramamnamdesam.Model.EventMemberModel;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberEventsResponseModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class MembersEventRecyclerAdapter extends RecyclerView.Adapter<MembersEventRecyclerAdapter.MyViewHolder> {

    /**
     * Event whose MemberIds decide which members are kept; only initmodelitem reads it.
     */
    private EventModel eventModel;
    private EventFragment evThiz;
    private HomeActivity thiz;
    private int selPosition;
    private GetMemberEventsResponseModel getEventMemberResponseModel;

    public MembersEventRecyclerAdapter(EventFragment evThiz, EventModel eventModel, GetMemberEventsResponseModel getEventMemberResponseModel) {
        this.evThiz = evThiz;
        this.eventModel = eventModel;
        this.getEventMemberResponseModel = getEventMemberResponseModel;
        // Runs after eventModel and the response are assigned, since the filter reads both. The
        // memberModels field initializer has already run by this point, so the list built here is
        // the one kept.
        initmodelitem();
    }

    /**
     * Sets only the activity and a position, so memberModels stays the empty list from its
     * initializer and getItemCount returns 0.
     */
    public MembersEventRecyclerAdapter(HomeActivity thiz, int position) {
        this.thiz = thiz;
        this.selPosition = position;
    }

    /**
     * Rows in display order; getItem and getItemCount read it directly, so adapter positions map
     * one-to-one onto this list.
     */
    private ArrayList<EventMemberModel> memberModels = new ArrayList<>();

    /**
     * Uses an empty list when the response or its data is null. Otherwise it keeps the matching
     * members in the response's order, and a member listed twice in the response appears twice.
     */
    private void initmodelitem() {
        ArrayList<EventMemberModel> allMembers = new ArrayList<>();

        if (getEventMemberResponseModel != null && getEventMemberResponseModel.data != null) {
            allMembers = new ArrayList<>(Arrays.asList(getEventMemberResponseModel.data));
        }


        memberModels = new ArrayList<>();
        for (EventMemberModel memModel : allMembers) {
            // MemberIds is a comma-separated id list; wrap both sides in commas to match whole ids only
            String paddedMemberIds = "," + eventModel.MemberIds + ",";
            // With MemberIds "3,12", paddedMemberIds is ",3,12,", so Id 12 matches and Ids 1 and 2 do not.
            // Ids must be separated by bare commas: "3, 12" would not match 12.
            String searchstring = "," + memModel.Id + ",";
            if (paddedMemberIds.contains(searchstring)) {
                memberModels.add(memModel);
            }
        }
    }

    @Override
    public MembersEventRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_event_recyclerview, parent, false);
        return new MembersEventRecyclerAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MembersEventRecyclerAdapter.MyViewHolder holder, final int position) {
        // Concatenating with "" shows a null Name as the text "null" instead of throwing.
        holder.membername.setText("" + getItem(position).Name);
        // The image URL is the fixed prefix followed by the member's ProfileImage file name.
        Glide.with(getContext()).load(Constants.PLAYER_IMAGE_PREFIX + getItem(position).ProfileImage).into(holder.memberImage);
        holder.addordeleteicon.setImageDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.colorPrimary)));

        holder.memberIcon.setText("" + getItem(position).PurchasedShares);

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView memberImage;
        private final TextView membername;
        private final CircleImageView addordeleteicon;
        private final TextView memberIcon;

        public MyViewHolder(View view) {
            super(view);
            memberImage = view.findViewById(R.id.memberImage);
            membername = view.findViewById(R.id.membername);
            addordeleteicon = view.findViewById(R.id.addordeleteicon);
            memberIcon = view.findViewById(R.id.memberIcon);

        }
    }

    /**
     * The event constructor leaves thiz null, so those rows use the fragment's host activity.
     */
    private Context getContext() {
        if (thiz != null)
            return thiz;
        else
            return evThiz.getActivity();
    }

    /**
     * Starts a direct phone call to the given number through a tel: URI.
     */
    private void callIntent(String mno) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mno));
        getContext().startActivity(intent);
    }

    public EventMemberModel getItem(int position) {
        return memberModels.get(position);
    }

    @Override
    public int getItemCount() {
        return memberModels.size();
    }

}
