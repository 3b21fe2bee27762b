/*
 * Entry screen that either offers login and sign-up or, when a login is remembered, signs the
 * member in again without asking. onResume checks the saved flag and member JSON. If both are
 * present, it sends ValidateMember with the stored mobile and password while a loading view
 * replaces the choices. The reply follows the same rules as in LoginActivity but also forwards any
 * "screen" extra to HomeActivity, and the failure paths hide the loading view and show the choices
 * again.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class MainActivity extends AppCompatActivity implements ConnectionListener {

    private LinearLayout login;
    private TextView signup;
    private RelativeLayout loadingview;
    private LinearLayout chooseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        login = findViewById(R.id.login);
        signup = findViewById(R.id.signup);
        loadingview = findViewById(R.id.loadingview);
        chooseView = findViewById(R.id.chooseView);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,LoginActivity.class));
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,UpdateProfileActivity.class);
                intent.putExtra("IsFromSplash",true);
                startActivity(intent);
            }
        });




    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume rather than onCreate, so the stored login is checked again each time
        // this screen comes back to the front.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.IsLoggedIn,false)){
            loadingview.setVisibility(View.VISIBLE);
            chooseView.setVisibility(View.GONE);
            String memberInfo = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel,"");

            // The flag alone is not enough: without saved member JSON there is nothing to
            // validate, so the choices are shown.
            if(memberInfo != null && memberInfo.length() > 0){
                MemberModel member_info = Deem.getGsonObject().fromJson(memberInfo, MemberModel.class);
                // Sends the Mobile and Password fields of the saved member, in that order.
                new ConnectToServer(this,"ValidateMember",this,"Validating user info. Please wait ...").execute(member_info.Mobile,member_info.Password);
            }else{
                loadingview.setVisibility(View.GONE);
                chooseView.setVisibility(View.VISIBLE);
            }
        }
        else{
            loadingview.setVisibility(View.GONE);
            chooseView.setVisibility(View.VISIBLE);

        }
    }



    @Override
    public void onResponse(Object object, String tag) {
        switch (tag){
            case "ValidateMember":
                if(object != null){
                    GetMemberResponseModel getMemberResponseModel = (GetMemberResponseModel) object;
                    if(getMemberResponseModel.status.equalsIgnoreCase("Success")){
                        // Overwrites the saved member with the server's copy, so later screens
                        // read the current data.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Constants.UserModel,Deem.getGsonObject().toJson(getMemberResponseModel.data[0])).commit();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.IsLoggedIn,true).commit();
                        if(Deem.isScreenAllowed(Constants.AddPostCategoryDropdown,this) || Deem.isScreenAllowed(Constants.MemberCategoryDropDown,this)){
                            MemberModel member = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(Constants.UserModel,Deem.getGsonObject().toJson(new MemberModel())),MemberModel.class);
                            // When a category check applies and CategoryName is empty, the saved
                            // login is cleared and the screen falls back to the choices, as in
                            // LoginActivity.
                            if(member.CategoryName.length() != 0){
                                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                                // Passes along a requested start screen if this activity was
                                // launched with one.
                                if(getIntent().hasExtra("screen")){
                                    intent.putExtra("screen",getIntent().getStringExtra("screen"));
                                }
                                startActivity(intent);
                                finish();
                            }else{
                                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().remove(Constants.UserModel).commit();
                                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean(Constants.IsLoggedIn,false).commit();
                                Toast.makeText(MainActivity.this,"Access denied. Please contact admin to add category for your profile",Toast.LENGTH_LONG).show();
                                loadingview.setVisibility(View.GONE);
                                chooseView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                            if(getIntent().hasExtra("screen")){
                                intent.putExtra("screen",getIntent().getStringExtra("screen"));
                            }
                            startActivity(intent);
                            finish();}
                    }else{
                        // On a rejected login the saved values stay as they were, so the next
                        // resume tries again.
                        Toast.makeText(MainActivity.this,"Failed to authenticate",Toast.LENGTH_LONG).show();
                        loadingview.setVisibility(View.GONE);
                        chooseView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Both failure callbacks restore the choices so the user is not left on the loading view.
     */
    @Override
    public void onError(Exception exception, String tag) {
        Toast.makeText(MainActivity.this,"Failed to validate user info. Please try again",Toast.LENGTH_LONG).show();
        loadingview.setVisibility(View.GONE);
        chooseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String tag) {
        Toast.makeText(MainActivity.this,"Failed to connect. Please check your internet connection",Toast.LENGTH_LONG).show();
        loadingview.setVisibility(View.GONE);
        chooseView.setVisibility(View.VISIBLE);
    }
}
