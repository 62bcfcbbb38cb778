/*
 * Loads the two flags from preferences before building the layout, binds each checkbox to one
 * static flag, and writes both back when the activity stops. Because the flags are static, other
 * code reads them through the getters even when this screen is closed, and setCommonSettings can
 * overwrite them without persisting anything.
 */
package com.talvaro.ttsengine.vitts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** TalvaroCommonSettings - settings shared by the engine:
 * use of the abbreviations dictionary and reading English words,
 * kept in the "common_settings" preferences. **/
public class TalvaroCommonSettings extends Activity {
	/**
	 * Stays true until loadCommonSettings runs and is shared by every caller of the static
	 * accessors.
	 */
	private static boolean useAbbrDict = true;
	private static boolean readEnglish = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setChecked below, or the boxes would show the defaults instead of the
		// stored values.
		loadCommonSettings();

		setContentView(R.layout.talvaro_common_settings);

		CheckBox adc = findViewById(R.id.abbr_dict);
		adc.setChecked(useAbbrDict);
		adc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changes only the in-memory flag, and onStop writes it to storage.
				useAbbrDict = isChecked;
			}
		});

		CheckBox edc = findViewById(R.id.english_dict);
		edc.setChecked(readEnglish);
		edc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				readEnglish = isChecked;
			}
		});
	}
	
	@Override
	public void onStop() {
		// Every change made during one visit is written here in a single pass.
		saveCommonSettings();
		super.onStop();
	}

	private void saveCommonSettings() {
		SharedPreferences p = getSharedPreferences("common_settings", MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();

		// Stored as 1 or 0, and loadCommonSettings reads any value other than 1 as false.
		if (useAbbrDict) e.putInt("abbr_dict", 1);
		else e.putInt("abbr_dict", 0);

		if (readEnglish) e.putInt("read_english", 1);
		else e.putInt("read_english", 0);

		e.commit();
	}

	private void loadCommonSettings() {
		SharedPreferences p = getSharedPreferences("common_settings", MODE_PRIVATE);
		// A missing key defaults to 1, so with no saved data both options read as enabled.
		int adb = p.getInt("abbr_dict", 1);
		if (adb == 1) useAbbrDict = true;
		else useAbbrDict = false;
		int ree = p.getInt("read_english", 1);
		if (ree == 1) readEnglish = true;
		else readEnglish = false;
	}

	public static boolean getUseAbbrDict() {
		return useAbbrDict;
	}

	public static boolean getReadEnglish() {
		return readEnglish;
	}

	/**
	 * The new values are persisted only when this activity next stops, and opening the screen
	 * reloads the stored ones over them.
	 */
	public static void setCommonSettings(boolean abbr, boolean eng) {
		useAbbrDict = abbr;
		readEnglish = eng;
	}
}
