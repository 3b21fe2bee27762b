/*
 * One member of an event, with their share count held as text; strings start empty and Id at zero.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class EventMemberModel {
    public int Id;
    public String Name,ProfileImage,PurchasedShares;
    public EventMemberModel(){
        Id=0;
        Name="";
        ProfileImage="";
        PurchasedShares="";
    }
}
