/*
 * Shows the results screen that follows a workout and leads the user back to the training list.
 * onCreate animates the burned calories and the percent done, both taken from intent extras, into
 * the circular bar, and starts loading an interstitial ad. It also turns the weight field's
 * decimal-digit limit on. saveWeightToDB writes the typed weight into the results row for
 * currentDay. The first save opens a time picker, and scheduleReminder then sets a daily repeating
 * alarm that broadcasts to NotificationPublisher. Each way out either shows the ad, whose
 * onAdClosed navigates, or starts TrainingListActivity directly when no ad has loaded. initState
 * must run before saveWeightToDB, which needs prefs and database.
 */
package com.valrarix.losebellyfat.EndTraining;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleSegmentBar;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.TrainingList.TrainingListActivity;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;
import com.valrarix.losebellyfat.Utils.NotificationPublisher;

import java.util.Calendar;

public class EndTrainingActivity extends AppCompatActivity {

    EditText weightEditText;
    CircleSegmentBar circleProgress;
    SQLiteDatabase database;
    DatabaseHelper dbHelper;
    SharedPreferences prefs;

    /**
     * Day number from the "result_current_day" extra; it picks the results row that saveWeightToDB
     * updates, and it is 0 when the extra is absent.
     */
    int currentDay;
    InterstitialAd interstitialAd;

    /**
     * Added once to a reminder time that has already passed today, to move it to the next day; the
     * repeat period itself is passed to AlarmManager separately.
     */
    private long reminderInterval = AlarmManager.INTERVAL_DAY;

    /**
     * Takes a calendar set to today's chosen hour and minute, rolls it forward a day if needed,
     * and sets the alarm. It then shows the same saved-weight snackbar that saveWeightToDB would
     * show.
     */
    private void scheduleReminder(Calendar calendar){

        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.notificationIdKey, 1);

        // Request code 0 with the same target and FLAG_UPDATE_CURRENT yield one matching
        // PendingIntent each time, so a new alarm set with it replaces the earlier one instead of
        // adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        long currentTime = System.currentTimeMillis();
        long timeDiff = calendar.getTimeInMillis() - currentTime;
        // Example: now 20:00 and the user picks 08:00, so timeDiff is negative and the first alarm
        // moves to 08:00 tomorrow; a pick of 21:00 keeps today.
        if (timeDiff < 0){
            calendar.setTimeInMillis(calendar.getTimeInMillis() + reminderInterval);
        }

        // Inexact repeating lets the system shift each firing a little; RTC_WAKEUP wakes the
        // device at that wall-clock time, once per day.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        // Records that a daily alarm has been set.
        prefs.edit().putBoolean("isReminderAdded", true).apply();

