/*
 * Rest-day screen. It takes the day number from the launching intent, and updateProgressInDB marks
 * that day fully done in the results table and then goes back to the training list. initData must
 * run before updateProgressInDB, since it opens the database and reads the day.
 */
package com.valrarix.losebellyfat.Training;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.TrainingList.TrainingListActivity;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

public class TrainingRestActivity extends AppCompatActivity {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    int trainingDay;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTrainingRest);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void initData () {
        dbHelper = DatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();

        // Day numbers arrive 1-based from the list's position + 1; a missing extra gives 0.
        trainingDay = getIntent().getIntExtra("training_day", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_rest);
        setupToolbar();

        initData();
    }

    public void updateProgressInDB(View view) {
        ContentValues values = new ContentValues();
        values.put("percent_done", 100);

        // Sets percent_done to 100 on the rows whose day column equals trainingDay, in the table
        // AppUtils names for this context.
        database.update(
                AppUtils.getResultsTableName(this),
                values,
                "day = " + Integer.toString(trainingDay),
                null
        );

        Intent intent = new Intent(this, TrainingListActivity.class);
        // Clears activities stacked above an existing TrainingListActivity, so the list is shown
        // again and reloads its percents in onResume.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
