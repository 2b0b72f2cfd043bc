/*
 * Gson model for the whole diet file: the JSON array under diet becomes one DayMeals per day.
 */
package com.valrarix.losebellyfat.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DietPlan {

    @SerializedName("diet")
    @Expose
    private ArrayList<DayMeals> days = null;

    public ArrayList<DayMeals> getDays() {
        return days;
    }
}
