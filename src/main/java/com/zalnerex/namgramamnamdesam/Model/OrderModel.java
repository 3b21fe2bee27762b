/*
 * Serializable order line; its empty constructor leaves the strings null and the prices, quantity,
 * discount and ids at zero.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class OrderModel implements Serializable {
    public int Id;
    public String TransactionId, ProductName, VariantName, PaymentType, DeliveryAddress, DeliveryStatus, LastUpdatedOn;
    public double Price, TotalPrice;
    public int Quantity, Discount,ProductId,VariantId;

    public OrderModel() {

    }
}
