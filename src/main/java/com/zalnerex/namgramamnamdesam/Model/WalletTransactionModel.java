/*
 * Serializable wallet transaction whose fields are set where they are declared, with Amount a
 * boxed Double starting at 0.0.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class WalletTransactionModel implements Serializable {
    public int Id=0,WalletDiscount=0;
    public String Title="",ImageName="",Variant="",Type="",PurchasedShares="",LastUpdatedOn="";
    public Double Amount=0.0;
    public WalletTransactionModel(){

    }
}
