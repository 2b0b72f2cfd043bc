/*
 * Robolectric tests for the results screen: initial values, BMI text and color, the weight and
 * calories charts, and the dialogs that edit them. setUp picks level 1 so every row goes to that
 * level's results table, and stores age 30, weight 80 and height 175. It logs day 1 at 79 kg and
 * 100 kcal, day 3 at 77 kg and 150 kcal, and day 4 with calories but no weight. The enter helper
 * fills and confirms whatever dialog was shown last, so each test pairs one opening call with one
 * enter.
 */
package com.valrarix.losebellyfat.Results;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrarix.losebellyfat.DatabaseReset;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        DatabaseReset.reset();
        context = RuntimeEnvironment.getApplication();
        // commit finishes the write before the activity starts and reads these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("level", 1)
                .putInt("age", 30).putFloat("initial_weight_float", 80f).putInt("height", 175).commit();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        setRow(db, 1, 79f, 100);
        setRow(db, 3, 77f, 150);
        // Weight 0 counts as not logged: day 4 is left out of the weight chart but still plotted
        // on the calories chart.
        setRow(db, 4, 0f, 120);
    }

    void setRow(SQLiteDatabase db, int day, float weight, int calories) {
        ContentValues cv = new ContentValues();
        cv.put("weight", weight);
        cv.put("calories_burned", calories);
        // Only weight and calories change; the row's percent_done keeps its value.
        db.update(AppUtils.getResultsTableName(context), cv, "day = " + day, null);
    }

    ResultsActivity start() {
        return Robolectric.buildActivity(ResultsActivity.class).setup().get();
    }

    String text(ResultsActivity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String points(ResultsActivity a, int id) {
        List<PointValue> values = ((LineChartView) a.findViewById(id)).getLineChartData()
                .getLines().get(0).getValues();
        // Each point becomes x:y with x cast to an int, so day 1 at 79 kg reads 1:79.0.
        String s = "";
        for (PointValue p : values)
            s += (int) p.getX() + ":" + p.getY() + " ";
        return s.trim();
    }

    void enter(String input) {
        // Idling first lets the dialog show before it is looked up; idling afterwards lets the
        // screen apply the change.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertBmi(ResultsActivity a, String value, int band, int color) {
        assertEquals(value, text(a, R.id.text_view_bmi_value));
        TextView description = (TextView) a.findViewById(R.id.text_view_bmi_description);
        assertEquals(a.getString(band), description.getText().toString());
        // Compares the resolved color value with the text color, so band and color are checked
        // together.
        assertEquals(a.getResources().getColor(color), description.getCurrentTextColor());
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    @Test
    public void opensWithInitialValuesBmiAndCharts() {
        ResultsActivity a = start();
        assertEquals("30", text(a, R.id.text_view_results_initial_age));
        assertEquals("80.0", text(a, R.id.text_view_results_initial_weight));
        assertEquals("175", text(a, R.id.text_view_results_initial_height));
        // last logged weight 77 / 1.75^2 = 25.1
        assertBmi(a, "25.1", R.string.results_bmi_overweight, R.color.bmi_overweight);
        // Point 0 is the initial weight, followed only by days with a nonzero weight, in day
        // order.
        assertEquals("0:80.0 1:79.0 3:77.0", points(a, R.id.chart_wight));
        // Calories have no starting point and keep day 4 even though its weight is 0.
        assertEquals("1:100.0 3:150.0 4:120.0", points(a, R.id.chart_calories));
    }

    @Test
    public void weightChartTopCoversInitialWeightWithNoWeightLogged() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("initial_weight_float", 92.5f).commit();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Zeroing both weights leaves only the initial point; the expected top of 97.5 is 92.5
        // plus 5.
        setRow(db, 1, 0f, 100);
        setRow(db, 3, 0f, 150);
        ResultsActivity a = start();
        assertEquals("0:92.5", points(a, R.id.chart_wight));
        assertEquals(97.5f, ((LineChartView) a.findViewById(R.id.chart_wight)).getMaximumViewport().top, 0);
    }

    @Test
    public void editsInitialAgeHeightAndWeight() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("initial_weight", 80).commit();
        ResultsActivity a = start();
        a.changeInitialAge(a.findViewById(R.id.text_view_results_initial_age));
        enter("31");
        a.changeInitialHeight(a.findViewById(R.id.text_view_results_initial_height));
        enter("190");
        a.changeInitialWeight(a.findViewById(R.id.text_view_results_initial_weight));
        enter("82.5");
        // Starting a second activity checks that the edits were stored, not just shown on the
        // first.
        a = start();

        assertEquals(31, prefs.getInt("age", 0));
        assertEquals(190, prefs.getInt("height", 0));
        assertEquals(82.5f, prefs.getFloat("initial_weight_float", 0), 0);
        assertEquals("31", text(a, R.id.text_view_results_initial_age));
        assertEquals("190", text(a, R.id.text_view_results_initial_height));
        assertEquals("82.5", text(a, R.id.text_view_results_initial_weight));
        // 77 / 1.9^2 = 21.3
        assertBmi(a, "21.3", R.string.results_bmi_normal, R.color.bmi_normal);
    }

    @Test
    public void emptyOrNonNumericInputChangesNothing() {
        ResultsActivity a = start();
        for (String input : new String[]{"", "abc"}) {
            // Passing null shows that the handlers work without the clicked view.
            a.changeInitialAge(null);
            enter(input);
            a.changeInitialHeight(null);
            enter(input);
            a.changeInitialWeight(null);
            enter(input);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(30, prefs.getInt("age", 0));
        assertEquals(175, prefs.getInt("height", 0));
        assertEquals(80f, prefs.getFloat("initial_weight_float", 0), 0);
    }

    @Test
    public void weightEditedFromListReachesTableChartAndBmi() {
        ResultsActivity a = start();
        a.showWeightList(null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        assertEquals(30, list.getAdapter().getItemCount());
        // Child 0 is day 1; an unlogged weight shows as "---" rather than 0.
        View day1 = list.getChildAt(0);
        assertEquals("Day 1", text(day1, R.id.text_view_weight_editor_day));
        assertEquals("79.0 kg", text(day1, R.id.text_view_weight_editor_weight));
        View day2 = list.getChildAt(1);
        assertEquals("---", text(day2, R.id.text_view_weight_editor_weight));

        day2.performClick();
        // Confirming writes the weight into day 2's row and redraws the chart on the same
        // activity, placing 2:60 between days 1 and 3.
        enter("60");

        Cursor c = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT weight FROM " + AppUtils.getResultsTableName(context) + " WHERE day = 2", null);
        c.moveToFirst();
        assertEquals(60f, c.getFloat(0), 0);
        c.close();
        assertEquals("0:80.0 1:79.0 2:60.0 3:77.0", points(a, R.id.chart_wight));
        // still the last logged day 3: 77 / 1.75^2
        assertBmi(a, "25.1", R.string.results_bmi_overweight, R.color.bmi_overweight);
    }

    @Test
    public void bmiBandUpperBoundsAreInclusive() {
        // Height 200 makes the divisor 2.0^2 = 4, so each weight lands on or just above a band
        // limit: 74 gives 18.5, 100 gives 25.0 and 120 gives 30.0, while each extra 0.1 adds
        // 0.025.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("height", 200).commit();
        ResultsActivity a = start();
        String[] weights = {"74", "74.1", "100", "100.1", "120", "120.1"};
        int[] bands = {R.string.results_bmi_underweight, R.string.results_bmi_normal, R.string.results_bmi_normal,
                R.string.results_bmi_overweight, R.string.results_bmi_overweight, R.string.results_bmi_obesity};
        for (int i = 0; i < weights.length; i++) {
            // Row 29 is the last row, so its weight is the latest logged and drives the BMI
            // instead of day 3's 77 kg.
            a.onWeightRowClick(29);
            enter(weights[i]);
            // The weight string is the failure message, naming the step that landed in the wrong
            // band.
            assertEquals(weights[i], a.getString(bands[i]), text(a, R.id.text_view_bmi_description));
        }
    }
}
