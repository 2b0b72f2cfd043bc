/*
 * Main course screen: a collapsing header with the course level and overall percent, a drawer
 * menu, and the 30-day list. Per-day percents are read from the results table into donePercents,
 * which DayAdapter shares, and summed into totalProgress for the header bar. Every refresh clears
 * that list, calls loadProgress, updates the header and notifies the adapter, because loadProgress
 * only appends. Day taps pass a level check and the tutorial flag before a training or rest screen
 * opens. Drawer items open other screens, change the level, reset progress, set a daily reminder
 * alarm or flip the sound flag, with choices stored in default SharedPreferences.
 */
package com.valrarix.losebellyfat.TrainingList;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrarix.losebellyfat.Diet.DietListActivity;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Results.ResultsActivity;
import com.valrarix.losebellyfat.Training.TrainingActivity;
import com.valrarix.losebellyfat.Training.TrainingRestActivity;
import com.valrarix.losebellyfat.Tutorial.TutorialActivity;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;
import com.valrarix.losebellyfat.Utils.NotificationPublisher;

import java.util.ArrayList;
import java.util.Calendar;

public class TrainingListActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, DayAdapter.OnDayClickListener {

    RecyclerView recyclerView;
    SharedPreferences preferences;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    DayAdapter adapter;
    Button avatarButton;
    Dialog genderDialog;
    TextView levelText;
    TextView percentDoneText;
    private ProgressBar progressBar;
    /**
     * This is the same list object the DayAdapter reads, so it is refilled in place and never
     * replaced.
     */
    ArrayList<Integer> donePercents = new ArrayList<>();
    /**
     * A totalProgress of 3000 shows as 100%, for example 30 rows each at 100.
     */
    private int maxProgress = 3000;
    /**
     * Sum of percent_done over all rows, recomputed from zero by loadProgress.
     */
    private int totalProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);

        // Order matters here. initData opens the preferences and database that loadProgress and
        // initViews read, and initViews finds the header views that updateProgressView writes to.
        initData();
        loadProgress();
        initViews();

        updateProgressView();

        // The list's own size does not change when its items change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Hands over donePercents itself, so later refills show after notifyDataSetChanged.
        adapter = new DayAdapter(this, donePercents);
        recyclerView.setAdapter(adapter);
        adapter.setOnDayClickListener(this);

        getIntent().getBooleanExtra("after_training", false);

        // The rate dialog is offered on each creation while isRated is false or unset.
        if (!preferences.getBoolean("isRated", false)) {
            AppUtils.showRateDialog(this);
        }
    }

    // повідомлення(нагадування) про тренування
    private void scheduleReminder(Calendar calendar) {

        // This intent class and request code 0 must match the ones in cancelReminder, or cancel
        // would not find this alarm.
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);

        notificationIntent.putExtra(NotificationPublisher.notificationIdKey, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // A time already passed today moves to tomorrow: picking 07:00 at 09:30 gives tomorrow at
        // 07:00, while 21:00 stays today.
        if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }

        // Repeats daily from that start; RTC_WAKEUP wakes the device, and inexact timing lets the
        // system deliver the alarm somewhat late.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * Shown on a day tap while no level was chosen by the user. Picking a level saves it, marks it
     * as user-chosen, shows its name in the header and retries the tap.
     */
    private void showLevelDialog(final int day) {

        // The stored level, default 0, is preselected in the list.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.nav_change_level)
                .titleColorRes(R.color.colorPrimary)
                .items(R.array.levels)
                .itemsCallbackSingleChoice(preferences.getInt("level", 0), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        preferences.edit().putInt("level", which).apply();
                        levelText.setText(AppUtils.getLevelName(TrainingListActivity.this));
                        // Must be stored before the retry below, or onDayClicked would find the
                        // flag false and open this dialog again.
                        preferences.edit().putBoolean("isLevelSelectedByUser", true).apply();
                        onDayClicked(day);
                        return true;
                    }
                })
                .positiveText(R.string.tutorial_fragment_description_done);

        builder.show();
    }

    /**
     * Drawer level picker. It stores only "level", then reloads the day percents and refreshes the
     * course percent and the list.
     */
    private void changeLevel(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.nav_change_level)
                .titleColorRes(R.color.colorPrimary)
                .items(R.array.levels)
                .itemsCallbackSingleChoice(preferences.getInt("level", 0), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        preferences.edit().putInt("level", which).apply();
                        levelText.setText(AppUtils.getLevelName(context));
                        // Cleared first because loadProgress appends; the adapter then rebinds
                        // from the same refilled list.
                        donePercents.clear();
                        loadProgress();
                        updateProgressView();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return true;
                    }
                })
                .positiveText(R.string.tutorial_fragment_description_done);

        builder.show();
    }

    private void loadProgress() {
        // Reads every row and column of the results table that AppUtils names; no order is
        // requested, so list index i follows the cursor's row order.
        Cursor cursor = database.query(AppUtils.getResultsTableName(this), null, null, null, null, null, null);

        // Only the sum is reset here, so callers must clear donePercents first or rows pile up. An
        // empty table leaves the list empty and the sum at 0.
        totalProgress = 0;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("percent_done");

            do {
                donePercents.add(cursor.getInt(columnIndex));
                totalProgress += cursor.getInt(columnIndex);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    private void updateProgressView() {
        // Integer division truncates: a total of 1550 gives 155000 / 3000 = 51, shown as 51%.
        String percentText = Integer.toString(totalProgress * 100 / maxProgress) + "%";

        percentDoneText.setText(percentText);
        progressBar.setProgress(totalProgress * 100 / maxProgress);
    }

    private void updateAvatar() {
        // Any gender other than "male", including the unset default "", shows the female avatar.
        if (preferences.getString("gender", "").equals("male")) {
            avatarButton.setBackgroundResource(R.drawable.nav_menu_avatar_male);
        } else {
            avatarButton.setBackgroundResource(R.drawable.nav_menu_avatar_female);
        }
    }

    private void showReminderPicker() {
        // The picker opens at the current hour and minute, in 24-hour mode (the final true).
        final Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(System.currentTimeMillis());

        int hours = alarmTime.get(Calendar.HOUR_OF_DAY);
        int minutes = alarmTime.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // An earlier reminder is cancelled before the new one is set.
                if (preferences.getBoolean("isReminderAdded", false)) {
                    cancelReminder();
                }

                // Today's date with the picked hour and minute; seconds and milliseconds keep
                // their current values.
                Calendar timeCalendar = Calendar.getInstance();
                timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                timeCalendar.set(Calendar.MINUTE, minute);

                scheduleReminder(timeCalendar);

                // Recorded so that the next pick cancels this alarm first.
                preferences.edit().putBoolean("isReminderAdded", true).apply();

                AppUtils.showSnackbar(findViewById(R.id.content_training_list),
                        getString(R.string.reminder_added), getResources().getColor(R.color.colorPrimary));
            }
        }, hours, minutes, true);

        TextView view = new TextView(this);
        view.setText(getString(R.string.training_list_set_reminder_time_title));
        view.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        view.setPadding(0, 10, 0, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        dialog.setCustomTitle(view);

        dialog.show();
    }

    // скасування повідомлення(нагадування) про тренування
    private void cancelReminder() {
        // Rebuilds the PendingIntent that scheduleReminder used, since AlarmManager.cancel removes
        // alarms whose PendingIntent matches it; any error is only logged.
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);

        notificationIntent.putExtra(NotificationPublisher.notificationIdKey, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.cancel(pendingIntent);
            Log.d(AppUtils.TAG, "canceled");
        } catch (Exception e) {
            Log.e(AppUtils.TAG, "AlarmManager update was not canceled. " + e.toString());
        }
    }

    // діалогове вікно скидання прогресу
    public void showResetProgressDialog(final Context context) {
        // Yes resets the results table and restarts the rate-prompt clock stored in the "apprater"
        // preferences, and reloads the list's percents and course progress. No does nothing.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(R.string.dialog_reset_progress_desc)
                .contentGravity(com.afollestad.materialdialogs.GravityEnum.CENTER)
                .contentColorRes(R.color.colorPrimary)
                .backgroundColorRes(R.color.background)
                .positiveText(R.string.tutorial_fragment_vegans_yes)
                .negativeText(R.string.tutorial_fragment_vegans_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        // The reset, clear, reload, refresh and notify steps keep this order, and
                        // clearing before loadProgress matters because it appends to donePercents.
                        dbHelper.resetResultsTable(database, AppUtils.getResultsTableName(context));
                        donePercents.clear();
                        loadProgress();
                        updateProgressView();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Opens the given context's "apprater" preferences file in private mode
                        // (0).
                        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", 0);
                        sharedPreferences.edit().putLong("date_first_launch", System.currentTimeMillis()).apply();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

                    }
                });
        builder.show();
    }

    /**
     * Every item closes the drawer and returns true so it shows as selected. nav_switch_sound has
     * no action here because its SwitchCompat listener in initViews flips the flag.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_results) {
            startActivity(new Intent(this, ResultsActivity.class));
        } else if (id == R.id.nav_diet) {
            startActivity(new Intent(this, DietListActivity.class));
        } else if (id == R.id.nav_contact_us) {
            AppUtils.sendFeedbackEmail(this);
        } else if (id == R.id.nav_rate_app) {
            AppUtils.openAppInMarket(this);
        } else if (id == R.id.nav_switch_sound) {
        } else if (id == R.id.nav_reset_progress) {
            showResetProgressDialog(this);
        } else if (id == R.id.nav_add_reminder) {
            showReminderPicker();
        } else if (id == R.id.nav_level) {
            changeLevel(this);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_training_list);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onDayClicked(int position) {

        Intent intent;

        // Without a user-chosen level, the tap waits for the level dialog, which calls this method
        // again with the same position.
        if (!preferences.getBoolean("isLevelSelectedByUser", false)) {
            showLevelDialog(position);
        } else {

            // Until the tutorial flag is set, any day opens TutorialActivity with no day extra.
            if (preferences.getBoolean("tutorial", false)) {
                // Uses the same rest positions as DayAdapter. For example, position 3 opens
                // TrainingRestActivity with training_day 4, which it matches against the day
                // column.
                if (position == 3 || position == 7 || position == 11 || position == 15 || position == 22 || position == 27) {
                    intent = new Intent(this, TrainingRestActivity.class);
                } else {
                    intent = new Intent(this, TrainingActivity.class);
                }
                intent.putExtra("training_day", position + 1);
            } else {
                intent = new Intent(this, TutorialActivity.class);
            }

            startActivity(intent);
        }

    }

    void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTrainingList);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout_training_list);
        // With this title off and the toolbar title blank, only the custom header views show text.
        collapsingToolbarLayout.setTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_training_list);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        levelText = (TextView) findViewById(R.id.text_view_course_level);
        levelText.setText(AppUtils.getLevelName(this));
        percentDoneText = (TextView) findViewById(R.id.text_view_course_percents_done);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_course);

        // The switch lives in the action view of the nav_switch_sound menu item.
        SwitchCompat switchSound = (SwitchCompat) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_switch_sound)).findViewById(R.id.drawer_switch);
        // The checked state is restored before the listener is attached, so restoring it does not
        // flip the stored flag.
        if (preferences.getBoolean("sound_off", false)) {
            switchSound.setChecked(true);
        }
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored flag instead of copying isChecked; the two stay in step because
                // the switch starts from the stored value.
                if (preferences.getBoolean("sound_off", false)) {
                    preferences.edit().putBoolean("sound_off", false).apply();
                } else {
                    preferences.edit().putBoolean("sound_off", true).apply();
                }
            }
        });

        // Header view 0 holds the avatar button that opens the gender dialog.
        View headerLayout = navigationView.getHeaderView(0);
        avatarButton = (Button) headerLayout.findViewById(R.id.avatar);

        avatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialog();
            }
        });

        updateAvatar();


        // Assigned last; onCreate sets its layout manager and adapter after this returns.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_training_days);
    }

    void initData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        dbHelper = DatabaseHelper.getInstance(this);
        // One writable handle, shared by loadProgress and the reset dialog.
        database = dbHelper.getWritableDatabase();
    }

    public void showGenderDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

        // Inflated with no parent, as the built dialog takes the view.
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edit_gender, null);
        builder.setView(layout);

        Button femaleButton = (Button) layout.findViewById(R.id.button_edit_gender_female);
        Button maleButton = (Button) layout.findViewById(R.id.button_edit_gender_male);

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons store the choice, redraw the avatar and dismiss through the
                // genderDialog field, which is assigned after these listeners are made but before
                // the dialog shows, so before any click.
                preferences.edit().putString("gender", "female").apply();
                updateAvatar();

                if (genderDialog != null && genderDialog.isShowing()) {
                    genderDialog.dismiss();
                }
            }
        });

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putString("gender", "male").apply();
                updateAvatar();

                if (genderDialog != null && genderDialog.isShowing()) {
                    genderDialog.dismiss();
                }
            }
        });


        genderDialog = builder.create();
        genderDialog.show();
        // Set after show(), once the dialog window is set up: full width, with height wrapping its
        // content.
        genderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_training_list);
        // Back closes an open drawer first; otherwise the activity finishes.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This also runs right after onCreate, so the first start loads twice, and the clear keeps
        // one copy of each row.
        donePercents.clear();
        loadProgress();
        updateProgressView();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
