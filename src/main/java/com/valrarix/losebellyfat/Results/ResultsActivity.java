/*
 * Shows the user's body data and 30-day progress, and lets the user edit it. onCreate runs
 * initPrefsAndDb, then initViews, then loadWeightsFromDb, the two charts and the BMI; each step
 * uses state set by the one before. loadWeightsFromDb fills weights and caloriesBurned, one entry
 * per results row, and sets currentWeight to the latest nonzero weight. Both charts and the weight
 * list read those entries. Editing a day's weight from the list writes it to the database, reloads
 * both lists, redraws the weight chart and recalculates the BMI. Age, height and initial weight
 * live in preferences; the dialogs for height and initial weight also recalculate the BMI.
 */
package com.valrarix.losebellyfat.Results;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ResultsActivity extends AppCompatActivity
implements WeightListAdapter.OnWeightRowClickListener{

    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    SharedPreferences prefs;

    TextView ageView, weightView, heightView;
    TextView bmiValueView, bmiDescriptionView;

    MaterialDialog weightListDialog;

    //variables
    float initialWeight;
    /**
     * Height in metres from the "height" pref in centimetres; currentWeight is the last nonzero
     * weight seen by loadWeightsFromDb.
     */
    private float heightMeters, currentWeight;

    /**
     * Index i holds day i + 1; zero entries are kept for unlogged days so indexes stay aligned
     * with days.
     */
    ArrayList<Float> weights = new ArrayList<>();
    ArrayList<Integer> caloriesBurned = new ArrayList<>();

    /**
     * Picks a label and colour: up to 18.5 underweight, up to 25 normal, up to 30 overweight,
     * above that obesity. Example: 80 kg at 1.75 m gives 80 / 3.0625 ≈ 26.1, overweight.
     */
    private void updateBmi(float bmi){
        String status;
        int color;
       if (bmi <= 18.5F){
           status = getString(R.string.results_bmi_underweight);
           color = getResources().getColor(R.color.bmi_underweight);
       } else if (bmi > 18.5F && bmi <= 25.0F){
           status = getString(R.string.results_bmi_normal);
           color = getResources().getColor(R.color.bmi_normal);
       } else if (bmi > 25.0F && bmi <= 30.0F){
           status = getString(R.string.results_bmi_overweight);
           color = getResources().getColor(R.color.bmi_overweight);
       } else {
           status = getString(R.string.results_bmi_obesity);
           color = getResources().getColor(R.color.bmi_obesity);
       }
        // Locale.US fixes the decimal point as "." whatever the device locale, with one decimal
        // digit.
        bmiValueView.setText(String.format(Locale.US, "%.1f", bmi));
        bmiDescriptionView.setText(status);
        bmiDescriptionView.setTextColor(color);
        bmiDescriptionView.setVisibility(View.VISIBLE);
    }
    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_results);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ageView = (TextView) findViewById(R.id.text_view_results_initial_age);
        weightView = (TextView) findViewById(R.id.text_view_results_initial_weight);
        heightView = (TextView) findViewById(R.id.text_view_results_initial_height);
        bmiValueView = (TextView) findViewById(R.id.text_view_bmi_value);
        bmiDescriptionView = (TextView)findViewById(R.id.text_view_bmi_description);

        // Reads prefs, so initPrefsAndDb must have run first.
        refreshInitialValues();
    }

    private void recalculateBmi(){
        // The cast makes the division float: 175 cm becomes 1.75, not 1.
        heightMeters = (float)prefs.getInt("height", 0) / 100;
        float weight = currentWeight;
        // Before any weight is logged, the initial weight from prefs stands in.
        if (weight == 0)
            weight = prefs.getFloat("initial_weight_float", 0);

        // With height or weight 0, the BMI views keep their current contents, and no division by
        // zero occurs.
        if (heightMeters != 0 && weight != 0){
            float bmi = weight/(heightMeters * heightMeters);
            updateBmi(bmi);
        }
    }

    private void loadWeightsFromDb(){
        // Reads every row and every column of the results table, with no ordering clause.
        Cursor cursor = database.query(AppUtils.getResultsTableName(this),
                null, null, null,
                null, null, null);

        if (cursor.moveToFirst()) {
            int weightColIndex = cursor.getColumnIndex("weight");
            int caloriesColIndex = cursor.getColumnIndex("calories_burned");

            do {
                // Appends, so callers reloading must clear both lists first.
                weights.add(cursor.getFloat(weightColIndex));
                caloriesBurned.add(cursor.getInt(caloriesColIndex));
                // Later rows overwrite earlier ones, so the last nonzero weight read wins.
                if (cursor.getFloat(weightColIndex) != 0){
                    currentWeight = cursor.getFloat(weightColIndex);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void onWeightRowClick(final int position) {
        // Closes the list so the edit dialog replaces it; showWeightList rebuilds the list next
        // time with fresh values.
        if (weightListDialog != null)
            weightListDialog.dismiss();

        String initialInputText;
        // A logged weight prefills the input; an unlogged day starts empty.
        if (weights.get(position) != 0)
            initialInputText = Float.toString(weights.get(position));
        else
            initialInputText = "";

        new MaterialDialog.Builder(this)
                .title(R.string.end_training_add_weight)
                .content(R.string.end_training_weight_empty)
                .inputType(InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("", initialInputText, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                ContentValues cv = new ContentValues();
                                // Stored as a float; text that does not parse falls to the catch
                                // below and changes nothing.
                                cv.put("weight", Float.parseFloat(input.toString()));

                                //update local db
                                database.update(AppUtils.getResultsTableName(ResultsActivity.this),
                                        cv, "day = "
                                                + Integer.toString(position + 1), null);
                                // Clearing before the reload keeps exactly one entry per row.
                                weights.clear();
                                caloriesBurned.clear();
                                loadWeightsFromDb();
                                drawWeightChart();
                                recalculateBmi();

                            }
                        } catch (NumberFormatException e){

                        }
                    }
                })
                .show();
    }

    /**
     * Stores a new age; empty or non-integer input leaves the pref unchanged.
     */
    public void changeInitialAge(View v){
        int age = prefs.getInt("age", 0);
        new MaterialDialog.Builder(this)
                .title(R.string.tutorial_fragment_phisical_indicators_age)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("", Integer.toString(age), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                prefs.edit().putInt("age", Integer.parseInt(input.toString())).apply();
                                refreshInitialValues();
                            }
                        } catch (NumberFormatException e){
                        }
                    }
                })
                .show();
    }
    /**
     * Stores a new height in whole centimetres, then refreshes the labels and the BMI that depends
     * on it.
     */
    public void changeInitialHeight(View v) {
        int height = prefs.getInt("height", 0);

        new MaterialDialog.Builder(this)
                .title(R.string.tutorial_fragment_phisical_indicators_height)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("", Integer.toString(height), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                prefs.edit().putInt("height", Integer.parseInt(input.toString())).apply();
                                refreshInitialValues();
                                recalculateBmi();
                            }
                        } catch (NumberFormatException e){
                        }
                    }
                })
                .show();
    }
    /**
     * The prefs, the labels, initialWeight and the BMI change here. The chart's day-0 point reads
     * initialWeight on its next redraw.
     */
    public void changeInitialWeight(View v) {
        // An unset pref prefills the input with "0.0".
        float initWeightFloat = prefs.getFloat("initial_weight_float", 0);
        new MaterialDialog.Builder(this)
                .title(R.string.results_cardview_title_initial_weight)
                .content(R.string.end_training_weight_empty)
                .inputType(InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("", Float.toString(initWeightFloat), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                initialWeight = Float.parseFloat(input.toString());
                                prefs.edit().putFloat("initial_weight_float", initialWeight).apply();
                                refreshInitialValues();
                                recalculateBmi();
                            }
                        } catch (NumberFormatException e){
                        }
                    }
                })
                .show();
    }

    /**
     * Day 0 is the initial weight, and days 1 to 30 come from weights 0 to 29. Days with weight 0
     * are left out, so the line joins the logged days. weights must hold at least 30 entries.
     * The top is 5 above the highest of the logged weights and the initial weight.
     */
    void drawWeightChart(){
        List<PointValue> weightValues = new ArrayList<>();

        // The loop reads weights 0 to 29, so fewer than 30 entries throws
        // IndexOutOfBoundsException.
        for (int i = 0; i <= 30; i++){
            if (i == 0) {
                weightValues.add(new PointValue(i, initialWeight));
            } else if (weights.get(i - 1) != 0){
                weightValues.add(new PointValue(i, weights.get(i - 1)));
            }
        }

        int weightColor = Color.parseColor("#00e575");
        int dayColor = Color.parseColor("#9984c1");

        Line weightLine = new Line(weightValues).
                setColor(weightColor).setCubic(true);

        List<Line> lines = new ArrayList<>();
        weightLine.setStrokeWidth(1);
        weightLine.setHasLabels(true);
        SimpleLineChartValueFormatter weightFormatter = new SimpleLineChartValueFormatter();
        // Labels show up to three decimal digits, and only for the point the user selects.
        weightFormatter.setDecimalDigitsNumber(3);
        weightLine.setFormatter(weightFormatter);
        weightLine.setPointRadius(4);
        weightLine.setHasLabelsOnlyForSelected(true);

        lines.add(weightLine);

        //axes
        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);

        axisX.setName(getString(R.string.results_graph_x_axis));
        axisX.setTextColor(dayColor);

        axisY.setName(getString(R.string.results_graph_weght_y_axis));
        axisY.setTextColor(weightColor);

        //data

        LineChartData data = new LineChartData();
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setLines(lines);

        //chart

        LineChartView chart = (LineChartView) findViewById(R.id.chart_wight);
        // Copies the current maximum viewport and then fixes its bottom, right and top edges.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0f;
        v.right = 30f;
        // Example: a highest logged weight of 82 and an initial weight of 85 give a top of 90;
        // Collections.max throws on an empty list.
        v.top = Math.max(Collections.max(weights), initialWeight) + 5;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        // Turning off automatic calculation keeps the fixed viewport from being replaced by bounds
        // computed from the data.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setValueSelectionEnabled(true);
        chart.setLineChartData(data);
    }

    void drawCaloriesChart(){
        //chart
        List<PointValue> caloriesValues = new ArrayList<>();

        // Days 1 to 30 take caloriesBurned 0 to 29, and days with zero calories are left out, so
        // the line joins only the trained days.
        for (int i = 1; i <= 30; i++){
            if (caloriesBurned.get(i - 1) != 0){
                caloriesValues.add(new PointValue(i, caloriesBurned.get(i - 1)));
            }
        }

        int caloriesColor = Color.parseColor("#27e3fc");
        int dayColor = Color.parseColor("#9984c1");

        Line caloriesLine = new Line(caloriesValues).
                setColor(caloriesColor).setCubic(true);

        List<Line> lines = new ArrayList<>();
        caloriesLine.setStrokeWidth(1);
        caloriesLine.setHasLabels(true);
        caloriesLine.setPointRadius(4);
        caloriesLine.setHasLabelsOnlyForSelected(true);

        lines.add(caloriesLine);

        //axes
        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);

        axisX.setName(getString(R.string.results_graph_x_axis));
        axisX.setTextColor(dayColor);

        axisY.setName(getString(R.string.results_graph_calories_y_axis));
        axisY.setTextColor(caloriesColor);

        //data

        LineChartData data = new LineChartData();
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setLines(lines);

        //chart

        LineChartView chart = (LineChartView) findViewById(R.id.chart_calories);
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0f;
        v.right = 30f;
        // Starts at day 1 because this chart has no day-0 point.
        v.left = 1f;
        // Example: a highest value of 350 calories sets the top to 355.
        v.top = Collections.max(caloriesBurned) + 5;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        chart.setViewportCalculationEnabled(false);
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setValueSelectionEnabled(true);
        chart.setLineChartData(data);
    }

    /**
     * A nonzero int under "initial_weight" is moved into "initial_weight_float", and the int key
     * is removed, so a later change of the float is kept.
     */
    void initPrefsAndDb(){
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //comaptiblilty whit olds version
        int oldIntWeight = prefs.getInt("initial_weight", 0);
        if (oldIntWeight != 0)
            prefs.edit().putFloat("initial_weight_float", oldIntWeight).remove("initial_weight").apply();
        dbHelper = DatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();
        // Read after the migration above, so a value just moved from the int key is seen.
        initialWeight = prefs.getFloat("initial_weight_float", 0);
    }

    void refreshInitialValues(){
        // Unset prefs show as "0" or "0.0".
        ageView.setText(Integer.toString(prefs.getInt("age", 0)));
        weightView.setText(Float.toString(prefs.getFloat("initial_weight_float", 0)));
        heightView.setText(Integer.toString(prefs.getInt("height", 0)));
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // Prefs and the database must exist before the views read prefs and the lists are loaded.
        initPrefsAndDb();
        initViews();
        loadWeightsFromDb();
        drawWeightChart();
        drawCaloriesChart();
        recalculateBmi();
    }

    public void showWeightList(View v){
        // The adapter keeps this same list object, so reloads into weights show in the next list
        // built.
        WeightListAdapter weightAdapter = new WeightListAdapter(this, weights);
        weightAdapter.setListener(this);
        // Kept in a field so onWeightRowClick can dismiss it.
        weightListDialog = new MaterialDialog.Builder(this)
                .title(R.string.end_training_add_weight)
                .titleColorRes(R.color.colorPrimary)
                .adapter(weightAdapter, null)
                .build();
        weightListDialog.show();
    }
}
