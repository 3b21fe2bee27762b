/*
 * Settings screen for the logged-in member. It reads the member stored as JSON in the default
 * SharedPreferences and shows their name, occupation and profile image. Icon and text pairs lead
 * to the same targets: change password, order history, edit profile, and a wallet action that
 * finishes with RESULT_OK and a "wallet" flag for the caller. Logout removes the stored member and
 * clears the logged-in flag. Each time the screen resumes, it requests "GetWallet" through
 * ConnectToServer, and onResponse writes the balance returned.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetWalletResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Model.WalletModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class SettingActivity extends AppCompatActivity implements ConnectionListener{

    private ImageView changePass,myorders,walletMode,back;

    private TextView changePassword,logout,editprofile,ordersText,walletText;

    private ImageView memberImage;

    private TextView username,occupation;

    private MemberModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // When no member is stored, the default is the JSON of an empty MemberModel. userModel is
        // therefore always an object, though its fields may be unset.
        userModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())),MemberModel.class);

        changePass = findViewById(R.id.changePass);
        myorders = findViewById(R.id.myorders);

        memberImage = findViewById(R.id.memberImage);
        username = findViewById(R.id.username);
        occupation = findViewById(R.id.occupation);
        ordersText = findViewById(R.id.ordersText);
        changePassword = findViewById(R.id.changePassword);
        logout = findViewById(R.id.logout);
        editprofile = findViewById(R.id.editprofile);

        walletMode = findViewById(R.id.walletMode);

        walletText = findViewById(R.id.walletText);

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The name and father's name are joined with one space.
        username.setText(userModel.Name+" "+userModel.FatherName);
        occupation.setText(userModel.Occupation);

        // The profile image is loaded by appending ProfileImage to the player image prefix.
        Glide.with(SettingActivity.this).load(Constants.PLAYER_IMAGE_PREFIX+userModel.ProfileImage).into(memberImage);

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,ChangePasswordActivity.class));
            }
        });

        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,ChangePasswordActivity.class));
            }
        });

        ordersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,OrderHistoryActivity.class));
            }
        });

        myorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,OrderHistoryActivity.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each edit is committed synchronously, one after the other. Both are written
                // before finish returns to the previous screen.
                PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit().remove(Constants.UserModel).commit();
                PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit().putBoolean(Constants.IsLoggedIn,false).commit();
                finish();
            }
        });

        editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,UpdateProfileActivity.class));
            }
        });

        walletMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity itself does not open a wallet screen. It hands the request back
                // through the result, so only a caller that started it for a result sees the
                // "wallet" extra.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("wallet",true);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

        walletText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("wallet",true);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs in onResume so the balance is fetched again on each return to this
        // screen. The member Id is passed as text, and the last argument is the progress message.
        new ConnectToServer(this,"GetWallet",this,"Getting wallet information ...").execute(userModel.Id+"");
    }

    @Override
    public void onResponse(Object response, String serviceName) {
        switch (serviceName){
            case "GetWallet":
                // A null response or a null data array shows "Rs.0.0".
                if(response!=null){
                    GetWalletResponseModel getWalletResponseModel = (GetWalletResponseModel)response;
                    if(getWalletResponseModel!=null){
                        if(getWalletResponseModel.data!=null){
                            // Each entry overwrites the same text, so the last entry's balance
                            // stays on screen. An empty array leaves whatever was shown before.
                            for(WalletModel walletModel : getWalletResponseModel.data){
                                ((TextView)findViewById(R.id.walletBal)).setText("Rs."+walletModel.WalletBalance);
                            }
                        }else{
                            ((TextView)findViewById(R.id.walletBal)).setText("Rs.0.0");
                        }
                    }else{
                        ((TextView)findViewById(R.id.walletBal)).setText("Rs.0.0");
                    }
                }else{
                    ((TextView)findViewById(R.id.walletBal)).setText("Rs.0.0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }

    @Override
    public void onError(Exception error, String tag) {

    }
}
