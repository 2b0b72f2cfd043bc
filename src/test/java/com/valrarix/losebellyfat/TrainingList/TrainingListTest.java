/*
 * Checks how the training list looks on its first launch for level 0 with seeded progress. It
 * covers the level name, the course percent and progress bar, and the image or progress circle of
 * each of the 30 day rows. setUp resets the database, and setPercent writes percent_done into the
 * table that AppUtils.getResultsTableName chooses for the current level.
 */
package com.valrarix.losebellyfat.TrainingList;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The very tall screen lets all 30 rows be laid out at once, so child index matches adapter
 * position without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class TrainingListTest {

    @Before
    public void setUp() throws Exception {
        DatabaseReset.reset();
    }

    @Test
    public void listShowsLevelCoursePercentAndThirtyDays() {
        SQLiteDatabase database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Day 1 at 100 shows as done. Day 2 at 50 keeps the progress circle and counts toward the
        // course percent.
        setPercent(database, 1, 100);
        setPercent(database, 2, 50);

        TrainingListActivity activity = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Beginner", ((TextView) activity.findViewById(R.id.text_view_course_level)).getText().toString());
        // (100 + 50) * 100 / 3000
        assertEquals("5%", ((TextView) activity.findViewById(R.id.text_view_course_percents_done)).getText().toString());
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.progress_bar_course)).getProgress());

        RecyclerView days = (RecyclerView) activity.findViewById(R.id.recycler_view_training_days);
        assertEquals(30, days.getChildCount());
        for (int position = 0; position < 30; position++) {
            View row = days.getChildAt(position);
            assertEquals("Day " + (position + 1), ((TextView) row.findViewById(R.id.text_view_training_day)).getText().toString());
            // Positions 3, 7, 11, 15, 22 and 27 are days 4, 8, 12, 16, 23 and 28, the rest days.
            boolean restDay = position == 3 || position == 7 || position == 11 || position == 15 || position == 22 || position == 27;
            int image = position == 0 ? R.drawable.day_done : restDay ? R.drawable.day_rest : 0;
            ImageView dayImage = (ImageView) row.findViewById(R.id.image_view_training_item);
            assertEquals(image, dayImage.getDrawable() == null ? 0 : shadowOf(dayImage.getDrawable()).getCreatedFromResId());
            // A row that shows a done or rest image hides the progress circle as INVISIBLE, and a
            // row with no image shows it.
            assertEquals(image == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.circle_progress_row).getVisibility());
        }
    }

    /**
     * Updates percent_done for one day, matched by the day column, in the results table of the
     * current level.
     */
    private static void setPercent(SQLiteDatabase database, int day, int percent) {
        ContentValues values = new ContentValues();
        values.put("percent_done", percent);
        database.update(AppUtils.getResultsTableName(RuntimeEnvironment.getApplication()), values, "day = ?", new String[]{Integer.toString(day)});
    }
}
