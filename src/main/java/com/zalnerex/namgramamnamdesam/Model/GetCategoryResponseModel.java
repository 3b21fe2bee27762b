/*
 * Category response: status and error text start empty, and data stays null until it is set.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetCategoryResponseModel {
    public String status,errormessage;
    public CategoryModel[] data;
    public GetCategoryResponseModel(){
        status="";
        errormessage="";
    }
}
