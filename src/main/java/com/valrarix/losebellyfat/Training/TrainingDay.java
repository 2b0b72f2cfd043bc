/*
 * Gson model for one training day: the "exercises" and "count" JSON arrays fill two integer lists,
 * and either stays null when its key is absent.
 */
package com.valrarix.losebellyfat.Training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainingDay {

    @SerializedName("exercises")
    @Expose
    private ArrayList<Integer> exercises = null;

    @SerializedName("count")
    @Expose
    private ArrayList<Integer> count = null;

    public ArrayList<Integer> getExercises() {
        return exercises;
    }

    public ArrayList<Integer> getCount() {
        return count;
    }
}
