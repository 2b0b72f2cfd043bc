/*
 * Holds one day's meal plan as Gson maps it from JSON: the keys breakfast, second_breakfast,
 * lunch, afternoon_snack and dinner each fill a list of strings, one per food item, which
 * DietFragment turns into bulleted text.
 */
package com.valrarix.losebellyfat.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DayMeals {

    /**
     * Each list stays null when its key is missing from the JSON, so callers get null rather than
     * an empty list.
     */
    @SerializedName("breakfast")
    @Expose
    private ArrayList<String> breakfast = null;
    @SerializedName("second_breakfast")
    @Expose
    private ArrayList<String> secondBreakfast = null;
    @SerializedName("lunch")
    @Expose
    private ArrayList<String> lunch = null;
    @SerializedName("afternoon_snack")
    @Expose
    private ArrayList<String> afternoonSnack = null;
    @SerializedName("dinner")
    @Expose
    private ArrayList<String> dinner = null;

    public ArrayList<String> getBreakfast() {
        return breakfast;
    }

    public ArrayList<String> getLunch() {
        return lunch;
    }

    public ArrayList<String> getDinner() {
        return dinner;
    }

    public ArrayList<String> getSecondBreakfast() {
        return secondBreakfast;
    }

    public ArrayList<String> getAfternoonSnack() {
        return afternoonSnack;
    }
}
