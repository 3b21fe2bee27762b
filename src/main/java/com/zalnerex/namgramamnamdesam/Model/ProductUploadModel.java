/*
 * Holds an array of purchase items; Products stays null until it is assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class ProductUploadModel {
    public ProductArrayModel[] Products;

}
