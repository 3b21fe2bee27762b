/*
 * Serializable purchase item built from a ProductModel plus a chosen quantity; ProductUploadModel
 * carries an array of these.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class ProductArrayModel implements Serializable {
    public int ProductId;
    public int VariantId;
    public double Price = 0.0;
    public int Discount = 0;
    public int Quantity = 0;

    public ProductArrayModel(ProductModel productModel, int Quantity) {
        // The product's Id becomes ProductId, while its VariantId, Price and Discount are copied
        // as they are.
        this.ProductId = productModel.Id;
        this.VariantId = productModel.VariantId;
        this.Price = productModel.Price;
        this.Discount = productModel.Discount;
        // The argument, not productModel.Quantity, sets the quantity.
        this.Quantity = Quantity;
    }

}
