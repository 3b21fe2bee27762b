/*
 * Accounts response: status and error text start empty, while data stays null until it is
 * assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetAccountsResponseModel {
    public String status,errormessage;
    public AccountModel[] data;
    public GetAccountsResponseModel(){
        status="";
        errormessage="";
    }
}
