/*
 * Fills a list inside the product review dialog with the reviews in dialog.getReviewResponseModel:
 * comment, reviewer name, last update, an avatar loaded with Glide, and a star rating. Each row is
 * also measured at the full screen width, and its height is stored per position in setViewHeight.
 * Once heights exist for as many positions as getCount reports, the total from getViewHeight is
 * handed to dialog.setReviewListHeight. It is handed again on every later bind as long as the
 * count is unchanged, because the map size stays equal to it. If the dialog is null, getView
 * returns the given view unfilled.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.CustomDialog.ProductReviewDialog;
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.Model.ReviewModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.util.LinkedHashMap;

public class ProductReviewAdapter extends BaseAdapter {
    /**
     * Keyed by position, so binding a position again overwrites its height instead of adding a
     * second entry.
     */
    public LinkedHashMap<Integer, Integer> setViewHeight = new LinkedHashMap<>();
    private ProductReviewDialog dialog;

    public ProductReviewAdapter(ProductReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        if (dialog.getReviewResponseModel != null && dialog.getReviewResponseModel.data != null) {
            return dialog.getReviewResponseModel.data.length;
        }
        return 0;
    }

    @Override
    public ReviewModel getItem(int position) {
        return dialog.getReviewResponseModel.data[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (dialog != null) {
            ReviewViewHolder reviewViewHolder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.review_listview, parent, false);
                reviewViewHolder = new ReviewViewHolder(convertView);
                convertView.setTag(reviewViewHolder);
            } else {
                reviewViewHolder = (ReviewViewHolder) convertView.getTag();
            }

            reviewViewHolder.comment.setText(getItem(position).Comment);
            reviewViewHolder.username.setText(getItem(position).Name);

            // The image URL is Constants.PLAYER_IMAGE_PREFIX followed by the review's ProfileImage
            // value.
            Glide.with(dialog.getContext()).load(Constants.PLAYER_IMAGE_PREFIX + getItem(position).ProfileImage)
                    .into(reviewViewHolder.userimage);
            reviewViewHolder.lastupdatedon.setText(getItem(position).LastUpdatedOn);
            // Stars arrives as text. If it doesn't parse, the rating bar shows no stars.
            try {
                reviewViewHolder.ratingbar.setRating(Float.parseFloat(getItem(position).Stars));
            } catch (Exception e) {
                reviewViewHolder.ratingbar.setRating(0);
            }

            Display display = dialog.thiz.getWindowManager().getDefaultDisplay();
            //Get display screen width
            Point screenSize =new Point();
            display.getSize(screenSize);
            // Width is forced to the screen width with EXACTLY and height is left UNSPECIFIED, so
            // getMeasuredHeight gives the height the row needs at that width, which is taller when
            // the comment wraps onto more lines.
            convertView.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            setViewHeight.put(position,convertView.getMeasuredHeight());
            // Example: with 3 reviews, nothing is sent after positions 0 and 1 are bound; binding
            // position 2 makes the map size 3 and sends the sum.
            if(getCount()==setViewHeight.size()){
                dialog.setReviewListHeight(getViewHeight());
            }

        }
        return convertView;
    }

    /**
     * Adds up every stored row height and returns 0 when none is stored. Example: heights 120, 180
     * and 150 give 450.
     */
    public int getViewHeight(){
        int totalHeight=0;
        for (int key : setViewHeight.keySet()) {
            totalHeight+=setViewHeight.get(key);
        }
        return totalHeight;
    }

    public class ReviewViewHolder {
        public TextView comment, lastupdatedon, username;
        public CircleImageView userimage;
        public RatingBar ratingbar;

        public ReviewViewHolder(View convertView) {
            comment = convertView.findViewById(R.id.comment);
            lastupdatedon = convertView.findViewById(R.id.lastupdatedon);
            username = convertView.findViewById(R.id.username);
            userimage = convertView.findViewById(R.id.userimage);
            ratingbar = convertView.findViewById(R.id.ratingbar);
        }
    }
}