        // setDuration(LENGTH_INDEFINITE) overrides LENGTH_LONG, so the bar stays until the user
        // taps its action.
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.content_training),
                getString(R.string.end_training_weight_saved),
                Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(getString(R.string.end_training_weight_saved_continue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the ad shows, navigation waits for onAdClosed; otherwise the user
                        // goes straight to the training list.
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else {
                            Intent intent = new Intent(EndTrainingActivity.this,
                                    TrainingListActivity.class);
                            intent.putExtra("after_training", true);
                            // CLEAR_TOP finishes the activities above an existing
                            // TrainingListActivity in the task, this one included, instead of
                            // stacking a new copy on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });

        snackbar.getView().setBackgroundColor(Color.parseColor("#2e2345"));
        snackbar.setActionTextColor(Color.parseColor("#00e575"));
        snackbar.show();
    }

    private void requestAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppUtils.testDeviceHashTwo)
                .addTestDevice(AppUtils.testDeviceHashOne)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    private void showReminderDialog(){
        // The picker opens preset to the current hour and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int  minute = calendar.get(Calendar.MINUTE);

        // The final true selects 24-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                // The time picked applies to today; scheduleReminder decides whether it is today
                // or tomorrow.
                scheduleReminder(calendar);
            }
        }, hours, minute, true);

        TextView timePickerTitle = new TextView(this);
        timePickerTitle.setText(getString(R.string.training_list_set_reminder_time_title));
        timePickerTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        timePickerTitle.setPadding(0, 10, 0, 0);
        timePickerTitle.setGravity(Gravity.CENTER_HORIZONTAL |
                Gravity.CENTER_VERTICAL);
        timePickerTitle.setTextColor(Color.WHITE);
        timePickerTitle.setTextSize(16);

        timePickerDialog.setCustomTitle(timePickerTitle);
        timePickerDialog.show();

        // The flag is set as soon as the dialog shows, not when a time is chosen, so dismissing
        // the picker still counts as asked and later saves go straight to the snackbar.
        prefs.edit().putBoolean("isRemindMeAsked", true).apply();
    }

    /**
     * Counts the bar's text from start to end over 2 seconds; onCreate runs it alongside
     * animateProgress on the same view.
     */
    public void animateTextValue(int start, int end,final CircleSegmentBar circleView){
        ValueAnimator anim = ValueAnimator.ofInt(start,end);
        anim.setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        anim.start();
    }

    public void animateProgress(int start, int end,final CircleSegmentBar circleView){
        ValueAnimator anim = ValueAnimator.ofInt(start,end);
        anim.setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, so the text form parses back to the int the
                // progress setter receives.
                circleView.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });
        anim.start();
    }

    void setupViews(){
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        //find views,init calbacks,etc
        circleProgress = (CircleSegmentBar) findViewById(R.id.circle_progress);
        // Placeholder text and progress; the animations started in onCreate reset both from 0.
        circleProgress.setText("1200");
        circleProgress.setProgress(25F);
        circleProgress.setTextSize(80);
        circleProgress.setTextColor(Color.WHITE);

        weightEditText = (EditText) findViewById(R.id.edittext_add_weight);
        weightEditText.addTextChangedListener(new TextWatcher() {
            // -1 means no decimal point. Else each change sets it to the decimals in the text.
            int decimalDigits = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so the charAt on the last character below always has an
                // index.
                if ( s.length() > 0 ) {
                    String str = weightEditText.getText().toString();

                    // A new key listener replaces the previous one on each change.
                    weightEditText.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                            // Delete lowers the counter and lifts the cap set at three decimals to
                            // 100 characters, so the user can edit again.
                            if (keyCode == android.view.KeyEvent.KEYCODE_DEL) {
                                decimalDigits--;

                                weightEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                            }

                            return false;
                        }
                    });

                    // Counts the characters after the point. Example: "70.5" has the point at 2,
                    // so 4 - 1 - 2 = 1; with no point the value is -1.
                    decimalDigits = str.indexOf('.') < 0 ? -1 : str.length() - 1 - str.indexOf('.');
                    // A trailing point means zero decimals typed so far.
                    if (str.charAt( s.length() - 1) == '.') {
                        decimalDigits = 0;
                    }

                    if (decimalDigits >= 0) {
                        // At three decimals the length is capped at the current length, so no
                        // further character fits. Example: "70.555" caps the field at 6.
                        if (decimalDigits == 3) {
                            weightEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length())});
                        }
                        // Only counts of zero or more are raised here; -1 stays -1.
                        decimalDigits++;
                    }
                }
            }
        });
    }

    void initState(){
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        dbHelper = DatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();
        // Without the extra the update targets day 0.
        currentDay = getIntent().getIntExtra("result_current_day", 0);
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_end_training);

        initState();
        setupViews();

        //setup add
        interstitialAd = new InterstitialAd(this);
        // The listener is attached before requestAd, so onAdClosed is in place whenever the ad can
        // show.
        interstitialAd.setAdUnitId(AppUtils.bannerAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                Log.d(AppUtils.TAG, "loaded");
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the route onward after a shown ad, with the same extra and
                // flag as the direct route.
                Intent intent = new Intent(EndTrainingActivity.this, TrainingListActivity.class);
                intent.putExtra("after_training", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Loading runs asynchronously, so isLoaded stays false until it finishes and early taps
        // take the direct route.
        requestAd();
        // Both extras default to 0, which leaves the bar at 0.
        animateTextValue(0, getIntent().getIntExtra("result_burned_calories", 0), circleProgress);
        animateProgress(0, getIntent().getIntExtra("result_percent_done", 0), circleProgress);
    }

    //data related methods

    public void saveWeightToDB(View view) {
        ContentValues cv = new ContentValues();
        View parentLayout = findViewById(R.id.content_training);
        // An empty field writes nothing and leaves as the snackbar action does.
        if (weightEditText.getText().toString().equals("")){
            if (interstitialAd.isLoaded())
                interstitialAd.show();
            else {
                Intent intent = new Intent(EndTrainingActivity.this, TrainingListActivity.class);
                intent.putExtra("after_training", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            // The text is stored as typed; update changes only rows whose day equals currentDay
            // and changes nothing if none match.
            cv.put("weight", weightEditText.getText().toString());
            database.update(AppUtils.getResultsTableName(this), cv, "day = "
                    + Integer.toString(currentDay), null);


            Snackbar snackbar = Snackbar.make(
                    parentLayout,
                    getString(R.string.end_training_weight_saved),
                    Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction(getString(R.string.end_training_weight_saved_continue),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (interstitialAd.isLoaded())
                                interstitialAd.show();
                            else {
                                Intent intent = new Intent(EndTrainingActivity.this, TrainingListActivity.class);
                                intent.putExtra("after_training", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });

            snackbar.getView().setBackgroundColor(Color.parseColor("#2e2345"));
            snackbar.setActionTextColor(Color.parseColor("#00e575"));

            // The first save asks for a reminder time instead, and scheduleReminder then shows its
            // own copy of this snackbar.
            if (prefs.getBoolean("isRemindMeAsked", false))
                snackbar.show();
            else
                showReminderDialog();
        }
    }
}
