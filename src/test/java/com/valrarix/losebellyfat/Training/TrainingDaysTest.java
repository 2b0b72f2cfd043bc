/*
 * Robolectric tests that follow a user through the training days. They cover choosing a level on
 * the first tap, the tutorial form, a trained day and a rest day, saving weight after training and
 * changing the level from the drawer. Each test starts from DatabaseReset.reset() and reads or
 * seeds the default shared preferences. The helpers pick rows from the list, consume started
 * intents and query results_level_0, and each assertion checks what the previous step stored or
 * started.
 */
package com.valrarix.losebellyfat.Training;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrarix.losebellyfat.DatabaseReset;
import com.valrarix.losebellyfat.EndTraining.EndTrainingActivity;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.TrainingList.TrainingListActivity;
import com.valrarix.losebellyfat.Tutorial.TutorialActivity;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;
import com.valrarix.losebellyfat.Utils.NotificationPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingDaysTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        DatabaseReset.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Marks the level as chosen and the tutorial as done. Without it, tapping a day opens the
     * level dialog instead of starting a day, as firstTapAsksLevelThenOpensTutorial shows.
     */
    private void ready() {
        prefs.edit().putBoolean("isLevelSelectedByUser", true).putBoolean("tutorial", true).apply();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound, so the row
     * is scrolled into view and the looper is idled first. Otherwise the call would fail with a
     * NullPointerException.
     */
    private static View row(Activity list, int position) {
        RecyclerView days = (RecyclerView) list.findViewById(R.id.recycler_view_training_days);
        days.scrollToPosition(position);
        idle();
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the next one. If
     * nothing was started it returns null, and this helper then fails.
     */
    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the drawable resource id that the row's image was created from. A row with no
     * drawable fails here.
     */
    private static int image(Activity list, int position) {
        ImageView image = (ImageView) row(list, position).findViewById(R.id.image_view_training_item);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String coursePercent(Activity list) {
        return ((TextView) list.findViewById(R.id.text_view_course_percents_done)).getText().toString();
    }

    /**
     * Reads the column as a string for one day of the level-0 results table. stringForQuery throws
     * if no row matches.
     */
    private String value(String column, int day) {
        return DatabaseUtils.stringForQuery(DatabaseHelper.getInstance(app).getReadableDatabase(),
                "SELECT " + column + " FROM results_level_0 WHERE day = " + day, null);
    }

    /**
     * The dialog is fetched before idling, and idling then binds its list items so the item at the
     * index has a view holder. The item click selects an entry, the positive button confirms it,
     * and a final idle lets the result settle. Index 2 is stored as level 2, shown as "Advanced".
     */
    private static void pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void firstTapAsksLevelThenOpensTutorial() {
        TrainingListActivity list = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        row(list, 0).performClick();
        // With no level chosen yet, the tap only opens the level dialog, so no activity is started
        // until a level is picked.
        assertNull(shadowOf(list).getNextStartedActivity());
        pick(2);
        assertEquals("Advanced", ((TextView) list.findViewById(R.id.text_view_course_level)).getText().toString());
        assertEquals(2, prefs.getInt("level", 0));
        assertTrue(prefs.getBoolean("isLevelSelectedByUser", false));
        assertEquals(TutorialActivity.class.getName(), next(list));
    }

    @Test
    public void tutorialStoresAnswersAndKeepsOldOnBadInput() {
        // The height is stored beforehand so the test can show that the unparsable "abc" keeps 170
        // instead of overwriting it.
        prefs.edit().putInt("height", 170).apply();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_age)).setText("30");
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_weight)).setText("72.5");
        ((EditText) tutorial.findViewById(R.id.edit_text_tutorial_height)).setText("abc");
        tutorial.findViewById(R.id.radio_button_tutorial_vegan_yes).performClick();
        // The click handler is called directly with a null view.
        tutorial.finishTutorial(null);
        assertEquals(30, prefs.getInt("age", 0));
        assertEquals(72.5f, prefs.getFloat("initial_weight_float", 0), 0.001);
        assertEquals(170, prefs.getInt("height", 0));
        assertTrue(prefs.getBoolean("is_vegan", false));
        assertTrue(prefs.getBoolean("tutorial", false));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void trainedDayWithSkipReachesResultsAndList() {
        ready();
        // The controller is kept so the list can be paused and resumed later, which makes it show
        // the stored progress again.
        ActivityController<TrainingListActivity> lc = Robolectric.buildActivity(TrainingListActivity.class).setup();
        TrainingListActivity list = lc.get();
        row(list, 0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), started.getComponent().getClassName());
        // Adapter position 0 is training day 1: positions start at 0 and days start at 1.
        assertEquals(1, started.getIntExtra("training_day", 0));

        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, started).setup().get();
        idle();
        DialogFragment exercises = (DialogFragment) training.getFragmentManager().findFragmentByTag("exercises");
        assertTrue(exercises.getDialog().isShowing());
        exercises.getView().findViewById(R.id.button_exercises_list_start).performClick();
        idle();
        training.exerciseDone(null);
        // Finishing the first exercise plays one tone. After "sound_off" is set, skipping the
        // second adds no tone, and finishing the third ends the day.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        prefs.edit().putBoolean("sound_off", true).apply();
        training.skipExercise(null);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        training.exerciseDone(null);

        // exercises 1, 2, 3 x 10, 12, 14 at 2, 2, 3 calories a repeat; the second skipped
        assertEquals("66", value("percent_done", 1));
        // Calories: 10 × 2 + 14 × 3 = 62, with the skipped 12 × 2 left out. The percent is two
        // thirds, 66.7, cut down to 66.
        assertEquals("62", value("calories_burned", 1));
        Intent end = shadowOf(training).getNextStartedActivity();
        assertEquals(EndTrainingActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(1, end.getIntExtra("result_current_day", 0));
        assertEquals(62, end.getIntExtra("result_burned_calories", 0));
        assertEquals(66, end.getIntExtra("result_percent_done", 0));
        assertTrue(training.isFinishing());

        lc.pause().resume();
        // The circle progress view keeps its label in a private field named "text", which is read
        // by reflection.
        assertEquals("66%", ReflectionHelpers.getField(row(list, 0).findViewById(R.id.circle_progress_row), "text"));
        // Course percent: 66 × 100 / 3000 = 2.2, shown as "2%".
        assertEquals("2%", coursePercent(list));
    }

    @Test
    public void restDayShowsDone() {
        ready();
        ActivityController<TrainingListActivity> lc = Robolectric.buildActivity(TrainingListActivity.class).setup();
        TrainingListActivity list = lc.get();
        // Position 3 is day 4, which is one of the rest days, so the tap starts the rest screen.
        row(list, 3).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainingRestActivity.class.getName(), started.getComponent().getClassName());

        TrainingRestActivity rest = Robolectric.buildActivity(TrainingRestActivity.class, started).setup().get();
        rest.updateProgressInDB(null);
        assertEquals(TrainingListActivity.class.getName(), next(rest));
        lc.pause().resume();
        assertEquals(R.drawable.day_done, image(list, 3));
        // The completed rest day counts as 100, so 100 × 100 / 3000 = 3.3, shown as "3%".
        assertEquals("3%", coursePercent(list));
    }

    /**
     * Opens the end screen for day 2, types the weight, saves it and idles so the dialog or
     * snackbar that follows is posted.
     */
    private EndTrainingActivity endTraining(String weight) {
        Intent intent = new Intent(app, EndTrainingActivity.class);
        intent.putExtra("result_current_day", 2);
        EndTrainingActivity end = Robolectric.buildActivity(EndTrainingActivity.class, intent).setup().get();
        ((EditText) end.findViewById(R.id.edittext_add_weight)).setText(weight);
        end.saveWeightToDB(null);
        idle();
        return end;
    }

    @Test
    public void firstWeightSaveAsksReminderThenContinues() {
        EndTrainingActivity end = endTraining("70.5");
        assertEquals("70.5", value("weight", 2));

        // On the first save, a time picker asks for a daily reminder. 7:30 is chosen, and the
        // resulting alarm must repeat every day and target NotificationPublisher.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager)
                end.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The snackbar's action button is found by the design support library's id.
        TextView action = (TextView) end.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(end.getString(R.string.end_training_weight_saved_continue), action.getText().toString());
        action.performClick();
        assertEquals(TrainingListActivity.class.getName(), next(end));
    }

    @Test
    public void emptyWeightSavesNothingAndGoesOn() {
        EndTrainingActivity end = endTraining("");
        // The stored weight stays 0.0, no reminder dialog appears and the list opens at once.
        assertEquals("0.0", value("weight", 2));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(TrainingListActivity.class.getName(), next(end));
    }

    @Test
    public void weightTakesThirdDecimalAgainAfterDelete() {
        EditText weight = (EditText) endTraining("").findViewById(R.id.edittext_add_weight);
        for (char c : "72.125".toCharArray())
            weight.append(String.valueOf(c));
        // "72.125" already has three decimals, so the "9" is refused. If it were accepted, the
        // delete and the "4" would give "72.1254". After the delete leaves "72.12", the "4" is
        // accepted again.
        weight.append("9");
        weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        weight.append("4");
        assertEquals("72.124", weight.getText().toString());
    }

    @Test
    public void drawerLevelChangeShowsThatLevelsProgress() {
        ready();
        // Level 1 days 1 to 3 are set to 100 while the list still shows level 0, so it first reads
        // "0%". After picking index 1, it reads 300 × 100 / 3000 = 10%.
        DatabaseHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE results_level_1 SET percent_done = 100 WHERE day <= 3");
        TrainingListActivity list = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        assertEquals("0%", coursePercent(list));
        NavigationView nav = (NavigationView) list.findViewById(R.id.nav_view);
        list.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_level));
        pick(1);
        assertEquals("10%", coursePercent(list));
        assertEquals(R.drawable.day_done, image(list, 0));
    }
}
