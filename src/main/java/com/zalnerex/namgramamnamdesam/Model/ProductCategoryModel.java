/*
 * Serializable product category; the constructor starts Id at 0 and the name, code, description
 * and update fields empty.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class ProductCategoryModel implements Serializable {
    public int Id;
    public String Name, CategoryCode, Description, LastUpdatedOn, LastUpdatedBy;

    public ProductCategoryModel() {
        Id = 0;
        Name = "";
        CategoryCode = "";
        Description = "";
        LastUpdatedOn = "";
        LastUpdatedBy = "";
    }
}
