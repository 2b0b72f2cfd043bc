/*
 * Lists the 30 diet days in a three-column grid with completed days marked, and opens DietActivity
 * for a tapped day. Completion statuses are read from DatabaseHelper once in onCreate, before the
 * adapter is built, and handed to DietDaysAdapter; this activity registers itself as the adapter's
 * DayClickListener.
 */
package com.valrarix.losebellyfat.Diet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

import java.util.ArrayList;

public class DietListActivity extends AppCompatActivity implements DietDaysAdapter.DayClickListener{
	private SharedPreferences preferences;
	DatabaseHelper dbHelper;
	private RecyclerView recyclerView;
	DietDaysAdapter dayAdapter;
	/**
	 * Replaced by loadDays with the list from getDietValues; the adapter keeps whichever list it
	 * was given, so loadDays must run before the adapter is created.
	 */
	ArrayList<Integer> completedDays = new ArrayList<>();
	private void loadDays(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		completedDays = dbHelper.getDietValues(db);
	}

	@Override
	public void onDaySelected(int dayIndex) {
		Intent intent = new Intent(this,DietActivity.class);
		// The 0-based adapter position goes through as diet_day, which DietActivity shows as that
		// number plus one.
		intent.putExtra("diet_day",dayIndex);
		startActivity(intent);
	}

	void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.diet_list_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout_diet_list);
		collapsingToolbarLayout.setTitleEnabled(false);
	}
	void initData(){
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		dbHelper = DatabaseHelper.getInstance(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_list);
		initData();
		setupToolbar();
		loadDays();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view_diet_days);
		recyclerView.setHasFixedSize(true);
		// Three columns give ten rows for the adapter's 30 days.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3, GridLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(gridLayoutManager);
		dayAdapter = new DietDaysAdapter(this,completedDays);
		recyclerView.setAdapter(dayAdapter);
		dayAdapter.setListener(this);
	}
	@Override
	public void onResume(){
		super.onResume();
	}

	public void openProductList(View view){
		startActivity(new Intent(this,ProductsActivity.class));
	}
}
