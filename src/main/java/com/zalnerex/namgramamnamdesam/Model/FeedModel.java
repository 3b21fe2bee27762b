/*
 * Feed entry with no constructor; the counts and isLiked default to 0 and the strings to null.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class FeedModel {
    public int Id,LastUpdatedBy,NoOfLikes,NoOfComments,isLiked,NoOfShares;
    public String Description,LastUpdatedOn,CategoryName,Type,ImageName,Url,Status,Title,ColorCode;
}
