/*
 * Runs the app's main screen, where one shared list and a set of header panels switch between a
 * post feed, a product catalogue with a cart, per-scheme accounts, a scheme list and wallet
 * transactions, chosen by the screenType field. Each tab handler sets screenType first, then calls
 * showHideFabIcon, loadRecyclerView and setRecyclerHeight, which all switch on it, and starts
 * ConnectToServer requests named by a tag. Answers come back through onResponse, which stores the
 * response model in a field for that tag, refreshes the matching adapter and resizes the list,
 * because the list sits in a NestedScrollView and is given an explicit height. onResume refetches
 * the wallet balance and the current screen's data. onActivityResult brings photos, videos, cart
 * edits and a settings result back into the same state, and the signed-in member is read each time
 * from the JSON stored under Constants.UserModel in default shared preferences.
 */
package com.zalnerex.namgramamnamdesam;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rd.PageIndicatorView;
import com.zalnerex.namgramamnamdesam.Adapters.AccountEventPagerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.AccountHomeRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.EventsHomeRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.MembersHomeRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.MembersHomeRecyclerAdapter_New;
import com.zalnerex.namgramamnamdesam.Adapters.NewsHomeRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.ProductCategoryRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.ProductsRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.Adapters.WalletHomeRecyclerAdapter;
import com.zalnerex.namgramamnamdesam.CustomViews.CircleImageView;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.AccountModel;
import com.zalnerex.namgramamnamdesam.Model.CategoryModel;
import com.zalnerex.namgramamnamdesam.Model.EventModel;
import com.zalnerex.namgramamnamdesam.Model.GetAccountsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetCategoryResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetEventsResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetFeedResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetProductCategoryResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetProductResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetWalletResponseModel;
import com.zalnerex.namgramamnamdesam.Model.GetWalletTransResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Model.WalletModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements ConnectionListener, so each ConnectToServer request started here with this activity
 * as its listener reports back through onResponse with the tag it was created with. Errors and
 * lost connections reach onError and onFailedToConnectInternet, which leave the screen as it was.
 */
public class HomeActivity extends AppCompatActivity implements ConnectionListener {


    /**
     * Permission request codes: MY_REQUEST_CODE goes with the camera and storage request in
     * startCamera, and the storage code with checkPermissionREAD_EXTERNAL_STORAGE and showDialog.
     */
    public final int MY_REQUEST_CODE = 4321;
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Activity-result codes. They are all distinct from each other and from the settings code used
     * with the avatar, so onActivityResult can tell a recorded video, a picked video, a photo, a
     * picked image and the cart apart.
     */
    private final int REQUEST_VIDEO_CAPTURE = 1;
    private final int REQUEST_PLACE_ORDER = 9944;
    private final int REQUEST_IMAGE_CAPTURE = 1234;
    private final int REQUEST_IMAGE_SELECT = 1244;
    private final int REQUEST_VIDEO_SELECT = 2;

    private LinearLayout members, post, accounts, events;
    private ConnectToServer productCategoryService;
    private ImageView postimage, accountimage, schemeimage, productimage;
    private TextView submit, all, debitsort, creditsort;
    private EditText writeSomeThing;
    private ImageView captureImage, accountselected, eventsselected, memberselected, postsselected;
    private String selectedVideoPath;
    /**
     * Label of the entry chosen in the member category dropdown; it starts as "All", the label
     * GetCategory puts first in that list.
     */
    public String selectedCategoryName = "All";
    private LinearLayout addvideo, addimage, accountdetails, categorylayout, walletTranscationlayout, sortLayout;
    private Uri videoUri;
    private String captureImagePath;
    private TextView username, userid, title;
    private RecyclerView categoryList;
    private RecyclerView hnrecyAdap;
    private CircleImageView memberImage;
    private CollapsingToolbarLayout toolbar_layout;
    /**
     * The response models are public and replaced whole by onResponse. The adapters, which are
     * built with this activity, are then notified to redraw.
     */
    public GetMemberResponseModel getMemberResponseModel;
    public GetProductResponseModel getProductResponseModel;
    public GetProductCategoryResponseModel getProductCategoryResponseModel;
    public GetEventsResponseModel eventsResponseModel;
    /**
     * Events the signed-in member takes part in, in pager order. The sort tabs, the add button and
     * loadCurrentEventAccounts all read the entry at viewpager.getCurrentItem(), so page i shows
     * entry i.
     */
    public ArrayList<EventModel> filterEventReponseModel = new ArrayList<>();
    public GetAccountsResponseModel getAccountsResponseModel;
    public GetWalletTransResponseModel getWalletTransResponseModel;
    /**
     * Set to the same object as getMemberResponseModel whenever GetMembers answers.
     */
    public GetMemberResponseModel getEventMemberResponseModel;
    public MemberModel memberModel;
    private GetCategoryResponseModel getCategoryResponseModel;
    private FloatingActionButton fab, fab1;
    /**
     * Which screen is showing. showHideFabIcon, loadRecyclerView, setRecyclerHeight, onResume and
     * both button handlers switch on it, so every handler sets it before calling them.
     */
    private int screenType;
    private LinearLayoutManager mHomeLayoutManager;
    private LinearLayoutManager mCategoryyLayoutManager;
    private MembersHomeRecyclerAdapter membersHomeRecyclerAdapter;
    private MembersHomeRecyclerAdapter_New membersHomeRecyclerAdapter_New;
    private AccountHomeRecyclerAdapter accountHomeRecyclerAdapter;
    private EventsHomeRecyclerAdapter eventHomeRecyclerAdapter;
    private WalletHomeRecyclerAdapter walletHomeRecyclerAdapter;
    private ProductCategoryRecyclerAdapter productCategoryRecyclerAdapter;
    private ProductsRecyclerAdapter productsRecyclerAdapter;
    private RelativeLayout searchlayout, walletLayout, companyLayout, accountsEmptyScreen, productCompany;
    private ImageView emptyimage, orderhistory;
    private TextView emptytext, totalbalance, credit, debit, addbal, memberstitle;
    private NewsHomeRecyclerAdapter newsHomeRecyclerAdapter;
    private Spinner categorylist, categorypostlist;
    private RelativeLayout addPostlayout;
    private LinearLayoutManager mLayoutManager;
    public GetFeedResponseModel getFeedResponseModel;
    private ViewPager viewpager;
    private AccountEventPagerAdapter eventPagerAdapter;
    private PageIndicatorView pageIndicatorView;
    private ArrayList<String> categories;
    private ArrayList<String> postCategories;
    private RecyclerView memberList;
    private EditText searchEditText;
    /**
     * Cart badge. Its text is the selected product count written by UpdateBadgeIcon, and
     * showHideFabIcon shows it only on the product screen when that text is neither empty nor "0".
     */
    private TextView badgeView;

    /**
     * The last product search and category requests, kept so that the next keystroke can cancel
     * them before starting new ones.
     */
    private ConnectToServer searchProductsService;
    /**
     * Category chosen in the post dropdown. 0 matches the "Everyone" entry at position 0 and is
     * the value GetPost and uploads use then.
     */
    private int postSelectedCategoryId = 0;
    /**
     * True while the "All" sort tab is active. Only then does a GetAccounts answer recompute the
     * credit, debit and balance totals, so the Debit and Credit filters keep the totals of the
     * full list.
     */
    private boolean doCalculation = true;

