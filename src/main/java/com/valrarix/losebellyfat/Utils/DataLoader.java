/*
 * Parses bundled JSON assets into plan objects with Gson. Each public method names its asset and
 * target class and goes through load. load reads the file afresh on every call, so nothing is
 * cached and a changed "is_vegan" preference takes effect at the next loadDiet.
 */
package com.valrarix.losebellyfat.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.valrarix.losebellyfat.Diet.DayMeals;
import com.valrarix.losebellyfat.Diet.DietPlan;
import com.valrarix.losebellyfat.Diet.ProductPlan;
import com.valrarix.losebellyfat.Training.TrainingPlan;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the training, diet and product plans from the JSON files in the assets.
 */
public class DataLoader {

    private final Context context;

    public DataLoader(Context context) {
        this.context = context;
    }

    public TrainingPlan loadTrainingPlan() {
        return load("trainings.json", TrainingPlan.class);
    }

    /**
     * dayIndex is zero-based. A vegan user ("is_vegan") gets the day of the vegan plan.
     */
    public DayMeals loadDiet(int dayIndex) {
        boolean isVegan = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_vegan", false);
        DietPlan dietPlan = load(isVegan ? "diet_vegan.json" : "diet.json", DietPlan.class);
        return dietPlan.getDays().get(dayIndex);
    }

    public ProductPlan loadProductList() {
        return load("product_list.json", ProductPlan.class);
    }

    private <T> T load(String fileName, Class<T> type) {
        // try-with-resources closes the asset stream whether parsing succeeds or fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so callers need no try
            // block.
            throw new IllegalStateException("Cannot read " + fileName, e);
        }
    }
}
