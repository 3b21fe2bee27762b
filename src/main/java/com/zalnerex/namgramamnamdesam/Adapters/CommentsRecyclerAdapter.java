/*
 * Shows the comments held by the CommentDialog passed to the constructor, one RecyclerView row per
 * entry of its getCommentResponseModel.data array. The adapter keeps no copy of the data, so every
 * bind and every count reads whatever the dialog's response holds at that moment. Each row gets
 * the commenter name, a profile image that Glide loads from Constants.PLAYER_IMAGE_PREFIX plus the
 * image name, a reformatted timestamp and the message text.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.CustomDialog.CommentDialog;
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.text.SimpleDateFormat;

public class CommentsRecyclerAdapter extends RecyclerView.Adapter<CommentsRecyclerAdapter.MyViewHolder> {

    /**
     * Source of both the comment data and the context Glide loads images with.
     */
    private final CommentDialog commentDialog;

    public CommentsRecyclerAdapter(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Child views are looked up once per inflated row, so rebinding a recycled row does not
         * repeat findViewById.
         */
        public TextView name, commentedon, comment;
        public CircleImageView imageView1;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            commentedon = view.findViewById(R.id.commentedon);
            comment = view.findViewById(R.id.Comments);
            imageView1 = view.findViewById(R.id.imageView1);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_recyclerview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Appending "" makes a null Name show as the text "null" instead of passing null to
        // setText.
        holder.name.setText(commentDialog.getCommentResponseModel.data[position].Name + "");
        Glide.with(commentDialog.context).load(Constants.PLAYER_IMAGE_PREFIX + commentDialog.getCommentResponseModel.data[position].ProfileImage).into(holder.imageView1);
        try {
            // The first pattern reads 24-hour times and the second writes 12-hour ones, so a time
            // of 14:05:00 comes out as 02:05 PM after the date part.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat newformat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            // The raw timestamp has a "T" between date and time. Replacing it with a space lets it
            // parse with the "yyyy-MM-dd HH:mm:ss" pattern. On a null or unparsable value the date
            // view is left empty.
            holder.commentedon.setText(newformat.format(format.parse(commentDialog.getCommentResponseModel.data[position].LastUpdatedOn.replace("T", " "))) + "");
        } catch (Exception e) {
            holder.commentedon.setText("");
        }

        // As with the name, a null message shows as "null".
        holder.comment.setText(commentDialog.getCommentResponseModel.data[position].Messages + "");
    }

    @Override
    public int getItemCount() {
        // Zero rows while either the response or its data array is null, so onBindViewHolder is
        // never asked for a row it could not read.
        return commentDialog.getCommentResponseModel == null ? 0 : commentDialog.getCommentResponseModel.data == null ? 0 : commentDialog.getCommentResponseModel.data.length;
    }
}