    /**
     * Rotates the whole bitmap about its origin with filtering. createBitmap fits the output to
     * the rotated bounds, so a 400 x 300 source turned by 90 degrees comes back 300 x 400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.toolbar));

        title = findViewById(R.id.title);
        // Subscribes this install to the "namgramam" Firebase Messaging topic each time the
        // activity is created.
        FirebaseMessaging.getInstance().subscribeToTopic("namgramam");

        searchlayout = findViewById(R.id.searchlayout);
        memberstitle = findViewById(R.id.memberstitle);
        orderhistory = findViewById(R.id.orderhistory);
        addbal = findViewById(R.id.addbal);
        walletTranscationlayout = findViewById(R.id.walletTranscationlayout);

        // The activity starts in the post layout: transaction header, wallet panel and product
        // header hidden, company header shown.
        walletTranscationlayout.setVisibility(View.GONE);
        walletLayout = findViewById(R.id.walletLayout);
        companyLayout = findViewById(R.id.companyLayout);
        productCompany = findViewById(R.id.productCompany);
        walletLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.VISIBLE);
        productCompany.setVisibility(View.GONE);
        memberList = findViewById(R.id.memberList);


        orderhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, OrderHistoryActivity.class));
            }
        });

        // The member strip and its title both follow the MemberList check, here and again whenever
        // the post screen is shown.
        if (Deem.isScreenAllowed(Constants.MemberList, HomeActivity.this)) {
            memberList.setVisibility(View.VISIBLE);
        } else {
            memberList.setVisibility(View.GONE);
        }

        if (Deem.isScreenAllowed(Constants.MemberList, HomeActivity.this)) {
            memberstitle.setVisibility(View.VISIBLE);
        } else {
            memberstitle.setVisibility(View.GONE);
        }

        searchlayout.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        final AppBarLayout appbar = findViewById(R.id.app_bar);
        // Shows the app name only when the bar is fully collapsed. scrollRange is read on the
        // first callback, because the total range is known only after layout. With a range of 300
        // px, an offset of -300 gives 0 and sets the title. The isShow flag makes the blank title
        // be set once on the way back, not on every offset.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @SuppressLint("NewApi")
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appbar.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getResources().getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });


        members = findViewById(R.id.members);
        post = findViewById(R.id.post);
        accounts = findViewById(R.id.accounts);
        events = findViewById(R.id.events);

        productimage = findViewById(R.id.productimage);
        postimage = findViewById(R.id.postimage);

        accountimage = findViewById(R.id.accountimage);
        schemeimage = findViewById(R.id.schemeimage);
        postsselected = findViewById(R.id.postsselected);
        memberselected = findViewById(R.id.memberselected);
        accountselected = findViewById(R.id.accountselected);
        eventsselected = findViewById(R.id.eventsselected);

        addPostlayout = findViewById(R.id.addPostlayout);
        categorylayout = findViewById(R.id.categorylayout);

        categorylist = findViewById(R.id.categorylist);
        categorypostlist = findViewById(R.id.categorypostlist);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        all = findViewById(R.id.all);
        debitsort = findViewById(R.id.debitsort);
        creditsort = findViewById(R.id.creditsort);
        sortLayout = findViewById(R.id.sortLayout);

        accountsEmptyScreen = findViewById(R.id.accountsEmptyScreen);
        emptytext = findViewById(R.id.emptytext);
        emptyimage = findViewById(R.id.emptyimage);
        // The empty-state panel is sized to the screen height less the "height" dimension, so 1920
        // px less 400 px gives 1520 px, filling the area below the header.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels - ((int) getResources().getDimension(R.dimen.height));
        accountsEmptyScreen.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        accountsEmptyScreen.setVisibility(View.GONE);

        // The post category dropdown is shown only when AddPostCategoryDropdown is allowed; the
        // same check decides how GetPost and uploads pick their category.
        if (Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
            categorypostlist.setVisibility(View.VISIBLE);
        }else{
            categorypostlist.setVisibility(View.GONE);
        }

        searchEditText = findViewById(R.id.searchEditText);
        badgeView = findViewById(R.id.badgeView);
        totalbalance = findViewById(R.id.totalbalance);
        credit = findViewById(R.id.credit);
        debit = findViewById(R.id.debit);
        accountdetails = findViewById(R.id.accountdetails);
        viewpager = findViewById(R.id.viewpager);
        // The pager is built before any events arrive. onResponse rebuilds it when GetEvents
        // answers on the account screen.
        eventPagerAdapter = new AccountEventPagerAdapter(getSupportFragmentManager(), HomeActivity.this);
        pageIndicatorView.setCount(eventPagerAdapter.getCount());
        viewpager.setAdapter(eventPagerAdapter);
        // Changing page moves the indicator and reloads accounts for that page's event under the
        // All tab.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pageIndicatorView.setSelection(i);
                loadCurrentEventAccounts();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        categorypostlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "Everyone" entry, so the feed is fetched with the member id
                // alone and the selection is reset to 0.
                if (position == 0) {
                    postSelectedCategoryId = 0;
                    new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id));
                } else {

                    // postCategories has "Everyone" in front of the server list, so spinner
                    // position p maps to data[p - 1]. Position 2 selects data[1].Id, which is sent
                    // with the member id and kept for later uploads.
                    postSelectedCategoryId = getCategoryResponseModel.data[position - 1].Id;
                    new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id), postSelectedCategoryId + "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        categorylist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The member category filter acts only when MemberCategoryDropDown is allowed. The
                // adapter is redrawn with the new label and the list is resized from its new item
                // count.
                if (Deem.isScreenAllowed(Constants.MemberCategoryDropDown, HomeActivity.this)) {
                    selectedCategoryName = categories.get(position);
                    membersHomeRecyclerAdapter.notifyDataSetChanged();
                    setMembersHeight(membersHomeRecyclerAdapter.getItemCount());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        members.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // The members tab opens the product catalogue, titled "Products". screenType is
                // set first because the three calls after it switch on it.
                screenType = Constants.Screen_Members;

                showHideFabIcon(true);
                loadRecyclerView();
                setRecyclerHeight();
                accountsEmptyScreen.setVisibility(View.GONE);
                memberstitle.setVisibility(View.GONE);
                searchlayout.setVisibility(View.VISIBLE);
                walletLayout.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                productCompany.setVisibility(View.VISIBLE);
                accountsEmptyScreen.setVisibility(View.GONE);

                postimage.setBackgroundResource(R.drawable.post);
                productimage.setBackgroundResource(R.drawable.payments_s);
                accountimage.setBackgroundResource(R.drawable.remainders);
                schemeimage.setBackgroundResource(R.drawable.events);

                walletTranscationlayout.setVisibility(View.GONE);
                title.setText("Products");

                // With no stored user the string is empty and memberModel may come back null, so
                // "0" is sent in place of its id.
                String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);

                // The product request keeps the category chosen in the category strip ("0" before
                // that adapter exists) and the current search text. The category request always
                // passes "0" with the same text.
                new ConnectToServer(HomeActivity.this, "GetProducts", HomeActivity.this, "Getting member information ...")
                        .execute((productCategoryRecyclerAdapter != null ? "" + productCategoryRecyclerAdapter.selectedCategoryId : "0")
                                , (memberModel != null ? "" + memberModel.Id : "0"), searchEditText.getText().toString());
                new ConnectToServer(HomeActivity.this, "GetProductCategory", HomeActivity.this, "Getting category information ...").execute("0", searchEditText.getText().toString());

            }
        });
        accounts.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                screenType = Constants.Screen_Wallet;

                showHideFabIcon(true);
                loadRecyclerView();
                setRecyclerHeight();
                memberstitle.setVisibility(View.GONE);
                searchlayout.setVisibility(View.GONE);
                walletLayout.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                productCompany.setVisibility(View.GONE);
                // The empty-state choice here uses the wallet adapter's count from before the new
                // answer; onResponse repeats it when GetWalletTransaction returns.
                if (walletHomeRecyclerAdapter.getItemCount() > 0) {
                    accountsEmptyScreen.setVisibility(View.GONE);
                } else {
                    accountsEmptyScreen.setVisibility(View.VISIBLE);
                    emptyimage.setBackgroundResource(R.drawable.notransaction);
                    emptytext.setText("You have not made any transaction yet.");
                }
                walletTranscationlayout.setVisibility(View.VISIBLE);

                // Resets the sort tabs to All and drops any scheme account list, so old rows are
                // not drawn.
                all.setTextColor(getResources().getColor(R.color.colorAccent));
                debitsort.setTextColor(Color.parseColor("#2d2d2d"));
                creditsort.setTextColor(Color.parseColor("#2d2d2d"));
                doCalculation = true;


                getAccountsResponseModel = null;
                accountHomeRecyclerAdapter.notifyDataSetChanged();

                postimage.setBackgroundResource(R.drawable.post);
                productimage.setBackgroundResource(R.drawable.payments);
                accountimage.setBackgroundResource(R.drawable.remainders_s);
                schemeimage.setBackgroundResource(R.drawable.events);

                title.setText("Wallet");
                String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                // Transactions are requested only when a user model is stored, with the member id
                // as the only argument.
                if (value != null) {
                    if (value.length() > 0) {
                        memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);
                        new ConnectToServer(HomeActivity.this, "GetWalletTransaction", HomeActivity.this, "Getting account information ...").execute("" + memberModel.Id);
                    }
                }
            }
        });
        all.setTextColor(getResources().getColor(R.color.colorAccent));
        debitsort.setTextColor(Color.parseColor("#2d2d2d"));
        creditsort.setTextColor(Color.parseColor("#2d2d2d"));
        // The three sort tabs act only when the member has at least one scheme. Each clears the
        // account list and refetches the accounts of the event on the current pager page. All
        // sends the event id alone; Debit and Credit add "Debit" or "Credit" as a second argument.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterEventReponseModel != null && filterEventReponseModel.size() > 0) {
                    all.setTextColor(getResources().getColor(R.color.colorAccent));
                    debitsort.setTextColor(Color.parseColor("#2d2d2d"));
                    creditsort.setTextColor(Color.parseColor("#2d2d2d"));
                    doCalculation = true;
                    String value = "";
                    if (filterEventReponseModel != null) {
                        value = filterEventReponseModel.get(viewpager.getCurrentItem()).Id + "";
                    }
                    if (value.length() > 0) {
                        getAccountsResponseModel = null;
                        // With the list just cleared, getCreditDebit shows 0 for all three totals
                        // until the answer recomputes them.
                        getCreditDebit();
                        accountHomeRecyclerAdapter.notifyDataSetChanged();
                        new ConnectToServer(HomeActivity.this, "GetAccounts", HomeActivity.this, "Getting account information ...").execute(value);
                    }
                }
            }
        });
        debitsort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterEventReponseModel != null && filterEventReponseModel.size() > 0) {
                    debitsort.setTextColor(getResources().getColor(R.color.colorAccent));
                    all.setTextColor(Color.parseColor("#2d2d2d"));
                    creditsort.setTextColor(Color.parseColor("#2d2d2d"));
                    // With doCalculation false the filtered answer is not summed, so the totals
                    // from the last All load stay on screen.
                    doCalculation = false;
                    String value = "";
                    if (filterEventReponseModel != null) {
                        value = filterEventReponseModel.get(viewpager.getCurrentItem()).Id + "";
                    }
                    if (value.length() > 0) {
                        getAccountsResponseModel = null;
                        accountHomeRecyclerAdapter.notifyDataSetChanged();
                        new ConnectToServer(HomeActivity.this, "GetAccounts", HomeActivity.this, "Getting account information ...").execute(value, "Debit");
                    }
                }
            }
        });
        creditsort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterEventReponseModel != null && filterEventReponseModel.size() > 0) {
                    creditsort.setTextColor(getResources().getColor(R.color.colorAccent));
                    debitsort.setTextColor(Color.parseColor("#2d2d2d"));
                    all.setTextColor(Color.parseColor("#2d2d2d"));
                    doCalculation = false;
                    String value = "";
                    if (filterEventReponseModel != null) {
                        value = filterEventReponseModel.get(viewpager.getCurrentItem()).Id + "";
                    }
                    if (value.length() > 0) {
                        getAccountsResponseModel = null;
                        accountHomeRecyclerAdapter.notifyDataSetChanged();
                        new ConnectToServer(HomeActivity.this, "GetAccounts", HomeActivity.this, "Getting account information ...").execute(value, "Credit");
                    }
                }
            }
        });


        // The add-balance button and the events tab both open the scheme list.
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSchemeLayout();
            }
        });

        events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSchemeLayout();
            }
        });


        post.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // The post tab. With AddPostCategoryDropdown allowed, categories are fetched to
                // fill the dropdowns and the feed is fetched with the member id alone; otherwise
                // the feed is limited to the member's own category.
                screenType = Constants.Screen_Post;

                showHideFabIcon(false);
                loadRecyclerView();
                setRecyclerHeight();
                walletLayout.setVisibility(View.GONE);
                companyLayout.setVisibility(View.VISIBLE);
                productCompany.setVisibility(View.GONE);
                if (Deem.isScreenAllowed(Constants.MemberList, HomeActivity.this)) {
                    memberstitle.setVisibility(View.VISIBLE);
                } else {
                    memberstitle.setVisibility(View.GONE);
                }
                searchlayout.setVisibility(View.GONE);
                accountsEmptyScreen.setVisibility(View.GONE);

                postimage.setBackgroundResource(R.drawable.post_s);
                productimage.setBackgroundResource(R.drawable.payments);
                accountimage.setBackgroundResource(R.drawable.remainders);
                schemeimage.setBackgroundResource(R.drawable.events);

                walletTranscationlayout.setVisibility(View.GONE);
                title.setText("Posts");
                if (Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
                    new ConnectToServer(HomeActivity.this, "GetCategory", HomeActivity.this, "Getting member information ...").execute();
                }


                // Falls back to the JSON of a new MemberModel only when no value is stored. A
                // non-empty CategoryName is split on colons and its third field is the category
                // sent, so "a:b:c" gives "c"; an empty name gives "0".
                MemberModel model = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                String categoryName = "0";
                if (model.CategoryName.length() > 0) {
                    categoryName = model.CategoryName.split(":")[2];
                }
                if (!Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
                    new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id), categoryName);
                } else {
                    new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id));
                }

                // Member strip data is fetched again on every visit to the post tab.
                new ConnectToServer(HomeActivity.this, "GetMembers", HomeActivity.this, "Getting member information ...").execute();
            }
        });


        memberImage = findViewById(R.id.memberImage);
        // The avatar opens settings. Its request code is matched in onActivityResult, where a
        // "wallet" extra switches to the wallet screen.
        memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, SettingActivity.class);
                startActivityForResult(i, 8840);
            }
        });

        username = findViewById(R.id.username);
        userid = findViewById(R.id.userid);
        captureImage = findViewById(R.id.captureImage);
        addvideo = findViewById(R.id.addvideo);
        addimage = findViewById(R.id.addimage);
        submit = findViewById(R.id.submit);
        writeSomeThing = findViewById(R.id.desc);


        // Fills the header from the stored member. With nothing stored the activity finishes, but
        // finish() does not return from onCreate, so the rest of the setup still runs.
        String value = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, "");
        if (value != null) {
            if (value.length() > 0) {
                memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);
                Glide.with(this).load(Constants.PLAYER_IMAGE_PREFIX + memberModel.ProfileImage).into(memberImage);
                username.setText("" + memberModel.Name);
                DecimalFormat numberFormat = new DecimalFormat("000");

                // The pattern pads to at least three digits: Id 7 shows as "M007" and 1234 as
                // "M1234".
                userid.setText("M" + numberFormat.format(memberModel.Id));
            } else
                finish();
        } else
            finish();


        toolbar_layout = findViewById(R.id.toolbar_layout);
        hnrecyAdap = findViewById(R.id.hnrecyAdap);
        hnrecyAdap.setHasFixedSize(false);
        categoryList = findViewById(R.id.categoryList);


        memberList.setHasFixedSize(false);
        categoryList.setHasFixedSize(false);
        // Horizontal strips for members and product categories sit above the vertical main list.
        // loadRecyclerView makes fresh managers each time a screen is shown.
        mHomeLayoutManager = new LinearLayoutManager(HomeActivity.this);
        mHomeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberList.setLayoutManager(mHomeLayoutManager);

        mCategoryyLayoutManager = new LinearLayoutManager(HomeActivity.this);
        mCategoryyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryList.setLayoutManager(mCategoryyLayoutManager);


        // Each adapter is made once and kept. loadRecyclerView only swaps which one the shared
        // list shows.
        membersHomeRecyclerAdapter_New = new MembersHomeRecyclerAdapter_New(HomeActivity.this);

        productCategoryRecyclerAdapter = new ProductCategoryRecyclerAdapter(HomeActivity.this);

        productsRecyclerAdapter = new ProductsRecyclerAdapter(HomeActivity.this);

        mLayoutManager = new LinearLayoutManager(HomeActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hnrecyAdap.setLayoutManager(mLayoutManager);

        membersHomeRecyclerAdapter = new MembersHomeRecyclerAdapter(this);
        newsHomeRecyclerAdapter = new NewsHomeRecyclerAdapter(HomeActivity.this);
        accountHomeRecyclerAdapter = new AccountHomeRecyclerAdapter(this);
        eventHomeRecyclerAdapter = new EventsHomeRecyclerAdapter(this);
        walletHomeRecyclerAdapter = new WalletHomeRecyclerAdapter(HomeActivity.this);


        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);

        // Each keystroke in the product search restarts both the product and the category
        // requests, cancelling the previous ones first. The category id sent here is always "0",
        // whichever category is selected.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters search with the text. Fewer send an empty search, so
                // deleting down to "ab" reloads the full lists.
                if (searchEditText.getText().toString().length() > 2) {

                    // Any exception from cancel is swallowed, and the new request starts
                    // regardless.
                    if (searchProductsService != null && !searchProductsService.isCancelled()) {
                        try {
                            searchProductsService.cancel(true);
                        } catch (Exception ex) {
                        }
                    }
                    String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                    memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);

                    searchProductsService = new ConnectToServer(HomeActivity.this, "GetProducts", HomeActivity.this, "Getting member information ...");
                    searchProductsService.execute("0", (memberModel != null ? "" + memberModel.Id : "0"), "" + searchEditText.getText().toString());

                    if (productCategoryService != null && !productCategoryService.isCancelled()) {
                        try {
                            productCategoryService.cancel(true);
                        } catch (Exception ex) {
                        }
                    }
                    productCategoryService = new ConnectToServer(HomeActivity.this, "GetProductCategory", HomeActivity.this, "Getting category information ...");
                    productCategoryService.execute(("0"), "" + searchEditText.getText().toString());
                } else {
                    if (searchProductsService != null && !searchProductsService.isCancelled()) {
                        try {
                            searchProductsService.cancel(true);
                        } catch (Exception ex) {
                        }
                    }
                    String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                    memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);

                    searchProductsService = new ConnectToServer(HomeActivity.this, "GetProducts", HomeActivity.this, "Getting member information ...");
                    searchProductsService.execute("0", (memberModel != null ? "" + memberModel.Id : "0"), "");

                    if (productCategoryService != null && !productCategoryService.isCancelled()) {
                        try {
                            productCategoryService.cancel(true);
                        } catch (Exception ex) {
                        }
                    }
                    productCategoryService = new ConnectToServer(HomeActivity.this, "GetProductCategory", HomeActivity.this, "Getting category information ...");
                    productCategoryService.execute(("0"), "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button has an action only on screen 3, where the index of the page's
                // scheme in all schemes is passed on, and screen 4. Screen 2 uses fab1 for the cart.
                switch (screenType) {
                    case Constants.Screen_Members:
                        break;
                    case Constants.Screen_Account:
                        // filterEventReponseModel holds the same objects as
                        // eventsResponseModel.data, so indexOf finds the page's event there. With
                        // page 1 showing data[4], Position is 4; with no schemes it is 0.
                        Intent intent = new Intent(HomeActivity.this, AddAccountActivity.class);
                        intent.putExtra("Position", filterEventReponseModel.isEmpty() ? 0 : Arrays.asList(eventsResponseModel.data).indexOf(filterEventReponseModel.get(viewpager.getCurrentItem())));
                        startActivity(intent);
                        break;

                    case Constants.Screen_Event:
                        startActivity(new Intent(HomeActivity.this, AddEventActivity.class));
                        break;


                }

            }
        });

        // The cart button acts only on the product screen. It passes both selection maps to the
        // cart and gets them back under REQUEST_PLACE_ORDER.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (screenType == Constants.Screen_Members) {
                    if (productsRecyclerAdapter.selectedProducts.size() > 0) {
                        Intent intent = new Intent(HomeActivity.this, CartActivity.class);
                        intent.putExtra("selectedProducts", productsRecyclerAdapter.selectedProducts);
                        intent.putExtra("selectedProductsModel", productsRecyclerAdapter.selectedProductsModel);
                        startActivityForResult(intent, REQUEST_PLACE_ORDER);
                    } else {
                        Toast.makeText(HomeActivity.this, "Please add an item to show your cart.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        NestedScrollView nestedScrollView = findViewById(R.id.nestView);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Hide the buttons while scrolling down, show them again otherwise.
                if (scrollY > oldScrollY) {
                    showHideFabIcon(false);
                } else {
                    showHideFabIcon(true);
                }
            }
        });


        // The default start is the post screen. No data is requested in onCreate; onResume, which
        // runs next, fetches the chosen screen's data.
        screenType = Constants.Screen_Post;
        postimage.setBackgroundResource(R.drawable.post_s);
        productimage.setBackgroundResource(R.drawable.payments);
        accountimage.setBackgroundResource(R.drawable.remainders);
        schemeimage.setBackgroundResource(R.drawable.events);

        // A "screen" extra of post, member, account or event overrides the layout, title and tab
        // icons before the list is set up below.
        if (getIntent().hasExtra("screen")) {
            switch (getIntent().getStringExtra("screen")) {
                case "post":
                    if (Deem.isScreenAllowed(Constants.MemberList, HomeActivity.this)) {
                        memberstitle.setVisibility(View.VISIBLE);
                    } else {
                        memberstitle.setVisibility(View.GONE);
                    }
                    searchlayout.setVisibility(View.GONE);
                    walletTranscationlayout.setVisibility(View.GONE);
                    screenType = Constants.Screen_Post;
                    postimage.setBackgroundResource(R.drawable.post_s);
                    productimage.setBackgroundResource(R.drawable.payments);
                    accountimage.setBackgroundResource(R.drawable.remainders);
                    schemeimage.setBackgroundResource(R.drawable.events);
                    walletLayout.setVisibility(View.GONE);
                    companyLayout.setVisibility(View.VISIBLE);
                    productCompany.setVisibility(View.GONE);
                    title.setText("Posts");
                    break;
                case "member":
                    searchlayout.setVisibility(View.VISIBLE);
                    memberstitle.setVisibility(View.GONE);
                    walletTranscationlayout.setVisibility(View.GONE);
                    screenType = Constants.Screen_Members;
                    accountsEmptyScreen.setVisibility(View.GONE);
                    postimage.setBackgroundResource(R.drawable.post);
                    productimage.setBackgroundResource(R.drawable.payments_s);
                    accountimage.setBackgroundResource(R.drawable.remainders);
                    schemeimage.setBackgroundResource(R.drawable.events);
                    walletLayout.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);
                    productCompany.setVisibility(View.VISIBLE);
                    title.setText("Products");

                    break;
                // The account case shows per-scheme accounts under the "Wallet" title. Its pager
                // fills when onResume's GetEvents answers.
                case "account":
                    searchlayout.setVisibility(View.GONE);
                    memberstitle.setVisibility(View.GONE);
                    walletTranscationlayout.setVisibility(View.GONE);
                    screenType = Constants.Screen_Account;
                    accountsEmptyScreen.setVisibility(View.GONE);
                    postimage.setBackgroundResource(R.drawable.post);
                    productimage.setBackgroundResource(R.drawable.payments);
                    accountimage.setBackgroundResource(R.drawable.remainders_s);
                    schemeimage.setBackgroundResource(R.drawable.events);
                    walletLayout.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);
                    productCompany.setVisibility(View.GONE);
                    title.setText("Wallet");
                    break;
                case "event":
                    searchlayout.setVisibility(View.GONE);
                    memberstitle.setVisibility(View.GONE);
                    walletTranscationlayout.setVisibility(View.GONE);
                    screenType = Constants.Screen_Event;
                    accountsEmptyScreen.setVisibility(View.GONE);
                    postimage.setBackgroundResource(R.drawable.post);
                    productimage.setBackgroundResource(R.drawable.payments);
                    accountimage.setBackgroundResource(R.drawable.remainders);
                    schemeimage.setBackgroundResource(R.drawable.events_s);
                    walletLayout.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);
                    productCompany.setVisibility(View.GONE);
                    title.setText("Schemes");
                    break;
            }

        }


        // The false flag matters only on the scheme screen; the product and account screens still
        // show their buttons. The list is then set up for the chosen screen, and the post controls
        // get their listeners.
        showHideFabIcon(false);
        loadRecyclerView();
        setRecyclerHeight();
        loadPostViews();

    }

    /**
     * Opens the scheme list with the same step order as the tabs, then requests events. Because
     * screenType is not the account screen, the answer refreshes the scheme list without
     * rebuilding the pager.
     */
    private void showSchemeLayout() {
        screenType = Constants.Screen_Event;

        showHideFabIcon(true);
        loadRecyclerView();
        setRecyclerHeight();
        memberstitle.setVisibility(View.GONE);
        searchlayout.setVisibility(View.GONE);
        walletLayout.setVisibility(View.VISIBLE);
        companyLayout.setVisibility(View.GONE);
        productCompany.setVisibility(View.GONE);

        postimage.setBackgroundResource(R.drawable.post);
        productimage.setBackgroundResource(R.drawable.payments);
        accountimage.setBackgroundResource(R.drawable.remainders);
        schemeimage.setBackgroundResource(R.drawable.events_s);

        title.setText("Schemes");
        accountsEmptyScreen.setVisibility(View.GONE);
        // The answer sets eventsResponseModel and resizes the list for the current screen.
        new ConnectToServer(HomeActivity.this, "GetEvents", HomeActivity.this, "Getting account information ...").execute();
    }

