/*
 * Review response: status and error text start empty, and data stays null until assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetReviewResponseModel {
    public String status, errormessage;
    public ReviewModel[] data;

    public GetReviewResponseModel() {
        status = "";
        errormessage = "";
    }

}
