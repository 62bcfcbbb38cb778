/*
 * Settings screen with two sliders of range 0 to 200 and step buttons that adjust a speed and a
 * volume percentage kept in static fields. TalvaroTtsService reads those statics through
 * getVoiceSpeed and getVoiceVolume on each utterance, and its onCreate sets them from preferences
 * through setVoiceSettings. The screen loads the values from "voice_settings" before building the
 * sliders and writes them back in onStop, so changes reach the service at once within the same
 * process but are persisted only when the screen stops.
 */
package com.talvaro.ttsengine.vitts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

public class TalvaroVoiceSettings extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Slider labels loaded from resources in onCreate; onProgressChanged appends the current value
     * and the percent text to form each slider's accessibility description.
     */
    private static String talvaro_text_speed_slider;
    private static String talvaro_text_volume_slider;
    private static String talvaro_text_percents;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Resources res = getResources();
        talvaro_text_speed_slider = res.getString(R.string.talvaro_text_speed_slider);
        talvaro_text_volume_slider = res.getString(R.string.talvaro_text_volume_slider);
        talvaro_text_percents = res.getString(R.string.talvaro_text_percents);

        // Must run before the sliders are set up so they start at the saved values.
        loadCurrentVoiceSettings();

        setContentView(R.layout.talvaro_voice_settings);

        SeekBar sb = findViewById(R.id.speed_slider);
        sb.setMax(200);
        sb.setProgress(voiceSpeed);
        sb.setOnSeekBarChangeListener(this);
        sb.setContentDescription(talvaro_text_speed_slider);

        SeekBar vb = findViewById(R.id.volume_slider);
        vb.setMax(200);
        vb.setProgress(voiceVolume);
        vb.setOnSeekBarChangeListener(this);
        vb.setContentDescription(talvaro_text_volume_slider);
        
        Button resetButon = findViewById(R.id.reset);
        resetButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                reset();
            }
        });

        Button volumeDecreaseButon = findViewById(R.id.talvaro_volume_decrease);
        volumeDecreaseButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                volumeDecrease();
            }
        });
        
        Button volumeIncreaseButon = findViewById(R.id.talvaro_volume_increase);
        volumeIncreaseButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                volumeIncrease();
            }
        });
        
        Button speedDecreaseButon = findViewById(R.id.talvaro_speed_decrease);
        speedDecreaseButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                speedDecrease();
            }
        });
        
        Button speedIncreaseButon = findViewById(R.id.talvaro_speed_increase);
        speedIncreaseButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                speedIncrease();
            }
        });
    }
    
    /**
     * Steps down by 5 with a floor of 40, e.g. 42 becomes 40, though the slider can still be
     * dragged below 40; setProgress triggers onProgressChanged, which stores the same value and
     * updates the description.
     */
    private void speedDecrease() {
        clsGlobal.LogD("Decrease speed");
        
        SeekBar sb = findViewById(R.id.speed_slider);
        voiceSpeed = voiceSpeed - 5;
        if (voiceSpeed < 40) {
            voiceSpeed = 40;
        }
        
        sb.setProgress(voiceSpeed);
    }
    
    /**
     * Steps up by 5, capped at the slider maximum of 200.
     */
    private void speedIncrease() {
        clsGlobal.LogD("Increase speed");
        
        SeekBar sb = findViewById(R.id.speed_slider);
        voiceSpeed = voiceSpeed + 5;
        if (voiceSpeed > sb.getMax()) {
            voiceSpeed = sb.getMax();
        }
        
        sb.setProgress(voiceSpeed);
    }
    
    private void volumeDecrease() {
        SeekBar sb = findViewById(R.id.volume_slider);
        voiceVolume = voiceVolume - 5;
        if (voiceVolume < 40) {
            voiceVolume = 40;
        }
        
        sb.setProgress(voiceVolume);
    }
    
    private void volumeIncrease() {
        SeekBar sb = findViewById(R.id.volume_slider);
        voiceVolume = voiceVolume + 5;
        if (voiceVolume > sb.getMax()) {
            voiceVolume = sb.getMax();
        }
        
        sb.setProgress(voiceVolume);
    }

    /**
     * Shared by both sliders; the view id selects which static value to update, and both drags and
     * setProgress calls land here.
     */
    public void onProgressChanged(SeekBar v, int progress, boolean isUser) {
        switch (v.getId()) {
        case R.id.speed_slider:
            voiceSpeed = progress;
            SeekBar sb = findViewById(R.id.speed_slider);
            sb.setContentDescription(talvaro_text_speed_slider + " " + voiceSpeed + " " + talvaro_text_percents);
            break;
        case R.id.volume_slider:
            voiceVolume = progress;
            SeekBar vb = findViewById(R.id.volume_slider);
            vb.setContentDescription(talvaro_text_volume_slider + " " + voiceVolume + " " + talvaro_text_percents);
            break;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    /**
     * Values changed by sliders, buttons or reset are persisted only here.
     */
    public void onStop() {
        saveCurrentVoiceSettings();
        
        super.onStop();
    }

    private void saveCurrentVoiceSettings() {
        String PREFS_NAME = "voice_settings";

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();

        ed.putInt("speed", voiceSpeed);
        ed.putInt("volume", voiceVolume);

        ed.commit();
    }

    private void loadCurrentVoiceSettings() {
        String PREFS_NAME = "voice_settings";

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        voiceSpeed = pref.getInt("speed", 100);
        voiceVolume = pref.getInt("volume", 100);
    }

    /**
     * Default 100 percent; static so the service reads the current value without going through
     * preferences.
     */
    private static int voiceSpeed = 100;
    private static int voiceVolume = 100;

    public static int getVoiceSpeed() { return voiceSpeed; }
    public static int getVoiceVolume() { return voiceVolume; }
 
    /**
     * Called by the service's onCreate with the saved values; no range check is applied.
     */
    public static void setVoiceSettings(int s, int v) {
        voiceSpeed  = s;
        voiceVolume = v;
    }
    
    /**
     * Restores 100 percent for both; like other changes it is saved only in onStop.
     */
    private void reset() {
        voiceSpeed  = 100;
        voiceVolume = 100;
        
        SeekBar sb = findViewById(R.id.speed_slider);
        sb.setProgress(voiceSpeed);

        SeekBar vb = findViewById(R.id.volume_slider);
        vb.setProgress(voiceVolume);
    }
}
