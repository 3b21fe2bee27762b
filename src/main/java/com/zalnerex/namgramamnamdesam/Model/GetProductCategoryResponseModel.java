/*
 * Product category response: status and error text start empty, and the data array stays null
 * until assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetProductCategoryResponseModel {
    public String status, errormessage;
    public ProductCategoryModel[] data;

    public GetProductCategoryResponseModel() {
        status = "";
        errormessage = "";
    }

}
