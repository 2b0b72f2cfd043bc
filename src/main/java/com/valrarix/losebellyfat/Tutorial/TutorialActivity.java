/*
 * Saves the first-run answers into the default preferences when the finish handler runs, then
 * closes the screen. The three numeric fields are parsed one by one, so a bad age still lets a
 * good weight and height be saved. The vegan answer and the "tutorial" flag are written every
 * time.
 */
package com.valrarix.losebellyfat.Tutorial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valrarix.losebellyfat.R;

/**
 * Asks once for the initial age, weight and height and whether the user is vegan. A field left
 * empty or not a number keeps the stored value.
 */
public class TutorialActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private EditText ageEditText;
    private EditText weightEditText;
    private EditText heightEditText;
    private RadioButton veganYesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ageEditText = (EditText) findViewById(R.id.edit_text_tutorial_age);
        weightEditText = (EditText) findViewById(R.id.edit_text_tutorial_weight);
        heightEditText = (EditText) findViewById(R.id.edit_text_tutorial_height);
        veganYesButton = (RadioButton) findViewById(R.id.radio_button_tutorial_vegan_yes);
    }

    public void finishTutorial(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // Integer.parseInt rejects surrounding spaces, so "31 " is dropped just like an empty
            // field; Float.parseFloat below ignores them.
            editor.putInt("age", Integer.parseInt(ageEditText.getText().toString()));
        } catch (NumberFormatException e) {
        }
        try {
            editor.putFloat("initial_weight_float", Float.parseFloat(weightEditText.getText().toString()));
        } catch (NumberFormatException e) {
        }
        try {
            editor.putInt("height", Integer.parseInt(heightEditText.getText().toString()));
        } catch (NumberFormatException e) {
        }
        // An unchecked yes button stores false, replacing any earlier true.
        editor.putBoolean("is_vegan", veganYesButton.isChecked());
        editor.putBoolean("tutorial", true);
        // apply writes in the background, so finish does not wait for the disk.
        editor.apply();
        finish();
    }
}
