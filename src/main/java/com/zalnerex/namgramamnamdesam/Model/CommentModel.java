/*
 * Plain comment record with no constructor, so its strings start null and its ints start at zero.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class CommentModel {
    public int id;
    public int PostId;
    public String FromUserId;
    public String Messages;
    public int LastUpdatedBy;
    public String LastUpdatedOn;
    public String Name;
    public String ProfileImage;
}
