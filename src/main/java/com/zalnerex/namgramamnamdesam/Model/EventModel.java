/*
 * Serializable event record in which every amount, date, count and share figure is a string, so
 * any numeric use has to parse it first.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class EventModel implements Serializable {
    public int Id;
    public String Title,Description,EstimatedAmount,EventDateTime,EventEndDateTime,Status,Image,LastUpdatedOn,LastUpdatedBy,Name,Mobile,MemberIds,PurchasedShares,NoOfShares,RatePerShare,ImageName;
    /**
     * Sets Id to 0 and all sixteen strings to empty, so a fresh event has no null field; a new
     * string field needs its own line here to keep that.
     */
    public EventModel(){
        Id=0;
        Title="";
        Description="";
        EstimatedAmount="";
        EventDateTime="";
        EventEndDateTime="";
        Status="";
        Image="";
        LastUpdatedOn="";
        LastUpdatedBy="";
        Name="";
        Mobile="";
        MemberIds="";
        PurchasedShares="";
        NoOfShares="";
        RatePerShare="";
        ImageName="";
    }
}
