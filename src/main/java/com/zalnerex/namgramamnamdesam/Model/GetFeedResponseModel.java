/*
 * Feed response whose status and error start empty while the data array starts null.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetFeedResponseModel {
    public String status,errormessage;
    public FeedModel[] data;
    public GetFeedResponseModel(){
        status="";
        errormessage="";
    }
}
