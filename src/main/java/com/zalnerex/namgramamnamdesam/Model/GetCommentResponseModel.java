/*
 * Comment response whose status and error start empty and whose data array starts null.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetCommentResponseModel {
    public String status,errormessage;
    public CommentModel[] data;
    public GetCommentResponseModel(){
        status="";
        errormessage="";
    }
}
