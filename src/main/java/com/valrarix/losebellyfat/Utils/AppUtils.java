/*
 * Static helpers shared by screens. The "level" preference, 0 by default, picks both the results
 * table name and the level's display name, so both follow the level stored at call time. The rate
 * prompt keeps its timer in a separate "apprater" preferences file, while the rated flag goes to
 * the default preferences. The store and feedback helpers only build and start intents.
 */
package com.valrarix.losebellyfat.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrarix.losebellyfat.R;

/**
 * App-wide names and helpers: the level's results table, the rate prompt, feedback and the store.
 */
public class AppUtils {

    public static final String TAG = "LoseBellyFat";
    public static final String testDeviceHashOne = "YOUR_TEST_DEVICE_ID_ONE";
    public static final String testDeviceHashTwo = "YOUR_TEST_DEVICE_ID_TWO";
    public static final String bannerAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String resultsTablePrefix = "results_level_";

    /**
     * The rate prompt waits this long after the first launch, or after "Later".
     */
    private static final long rateDialogDelay = 3 * 24 * 60 * 60 * 1000L;

    private static int getLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("level", 0);
    }

    public static String getResultsTableName(Context context) {
        // Level 2 gives "results_level_2", the same name DatabaseHelper.onCreate builds for that
        // level.
        return resultsTablePrefix + getLevel(context);
    }

    public static String getLevelName(Context context) {
        // The stored level must be a valid index into the levels array.
        return context.getResources().getStringArray(R.array.levels)[getLevel(context)];
    }

    public static void showSnackbar(View view, String text, int color) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        // color is a color value, not a resource id, since setBackgroundColor takes the value.
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", context.getString(R.string.feedback_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.nav_contact_us)));
    }

    public static void openAppInMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // When no installed app handles the market scheme, the web store page opens instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    /**
     * The first call stores "date_first_launch". Once rateDialogDelay has passed since it, asks
     * to rate the app: Rate sets "isRated" and opens the store, Later restarts the wait.
     */
    public static void showRateDialog(final Context context) {
        final SharedPreferences appRater = context.getSharedPreferences("apprater", 0);
        long firstLaunch = appRater.getLong("date_first_launch", 0);
        // A 0 means no launch is recorded yet, so this call only stores the time and shows
        // nothing.
        if (firstLaunch == 0) {
            appRater.edit().putLong("date_first_launch", System.currentTimeMillis()).apply();
        } else if (System.currentTimeMillis() >= firstLaunch + rateDialogDelay) {
            new MaterialDialog.Builder(context)
                    .content(R.string.rate_dialog_text)
                    .positiveText(R.string.rate_dialog_rate)
                    .negativeText(R.string.rate_dialog_later)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("isRated", true).apply();
                            openAppInMarket(context);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            appRater.edit().putLong("date_first_launch", System.currentTimeMillis()).apply();
                        }
                    })
                    .show();
        }
    }
}
