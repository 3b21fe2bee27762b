/*
 * Supplies month abbreviations for the month picker whose gallerymonthview lives in
 * UpdateProfileActivity. The row count is the twelve names minus startMonth, and each row is
 * labelled months[position]. Rows are styled by their distance from the picker's selected
 * position, in the same steps as the day picker: opaque with a marker when selected, then 0.5, 0.2
 * and 0.1, with far rows in another colour. Rows are restyled only when getView runs again.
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

public class GalleryMonthAdapter extends BaseAdapter {

    private UpdateProfileActivity context;
    /**
     * Lowers the row count. Labels still start from months[0], so with startMonth 3 the nine rows
     * read JAN to SEP.
     */
    public int startMonth = 0;
    /**
     * Twelve fixed English abbreviations; getView indexes this array by position, so position must
     * stay below twelve.
     */
    public String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};


    public GalleryMonthAdapter(UpdateProfileActivity context, int startMonth) {
        this.context = context;
        this.startMonth = startMonth;
    }

    @Override
    public int getCount() {
        // startMonth 0 gives 12 rows, and 11 gives 1. Any value above 12 makes the count negative.
        return months.length - startMonth;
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
            // Inflates the shared gallery_year_listitem layout only when no row is recycled, and
            // keeps the holder in the view's tag for reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gallery_year_listitem, parent, false);
                holder = new GalleryDateViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GalleryDateViewHolder) convertView.getTag();
            }
            holder.value.setText(months[position] + "");

            // With MAR (position 2) selected, FEB and APR get 0.5, JAN and MAY get 0.2, and all
            // later months get 0.1.
            if (context.gallerymonthview.getSelectedItemPosition() == position) {
                holder.selectedItem.setVisibility(View.VISIBLE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#fcfcfc"));
                holder.value.setAlpha(1.0f);
            } else if (context.gallerymonthview.getSelectedItemPosition() == position + 1 || context.gallerymonthview.getSelectedItemPosition() == position - 1) {
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.5f);
            } else if (context.gallerymonthview.getSelectedItemPosition() == position + 2 || context.gallerymonthview.getSelectedItemPosition() == position - 2) {
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.2f);
            } else {
                holder.selectedItem.setVisibility(View.GONE);
                // Only rows three or more away switch to the coloff4081 text colour.
                holder.value.setTextColor(context.getResources().getColor(R.color.coloff4081));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.1f);
            }
        }
        return convertView;
    }
}
