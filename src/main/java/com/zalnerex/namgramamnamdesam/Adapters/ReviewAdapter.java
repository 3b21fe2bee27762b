/*
 * Feeds review rows to a ListView from the review array held on the EventFragment, binding
 * comment, name, profile image, timestamp and star rating into each row. The adapter keeps no copy
 * of the data and reads the fragment's response on every call. While binding, each row is measured
 * at the full display width and its height is stored by position. Once the number of stored
 * heights equals getCount(), their sum is handed to the fragment through setReviewListHeight.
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
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.EventFragment;
import com.zalnerex.namgramamnamdesam.Model.ReviewModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.util.LinkedHashMap;

public class ReviewAdapter extends BaseAdapter
{
    private EventFragment fragment;
    /**
     * Measured row height per list position. A position bound twice keeps only its latest height,
     * so the map size counts distinct positions.
     */
    public LinkedHashMap<Integer,Integer> setViewHeight = new LinkedHashMap<>();
    public ReviewAdapter(EventFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        // There are zero rows when the fragment has no response or the response has no data array.
        if (fragment.getReviewResponseModel!=null)
            if(fragment.getReviewResponseModel.data!=null)
                return fragment.getReviewResponseModel.data.length;
        return 0;
    }

    @Override
    public ReviewModel getItem(int i) {
        // Reads the fragment's current array on each call, so i must be below getCount().
        return fragment.getReviewResponseModel.data[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        // Without a fragment there is no activity to inflate or bind with, so the incoming view is
        // returned as is.
        if(fragment==null) return view;
        // A fresh row is inflated and gets a holder stored in its tag. A recycled row takes its
        // holder back from that tag.
        if(view==null)
        {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.review_listview, viewGroup, false);
            final ReviewViewHolder viewHolder=new ReviewViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.comment.setText(getItem(i).Comment);
            viewHolder.username.setText(getItem(i).Name);
            Glide.with(fragment.getActivity())
                    .load(Constants.PLAYER_IMAGE_PREFIX+getItem(i).ProfileImage)
                    .into(viewHolder.userimage);
            viewHolder.lastupdatedon.setText(getItem(i).LastUpdatedOn);
            // Stars arrives as text. If it fails to parse, a new row's bar keeps the layout's
            // default rating.
            try
            {
                viewHolder.ratingbar.setRating(Float.parseFloat(getItem(i).Stars));
            }
            catch (Exception e){}
        }
        else
        {
            ReviewViewHolder viewHolder =(ReviewViewHolder) view.getTag();
            viewHolder.comment.setText(getItem(i).Comment);
            viewHolder.username.setText(getItem(i).Name);
            Glide.with(fragment.getActivity())
                    .load(Constants.PLAYER_IMAGE_PREFIX+getItem(i).ProfileImage)
                    .into(viewHolder.userimage);
            viewHolder.lastupdatedon.setText(getItem(i).LastUpdatedOn);
            // On a recycled row, a Stars value that fails to parse resets the bar to 0, so the
            // previous row's rating does not stay visible.
            try
            {
                viewHolder.ratingbar.setRating(Float.parseFloat(getItem(i).Stars));
            }
            catch (Exception e){viewHolder.ratingbar.setRating(0);}
        }

        // The display width in pixels becomes the exact measuring width. The height is left
        // unspecified, so the row reports its natural wrapped height.
        Display display=fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size=new Point();
        display.getSize(size);

        view.measure(View.MeasureSpec.makeMeasureSpec(size.x,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        setViewHeight.put(i,view.getMeasuredHeight());
        // With 3 reviews, binding positions 0, 1 and 2 fills the map, and the total is pushed to
        // the fragment. Every later bind pushes the total again with the refreshed height.
        if (getCount()==setViewHeight.size())
        {
            fragment.setReviewListHeight(getViewHeight());
        }
        return view;
    }

    /**
     * Sums every stored height. For example, rows of 120, 80 and 150 px give 350.
     */
    public int getViewHeight()
    {
        int height=0;

        for (int key : setViewHeight.keySet())
        {
            height+=setViewHeight.get(key);
        }

        return height;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    public class ReviewViewHolder
    {
        public TextView comment,lastupdatedon,username;

        public CircleImageView userimage;

        public RatingBar ratingbar;


        public ReviewViewHolder(View view)
        {
            comment= view.findViewById(R.id.comment);
            lastupdatedon= view.findViewById(R.id.lastupdatedon);
            username= view.findViewById(R.id.username);
            userimage= view.findViewById(R.id.userimage);
            ratingbar= view.findViewById(R.id.ratingbar);
        }
    }
}
