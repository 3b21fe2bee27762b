/*
 * Shows the host activity's feed posts as news_listitem rows: title, description, category label,
 * posted date, like and comment counts, member image, and a post image or video frame. Row actions
 * call into the host. Delete and approve go through ConnectToServer, and a successful delete
 * reloads feeds with "GetPost". Likes update the model before sending "InsertPostMessages", and
 * the comment controls open CommentDialog. The adapter keeps no feed copy: every read goes through
 * getItem to thiz.getFeedResponseModel. Each bind measures its row at screen width, and once every
 * position has a height, the total goes to thiz.setNewsHeightFromRecyler.
 */
package com.zalnerex.namgramamnamdesam.Adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnerex.namgramamnamdesam.CustomDialog.CommentDialog;
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Listeners.DialogListener;
import com.zalnerex.namgramamnamdesam.Model.FeedModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;
import com.zalnerex.namgramamnamdesam.ZoomImageActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NewsHomeRecyclerAdapter extends RecyclerView.Adapter<NewsHomeRecyclerAdapter.MyViewHolder> {

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row does
     * no findViewById searches.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public View v;

        private final RoundedImageView imageView1;
        private final TextView poston;
        private final TextView postby;
        private final CircleImageView memberImage;
        private final TextView description;
        private final TextView descriptionlrg;
        private final TextView likes;
        private final ImageView likebtn;
        private final TextView comments;
        private final ImageView commentbtn;
        private final TextView liketxt;
        private final TextView commentstxt;
        private final CircleImageView deletepost;
        private final TextView categoryName;
        private final TextView Approve;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            imageView1 = v.findViewById(R.id.imageView1);
            poston = v.findViewById(R.id.poston);
            postby = v.findViewById(R.id.postby);
            memberImage = v.findViewById(R.id.memberImage);
            description = v.findViewById(R.id.description);
            descriptionlrg = v.findViewById(R.id.descriptionlrg);
            likes = v.findViewById(R.id.likes);
            likebtn = v.findViewById(R.id.likebtn);
            comments = v.findViewById(R.id.comments);
            commentbtn = v.findViewById(R.id.commentbtn);
            liketxt = v.findViewById(R.id.liketxt);
            commentstxt = v.findViewById(R.id.commentstxt);
            deletepost = v.findViewById(R.id.deletepost);
            categoryName = v.findViewById(R.id.categoryName);
            Approve = v.findViewById(R.id.Approve);


        }

    }


    /**
     * Becomes true once any "image" row has been bound, and only getViewHeight reads it.
     * clearHeight does not reset it.
     */
    private boolean containImages = false;


    /**
     * Holds the measured row height for each adapter position. Because positions are the keys,
     * binding the same position again replaces its height rather than adding a second one.
     */
    public LinkedHashMap<Integer, Integer> setViewHeight = new LinkedHashMap<>();

    /**
     * The host activity. It is the context for dialogs, Glide, toasts and preferences, it supplies
     * the feed data and the current memberModel, and it is the listener for "GetPost" and
     * "ApprovePost" responses.
     */
    private final HomeActivity thiz;

    public NewsHomeRecyclerAdapter(HomeActivity context)
    {

        thiz = context;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_listitem, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Concatenating with "" turns a null Title into the text "null" rather than throwing.
        holder.postby.setText(""+getItem(position).Title);

        holder.description.setText("" + getItem(position).Description);
        // LinkMovementMethod makes link spans in the description clickable.
        holder.description.setMovementMethod(LinkMovementMethod.getInstance());

        holder.descriptionlrg.setText("" + getItem(position).Description);
        holder.descriptionlrg.setMovementMethod(LinkMovementMethod.getInstance());

        holder.categoryName.setText("");
        // Text and colour are reset on every bind because holders are recycled. Without this, a
        // row with no category would show the previous row's label and colour.
        holder.categoryName.setTextColor(thiz.getResources().getColor(R.color.colorAccent));

        if (getItem(position).CategoryName != null && getItem(position).CategoryName.length() > 0)
        {
            holder.categoryName.setText("" + getItem(position).CategoryName);


            // A colour string that is empty or fails to parse is ignored, so the label keeps the
            // layout's accent colour set above.
            if(getItem(position).ColorCode != null && getItem(position).ColorCode.length() > 0) {
                try {
                    holder.categoryName.setTextColor(Color.parseColor(""+getItem(position).ColorCode));
                } catch (Exception e) {
                }
            }
        }


            // Visibility depends only on the screen flag, not on whether a category exists, so an
            // allowed row with no category shows an empty label.
            if(Deem.isScreenAllowed(Constants.FeedListShowCategory, thiz))
            {
                holder.categoryName.setVisibility(View.VISIBLE);
            }
            else {
                holder.categoryName.setVisibility(View.GONE);
            }



        // Descriptions of up to 30 characters go to descriptionlrg and longer ones to description.
        // For example, 30 characters shows descriptionlrg and 31 shows description. Description
        // must be non-null here, though the lines above tolerate null.
        if (getItem(position).Description.length() <= 30) {
            holder.description.setVisibility(View.GONE);
            holder.descriptionlrg.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.descriptionlrg.setVisibility(View.GONE);
        }


        // The delete control appears only on posts whose LastUpdatedBy equals the signed-in
        // member's Id. INVISIBLE rather than GONE keeps its space, so the row layout is the same
        // for every post.
        if (thiz.memberModel.Id == getItem(position).LastUpdatedBy) {
            holder.deletepost.setVisibility(View.VISIBLE);
        } else {
            holder.deletepost.setVisibility(View.INVISIBLE);
        }

        holder.deletepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thiz);

                // set title
                alertDialogBuilder.setTitle("Are you sure?");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Do you want delete this post.")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Sends the post Id to "DeletePost". A non-null response is cast
                                // to boolean: true triggers the reload, false does nothing, and
                                // null shows the toast. The error and no-connection callbacks show
                                // nothing.
                                new ConnectToServer(thiz, "DeletePost", new ConnectionListener() {
                                    @Override
                                    public void onResponse(Object response, String methodName) {
                                        if (response != null) {
                                            if ((boolean) response) {

                                                // The member Id comes from stored JSON, falling back
                                                // to a fresh MemberModel's JSON when nothing is
                                                // stored. Without screen 2 the member's category is
                                                // sent, as HomeActivity's reloads send it.
                                                MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(thiz).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                                                String categoryName = "0";
                                                if (!Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, thiz) && memberModel.CategoryName.length() > 0) {
                                                    // Takes the third ":"-separated segment of the
                                                    // member's category. For example, "a:b:c" sends "c",
                                                    // so the stored value needs at least three segments.
                                                    categoryName = memberModel.CategoryName.split(":")[2];
                                                }
                                                // The reload's response goes to thiz as its
                                                // ConnectionListener, not to this adapter.
                                                new ConnectToServer(thiz, "GetPost", thiz, "Getting feeds. Please wait ...").execute("" + memberModel.Id, categoryName);

                                            }
                                        } else {
                                            Toast.makeText(thiz, "Failed to remove. Please try again later", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e, String methodName) {

                                    }

                                    @Override
                                    public void onFailedToConnectInternet(Exception e, String methodName) {


                                    }
                                }, "Removing post ...").execute("" + getItem(position).Id);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

            }
        });


        // Counts are shown with a fixed plural, for example "1 Likes".
        holder.liketxt.setText("" + getItem(position).NoOfLikes + " Likes");
        holder.commentstxt.setText("" + getItem(position).NoOfComments + " Comments");

        // The member image URL is PLAYER_IMAGE_PREFIX followed by ImageName.
        Glide
                .with(thiz)
                .load(Constants.PLAYER_IMAGE_PREFIX + getItem(position).ImageName)
                .into(holder.memberImage);

        // isLiked 0 means not liked and shows a grey outline heart. Any other value shows a red
        // filled heart.
        if (getItem(position).isLiked == 0) {
            holder.likebtn.setBackgroundResource(R.drawable.heart_outline);
            holder.liketxt.setTextColor(Color.parseColor("#A6a6a6"));
        } else {
            holder.likebtn.setBackgroundResource(R.drawable.heart);
            holder.liketxt.setTextColor(Color.parseColor("#fe0000"));
        }


        // Approve shows only when the post's Status is "Pending" (case-insensitive) and the stored
        // member's RoleId is "2". This relies on member JSON being stored under
        // Constants.UserModel.
        String jsonMember = PreferenceManager.getDefaultSharedPreferences(thiz).getString(Constants.UserModel, "");

        if(getItem(position).Status.equalsIgnoreCase("Pending") && Deem.getGsonObject().fromJson(jsonMember, MemberModel.class).RoleId.equals("2"))
        {
            holder.Approve.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.Approve.setVisibility(View.GONE);
        }

        holder.Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is hidden before the request goes out, so it cannot be tapped again
                // for this row. The response is handled by thiz.
                holder.Approve.setVisibility(View.GONE);

                new ConnectToServer(thiz, "ApprovePost", thiz, "Update post status. Please wait ...").execute(""+getItem(position).Id);

            }
        });


        // Three controls (comments, commentstxt and commentbtn) open the same CommentDialog for
        // this post Id. Its DialogListener callbacks are empty, so closing the dialog does not
        // change the row's comment count.
        holder.comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommentDialog(thiz, getItem(position).Id, new DialogListener() {

                    @Override
                    public void onSet(int year, ArrayList<String> dateMonthYear) {


                    }

                    @Override
                    public void onDismiss() {


                    }
                }).show();
            }
        });
        holder.commentstxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommentDialog(thiz, getItem(position).Id, new DialogListener() {

                    @Override
                    public void onSet(int year, ArrayList<String> dateMonthYear) {


                    }

                    @Override
                    public void onDismiss() {


                    }
                }).show();
            }
        });
        holder.commentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommentDialog(thiz, getItem(position).Id, new DialogListener() {

                    @Override
                    public void onSet(int year, ArrayList<String> dateMonthYear) {


                    }

                    @Override
                    public void onDismiss() {


                    }
                }).show();
            }
        });

        // Liking works only from the not-liked state; there is no unlike. The model is changed and
        // every row rebound (and remeasured) before the server call, and the local count is not
        // reverted if the call fails.
        holder.liketxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (getItem(position).isLiked == 0) {
                    getItem(position).isLiked = 1;
                    getItem(position).NoOfLikes += 1;

                    notifyDataSetChanged();

                    String jsonMember = PreferenceManager.getDefaultSharedPreferences(thiz).getString(Constants.UserModel, "");
                    // The arguments are the post Id, the stored member's Id, empty text and "1".
                    new ConnectToServer(thiz, "InsertPostMessages", thiz, "Inserting comment. Please wait ...").execute("" + getItem(position).Id, "" + Deem.getGsonObject().fromJson(jsonMember, MemberModel.class).Id, "", "1");
                }

            }
        });

        // Same steps as the liketxt listener, so the heart and the "Likes" text both like the
        // post.
        holder.likebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getItem(position).isLiked == 0) {
                    getItem(position).isLiked = 1;
                    getItem(position).NoOfLikes += 1;

                    notifyDataSetChanged();

                    String jsonMember = PreferenceManager.getDefaultSharedPreferences(thiz).getString(Constants.UserModel, "");
                    new ConnectToServer(thiz, "InsertPostMessages", thiz, "Inserting comment. Please wait ...").execute("" + getItem(position).Id, "" + Deem.getGsonObject().fromJson(jsonMember, MemberModel.class).Id, "", "1");
                }

            }
        });


        // Server timestamps carry a "T" between date and time, and replacing it lets the
        // space-separated pattern parse them. If parsing fails, poston is left empty.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both formats use the device's default locale and time zone, so the month
            // abbreviation and the AM/PM marker follow the device language.
            SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            Date postedOn = df.parse(getItem(position).LastUpdatedOn.replace("T", " "));

            holder.poston.setText("" + df2.format(postedOn));
        } catch (Exception ex) {
            holder.poston.setText("");
            ex.printStackTrace();
        }


        // Video rows clear the bitmap; for "video" rows the frame task below fills it in.
        if (getItem(position).Type.equals("video") || getItem(position).Type.equals("yvideo")) {
            // "yvideo" rows get no image from this adapter, and their visibility is not set here,
            // so the view keeps whatever visibility the recycled holder had.
            holder.imageView1.setImageBitmap(null);

        } else if (getItem(position).Type.equals("image")){

            // Setting this makes getViewHeight add its fixed extra amount.
            containImages = true;

            // An image row with an empty Url hides the image view so it takes no space.
            if (getItem(position).Url.length() > 0) {
                holder.imageView1.setVisibility(View.VISIBLE);
                Glide
                        .with(thiz)
                        .load(Constants.IMAGE_PREFIX + getItem(position).Url)
                        .into(holder.imageView1);

            } else {
                holder.imageView1.setImageBitmap(null);
                holder.imageView1.setVisibility(View.GONE);

            }
        }
        else
        {
            holder.imageView1.setImageBitmap(null);
            holder.imageView1.setVisibility(View.GONE);
        }
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only image rows with a Url open ZoomImageActivity, which receives the full URL
                // in the "URL" extra. Taps on other rows do nothing.
                if (getItem(position).Type.equals("image") && getItem(position).Url.length() > 0) {

                    Intent intent = new Intent(thiz, ZoomImageActivity.class);
                    intent.putExtra("URL", Constants.IMAGE_PREFIX + getItem(position).Url);
                    thiz.startActivity(intent);

                }

            }
        });

        if (getItem(position).Type.equals("video")) {

            // A frame is pulled from the video on a background thread. If the task cannot be
            // started, the catch clears the image.
            try {
                new AsyncTask<String, Object, Object>() {
                    @Override
                    protected Object doInBackground(String... params) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            // The empty header map makes the retriever treat the path as a network
                            // URL.
                            retriever.setDataSource(params[0], new HashMap<String, String>());
                            // getFrameAtTime() with no arguments returns a representative frame. A
                            // RuntimeException from reading the source yields null instead.
                            return retriever.getFrameAtTime();
                        } catch (RuntimeException e) {
                            return null;
                        } finally {
                            try {
                                // The retriever is released on every path. The IOException that
                                // release can throw is ignored.
                                retriever.release();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(Object bitmap) {
                        // This runs on the main thread. When extraction returned null, the view is
                        // still made visible but shows no image.
                        holder.imageView1.setVisibility(View.VISIBLE);
                        holder.imageView1.setImageBitmap((Bitmap) bitmap);
                    }
                }.execute(Constants.VIDEO_PREFIX + getItem(position).Url);
            } catch (Throwable throwable) {
                holder.imageView1.setImageBitmap(null);
            }
        }

        // getSize gives the usable display width in pixels, which is used as the exact row width.
        Display display = thiz.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);


        // measure the row at full screen width to collect the total list height
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An EXACTLY width with an UNSPECIFIED height gives the row's natural height at full
        // screen width.
        int height = holder.itemView.getMeasuredHeight();

        setViewHeight.put(position, height);

        // The total is reported only when every position has been bound since the last
        // clearHeight. For example, with 5 items and rows 0 to 2 bound, the size is 3 and nothing
        // is sent; binding rows 3 and 4 sends the sum. Each bind after that sends it again.
        if (getItemCount() == setViewHeight.size()) {
            thiz.setNewsHeightFromRecyler(getViewHeight());

        }


    }

    /**
     * There is no bounds check, so position must be less than getItemCount.
     */
    private FeedModel getItem(int position)
    {
        return thiz.getFeedResponseModel.data[position];
    }

    @Override
    public int getItemCount() {


        // Returns zero when no response or no data array has been set, so an empty host shows an
        // empty list.
        return thiz.getFeedResponseModel != null && thiz.getFeedResponseModel.data != null ? thiz.getFeedResponseModel.data.length : 0;


    }


    /**
     * Replaces the whole map. Otherwise heights from a longer earlier list would stay, the map
     * size would exceed getItemCount, and the height would never be reported.
     */
    public void clearHeight() {
        setViewHeight = new LinkedHashMap<>();
    }

    /**
     * Adds up every stored row height, plus a fixed 260 if an image row was seen. For example,
     * rows of 300, 450 and 200 with an image row give 950 + 260 = 1210.
     */
    public int getViewHeight() {
        int height = 0;

        for (int key : setViewHeight.keySet()) {
            height += setViewHeight.get(key);
        }

        if (containImages) {
            height += 260;
        }

        return height;
    }


}
