/*
 * Supplies years for the year picker whose yearGallery lives in UpdateProfileActivity, with a
 * fixed sixty rows ending at currentYear. The label is currentYear minus (59 minus position), so
 * position 59 shows currentYear and position 0 shows currentYear minus 59. Rows are styled by
 * their distance from the picker's selected position: opaque with a marker when selected, then
 * alpha 0.5, 0.2 and 0.1 further out. Unlike the day and month pickers, far rows keep the same
 * text colour.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnerex.namgramamnamdesam.UpdateProfileActivity;
import com.zalnerex.namgramamnamdesam.R;

public class GalleryYearAdapter extends BaseAdapter {
    private UpdateProfileActivity context;
    /**
     * Year shown on the last row; every other label counts back from it.
     */
    private int currentYear;

    public GalleryYearAdapter(UpdateProfileActivity context, int currentYear) {
        this.context = context;
        this.currentYear = currentYear;
    }

    @Override
    public int getCount() {
        // The range is fixed at sixty years whatever currentYear is.
        return 60;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class GalleryDateViewHolder {
        public TextView value;
        public View selectedItem;

        public GalleryDateViewHolder(View view) {
            value = view.findViewById(R.id.content);
            selectedItem = view.findViewById(R.id.selectedView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With a null context nothing is inflated, and the convertView passed in, possibly null,
        // is returned.
        if (context != null) {
            GalleryDateViewHolder holder;
            // A row is inflated only when none is recycled, and its holder is kept in the tag for
            // later binds.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gallery_year_listitem, parent, false);
                holder = new GalleryDateViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GalleryDateViewHolder) convertView.getTag();
            }
            // Years run upwards so that the last item is the current year
            holder.value.setText((currentYear - (getCount() - 1 - position)) + "");
            // With position 59 selected, row 58 gets 0.5, row 57 gets 0.2, and all others get 0.1.
            if (context.yearGallery.getSelectedItemPosition() == position) {
                holder.selectedItem.setVisibility(View.VISIBLE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#fcfcfc"));
                holder.value.setAlpha(1.0f);
            } else if (context.yearGallery.getSelectedItemPosition() == position + 1 || context.yearGallery.getSelectedItemPosition() == position - 1) {
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.5f);
            } else if (context.yearGallery.getSelectedItemPosition() == position + 2 || context.yearGallery.getSelectedItemPosition() == position - 2) {
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.2f);
            } else {
                // Far rows stay coloracacac here, so only alpha sets them apart.
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.1f);
            }
        }
        return convertView;
    }
}
