/*
 * Sends the stored member's id with the old and new passwords to the ChangePassword call of
 * ConnectToServer, hiding submit while the request runs. Every callback for the request (response,
 * error or no connection) shows submit again. Only a response with status "Success" and at least
 * one member replaces the stored member JSON and closes the screen.
 */
package com.zalnerex.namgramamnamdesam;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Listeners.ConnectionListener;
import com.zalnerex.namgramamnamdesam.Model.GetMemberResponseModel;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.ServerConnection.ConnectToServer;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

/**
 * Changes the stored member's password. On success the stored member becomes the one the
 * service answers with, so the next automatic login uses the new password.
 */
public class ChangePasswordActivity extends AppCompatActivity implements ConnectionListener {

    private EditText oldPassword;
    private EditText newPassword;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        submit = findViewById(R.id.submit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is that both fields are non-empty; the new password is sent as
                // typed.
                if (oldPassword.getText().toString().length() > 0 && newPassword.getText().toString().length() > 0) {
                    // With no member stored, a blank MemberModel is serialised and parsed back, so
                    // Id takes that model's default value.
                    MemberModel memberModel = Deem.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(ChangePasswordActivity.this).getString(Constants.UserModel, Deem.getGsonObject().toJson(new MemberModel())), MemberModel.class);
                    // Hiding submit stops a second request while one is pending.
                    submit.setVisibility(View.GONE);
                    // The parameters go in order as id, old password and new password; the last
                    // constructor argument is the progress message shown while the call runs.
                    new ConnectToServer(ChangePasswordActivity.this, "ChangePassword", ChangePasswordActivity.this, "Changing password. Please wait ...")
                            .execute("" + memberModel.Id, oldPassword.getText().toString(), newPassword.getText().toString());
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "Please enter all fields to change password", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "ChangePassword":
                submit.setVisibility(View.VISIBLE);
                // A null answer only brings submit back, with no toast.
                if (object != null) {
                    GetMemberResponseModel getMemberResponseModel = (GetMemberResponseModel) object;
                    // status is compared ignoring case, and data must hold at least one member;
                    // the first one is stored.
                    if (getMemberResponseModel.status.equalsIgnoreCase("Success") && getMemberResponseModel.data != null && getMemberResponseModel.data.length > 0) {
                        // commit writes synchronously, so the new member is stored before finish.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Constants.UserModel, Deem.getGsonObject().toJson(getMemberResponseModel.data[0])).commit();
                        Toast.makeText(this, "Password changed successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(this, "Failed to change password. Please check your old password and try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Exception exception, String tag) {
        // Both failure callbacks only bring submit back, so the user can try again.
        submit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String tag) {
        submit.setVisibility(View.VISIBLE);
    }
}
