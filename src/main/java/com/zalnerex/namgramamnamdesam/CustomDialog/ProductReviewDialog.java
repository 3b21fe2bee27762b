/*
 * Shows one product's name, description, price and image in a dialog, loads its reviews from the
 * server and, for buyers, lets them post a review with a star rating. The constructor inflates the
 * layout, binds the views, then wires the listeners and fires the review request, so views must be
 * bound before loadViews runs. The fetch reply and the insert reply both arrive in onResponse,
 * sorted by tag. For each one it stores the result in the public getReviewResponseModel field,
 * refreshes the adapter and resizes the list to its item count.
 */
package com.zalnerex.namgramamnamdesam.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnerex.namgramamnamdesam.Adapters.ProductReviewAdapter;
import com.zalnerex.namgramamnamdesam.Deem;
import com.zalnerex.namgramamnamdesam.HomeActivity;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetReviewResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Model.ProductModel;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class ProductReviewDialog extends Dialog implements ConnectionListener {
    /**
     * Holds the latest reply from either the fetch or the insert request. It is replaced on every
     * non-null reply before the adapter is refreshed.
     */
    public GetReviewResponseModel getReviewResponseModel;
    public final HomeActivity thiz;
    private TextView reviewBtn;
    public ProductModel product;
    private TextView productname, description, reviewcount, noreviewview;
    private TextView productprice;
    private Context context;

    private RoundedImageView productimage;

    private RelativeLayout reviewinfoscreen;
    private LinearLayout reviewLayout;

    private EditText comment;
    private RatingBar eventRating;
    private TextView insertReview;

    private ListView reviewListView;

    private ProductReviewAdapter reviewAdapter;


    /**
     * Price text that arrives already formatted and is set on the price view as given.
     */
    private SpannableStringBuilder price;

    public ProductReviewDialog(@NonNull Context context, HomeActivity thiz, ProductModel product, SpannableStringBuilder price) {
        super(context);
        this.context = context;
        this.thiz = thiz;
        this.product = product;
        this.price = price;

        setContentView(R.layout.product_review_dialog);
        initializeView();
        loadViews();
    }

    private void loadViews() {
        // The adapter is given this dialog itself rather than a list, and is only told to redraw
        // after getReviewResponseModel has been replaced.
        reviewAdapter = new ProductReviewAdapter(ProductReviewDialog.this);
        reviewListView.setAdapter(reviewAdapter);


        // Start with every review panel hidden, so the purchase check alone decides which one
        // appears.
        reviewinfoscreen.setVisibility(View.GONE);
        reviewLayout.setVisibility(View.GONE);
        noreviewview.setText("Purchase this product to review on this.");
        noreviewview.setVisibility(View.GONE);

        // Only buyers of the product get the review form
        if (product.isItemPurchased == 1) {
            reviewinfoscreen.setVisibility(View.GONE);
            reviewLayout.setVisibility(View.VISIBLE);

            noreviewview.setText("Purchase this product to review on this.");
            noreviewview.setVisibility(View.GONE);
        } else {
            // Any isItemPurchased value other than 1 shows the purchase prompt and keeps the
            // review form hidden.
            noreviewview.setText("Purchase this product to review on this.");
            noreviewview.setVisibility(View.VISIBLE);
        }

        // Brings the form back after a posted review has swapped it for the info screen.
        reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewinfoscreen.setVisibility(View.GONE);
                reviewLayout.setVisibility(View.VISIBLE);
            }
        });

        insertReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only comments are rejected, but the untrimmed text is what gets sent.
                if (comment.getText().toString().trim().length() > 0) {
                    // Reads the signed-in member saved as JSON under Constants.UserModel. If
                    // nothing is saved, a serialized empty MemberModel is parsed instead, so the
                    // member Id is whatever a new MemberModel holds.
                    MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                    // Arguments go in order product Id, comment, rating, member Id, all as
                    // strings; a three-and-a-half star rating is sent as "3.5". The reply comes
                    // back to onResponse under this same tag.
                    new ConnectToServer(context, "InsertProductReview", ProductReviewDialog.this, "Getting member information ...").execute("" + product.Id, comment.getText().toString(), "" + eventRating.getRating(), memberModel.Id + "");
                } else {
                    Toast.makeText(context, "Please add comment to proceed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Runs once per dialog, at construction, so the list fills without any user action. Its
        // tag must match the case label in onResponse.
        new ConnectToServer(context, "GetProductReviews", ProductReviewDialog.this, "Getting review information ...").execute(product.Id + "");


        productname.setText(product.Name + "");
        description.setText(product.Description + "");


        productprice.setText(price);

        // The image URL is Constants.PRODUCT_PREFIX followed by the product's ImageName.
        Glide.with(getContext()).load(Constants.PRODUCT_PREFIX + product.ImageName).into(productimage);

    }

    private void initializeView() {
        productname = findViewById(R.id.productname);
        description = findViewById(R.id.Description);
        productprice = findViewById(R.id.productprice);
        productimage = findViewById(R.id.productimage);
        reviewinfoscreen = findViewById(R.id.reviewinfoscreen);
        reviewBtn = findViewById(R.id.reviewBtn);
        reviewLayout = findViewById(R.id.reviewLayout);
        comment = findViewById(R.id.comment);
        eventRating = findViewById(R.id.eventRating);
        insertReview = findViewById(R.id.insertReview);
        reviewcount = findViewById(R.id.reviewcount);
        noreviewview = findViewById(R.id.noreviewview);
        reviewListView = findViewById(R.id.reviewListView);

    }


    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "GetProductReviews":
                // A null reply leaves the screen exactly as it was.
                if (object != null) {
                    getReviewResponseModel = (GetReviewResponseModel) object;
                    if (getReviewResponseModel.data != null) {
                        if (getReviewResponseModel.data.length > 0) {
                            noreviewview.setText("Be first to review about this scheme.");
                            noreviewview.setVisibility(View.GONE);
                            reviewAdapter.notifyDataSetChanged();

                            // The label uses the adapter's count after the refresh, for example
                            // "Reviews (4)".
                            reviewcount.setText("Reviews (" + reviewAdapter.getCount() + ")");
                            setReviewHeight(reviewAdapter.getCount());
                        } else {
                            noreviewview.setText("Be first to review about this scheme.");
                            noreviewview.setVisibility(View.VISIBLE);

                            reviewcount.setText("Reviews (0)");
                        }
                    } else {
                        // Null data shows the prompt but leaves the count label untouched.
                        noreviewview.setText("Be first to review about this scheme.");
                        noreviewview.setVisibility(View.VISIBLE);

                    }

                }
                break;
            case "InsertProductReview":
                // A non-null reply hides the form and shows the info screen. The reply is then
                // read as a full review list and redrawn the same way as a fetch.
                if (object != null) {
                    reviewLayout.setVisibility(View.GONE);
                    reviewinfoscreen.setVisibility(View.VISIBLE);

                    getReviewResponseModel = (GetReviewResponseModel) object;
                    if (getReviewResponseModel.data != null) {
                        if (getReviewResponseModel.data.length > 0) {
                            noreviewview.setText("Be first to review about this scheme.");
                            noreviewview.setVisibility(View.GONE);
                            reviewAdapter.notifyDataSetChanged();

                            reviewcount.setText("Reviews (" + reviewAdapter.getCount() + ")");
                            setReviewHeight(reviewAdapter.getCount());
                        } else {
                            noreviewview.setText("Be first to review about this scheme.");
                            noreviewview.setVisibility(View.VISIBLE);

                            reviewcount.setText("Reviews (0)");
                        }
                    } else {
                        noreviewview.setText("Be first to review about this scheme.");
                        noreviewview.setVisibility(View.VISIBLE);

                    }

                }
                break;
        }
    }

    // Sizes the list to show all items at once
    private void setReviewHeight(int count) {
        // The height is the count times the review_listitem_height dimension in pixels; for
        // example, 4 reviews at 80px give a 320px list, so every row shows without scrolling.
        double rows = Math.ceil(count);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (rows * (double) context.getResources().getDimension(R.dimen.review_listitem_height)));
        reviewListView.setLayoutParams(layoutParams);
    }

    public void setReviewListHeight(int height) {
        // Builds fresh RelativeLayout params, so any rules or margins the list had in the layout
        // file are dropped. Width fills the parent and height is in pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        reviewListView.setLayoutParams(layoutParams);
    }

    @Override
    public void onError(Exception e, String tag) {

    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }
}
