/*
 * Runs one training day as a series of exercises shown one at a time. onCreate loads the day from
 * the training plan and builds names, preview ids and repeat counts in the order of the day's
 * exercise ids. It then shows the first exercise and a list of all of them. Done and skip both
 * advance through nextExercise, but only done counts toward the percent and adds calories. After
 * the last exercise, finishTraining stores the day's result and passes the same numbers to the end
 * screen.
 */
package com.valrarix.losebellyfat.Training;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.losebellyfat.EndTraining.EndTrainingActivity;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DataLoader;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

import java.util.ArrayList;

/**
 * One training day, one exercise at a time. The 1-based "training_day" extra picks the day of the
 * training plan; an exercise id indexes the exercise name, preview and calories arrays.
 */
public class TrainingActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private SQLiteDatabase database;
    private int trainingDay;

    /**
     * Exercise ids of the day; position i here matches position i of names, previews and counts,
     * which showExercise and exerciseDone rely on.
     */
    private ArrayList<Integer> exercises;
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<Integer> previews = new ArrayList<>();
    private ArrayList<Integer> counts;
    private int[] caloriesPerRepeat;

    private int currentExercise = 0;
    private int doneExercises = 0;
    private int burnedCalories = 0;

    private ImageView exerciseImage;
    private TextView exerciseName;
    private TextView exerciseRepeats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        database = DatabaseHelper.getInstance(this).getWritableDatabase();
        trainingDay = getIntent().getIntExtra("training_day", 1);

        // The default of 1 maps to index 0, the first day of the plan.
        TrainingDay day = new DataLoader(this).loadTrainingPlan().getTrainings().get(trainingDay - 1);
        exercises = day.getExercises();
        counts = day.getCount();

        String[] exerciseNames = getResources().getStringArray(R.array.exercise_names);
        TypedArray exercisePreviews = getResources().obtainTypedArray(R.array.exercise_previews);
        for (int exercise : exercises) {
            names.add(exerciseNames[exercise]);
            previews.add(exercisePreviews.getResourceId(exercise, 0));
        }
        // Recycled only after every preview id has been read; a preview missing from the array
        // reads as 0.
        exercisePreviews.recycle();
        caloriesPerRepeat = getResources().getIntArray(R.array.exercise_calories);

        exerciseImage = (ImageView) findViewById(R.id.image_view_training_exercise);
        exerciseName = (TextView) findViewById(R.id.text_view_training_exercise_name);
        exerciseRepeats = (TextView) findViewById(R.id.text_view_training_exercise_repeats);
        showExercise();

        ExercisesListFragment.newInstance(names, previews, counts).show(getFragmentManager(), "exercises");
    }

    private void showExercise() {
        exerciseImage.setImageResource(previews.get(currentExercise));
        exerciseName.setText(names.get(currentExercise));
        exerciseRepeats.setText(String.format(getString(R.string.training_exercise_in_training_repeats),
                Integer.toString(counts.get(currentExercise))));
    }

    public void exerciseDone(View view) {
        doneExercises++;
        // Example: 15 repeats at 3 calories per repeat add 45. The calories array is indexed by
        // exercise id, not by position in the day.
        burnedCalories += counts.get(currentExercise) * caloriesPerRepeat[exercises.get(currentExercise)];
        nextExercise();
    }

    public void skipExercise(View view) {
        nextExercise();
    }

    private void nextExercise() {
        // Incrementing before the check means that after the last exercise currentExercise equals
        // the size, so the day ends without a beep.
        currentExercise++;
        if (currentExercise < exercises.size()) {
            if (!preferences.getBoolean("sound_off", false)) {
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 200);
            }
            showExercise();
        } else {
            finishTraining();
        }
    }

    /**
     * Writes the day's percent and calories into this level's results row, then opens the end of
     * training screen.
     */
    private void finishTraining() {
        // Integer division truncates: 2 done out of 3 gives 200 / 3 = 66.
        int percentDone = doneExercises * 100 / exercises.size();

        ContentValues values = new ContentValues();
        values.put("percent_done", percentDone);
        values.put("calories_burned", burnedCalories);
        // Updates the row for trainingDay that DatabaseHelper inserted at creation, in the table
        // of whatever level is stored at this moment.
        database.update(AppUtils.getResultsTableName(this), values, "day = ?",
                new String[]{Integer.toString(trainingDay)});

        Intent intent = new Intent(this, EndTrainingActivity.class);
        intent.putExtra("result_current_day", trainingDay);
        intent.putExtra("result_burned_calories", burnedCalories);
        intent.putExtra("result_percent_done", percentDone);
        startActivity(intent);
        // Finishing keeps back navigation from returning to a completed day.
        finish();
    }
}
