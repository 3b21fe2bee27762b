/*
 * Serializable category record whose constructor starts Id at 0 and every text field empty;
 * Priority and ColorCode are held as strings.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    public int Id;
    public String CategoryName,Priority,ColorCode;
    public String LastUpdatedOn;
    public String LastUpdatedBy;
    public CategoryModel(){
        Id=0;
        CategoryName="";
        Priority="";
        ColorCode="";
        LastUpdatedOn="";
        LastUpdatedBy="";
    }
}
