/*
 * Lists events on the home screen, reading each row from the HomeActivity's eventsResponseModel
 * through getItem. A row shows the title, the formatted total estimate and cost per share, the
 * shares left and the total shares, and an image. Events with status "1" show a closed marker. For
 * any other status, a close button appears when the member saved as JSON in the default
 * SharedPreferences has RoleId "2". Tapping that button hides it and runs ConnectToServer with
 * "CloseScheme" and the event Id. Tapping the row opens EventActivity with the whole response and
 * the tapped position.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.EventActivity;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventImagesResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.DecimalFormat;

public class EventsHomeRecyclerAdapter extends RecyclerView.Adapter<EventsHomeRecyclerAdapter.MyViewHolder> {

    private final HomeActivity activity;

    public EventsHomeRecyclerAdapter(HomeActivity activity) {
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView title2, totalestimation2, costpershare, availableShares, totalshares1;
        private final ImageView eventImage2;
        private final ImageView closedimage;
        private GetEventImagesResponseModel getEventsResponseModel;
        private final TextView closeScheme;

        public MyViewHolder(View view) {
            super(view);

            title2 = view.findViewById(R.id.title2);
            totalestimation2 = view.findViewById(R.id.totalestimation2);
            costpershare = view.findViewById(R.id.costpershare2);
            availableShares = view.findViewById(R.id.availableshares);
            totalshares1 = view.findViewById(R.id.totalshares1);
            eventImage2 = view.findViewById(R.id.eventImage2);
            closedimage = view.findViewById(R.id.closedimage);
            closeScheme = view.findViewById(R.id.closeScheme);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_listitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        DecimalFormat formatter = new DecimalFormat();
        // DecimalFormat uses only the interval after the last grouping comma, so digits are
        // grouped in threes with no decimals: 1234567 becomes 1,234,567.
        formatter.applyPattern("#,##,##,###");
        holder.title2.setText(getItem(position).Title + "");
        // Double.parseDouble throws on a null or non-numeric value, and this call is not inside
        // the try below, so EstimatedAmount and RatePerShare must hold numbers.
        holder.totalestimation2.setText("Rs. " + formatter.format(Double.parseDouble(getItem(position).EstimatedAmount)) + "");
        holder.costpershare.setText("Rs. " + formatter.format(Double.parseDouble(getItem(position).RatePerShare)) + "");
        try {
            // Shares left = NoOfShares - PurchasedShares, for example 100 - 30 gives 70. If either
            // value fails to parse, the view is left empty.
            holder.availableShares.setText((Integer.parseInt(getItem(position).NoOfShares) - Integer.parseInt(getItem(position).PurchasedShares)) + "");
        } catch (Exception e) {
            holder.availableShares.setText("");
        }
        holder.totalshares1.setText(getItem(position).NoOfShares + "");
        // Rows are recycled, so the button is hidden first and shown again only when this event
        // qualifies; otherwise it could be left over from another event.
        holder.closeScheme.setVisibility(View.GONE);
        // Status is compared as text, and only "1" counts as closed.
        if (getItem(position).Status.equalsIgnoreCase("1")) {
            holder.closedimage.setVisibility(View.VISIBLE);
        } else {
            holder.closedimage.setVisibility(View.GONE);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            String json = sp.getString(Constants.UserModel, "");
            // With no saved member JSON the close button stays hidden.
            if (json != null && json.length() > 0) {
                MemberModel memberModel = Deem.getGsonObject().fromJson(json, MemberModel.class);
                // Only RoleId "2" gets the close button on open events.
                if (memberModel.RoleId.equalsIgnoreCase("2")) {
                    holder.closeScheme.setVisibility(View.VISIBLE);
                }
            }
        }
        // A new listener is set on every bind, replacing the last one and capturing this bind's
        // position.
        holder.closeScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once, so it cannot be tapped again while the request runs.
                holder.closeScheme.setVisibility(View.GONE);
                // The event Id is turned into a string and passed as the task's only argument.
                new ConnectToServer(activity, "CloseScheme", activity, "Update post status. Please wait ...").execute(getItem(position).Id + "");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EventActivity.class);
                // Passing the whole response plus the index lets the next screen show every event
                // and start from the tapped one.
                intent.putExtra("EventsModel", activity.eventsResponseModel);
                intent.putExtra("Position", position);
                activity.startActivity(intent);
            }
        });
        // An empty ImageName gets a grey tint and no load. With a name, the transparent filter
        // clears any grey left on a recycled view before Glide fills it.
        if (getItem(position).ImageName.length() > 0) {
            holder.eventImage2.setColorFilter(activity.getResources().getColor(android.R.color.transparent));
            Glide.with(activity).load(Constants.EVENT_PREFIX + getItem(position).ImageName).into(holder.eventImage2);
        } else {
            holder.eventImage2.setColorFilter(activity.getResources().getColor(R.color.colora2a2a2));
        }
    }

    /**
     * Same direct-dial helper as in the event detail adapter: a tel: URI started with ACTION_CALL,
     * which needs the CALL_PHONE permission.
     */
    private void callIntent(String number) {
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + number));
        activity.startActivity(i);
    }

    /**
     * Returns a new blank EventModel while the response or its data array is null, so callers get
     * an object instead of null. Otherwise it indexes the array with no range check.
     */
    public EventModel getItem(int itemPosition) {
        if (activity.eventsResponseModel == null)
            return new EventModel();
        if (activity.eventsResponseModel.data == null) {
            return new EventModel();
        }
        return activity.eventsResponseModel.data[itemPosition];
    }


    @Override
    public int getItemCount() {
        return activity.eventsResponseModel == null ? 0 : activity.eventsResponseModel.data == null ? 0 : activity.eventsResponseModel.data.length;
    }
}
