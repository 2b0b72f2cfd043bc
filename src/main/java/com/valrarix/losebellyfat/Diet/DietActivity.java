/*
 * Shows one diet day inside a DietFragment and lets the user mark it done. The day index arrives
 * as the 0-based intent extra diet_day; the fragment reads it back through getDayIndex, and the
 * toolbar and database use it plus one. Finishing the day or going back shows an interstitial ad
 * when one has loaded, and closing that ad opens DietListActivity; with no ad loaded, finishing
 * opens the list at once and back behaves normally.
 */
package com.valrarix.losebellyfat.Diet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.AppUtils;
import com.valrarix.losebellyfat.Utils.DatabaseHelper;

public  class DietActivity extends AppCompatActivity implements DietFragment.FragmentListener {
	/**
	 * 0-based day number; 0 when the intent carries no diet_day extra.
	 */
	private int dayIndex;
	private SharedPreferences preferences;
	DatabaseHelper dbHelper;
	private TextView titleView;
	Fragment dietFragment;
	InterstitialAd interstitialAd;
	private void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AppUtils.testDeviceHashTwo)
				.addTestDevice(AppUtils.testDeviceHashOne)
				.addTestDevice("D1CCAAFFEC53995EE16C73D374EAF843")
				.build();
		interstitialAd.loadAd(adRequest);
	}
	void setupViews(){
		Toolbar dietToolbar = (Toolbar) findViewById(R.id.toolbarDiet);
		setSupportActionBar(dietToolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView = (TextView) findViewById(R.id.toolbar_title_diet);
		FloatingActionButton completeButton = (FloatingActionButton) findViewById(R.id.fab_diet);
		completeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
				// The database takes the 1-based day, so day index 4 is stored as day 5.
				dbHelper.markDayDone(writeDB, dayIndex + 1);
				// When the ad shows, navigation waits for onAdClosed, which starts
				// DietListActivity.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Intent intent = new Intent(DietActivity.this, DietListActivity.class);
					startActivity(intent);
				}

			}
		});
	}
	void initData(){
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		dbHelper = DatabaseHelper.getInstance(this);
	}

	public int getDayIndex(){
		return dayIndex;
	}

	@Override
	public void onBackPressed() {
		// A loaded ad replaces the normal back step; its close handler then opens DietListActivity
		// instead of returning.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet);
		initData();
		setupViews();
		// The transaction is committed before dayIndex is set below, but commit only schedules it,
		// so the fragment's onCreateView, which calls getDayIndex, runs after onCreate has
		// assigned the index.
		dietFragment = DietFragment.newInstance(null,null);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_diet,dietFragment);
		transaction.commit();
		dayIndex = getIntent().getIntExtra("diet_day", 0);
		// For diet_day 0 the title reads the uppercased day string followed by 1.
		String toolbarTitle = getString(R.string.training_list_day).toUpperCase() + " " + Integer.toString(dayIndex + 1);
		titleView.setText(toolbarTitle);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppUtils.bannerAdUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(AppUtils.TAG, "loaded");
			}

			@Override
			public void onAdClosed() {
				Intent intent = new Intent(DietActivity.this,DietListActivity.class);
				startActivity(intent);
			}

		});
		loadAdRequest();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result;
		// The toolbar up arrow goes through onBackPressed so it shows the ad the same way.
		if (item.getItemId() == android.R.id.home){
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