    private void loadPostViews() {


        // Post submit. Each kind goes to the "uploadfile" request as path, text, member id, kind
        // and category. The category is postSelectedCategoryId when the dropdown is allowed (0 for
        // Everyone); otherwise it is the third colon field of the member's CategoryName, or empty.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                if (memberModel != null) {

                    // A YouTube watch or short link in the text wins over any attachment, then a
                    // photo, then a video, then non-blank text. Blank text with no attachment only
                    // shows a toast.
                    if (writeSomeThing.getText().toString().contains("https://www.youtube.com/watch?v=")
                            || writeSomeThing.getText().toString().contains("https://youtu.be/")) {
                        String videoPath = "";
                        if (writeSomeThing.getText().toString().contains("https://www.youtube.com/watch?v=")) {
                            // The video id is the 11 characters after "v=" or "be/": text ending
                            // "watch?v=ABCDEFGHIJK&t=5" gives "ABCDEFGHIJK". The id, not a file,
                            // is sent as the path with kind "yvideo".
                            videoPath = writeSomeThing.getText().toString().split("v=")[1];
                            videoPath = videoPath.substring(0, 11);
                        } else {
                            videoPath = writeSomeThing.getText().toString().split("be/")[1];
                            videoPath = videoPath.substring(0, 11);
                        }
                        new ConnectToServer(HomeActivity.this, "uploadfile", HomeActivity.this, "Uploading video to server. Please wait.")
                                .execute(videoPath, writeSomeThing.getText().toString(), "" + memberModel.Id, "yvideo", ((Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) ? postSelectedCategoryId : (memberModel.CategoryName.length() > 0 ? memberModel.CategoryName.split(":")[2] : "")) + "");

                    } else {
                        // Photo and video paths are both kept after a pick, so with both set only
                        // the photo is posted. A successful upload clears both.
                        if (captureImagePath != null && captureImagePath.length() > 0) {
                            new ConnectToServer(HomeActivity.this, "uploadfile", HomeActivity.this, "Uploading image to server. Please wait.")
                                    .execute(captureImagePath, writeSomeThing.getText().toString(), "" + memberModel.Id, "image", ((Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) ? postSelectedCategoryId : (memberModel.CategoryName.length() > 0 ? memberModel.CategoryName.split(":")[2] : "")) + "");

                        } else if (selectedVideoPath != null && selectedVideoPath.length() > 0) {
                            new ConnectToServer(HomeActivity.this, "uploadfile", HomeActivity.this, "Uploading video to server. Please wait.")
                                    .execute(selectedVideoPath, writeSomeThing.getText().toString(), "" + memberModel.Id, "video", ((Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) ? postSelectedCategoryId : (memberModel.CategoryName.length() > 0 ? memberModel.CategoryName.split(":")[2] : "")) + "");

                        } else if (writeSomeThing.getText().toString().trim().length() > 0) {
                            new ConnectToServer(HomeActivity.this, "uploadfile", HomeActivity.this, "Posting on your wall. Please wait.")
                                    .execute("", writeSomeThing.getText().toString(), "" + memberModel.Id, "text", ((Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) ? postSelectedCategoryId : (memberModel.CategoryName.length() > 0 ? memberModel.CategoryName.split(":")[2] : "")) + "");

                        } else {
                            Toast.makeText(HomeActivity.this, "Please add Image/Text to post", Toast.LENGTH_LONG).show();
                        }
                    }
                } else
                    Toast.makeText(HomeActivity.this, "Please register to add post", Toast.LENGTH_LONG).show();
            }
        });
        // Photos go through startCamera, which checks camera and storage permission first.
        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCamera();
            }
        });
        // The video dialog opens only when checkPermissionREAD_EXTERNAL_STORAGE returns true. A
        // tap that starts a permission request does not open it.
        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermissionREAD_EXTERNAL_STORAGE(HomeActivity.this)) {
                    addVideo();
                }
            }
        });


    }

    /**
     * Shows the add button (fab), the cart button (fab1) and the cart badge for each screen. The
     * show flag is read only on the scheme screen, which is how the scroll listener hides the add
     * button there while scrolling down.
     */
    private void showHideFabIcon(boolean show) {
        switch (screenType) {
            case Constants.Screen_Post:
                fab.hide();
                fab1.hide();
                badgeView.setVisibility(View.GONE);
                break;
            case Constants.Screen_Members:
                fab.hide();
                fab1.show();
                if (badgeView.getText().toString().length() > 0 && !badgeView.getText().toString().equals("0")) {
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
                break;
            case Constants.Screen_Account:
                fab1.hide();
                // The account screen shows its add button whenever AddAccount is allowed, whatever
                // the flag.
                if (Deem.isScreenAllowed(Constants.AddAccount, HomeActivity.this)) {
                    fab.show();
                } else {
                    fab.hide();
                }
                badgeView.setVisibility(View.GONE);
                break;

            case Constants.Screen_Event:
                fab1.hide();
                if (Deem.isScreenAllowed(Constants.AddScheme, HomeActivity.this)) {
                    if (show)
                        fab.show();
                    else
                        fab.hide();
                } else {
                    fab.hide();
                }
                badgeView.setVisibility(View.GONE);
                break;
            case Constants.Screen_Wallet:

                fab1.hide();
                fab.hide();
                badgeView.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Points the shared list hnrecyAdap at the current screen's adapter and layout and sets which
     * panels show. Each case sets the same panels, so nothing from the previous screen stays
     * visible.
     */
    private void loadRecyclerView() {
        switch (screenType) {
            case Constants.Screen_Post:
                hnrecyAdap.setHasFixedSize(false);
                mHomeLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mHomeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                memberList.setLayoutManager(mHomeLayoutManager);
                memberList.setAdapter(membersHomeRecyclerAdapter_New);
                membersHomeRecyclerAdapter_New.notifyDataSetChanged();

                mLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                hnrecyAdap.setLayoutManager(mLayoutManager);
                hnrecyAdap.setAdapter(newsHomeRecyclerAdapter);
                newsHomeRecyclerAdapter.clearHeight();

                newsHomeRecyclerAdapter.notifyDataSetChanged();


                // Each switch to the posts screen adds the listener again, so the previous one goes.
                hnrecyAdap.clearOnScrollListeners();
                // Each scroll of the feed resizes it, so the height follows the rows measured so
                // far.
                hnrecyAdap.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        setRecyclerHeight();
                    }
                });


                if (Deem.isScreenAllowed(Constants.AddPost, HomeActivity.this)) {
                    addPostlayout.setVisibility(View.VISIBLE);
                } else {
                    addPostlayout.setVisibility(View.GONE);
                }
                walletTranscationlayout.setVisibility(View.GONE);

                // The four tab markers are hidden on every screen.
                postsselected.setVisibility(View.GONE);
                memberselected.setVisibility(View.GONE);
                accountselected.setVisibility(View.GONE);
                eventsselected.setVisibility(View.GONE);
                categorylayout.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);
                pageIndicatorView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                accountdetails.setVisibility(View.GONE);
                if (Deem.isScreenAllowed(Constants.MemberList, HomeActivity.this)) {
                    memberList.setVisibility(View.VISIBLE);
                } else {
                    memberList.setVisibility(View.GONE);
                }
                categoryList.setVisibility(View.GONE);

                break;
            case Constants.Screen_Members:
                hnrecyAdap.setHasFixedSize(false);

                mCategoryyLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mCategoryyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                categoryList.setLayoutManager(mCategoryyLayoutManager);
                categoryList.setAdapter(productCategoryRecyclerAdapter);
                productCategoryRecyclerAdapter.notifyDataSetChanged();

                mLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // Products show in a two-column grid, which is why setProductHeight counts half
                // the items, rounded up, as rows.
                hnrecyAdap.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
                hnrecyAdap.setAdapter(productsRecyclerAdapter);


                productsRecyclerAdapter.notifyDataSetChanged();

                addPostlayout.setVisibility(View.GONE);
                postsselected.setVisibility(View.GONE);
                memberselected.setVisibility(View.GONE);
                accountselected.setVisibility(View.GONE);
                eventsselected.setVisibility(View.GONE);
                walletTranscationlayout.setVisibility(View.GONE);
                if (Deem.isScreenAllowed(Constants.MemberCategoryDropDown, HomeActivity.this)) {
                    categorylayout.setVisibility(View.GONE);
                } else {
                    categorylayout.setVisibility(View.GONE);
                }
                viewpager.setVisibility(View.GONE);
                pageIndicatorView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                accountdetails.setVisibility(View.GONE);
                memberList.setVisibility(View.GONE);
                categoryList.setVisibility(View.VISIBLE);

                break;
            case Constants.Screen_Account:
                hnrecyAdap.setHasFixedSize(false);
                mLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                hnrecyAdap.setLayoutManager(mLayoutManager);
                hnrecyAdap.setAdapter(accountHomeRecyclerAdapter);
                accountHomeRecyclerAdapter.notifyDataSetChanged();
                addPostlayout.setVisibility(View.GONE);
                postsselected.setVisibility(View.GONE);
                memberselected.setVisibility(View.GONE);
                accountselected.setVisibility(View.GONE);
                eventsselected.setVisibility(View.GONE);
                walletTranscationlayout.setVisibility(View.GONE);
                categorylayout.setVisibility(View.GONE);
                // Only the account screen shows the scheme pager, its indicator, the sort tabs and
                // the totals.
                viewpager.setVisibility(View.VISIBLE);
                pageIndicatorView.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.VISIBLE);
                accountdetails.setVisibility(View.VISIBLE);

                memberList.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
                break;
            case Constants.Screen_Event:
                hnrecyAdap.setHasFixedSize(false);
                mLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                hnrecyAdap.setLayoutManager(mLayoutManager);
                hnrecyAdap.setAdapter(eventHomeRecyclerAdapter);
                eventHomeRecyclerAdapter.notifyDataSetChanged();
                addPostlayout.setVisibility(View.GONE);
                postsselected.setVisibility(View.GONE);
                memberselected.setVisibility(View.GONE);
                accountselected.setVisibility(View.GONE);
                eventsselected.setVisibility(View.GONE);
                categorylayout.setVisibility(View.GONE);
                walletTranscationlayout.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);
                pageIndicatorView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                accountdetails.setVisibility(View.GONE);
                memberList.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
                break;
            case Constants.Screen_Wallet:
                hnrecyAdap.setHasFixedSize(false);
                mLayoutManager = new LinearLayoutManager(HomeActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                hnrecyAdap.setLayoutManager(mLayoutManager);
                hnrecyAdap.setAdapter(walletHomeRecyclerAdapter);
                walletHomeRecyclerAdapter.notifyDataSetChanged();
                addPostlayout.setVisibility(View.GONE);
                postsselected.setVisibility(View.GONE);
                memberselected.setVisibility(View.GONE);
                accountselected.setVisibility(View.GONE);
                eventsselected.setVisibility(View.GONE);
                categorylayout.setVisibility(View.GONE);
                // Only the wallet screen shows the transaction header.
                walletTranscationlayout.setVisibility(View.VISIBLE);
                viewpager.setVisibility(View.GONE);
                pageIndicatorView.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                accountdetails.setVisibility(View.GONE);
                memberList.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
                break;

        }
    }


    // The list sits inside a NestedScrollView, so its height is set explicitly from the item count.
    private void setRecyclerHeight() {
        switch (screenType) {
            case Constants.Screen_Post:
                // While the adapter has measured no row, the estimate from the item count is used.
                // (getViewHeight is not 0 then once a photo row was bound: it adds 260 for photos.)
                if (newsHomeRecyclerAdapter.setViewHeight.size() != 0) {

                    // ratio is the measured rows' share of the feed in percent (3 of 4 rows give
                    // 75), so their height / ratio * 100 estimates the whole feed's.
                    if (newsHomeRecyclerAdapter.setViewHeight.size() != newsHomeRecyclerAdapter.getItemCount()) {
                        double ratio = newsHomeRecyclerAdapter.setViewHeight.size() * 100.0 / newsHomeRecyclerAdapter.getItemCount();
                        // With 900 px measured at ratio 75, 900 / 75 * 100 gives 1200 px. 50 is
                        // added here, and setNewsHeightFromRecyler adds the menu bar height.
                        double height = newsHomeRecyclerAdapter.getViewHeight() / ratio;
                        height = (height * 100);
                        setNewsHeightFromRecyler(((int) height) + 50);
                    } else {
                        // Once every row is measured, their summed height is used directly, plus
                        // the same 50.
                        setNewsHeightFromRecyler(newsHomeRecyclerAdapter.getViewHeight() + 50);
                    }
                } else {
                    setNewsHeight(newsHomeRecyclerAdapter.getItemCount());
                }
                break;
            // The product, account, scheme and wallet screens are sized from item count alone.
            case Constants.Screen_Members:
                setProductHeight(productsRecyclerAdapter.getItemCount());
                break;
            case Constants.Screen_Account:
                setAccountHeight(accountHomeRecyclerAdapter.getItemCount());
                break;

            case Constants.Screen_Event:
                setEventHeight(eventHomeRecyclerAdapter.getItemCount());
                break;
            case Constants.Screen_Wallet:
                setWalletHeight(walletHomeRecyclerAdapter.getItemCount());
                break;
        }
    }


    /**
     * Every resume refreshes the wallet balance, then reloads the data for the screen that is
     * showing. Returning from the add or cart screens therefore shows current data. The account
     * screen (3) loads the schemes, whose answer builds its pages. Without a stored user model,
     * the activity finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceManager.getDefaultSharedPreferences(this).contains(Constants.UserModel)) {
            String memberJson = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel()));
            MemberModel model = Deem.getGsonObject().fromJson(memberJson, MemberModel.class);

            // The header's wallet balance is refreshed on every resume, whatever the screen.
            new ConnectToServer(HomeActivity.this, "GetWallet", HomeActivity.this, "Getting wallet information ...").execute(("" + model.Id));

            switch (screenType) {
                case Constants.Screen_Post:
                    if (Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
                        new ConnectToServer(HomeActivity.this, "GetCategory", HomeActivity.this, "Getting member information ...").execute();
                    }
                    String categoryName = "0";
                    if (model.CategoryName.length() > 0) {
                        categoryName = model.CategoryName.split(":")[2];
                    }
                    if (!Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
                        new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id), categoryName);
                    } else {
                        new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id));
                    }

                    new ConnectToServer(HomeActivity.this, "GetMembers", HomeActivity.this, "Getting member information ...").execute();

                    break;
                // The product reload sends category "0" and an empty search, whatever was selected
                // or typed before leaving.
                case Constants.Screen_Members:
                    String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                    memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);
                    new ConnectToServer(HomeActivity.this, "GetProducts", HomeActivity.this, "Getting member information ...").execute("0", (memberModel != null ? "" + memberModel.Id : "0"), "");
                    break;
                case Constants.Screen_Account:
                    // On the account screen the events answer rebuilds the pager and then loads
                    // the current page's accounts.
                    new ConnectToServer(HomeActivity.this, "GetEvents", HomeActivity.this, "Getting account information ...").execute();
                    break;
                case Constants.Screen_Event:

                    new ConnectToServer(HomeActivity.this, "GetEvents", HomeActivity.this, "Getting account information ...").execute();
                    break;
                case Constants.Screen_Wallet:
                    String value_t = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                    if (value_t != null) {
                        if (value_t.length() > 0) {
                            memberModel = Deem.getGsonObject().fromJson(value_t, MemberModel.class);
                            new ConnectToServer(HomeActivity.this, "GetWalletTransaction", HomeActivity.this, "Getting account information ...").execute("" + memberModel.Id);
                        }
                    }
                    break;
            }


        } else {
            finish();
        }
    }

    /**
     * Estimate for the feed before any row is measured: each row counts as feed_height plus 30 px,
     * then the menu bar is added. With 5 posts and a 300 px feed_height that is 5 * 330 = 1650 px
     * before the menu bar. Nested scrolling is turned off so the outer NestedScrollView does the
     * scrolling over the full height.
     */
    private void setNewsHeight(int count) {
        double height = Math.ceil(count);
        double listItemViewHeight = getResources().getDimension(R.dimen.feed_height) + 30.0F;

        height = height * listItemViewHeight;

        height = height + getResources().getDimension(R.dimen.menubarheight);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * rowsHeight is in pixels. menubarheight is added to it before it is applied.
     */
    public void setNewsHeightFromRecyler(int rowsHeight) {

        // The height is truncated to whole pixels after the menu bar is added.
        int height = (int) (rowsHeight + getResources().getDimension(R.dimen.menubarheight));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * Rows are the items halved and rounded up for the two-column grid: 5 products give ceil(2.5)
     * = 3 rows of product_list_height, plus the menu bar.
     */
    private void setProductHeight(int count) {
        double height = Math.ceil(count);
        height = Math.ceil(height / 2);

        double listItemViewHeight = getResources().getDimension(R.dimen.product_list_height);

        height = height * listItemViewHeight;

        height = height + getResources().getDimension(R.dimen.menubarheight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * One member_height per member plus othermenubarheight. It is called from the member category
     * dropdown with the member adapter's count.
     */
    private void setMembersHeight(int count) {
        double height = Math.ceil(count);
        double listItemViewHeight = getResources().getDimension(R.dimen.member_height);

        height = height * listItemViewHeight;

        height = height + getResources().getDimension(R.dimen.othermenubarheight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * Count times account_height plus othermenubarheight: 4 accounts of 120 px give 480 px plus
     * that bar.
     */
    private void setAccountHeight(int count) {
        double height = Math.ceil(count);
        double listItemViewHeight = getResources().getDimension(R.dimen.account_height);

        height = height * listItemViewHeight;

        height = height + getResources().getDimension(R.dimen.othermenubarheight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * Count times event_height plus othermenubarheight.
     */
    private void setEventHeight(int count) {
        double height = Math.ceil(count);
        double listItemViewHeight = getResources().getDimension(R.dimen.event_height);

        height = height * listItemViewHeight;

        height = height + getResources().getDimension(R.dimen.othermenubarheight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * Count times walletheight plus othermenubarheight.
     */
    private void setWalletHeight(int count) {
        double height = Math.ceil(count);
        double listItemViewHeight = getResources().getDimension(R.dimen.walletheight);

        height = height * listItemViewHeight;

        height = height + getResources().getDimension(R.dimen.othermenubarheight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height)
        );
        hnrecyAdap.setLayoutParams(layoutParams);
        hnrecyAdap.setScrollContainer(false);
        hnrecyAdap.setNestedScrollingEnabled(false);

    }

    /**
     * From Android 6.0, camera and write-storage permissions are checked at run time. If either is
     * absent, both are requested under MY_REQUEST_CODE and no dialog opens on this tap. Older
     * versions grant them at install, so the dialog opens at once.
     */
    private void startCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_REQUEST_CODE);
            } else {
                addImage();
            }
        } else {
            addImage();
        }
    }

    /**
     * Options are matched by their text, so renaming a label means changing its comparison too. A
     * photo goes to a new file through dispatchTakePictureIntent; a gallery pick returns under
     * REQUEST_IMAGE_SELECT.
     */
    private void addImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};


        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    dispatchTakePictureIntent(REQUEST_IMAGE_CAPTURE);


                } else if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_SELECT);


                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();


    }


    /**
     * The same dialog for video: a recording returns under REQUEST_VIDEO_CAPTURE, a gallery pick
     * under REQUEST_VIDEO_SELECT.
     */
    private void addVideo() {
        final CharSequence[] options = {"Capture Video", "Choose from Gallery", "Cancel"};


        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Add Video!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Capture Video")) {
                    dispatchTakeVideoIntent();


                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_VIDEO_SELECT);


                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();


    }

    /**
     * The camera writes straight into the file created here. If no camera app is available or the
     * file cannot be created, nothing starts (for the file, a toast says so).
     */
    private void dispatchTakePictureIntent(int code) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(code);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Could not make a file for the photo", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The path is also written with commit(), which saves before returning.
                // onActivityResult reads it back when the field is empty as the camera returns, as
                // after the activity is recreated.
                captureImagePath = photoFile.getAbsolutePath();
                PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("captureImagePath", captureImagePath).commit();
                // The camera gets a FileProvider content URI instead of a file path. The authority
                // is the package name plus ".fileprovider" and has to match the provider the app
                // declares.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                startActivityForResult(takePictureIntent, code);
            }
        }
    }

    /**
     * Names the file "IMG_" plus the current time in yyyyMMdd_HHmmss form, in the app's external
     * Pictures folder. createTempFile adds random characters before ".jpg", so two photos in the
     * same second still get distinct files.
     */
    private File createImageFile(int code) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /** Lights the "All" tab and loads the accounts of the event on the current page, as a page change does. */
    private void loadCurrentEventAccounts() {
        // Nothing happens when the member has no schemes. Otherwise getCreditDebit on the cleared
        // list resets the totals to 0 before the request, and the answer recomputes them because
        // doCalculation is true.
        String value = "";
        if (filterEventReponseModel != null && filterEventReponseModel.size() > 0) {
            value = filterEventReponseModel.get(viewpager.getCurrentItem()).Id + "";
        }
        if (value.length() > 0) {
            all.setTextColor(getResources().getColor(R.color.colorAccent));
            debitsort.setTextColor(Color.parseColor("#2d2d2d"));
            creditsort.setTextColor(Color.parseColor("#2d2d2d"));
            doCalculation = true;
            getAccountsResponseModel = null;
            getCreditDebit();
            accountHomeRecyclerAdapter.notifyDataSetChanged();
            new ConnectToServer(HomeActivity.this, "GetAccounts", HomeActivity.this, "Getting account information ...").execute(value);
        }
    }

    @Override
    public void onResponse(Object result, String tag) {
        // Most cases ignore a null result and keep the earlier data; GetWallet shows a zero
        // balance instead.
        switch (tag) {
            case "GetMembers":
                if (result != null) {
                    // Both member fields point at the same answer, and the strip redraws whatever
                    // the status.
                    getEventMemberResponseModel = getMemberResponseModel = (GetMemberResponseModel) result;
                    if (getMemberResponseModel.status.equals("Success")) {
                        membersHomeRecyclerAdapter_New.notifyDataSetChanged();
                    } else {
                        membersHomeRecyclerAdapter_New.notifyDataSetChanged();
                    }
                }
                break;

            case "GetProducts":
                if (result != null) {
                    getProductResponseModel = (GetProductResponseModel) result;
                    // On success the grid is resized for the new count, and the empty-state panel
                    // shows when no product came back.
                    if (getProductResponseModel.status.equals("Success")) {
                        productsRecyclerAdapter.notifyDataSetChanged();
                        setProductHeight(productsRecyclerAdapter.getItemCount());
                        if (productsRecyclerAdapter.getItemCount() > 0) {
                            pageIndicatorView.setSelection(viewpager.getCurrentItem());
                            accountsEmptyScreen.setVisibility(View.GONE);
                        } else {
                            accountsEmptyScreen.setVisibility(View.VISIBLE);
                            emptyimage.setBackgroundResource(R.drawable.noproduct_icon);
                            emptytext.setText("Unable to find products.\nPlease try again later.");
                        }
                    } else {
                        productsRecyclerAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case "GetProductCategory":
                if (result != null) {
                    getProductCategoryResponseModel = (GetProductCategoryResponseModel) result;
                    if (getProductCategoryResponseModel.status.equals("Success")) {
                        productCategoryRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        productCategoryRecyclerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "GetCategory":
                if (result != null) {
                    getCategoryResponseModel = (GetCategoryResponseModel) result;
                    if (getCategoryResponseModel.status.equals("Success")) {


                        // Both lists put a catch-all label first ("All" for members, "Everyone"
                        // for posts), so spinner position p matches data[p - 1]. A null data array
                        // leaves only that first label.
                        categories = new ArrayList<>();
                        categories.add("All");
                        postCategories = new ArrayList<>();
                        postCategories.add("Everyone");

                        for (CategoryModel model : getCategoryResponseModel.data != null ? getCategoryResponseModel.data : new CategoryModel[0]) {

                            categories.add(model.CategoryName);
                            postCategories.add(model.CategoryName);


                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(HomeActivity.this,
                                android.R.layout.simple_spinner_item, categories);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        categorylist.setAdapter(dataAdapter);


                        ArrayAdapter<String> postDataAdapter = new ArrayAdapter<String>(HomeActivity.this,
                                android.R.layout.simple_spinner_item, postCategories);
                        postDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        categorypostlist.setAdapter(postDataAdapter);

                    }
                }
                break;
            case "GetAccounts":
                if (result != null) {
                    getAccountsResponseModel = (GetAccountsResponseModel) result;
                    if (getAccountsResponseModel.status.equals("Success")) {
                        accountHomeRecyclerAdapter.notifyDataSetChanged();
                        // Totals are recomputed only under the All tab; the height is recomputed
                        // for whichever screen is current.
                        if (doCalculation) {
                            getCreditDebit();
                        }
                        setRecyclerHeight();
                    }
                }
                break;
            case "GetWalletTransaction":
                if (result != null) {
                    getWalletTransResponseModel = (GetWalletTransResponseModel) result;
                    if (getWalletTransResponseModel.status.equals("Success")) {
                        walletHomeRecyclerAdapter.notifyDataSetChanged();
                        setRecyclerHeight();
                        if (walletHomeRecyclerAdapter.getItemCount() > 0) {
                            accountsEmptyScreen.setVisibility(View.GONE);
                        } else {
                            accountsEmptyScreen.setVisibility(View.VISIBLE);
                            emptyimage.setBackgroundResource(R.drawable.notransaction);
                            emptytext.setText("You have not made any transaction yet.");
                        }
                    }
                }
                break;
            case "GetEvents":
                if (result != null) {
                    eventsResponseModel = (GetEventsResponseModel) result;
                    if (eventsResponseModel.status.equals("Success")) {
                        eventHomeRecyclerAdapter.notifyDataSetChanged();
                        if (screenType == Constants.Screen_Account) {
                                // Only the account screen (3) rebuilds the event pager. It keeps
                                // the events the current member takes part in, then requests
                                // accounts for the event on the current page under the "All" tab,
                                // as a page change does. Other screens only refresh the scheme list.
                                filterEventReponseModel = new ArrayList<>();
                                // Membership test on the comma-separated MemberIds. Wrapping both
                                // sides in commas matches whole ids only, so for "3,11,12" member
                                // 11 matches and member 1 does not. memberModel is the one read in
                                // onCreate or a later handler.
                                for (EventModel model : eventsResponseModel.data != null ? eventsResponseModel.data : new EventModel[0]) {
                                    if (("," + model.MemberIds + ",").contains("," + memberModel.Id + ",")) {
                                        filterEventReponseModel.add(model);
                                    }
                                }
                                // A new pager adapter is made so its page count is read again, and
                                // that count goes to the indicator.
                                eventPagerAdapter = new AccountEventPagerAdapter(getSupportFragmentManager(), HomeActivity.this);
                                pageIndicatorView.setCount(eventPagerAdapter.getCount());
                                viewpager.setAdapter(eventPagerAdapter);
                                pageIndicatorView.setCount(eventPagerAdapter.getCount());
                                if (filterEventReponseModel.size() > 0) {
                                    pageIndicatorView.setSelection(viewpager.getCurrentItem());
                                    accountsEmptyScreen.setVisibility(View.GONE);
                                } else {
                                    accountsEmptyScreen.setVisibility(View.VISIBLE);
                                    emptyimage.setBackgroundResource(R.drawable.sponsor_icon);
                                    emptytext.setText("Participate in any of the scheme to view account details.");
                                }

                                loadCurrentEventAccounts();
                        }

                        setRecyclerHeight();
                    }
                }
                break;

            case "GetPost":
                if (result != null) {
                    getFeedResponseModel = (GetFeedResponseModel) result;
                    // The feed status is compared ignoring case, unlike the other answers. Both
                    // branches clear the adapter's heights, redraw and resize in that order;
                    // exceptions on the success path are swallowed.
                    if (getFeedResponseModel.status.equalsIgnoreCase("success")) {
                        try {
                            newsHomeRecyclerAdapter.clearHeight();

                            newsHomeRecyclerAdapter.notifyDataSetChanged();

                            setRecyclerHeight();
                        } catch (Exception ex) {

                        }
                    } else {
                        newsHomeRecyclerAdapter.clearHeight();
                        newsHomeRecyclerAdapter.notifyDataSetChanged();
                        setRecyclerHeight();
                    }
                }
                break;

            case "uploadfile":
                if (result != null) {
                    // The upload answer is a Boolean. On true the attachments, preview and text
                    // are cleared, and the feed is fetched again with the same category rule as
                    // the post tab.
                    if ((boolean) result) {
                        this.captureImagePath = "";
                        this.selectedVideoPath = "";
                        captureImage.setImageDrawable(null);
                        captureImage.setVisibility(View.GONE);
                        writeSomeThing.setText("");
                        Toast.makeText(HomeActivity.this, "Uploaded successfully", Toast.LENGTH_LONG).show();

                        MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                        String categoryName = "0";
                        if (memberModel.CategoryName.length() > 0) {
                            categoryName = memberModel.CategoryName.split(":")[2];
                        }
                        if (!Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
                            new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id), categoryName);
                        } else {
                            new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id));
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, "Failed to update image. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "GetWallet":
                if (result != null) {
                    GetWalletResponseModel getWalletResponseModel = (GetWalletResponseModel) result;
                    if (getWalletResponseModel != null) {
                        if (getWalletResponseModel.data != null) {
                            // Each entry overwrites the label, so with several wallets the last
                            // one's balance shows. An answer with no data array shows "Rs.0.0".
                            for (WalletModel model : getWalletResponseModel.data) {
                                TextView walletBal = findViewById(R.id.walletBal);
                                walletBal.setText("Rs." + model.WalletBalance);
                            }
                        } else {
                            TextView walletBal = findViewById(R.id.walletBal);
                            walletBal.setText("Rs.0.0");
                        }
                    } else {
                        TextView walletBal = findViewById(R.id.walletBal);
                        walletBal.setText("Rs.0.0");
                    }
                } else {
                    TextView walletBal = findViewById(R.id.walletBal);
                    walletBal.setText("Rs.0.0");
                }
                break;
            case "ApprovePost":
                if (result != null) {
                    // An approval answer of true shows a toast and refetches the feed with the
                    // post tab's category rule; false does nothing.
                    if ((boolean) result) {
                        Toast.makeText(HomeActivity.this, "Updated Successfully", Toast.LENGTH_LONG).show();

                        MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                        String categoryName = "0";
                        if (memberModel.CategoryName.length() > 0) {
                            categoryName = memberModel.CategoryName.split(":")[2];
                        }
                        if (!Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, HomeActivity.this)) {
                            new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id), categoryName);
                        } else {
                            new ConnectToServer(HomeActivity.this, "GetPost", HomeActivity.this, "Getting feeds. Please wait ...").execute(("" + Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class).Id));
                        }
                    }
                }
                break;
            case "CloseScheme":
                if (result != null) {
                    // Closing a scheme refetches events, which rebuilds the pager when the account
                    // screen is showing.
                    if ((boolean) result) {
                        Toast.makeText(HomeActivity.this, "Closed Successfully", Toast.LENGTH_LONG).show();
                        new ConnectToServer(HomeActivity.this, "GetEvents", HomeActivity.this, "Getting account information ...").execute();
                    }
                }
                break;
        }

    }

    /**
     * Request errors are ignored; the screen keeps what it showed.
     */
    @Override
    public void onError(Exception ex, String tag) {

    }

    /**
     * Connection failures are ignored in the same way.
     */
    @Override
    public void onFailedToConnectInternet(Exception ex, String tag) {

    }

    /**
     * Scales so the longer side equals newHeight and keeps the aspect ratio. 4000 x 3000 gives
     * ratio 1.33 and 1000 x 750; 3000 x 4000 gives ratio 0.75 and 750 x 1000; a square takes the
     * second branch.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratio = width / (float) height;

        if (ratio > 1)
            return Bitmap.createScaledBitmap(bm, newHeight, (int) (newHeight / ratio), true);
        else
            return Bitmap.createScaledBitmap(bm, (int) (newHeight * ratio), newHeight, true);
    }

    /**
     * Copies the content behind a URI into the cache as temp.jpg in 4 KB chunks and returns that
     * file's absolute path; each call writes over the same file. A null URI gives an empty string.
     * A failure to open the stream throws IOException to the caller, while errors during the copy
     * are caught and the path is still returned.
     */
    private String getImagePath(Uri uriImage) throws IOException {
        String imgPath = "";
        if (uriImage != null) {
            File imageFile = new File(getCacheDir(), "temp.jpg");
            InputStream in = getContentResolver().openInputStream(uriImage);
            try {
                OutputStream out = new FileOutputStream(imageFile);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Throwable ex) {
            }
            in.close();
            imgPath = imageFile.getAbsolutePath();
        }
        return imgPath;
    }

    /**
     * Starts video capture only if some app can handle it; otherwise the tap does nothing.
     */
    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    /**
     * Returns true when read storage, camera and write storage are all granted, or before Android
     * 6.0. Otherwise it shows the rationale dialog if one should be shown for any of them, or else
     * requests all three directly, and returns false. context must be an Activity, because it is
     * cast to one.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE});

                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }


        } else {
            return true;
        }
    }

    /**
     * The message is msg plus " permission is necessary", so "External storage" reads "External
     * storage permission is necessary". Yes requests the given permissions under the storage
     * request code.
     */
    public void showDialog(String msg, final Context context,
                           final String permission[]) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(
                                (Activity) context,
                                permission,
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A recorded video's file path is read from the DATA column of the returned URI. Its mini
        // thumbnail becomes the preview in captureImage, which photos and videos share.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            videoUri = data.getData();
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
            Cursor cursor = this.getContentResolver().query(videoUri, projection, null, null, null);
            cursor.moveToFirst();

            int column_index_data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            this.selectedVideoPath = cursor.getString(column_index_data);
            cursor.close();

            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(this.selectedVideoPath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            captureImage.setImageBitmap(thumb);
            captureImage.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // Decodes the image, not just its bounds (read first below), because the bitmap itself
            // is displayed.
            mOptions.inJustDecodeBounds = false;
            mOptions.inPurgeable = true;
            if (this.captureImagePath == null || this.captureImagePath.length() == 0) {
                captureImagePath = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString("captureImagePath", "");
            }
            // The bounds are read first; a full-size photo is then decoded scaled down by
            // inSampleSize, no narrower than the screen, which bounds the preview.
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.captureImagePath, mOptions);
            // Integer division: a 4000 x 3000 photo on a 1080 px wide screen gives 4000 / 1080 =
            // 3. A photo narrower than the screen gives 0, and values below 1 decode at full size.
            mOptions.inSampleSize = Math.max(mOptions.outWidth, mOptions.outHeight) / getResources().getDisplayMetrics().widthPixels;
            mOptions.inJustDecodeBounds = false;
            Bitmap myBitmap = BitmapFactory.decodeFile(this.captureImagePath, mOptions);

            Bitmap rotatedBitmap = null;
            try {
                // The preview is turned to match the EXIF orientation tag. Any other orientation,
                // including mirrored ones and no tag, shows the bitmap as decoded, and any
                // exception shows it unrotated.
                ExifInterface ei = new ExifInterface(this.captureImagePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotatedBitmap = rotateImage(myBitmap, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedBitmap = rotateImage(myBitmap, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedBitmap = rotateImage(myBitmap, 270);
                        break;

                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        rotatedBitmap = myBitmap;
                        break;
                }
                captureImage.setImageBitmap(rotatedBitmap);
                captureImage.setVisibility(View.VISIBLE);
            } catch (Exception er) {
                captureImage.setImageBitmap(myBitmap);
                captureImage.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            // A picked image's path is read from the DATA column when the provider has one.
            Uri imageUri = data.getData();
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            Cursor cursor = this.getContentResolver().query(imageUri, projection, null, null, null);
            cursor.moveToFirst();

            int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            this.captureImagePath = column_index_data < 0 ? null : cursor.getString(column_index_data);
            cursor.close();
            // A document or cloud provider may give no path: the picture is then copied to the cache.
            if (this.captureImagePath == null) {
                try {
                    this.captureImagePath = getImagePath(imageUri);
                } catch (IOException e) {
                    this.captureImagePath = "";
                }
            }

            // The preview is drawn straight from the URI, whatever path was found or copied above.
            captureImage.setImageURI(imageUri);
            captureImage.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_VIDEO_SELECT && resultCode == RESULT_OK) {
            videoUri = data.getData();
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
            Cursor cursor = this.getContentResolver().query(videoUri, projection, null, null, null);
            cursor.moveToFirst();

            int column_index_data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            // A document or cloud provider with no file path column leaves the earlier choice.
            if (column_index_data == -1) {
                cursor.close();
                return;
            }
            this.selectedVideoPath = cursor.getString(column_index_data);
            cursor.close();

            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(this.selectedVideoPath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            captureImage.setImageBitmap(thumb);
            captureImage.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_PLACE_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                // On both OK and cancel, the cart's maps come back and replace the adapter's
                // selection, so edits made in the cart persist and the badge shows the new count.
                // A placed order also opens the order history.
                productsRecyclerAdapter.selectedProducts = (HashMap) data.getSerializableExtra("selectedProducts");
                productsRecyclerAdapter.selectedProductsModel = (HashMap) data.getSerializableExtra("selectedProductsModel");
                productsRecyclerAdapter.notifyDataSetChanged();
                UpdateBadgeIcon(productsRecyclerAdapter.selectedProducts.size());
                startActivity(new Intent(HomeActivity.this, OrderHistoryActivity.class));
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                productsRecyclerAdapter.selectedProducts = (HashMap) data.getSerializableExtra("selectedProducts");
                productsRecyclerAdapter.selectedProductsModel = (HashMap) data.getSerializableExtra("selectedProductsModel");
                productsRecyclerAdapter.notifyDataSetChanged();
                UpdateBadgeIcon(productsRecyclerAdapter.selectedProducts.size());
            }
        } else if (requestCode == 8840) {
            if (resultCode == Activity.RESULT_OK) {

                // Settings asked for the wallet. This repeats the accounts tab's steps, including
                // clearing scheme accounts and fetching transactions for the stored member.
                if (data.hasExtra("wallet")) {

                    screenType = Constants.Screen_Wallet;

                    showHideFabIcon(true);
                    loadRecyclerView();
                    setRecyclerHeight();
                    memberstitle.setVisibility(View.GONE);
                    searchlayout.setVisibility(View.GONE);

                    if (walletHomeRecyclerAdapter.getItemCount() > 0) {
                        accountsEmptyScreen.setVisibility(View.GONE);
                    } else {
                        accountsEmptyScreen.setVisibility(View.VISIBLE);
                        emptyimage.setBackgroundResource(R.drawable.notransaction);
                        emptytext.setText("You have not made any transaction yet.");
                    }
                    walletTranscationlayout.setVisibility(View.VISIBLE);
                    walletLayout.setVisibility(View.VISIBLE);
                    companyLayout.setVisibility(View.GONE);
                    productCompany.setVisibility(View.GONE);
                    all.setTextColor(getResources().getColor(R.color.colorAccent));
                    debitsort.setTextColor(Color.parseColor("#2d2d2d"));
                    creditsort.setTextColor(Color.parseColor("#2d2d2d"));
                    doCalculation = true;

                    getAccountsResponseModel = null;
                    accountHomeRecyclerAdapter.notifyDataSetChanged();


                    postimage.setBackgroundResource(R.drawable.post);
                    productimage.setBackgroundResource(R.drawable.payments);
                    accountimage.setBackgroundResource(R.drawable.remainders_s);
                    schemeimage.setBackgroundResource(R.drawable.events);

                    title.setText("Wallet");
                    String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
                    if (value != null) {
                        if (value.length() > 0) {
                            memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);
                            new ConnectToServer(HomeActivity.this, "GetWalletTransaction", HomeActivity.this, "Getting account information ...").execute("" + memberModel.Id);
                        }
                    }

                }
            }
        }

    }

    /**
     * Sums the scheme account list. Rows whose Type is "credit" in any case add to credit, and
     * every other row adds to debit; a row whose Type or Amount throws is skipped. Credits of
     * 12000 and 500 with a debit of 2000 show 12,500, 2,000 and 10,500.
     */
    private void getCreditDebit() {
        double totalCredit = 0;
        double totalDebit = 0;
        if (getAccountsResponseModel != null && getAccountsResponseModel.data != null) {
            for (AccountModel model : getAccountsResponseModel.data) {
                try {
                    if (model.Type.equalsIgnoreCase("credit")) {
                        totalCredit += Double.parseDouble(model.Amount);
                    } else {
                        totalDebit += Double.parseDouble(model.Amount);
                    }
                } catch (Exception er) {
                }
            }
        }
        // DecimalFormat uses only the last grouping interval of the pattern, so it groups by
        // threes (1234567 shows as 1,234,567), and the pattern has no fraction digits, so decimals
        // are rounded away.
        DecimalFormat formatter = new DecimalFormat();
        formatter.applyPattern("#,##,##,###");
        credit.setText("" + formatter.format(totalCredit));
        debit.setText("" + formatter.format(totalDebit));
        totalbalance.setText("" + formatter.format(totalCredit - totalDebit));
    }

    /**
     * Shows the badge for a positive count and hides it for 0 or less. The text is set either way,
     * and showHideFabIcon later reads it to decide visibility.
     */
    public void UpdateBadgeIcon(int count) {
        if (count > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
        badgeView.setText(count + "");
    }

    /**
     * Public entry that reloads products for the category in
     * productCategoryRecyclerAdapter.selectedCategoryId. It sends the member id, or "0", with an
     * empty search, so typed search text is not applied.
     */
    public void onCategoryClicked() {
        String value = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(Constants.UserModel, "");
        memberModel = Deem.getGsonObject().fromJson(value, MemberModel.class);
        new ConnectToServer(HomeActivity.this, "GetProducts", HomeActivity.this, "Getting member information ...").execute(("" + productCategoryRecyclerAdapter.selectedCategoryId), (memberModel != null ? "" + memberModel.Id : "0"), "");
    }
}
