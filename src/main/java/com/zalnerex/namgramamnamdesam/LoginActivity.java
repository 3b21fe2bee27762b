/*
 * Signs a member in by mobile number and password, or asks the server to send a forgotten
 * password. Both buttons start a ConnectToServer request with this activity as listener, and
 * onResponse tells the replies apart by the tag given to each request. A successful login saves
 * the member as JSON plus a logged-in flag in default shared preferences. It then either opens
 * HomeActivity and closes this screen, or removes those saved values again when a category is
 * required but the member has none.
 */
package com.zalnerex.namgramamnamdesam;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class LoginActivity extends AppCompatActivity implements ConnectionListener {
    private TextView login;
    private ImageView back;
    private LinearLayout createAccount;
    private TextView skip;
    private EditText mobile;
    private EditText password;
    private GetMemberResponseModel getMemberResponseModel;
    private TextView forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        skip = findViewById(R.id.skip);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        // The login field is bound to the view with id signup in this layout.
        login = findViewById(R.id.signup);
        forgetPassword = findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset needs only the mobile number; the password field is not read.
                if (mobile.getText().toString().length() > 0) {
                    new ConnectToServer(LoginActivity.this, "ForgetPassword", LoginActivity.this, "Validating user info. Please wait ...").execute(mobile.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, "Please enter mobile number to continue.", Toast.LENGTH_LONG).show();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobile.getText().toString().length() > 0 && password.getText().toString().length() > 0) {
                    // Arguments are passed in the order mobile, then password.
                    new ConnectToServer(LoginActivity.this, "ValidateMember", LoginActivity.this, "Validating user info. Please wait ...").execute(mobile.getText().toString(), password.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, "Please enter all fields to login", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "ValidateMember":
                if (object != null) {
                    getMemberResponseModel = (GetMemberResponseModel) object;
                    // Any status other than Success, compared ignoring case, counts as a failed
                    // login.
                    if (getMemberResponseModel.status.equalsIgnoreCase("Success")) {
                        // Only data[0] is kept, so a successful reply must carry at least one
                        // member. commit writes synchronously, so the values are stored before
                        // HomeActivity starts.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Constants.UserModel, Deem.getGsonObject().toJson(getMemberResponseModel.data[0])).commit();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(Constants.IsLoggedIn, true).commit();
                        // When either check passes, the member must have a category to get in.
                        // Otherwise any successful login proceeds.
                        if (Deem.isScreenAllowed(Constants.AddPostCategoryDropdown, this) || Deem.isScreenAllowed(Constants.MemberCategoryDropDown, this)) {
                            // Reads back the member just saved; the default would apply only if
                            // the key were absent.
                            MemberModel member = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                            if (member.CategoryName.length() != 0) {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Removes both saved values so the member is not treated as logged
                                // in on the next launch.
                                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().remove(Constants.UserModel).commit();
                                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putBoolean(Constants.IsLoggedIn, false).commit();
                                Toast.makeText(LoginActivity.this, "Access denied. Please contact admin to add category for your profile", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "Failed to insert", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "ForgetPassword":
                if (object != null) {
                    // The ForgetPassword reply is a Boolean: true shows the sent message, false
                    // asks to check the number.
                    if ((boolean) object) {
                        Toast.makeText(LoginActivity.this, "Password sent to your registered email. Please check try again.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "Please check your mobilenumber and try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Errors and lost connections leave the form as it is, with no message.
     */
    @Override
    public void onError(Exception exception, String tag) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String tag) {

    }
}
