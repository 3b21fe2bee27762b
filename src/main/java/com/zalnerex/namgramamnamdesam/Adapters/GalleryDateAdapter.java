/*
 * Supplies day numbers for the day picker whose gallerydateview lives in UpdateProfileActivity.
 * The row count is totalDays minus currentDay, and rows are labelled 1, 2, 3 and so on by
 * position. Each row's look depends on its distance from the picker's selected position: the
 * selected row is opaque and shows its marker, neighbours fade to 0.5, rows two away to 0.2, and
 * the rest to 0.1 in a different colour. Rows are restyled only when getView runs again, so the
 * fade follows the selection only after a redraw.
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

public class GalleryDateAdapter extends BaseAdapter {

    private UpdateProfileActivity context;
    /**
     * Public, so it can be changed after construction, and getCount follows the new values on its
     * next call.
     */
    public int currentDay;
    public int totalDays;

    public GalleryDateAdapter(UpdateProfileActivity context, int totalDays, int currentDay) {
        this.context = context;
        this.currentDay = currentDay;
        this.totalDays = totalDays;
    }

    @Override
    public int getCount() {
        // For example, totalDays 31 and currentDay 10 give 21 rows. A currentDay above totalDays
        // gives a negative count.
        return totalDays - currentDay;
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item object back, and every id is 0, so the position itself is the only
        // value.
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
            // A new row is inflated only when none is recycled, and its holder is kept in the tag
            // so a recycled row can fetch it back.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gallery_year_listitem, parent, false);
                holder = new GalleryDateViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (GalleryDateViewHolder) convertView.getTag();
            }
            // The label depends only on position: position 0 shows "1", whatever currentDay is.
            holder.value.setText((position + 1) + "");

            // With position 5 selected, row 5 is opaque with its marker, rows 4 and 6 get 0.5,
            // rows 3 and 7 get 0.2, and all others get 0.1.
            if (context.gallerydateview.getSelectedItemPosition() == position) {
                holder.selectedItem.setVisibility(View.VISIBLE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#fcfcfc"));
                holder.value.setAlpha(1.0f);
            } else if (context.gallerydateview.getSelectedItemPosition() == position + 1 || context.gallerydateview.getSelectedItemPosition() == position - 1) {
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.5f);
            } else if (context.gallerydateview.getSelectedItemPosition() == position + 2 || context.gallerydateview.getSelectedItemPosition() == position - 2) {
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloracacac));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.2f);
            } else {
                // Rows three or more away also switch to the coloff4081 text colour.
                holder.selectedItem.setVisibility(View.GONE);
                holder.value.setTextColor(context.getResources().getColor(R.color.coloff4081));
                holder.value.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.value.setAlpha(0.1f);
            }

        }
        return convertView;
    }
}
