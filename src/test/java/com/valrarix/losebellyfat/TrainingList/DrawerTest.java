/*
 * Robolectric tests for the training list's navigation drawer and its start-up rate prompt:
 * reminders and the notification they post, progress reset, the gender avatar, the sound switch,
 * contact and rate links, and when the rate dialog appears. start() builds a fresh list activity
 * and replaces the stored one, so tests that call it repeatedly always act on the newest launch.
 * select() and click() route the menu actions and dialog buttons through the real handlers. The
 * alarm, package manager and notification shadows are read afterwards to check what was scheduled
 * or started.
 */
package com.valrarix.losebellyfat.TrainingList;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrarix.losebellyfat.DatabaseReset;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;
import com.valrarix.losebellyfat.Utils.NotificationPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The length of one day in milliseconds, used both as the repeat interval and to shift the
     * first-launch date.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private static final String STORE = "details?id=com.valrarix.losebellyfat";
    private Context context;
    private SharedPreferences prefs;
    /**
     * The preferences file where the rate prompt keeps its first-launch time.
     */
    private SharedPreferences rater;
    private TrainingListActivity activity;

    @Before
    public void setUp() throws Exception {
        DatabaseReset.reset();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        rater = context.getSharedPreferences("apprater", 0);
    }

    private String s(int id) {
        return context.getString(id);
    }

    private void start() {
        activity = Robolectric.buildActivity(TrainingListActivity.class, new Intent()).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NavigationView nav() {
        return (NavigationView) activity.findViewById(R.id.nav_view);
    }

    /**
     * performIdentifierAction calls the same listener a drawer tap does, then idles so dialogs and
     * started activities are in place.
     */
    private void select(int item) {
        nav().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private void click(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    /**
     * Picks the hour and minute of the given time. The alarm must be the only one, at that hour and
     * minute, within the next day (a time already past today goes to tomorrow), repeating daily.
     */
    private ScheduledAlarm pickReminder(long at) {
        select(R.id.nav_add_reminder);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker has to be in 24-hour mode, so HOUR_OF_DAY can be passed to updateTime as it
        // is.
        assertTrue(((ShadowTimePickerDialog) shadowOf(dialog)).getIs24HourView());
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(at);
        dialog.updateTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly one alarm may exist, so picking a second time has to replace the earlier alarm
        // rather than add another.
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(picked.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(picked.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The trigger time must be in the future and no more than one day ahead. For a clock time
        // that has already passed today, this forces the alarm onto tomorrow.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + DAY);
        assertEquals(DAY, alarm.getIntervalMs());
        return alarm;
    }

    @Test
    public void reminderSchedulesDailyAlarmThatPostsNotification() {
        start();
        long hour = 60 * 60 * 1000;
        // A clock time three hours ago and then one three hours ahead test both the passed-time
        // case and the later-today case.
        pickReminder(System.currentTimeMillis() - 3 * hour);
        assertTrue(prefs.getBoolean("isReminderAdded", false));
        assertEquals(s(R.string.reminder_added),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        // A second choice replaces the first.
        ScheduledAlarm alarm = pickReminder(System.currentTimeMillis() + 3 * hour);

        // The intent saved in the alarm's PendingIntent is handed straight to a new receiver, as
        // if the alarm had fired.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationPublisher().onReceive(context, fired);
        // The notification is looked up by the id the receiver reads from the intent extra. -1 is
        // only the default for a missing extra.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(fired.getIntExtra(NotificationPublisher.notificationIdKey, -1));
        assertEquals(s(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(s(R.string.reminder_text), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(TrainingListActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void resetProgressZeroesThisLevelOnYesOnly() {
        prefs.edit().putInt("level", 1).apply();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("UPDATE results_level_0 SET percent_done = 100 WHERE day = 2");
        // Level 1 is current. Day 2 of level 0 and day 5 of level 1 get progress, so the reset can
        // be shown to touch only level 1.
        db.execSQL("UPDATE results_level_1 SET percent_done = 90 WHERE day = 5");
        String sum = "SELECT SUM(percent_done) FROM results_level_";
        start();

        select(R.id.nav_reset_progress);
        click(DialogAction.NEGATIVE);
        // Answering no leaves level 1's sum at 90.
        assertEquals(90, DatabaseUtils.longForQuery(db, sum + 1, null));

        select(R.id.nav_reset_progress);
        click(DialogAction.POSITIVE);
        assertEquals(0, DatabaseUtils.longForQuery(db, sum + 1, null));
        assertEquals("0%", ((TextView) activity.findViewById(R.id.text_view_course_percents_done)).getText().toString());
        // Position 4 is day 5, whose circle must go back to 0%.
        View day5 = ((RecyclerView) activity.findViewById(R.id.recycler_view_training_days)).findViewHolderForAdapterPosition(4).itemView;
        assertEquals("0%", ReflectionHelpers.getField(day5.findViewById(R.id.circle_progress_row), "text"));
        assertEquals(100, DatabaseUtils.longForQuery(db, sum + 0, null));
        // Resetting also moves the rate prompt's first-launch time to now, within 2000 ms.
        assertEquals(System.currentTimeMillis(), rater.getLong("date_first_launch", 0), 2000);
    }

    @Test
    public void avatarGenderDialogStoresGenderAndChangesAvatar() {
        start();
        View avatar = nav().getHeaderView(0).findViewById(R.id.avatar);
        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_edit_gender_male).performClick();
        assertEquals("male", prefs.getString("gender", ""));
        assertEquals(R.drawable.nav_menu_avatar_male, shadowOf(avatar.getBackground()).getCreatedFromResId());

        avatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_edit_gender_female).performClick();
        assertEquals("female", prefs.getString("gender", ""));
        assertEquals(R.drawable.nav_menu_avatar_female, shadowOf(avatar.getBackground()).getCreatedFromResId());
    }

    @Test
    public void soundSwitchShowsAndTogglesSoundOff() {
        // Starting with "sound_off" true shows the switch checked, and each click flips the
        // preference.
        prefs.edit().putBoolean("sound_off", true).apply();
        start();
        SwitchCompat sound = (SwitchCompat) nav().getMenu().findItem(R.id.nav_switch_sound).getActionView()
                .findViewById(R.id.drawer_switch);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(prefs.getBoolean("sound_off", true));
        sound.performClick();
        assertTrue(prefs.getBoolean("sound_off", false));
    }

    @Test
    public void contactUsAndRateAppOpenEmailAndStore() {
        start();
        select(R.id.nav_contact_us);
        // The started intent is a chooser, and the email intent is carried in its EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.fromParts("mailto", s(R.string.feedback_email), null), email.getData());
        assertEquals(s(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // No store app: the web page opens.
        select(R.id.nav_rate_app);
        assertEquals("https://play.google.com/store/apps/" + STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptWaitsThreeDaysThenRateOrLater() {
        long now = System.currentTimeMillis();
        start();
        // The first launch records the current time as the first-launch date.
        assertEquals(now, rater.getLong("date_first_launch", 0), 2000);
        rater.edit().putLong("date_first_launch", now - 3 * DAY + 60000).apply();
        start();
        // A first launch 3 days minus a minute ago is too recent, so none of the launches so far
        // has shown a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        rater.edit().putLong("date_first_launch", now - 3 * DAY - 1000).apply();
        start();
        assertEquals(s(R.string.rate_dialog_text),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        click(DialogAction.NEGATIVE);
        // "Later" moves the first-launch date to now, which starts the wait again.
        assertEquals(System.currentTimeMillis(), rater.getLong("date_first_launch", 0), 2000);

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + STORE));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        // Any package name works here, because only a resolver has to exist for the market intent
        // to open.
        store.activityInfo.packageName = "store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);
        rater.edit().putLong("date_first_launch", now - 4 * DAY).apply();
        start();
        click(DialogAction.POSITIVE);
        assertTrue(prefs.getBoolean("isRated", false));
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
