/*
 * Serializable catalogue product combining product, category, company and one variant; the
 * constructor zeroes every number and empties every string, so none is null.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class ProductModel implements Serializable {
    public int Id;
    public String Name, ProductCode, Description,ImageName,CategoryName,SubCategoryName,CompanyName,VariantName;
    public double Price = 0.0;
    public int Quantity = 0;
    public int Discount = 0;
    /**
     * ProductArrayModel copies VariantId, together with Id, Price and Discount, into each purchase
     * item.
     */
    public int CategoryId, SubCategoryId, CompanyId,VariantId;
    public int isItemPurchased = 0;

    public ProductModel() {
        Id = 0;
        Name = "";
        ProductCode = "";
        Description = "";
        ImageName = "";
        CategoryName = "";
        SubCategoryName = "";
        CompanyName = "";
        Price = 0.0;
        Quantity = 0;
        Discount = 0;
        CategoryId = 0;
        SubCategoryId = 0;
        CompanyId = 0;
        VariantId=0;
        VariantName="";
        isItemPurchased = 0;
    }
}
