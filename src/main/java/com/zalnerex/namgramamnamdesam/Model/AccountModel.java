/*
 * Holds one account entry, with Amount and PurchasedShares kept as text; the constructor starts Id
 * at 0 and every string empty, so no field is null.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class AccountModel {
    public int Id;
    public String EventId,Title,Description,Type,Amount,Image,LastUpdatedOn,LastUpdatedBy,Name,Mobile,PurchasedShares;
    public AccountModel(){
        Id=0;
        EventId="";
        Title="";
        Description="";
        Type="";
        Amount="";
        Image="";
        LastUpdatedOn="";
        LastUpdatedBy="";
        Name="";
        Mobile="";
        PurchasedShares="";
    }
}
