/*
 * Shows the five meals of the host activity's current day and a vegan checkbox. The host must
 * implement FragmentListener and must be a DietActivity, because loadMeals casts it to read
 * getDayIndex. Preferences are fetched in onCreate; onCreateView then binds views, which needs
 * those preferences, and fills the meal texts from DataLoader.loadDiet. Each checkbox change saves
 * is_vegan and reloads the meals.
 */
package com.valrarix.losebellyfat.Diet;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.Utils.DataLoader;

import java.util.ArrayList;

public  class DietFragment extends Fragment {
	//TextView Declarations
	private TextView breakfastView;
	private TextView secondBreakfastView;
	private TextView lunchView;
	private TextView afternoonSnackView;
	private TextView dinnerView;
	private CheckBox veganCheckBox;
	private SharedPreferences preferences;
	private FragmentListener listener;

	/**
	 * Argument keys for newInstance; DietActivity passes null for both.
	 */
	private static final String FRAGMENT_PARAM_1 = "param1";
	private static final String FRAGMENT_PARAM_2 = "param2";
	private String firstParam;
	private String secondParam;
	public DietFragment() { }

	/**
	 * Arguments go in a Bundle so they survive the fragment being recreated by the system.
	 */
	public static DietFragment newInstance(String param1, String param2) {
		DietFragment fragment = new DietFragment();
		Bundle args = new Bundle();
		args.putString(FRAGMENT_PARAM_1, param1);
		args.putString(FRAGMENT_PARAM_2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	private void loadMeals(){
		DietActivity activity = (DietActivity) getActivity();
		DataLoader dataLoader = new DataLoader(getActivity());
		// A fresh DataLoader is made on every call, including each checkbox change.
		DayMeals dayMeal = dataLoader.loadDiet(activity.getDayIndex());
		breakfastView.setText(formatItems(dayMeal.getBreakfast()));
		secondBreakfastView.setText(formatItems(dayMeal.getSecondBreakfast()));
		lunchView.setText(formatItems(dayMeal.getLunch()));
		afternoonSnackView.setText(formatItems(dayMeal.getAfternoonSnack()));
		dinnerView.setText(formatItems(dayMeal.getDinner()));
	}
	/**
	 * Builds bulleted text for one meal. The first item ends with a newline and each later one is
	 * wrapped in newlines, so items a and b give "▸ a\n\n▸ b\n", with a blank line between items;
	 * an empty list gives an empty string.
	 */
	private String formatItems(ArrayList<String> items){
		StringBuilder formatted = new StringBuilder();
		for (int index = 0; index < items.size(); index++){
			if (index == 0) {
				formatted.append("▸ " + items.get(index) + "\n");
			} else if (index == items.size() ) {
				formatted.append("▸ " + items.get(index));
			} else {
				formatted.append("\n▸ " + items.get(index) + "\n");
			}
		}
		return formatted.toString();
	}
	private void bindViews(View view){
		breakfastView = (TextView) view.findViewById(R.id.text_view_diet_text_breakfast);
		secondBreakfastView = (TextView) view.findViewById(R.id.text_view_diet_text_second_breakfast);
		lunchView = (TextView) view.findViewById(R.id.text_view_diet_text_lunch);
		afternoonSnackView = (TextView) view.findViewById(R.id.text_view_diet_text_afternoon_snack);
		dinnerView = (TextView) view.findViewById(R.id.text_view_diet_text_dinnner);
		veganCheckBox = (CheckBox) view.findViewById(R.id.check_box_diet_i_am_vegan);
		// The saved state is applied before the listener is attached, so restoring it neither
		// writes the preference nor reloads meals.
		boolean isVegan = preferences.getBoolean("is_vegan",false);
		if (isVegan) {
			veganCheckBox.setChecked(true);
		}
		veganCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// The preference is written with apply, which updates the in-memory value at once,
				// before loadMeals reloads the day.
				if (isChecked) {
					preferences.edit().putBoolean("is_vegan",true).apply();
				} else {
					preferences.edit().putBoolean("is_vegan",false).apply();
				}
				loadMeals();
			}
		});
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any host that does not implement FragmentListener fails at attach time with a
		// RuntimeException.
		if (context instanceof FragmentListener) {
			listener = (FragmentListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstParam = getArguments().getString(FRAGMENT_PARAM_1);
			secondParam = getArguments().getString(FRAGMENT_PARAM_2);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View dietView = inflater.inflate(R.layout.fragment_diet, container, false);
		bindViews(dietView);
		loadMeals();
		return dietView;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host reference so the detached fragment no longer holds the activity.
		listener = null;
	}
	//interface
	public interface FragmentListener {}
}
