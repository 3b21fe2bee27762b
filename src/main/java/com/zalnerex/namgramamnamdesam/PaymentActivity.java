/*
 * Opens a payment page in a WebView for the saved member, passing the member Id, the amount extra
 * and the Id extra as query parameters. Page load errors are shown as a short toast.
 */
package com.zalnerex.namgramamnamdesam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

public class PaymentActivity extends AppCompatActivity {
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        mWebview = findViewById(R.id.webview);
        // JavaScript is switched on for the loaded page.
        mWebview.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            // Newer platforms call this overload; it forwards to the older one so both show the
            // same toast.
            @Override
            @TargetApi(android.os.Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
                // Redirect to deprecated method
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
            }
        });

        // A member must already be saved under Constants.UserModel, since its Id goes into the
        // URL.
        String memberInfo = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.UserModel, "");
        MemberModel member_info = Deem.getGsonObject().fromJson(memberInfo, MemberModel.class);
        // A missing amount extra becomes 0, and a missing Id extra is appended as the text null.
        mWebview.loadUrl("http://pay.example/payment?userid=" + member_info.Id + "&amount=" + getIntent().getIntExtra("amount", 0) + "&schemeid=" + getIntent().getStringExtra("Id"));
    }

}
