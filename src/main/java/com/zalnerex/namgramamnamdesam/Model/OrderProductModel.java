/*
 * Serializable product line copied from an OrderModel; it keeps product, variant, price, quantity
 * and discount, but not the order's transaction, payment, delivery or total fields.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class OrderProductModel implements Serializable {
    public String ProductName, VariantName;
    public double Price;
    public int Quantity, Discount, ProductId, VariantId;

    /**
     * Requires a non-null orderModel; each listed field is copied once here and is not linked to
     * later changes in the order.
     */
    public OrderProductModel(OrderModel orderModel) {
        this.ProductName = orderModel.ProductName;
        this.VariantName = orderModel.VariantName;
        this.Price = orderModel.Price;
        this.Quantity = orderModel.Quantity;
        this.Discount = orderModel.Discount;
        this.ProductId = orderModel.ProductId;
        this.VariantId = orderModel.VariantId;
    }

}
