/*
 * Robolectric tests that drive the diet screens through their real intents: the 30-day list, a
 * day's meals, the vegan switch, marking a day done and the weekly product lists. Each test starts
 * from a fresh DatabaseHelper singleton, so days marked by one test do not show in the next. The
 * helpers chain together: startList opens the list, row scrolls to a row and returns its view, and
 * openDay clicks it, checks the extra and opens the day screen it started.
 */
package com.valrarix.losebellyfat.Diet;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrarix.losebellyfat.DatabaseReset;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DietTest {

    @Before
    public void setUp() throws Exception {
        DatabaseReset.reset();
    }

    private static final int VEGAN = R.id.check_box_diet_i_am_vegan;
    private static final int BREAKFAST = R.id.text_view_diet_text_breakfast;

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checking the target class first makes a wrong intent fail here rather than open the wrong
     * screen. setup takes the activity through create, start and resume, and idling runs posted
     * work such as adapter binding.
     */
    private Activity start(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private Activity startList() {
        return start(DietListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DietListActivity.class));
    }

    private View row(Activity list, int position) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view_diet_days);
        // A RecyclerView binds only rows near the screen, so scrolling first is what gives far
        // rows such as 29 a view holder.
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private Activity openDay(Activity list, int position) {
        row(list, position).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The extra is the zero-based position: position 0 is the screen titled "DAY 1".
        assertEquals(position, intent.getIntExtra("diet_day", -1));
        return start(DietActivity.class, intent);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int id(Activity a, String name) {
        // Looks up ids by name so the loop can build the five week ids from a number.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private int iconVisibility(Activity list, int position) {
        return row(list, position).findViewById(R.id.image_view_diet_list_row).getVisibility();
    }

    @Test
    public void listShowsDoneDays() {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Days are 1-based in the database and 0-based in the list, so days 2 and 30 are rows 1
        // and 29.
        helper.markDayDone(helper.getWritableDatabase(), 2);
        helper.markDayDone(helper.getWritableDatabase(), 30);
        Activity list = startList();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view_diet_days);
        assertEquals(30, recycler.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // INVISIBLE rather than GONE: an undone day keeps the icon's space in its row.
        assertEquals(View.INVISIBLE, iconVisibility(list, 0));
        assertEquals(View.VISIBLE, iconVisibility(list, 1));
        assertEquals(View.VISIBLE, iconVisibility(list, 29));
    }

    @Test
    public void firstAndLastDaysShowTheirOwnMeals() {
        Activity list = startList();
        Activity first = openDay(list, 0);
        assertEquals("DAY 1", text(first, R.id.toolbar_title_diet));
        // Each meal item starts with "▸ " and ends in a newline, with an empty line between items.
        assertEquals("▸ Oatmeal with berries\n", text(first, BREAKFAST));
        assertEquals("▸ An apple\n\n▸ A handful of almonds\n", text(first, R.id.text_view_diet_text_second_breakfast));
        assertEquals("▸ Chicken soup\n\n▸ Grilled chicken breast\n\n▸ Brown rice\n", text(first, R.id.text_view_diet_text_lunch));
        assertEquals("▸ Orange\n", text(first, R.id.text_view_diet_text_afternoon_snack));
        assertEquals("▸ Steamed vegetables\n\n▸ Baked salmon\n", text(first, R.id.text_view_diet_text_dinnner));
        // Recreating the day screen must leave exactly one child in the fragment container, so the
        // fragment is not added a second time.
        Activity turned = Robolectric.buildActivity(DietActivity.class, first.getIntent()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_diet)).getChildCount());

        Activity last = openDay(list, 29);
        assertEquals("DAY 30", text(last, R.id.toolbar_title_diet));
        assertEquals("▸ Buckwheat porridge\n\n▸ Oatmeal with berries\n\n▸ Two boiled eggs\n",
                text(last, BREAKFAST));
    }

    @Test
    public void veganBoxSwitchesMeals() {
        Activity list = startList();
        Activity day = openDay(list, 0);
        day.findViewById(VEGAN).performClick();
        idle();
        // The box writes the preference at once, and the same screen reloads its meals without
        // being reopened.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(day).getBoolean("is_vegan", false));
        assertEquals("▸ Oatmeal with almond milk\n", text(day, BREAKFAST));

        Activity again = openDay(list, 0);
        // Opening the day again shows the box checked from the stored preference.
        assertTrue(((CheckBox) again.findViewById(VEGAN)).isChecked());

        again.findViewById(VEGAN).performClick();
        idle();
        // A default of true makes this fail if the key were removed instead of set to false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(day).getBoolean("is_vegan", true));
        assertEquals("▸ Oatmeal with berries\n", text(again, BREAKFAST));
    }

    @Test
    public void markDayDoneShowsItsIcon() {
        // Position 4 is day 5; the floating button marks it and starts the list, which is then
        // opened from that intent.
        Activity day = openDay(startList(), 4);
        day.findViewById(R.id.fab_diet).performClick();
        idle();
        DatabaseHelper helper = DatabaseHelper.getInstance(day);
        assertEquals(Integer.valueOf(1), helper.getDietValues(helper.getReadableDatabase()).get(4));

        Activity list = start(DietListActivity.class, shadowOf(day).getNextStartedActivity());
        assertEquals(View.VISIBLE, iconVisibility(list, 4));
    }

    @Test
    public void productListsShowFiveWeeks() {
        Activity list = startList();
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the product lists button by its text rather than by an id.
        list.getWindow().getDecorView().findViewsWithText(buttons, list.getString(R.string.diet_product_lists),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Activity products = start(ProductsActivity.class, shadowOf(list).getNextStartedActivity());
        String[] weeks = {"Oats\nEggs\nBerries\nChicken breast\nBrown rice\nApples\nAlmonds\nKefir\n",
                "Greek yogurt\nSalmon\nSpinach\nZucchini\nPears\nWalnuts\nLentils\n",
                "Buckwheat\nTurkey\nQuinoa\nCarrots\nOranges\nCottage cheese\nTuna\n",
                "Whole-grain bread\nCucumbers\nBananas\nEggs\nHoney\nBeans\nTomatoes\n",
                "Oats\nChicken breast\nFish\nPeppers\nApples\nKefir\nMushrooms\n"};
        for (int week = 1; week <= 5; week++) {
            // Each week has a title "Week n" and its products one per line, each ending in a
            // newline.
            assertEquals("Week " + week, text(products, id(products, "text_view_products_title_week_" + week)));
            assertEquals(weeks[week - 1], text(products, id(products, "text_view_products_week_" + week)));
        }
    }
}
