/*
 * Gson root model whose "trainings" JSON array becomes a list of TrainingDay; the getter returns
 * null when that key is absent.
 */
package com.valrarix.losebellyfat.Training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainingPlan {

    @SerializedName("trainings")
    @Expose
    private ArrayList<TrainingDay> trainings = null;

    public ArrayList<TrainingDay> getTrainings() {
        return trainings;
    }
}
