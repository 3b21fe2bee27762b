/*
 * Wallet transaction response: status and error text start empty, and the data array stays null
 * until it is set.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetWalletTransResponseModel {
    public String status,errormessage;
    public WalletTransactionModel[] data;
    public GetWalletTransResponseModel(){
        status="";
        errormessage="";
    }
}
