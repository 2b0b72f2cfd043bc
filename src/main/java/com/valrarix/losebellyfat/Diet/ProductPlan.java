/*
 * Gson model for the shopping list: the JSON array under product_list becomes one WeekProducts
 * entry per week.
 */
package com.valrarix.losebellyfat.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductPlan {
    @SerializedName("product_list")
    @Expose
    private ArrayList<WeekProducts> productList = null;

    public ArrayList<WeekProducts> getProductList() {
        return productList;
    }
}
