/*
 * Serializable variant with price, quantity and discount; Id stays at its default of 0.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class VariantModel implements Serializable {
    public int Id;
    public String VariantName;
    public double Price = 0.0;
    public int Quantity = 0;
    public int Discount = 0;

    public VariantModel() {
        VariantName = "";
        Price = 0.0;
        Quantity = 0;
        Discount = 0;

    }

    /**
     * Returns only VariantName, so any toString-based view of a variant shows just its name.
     */
    @Override
    public String toString() {
        return this.VariantName;
    }
}
