/*
 * Serializable wallet snapshot: a double balance and an int discount, both starting at zero, plus
 * an empty update time.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class WalletModel implements Serializable {
    public double WalletBalance = 0.0;
    public int WalletDiscount = 0;
    public String LastUpdatedOn;

    public WalletModel() {
        WalletBalance = 0.0;
        WalletDiscount = 0;
        LastUpdatedOn = "";
    }
}
