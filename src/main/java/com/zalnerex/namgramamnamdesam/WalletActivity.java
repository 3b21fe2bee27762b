/*
 * Shows the wallet layout; onCreate only inflates activity_wallet and attaches no behaviour of its
 * own.
 */
package com.zalnerex.namgramamnamdesam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class WalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
    }
}
