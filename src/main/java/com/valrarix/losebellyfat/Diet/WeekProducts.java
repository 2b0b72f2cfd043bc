/*
 * Gson model for one week's shopping list, mapping the JSON key products to a list of item
 * strings.
 */
package com.valrarix.losebellyfat.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeekProducts {
    @SerializedName("products")
    @Expose
    private ArrayList<String> products = null;

    public ArrayList<String> getProducts() {
        return products;
    }
}
