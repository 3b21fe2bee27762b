/*
 * Product response whose status and error start empty and whose data array stays null until it is
 * set.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetProductResponseModel {
    public String status, errormessage;
    public ProductModel[] data;

    public GetProductResponseModel() {
        status = "";
        errormessage = "";
    }

}
