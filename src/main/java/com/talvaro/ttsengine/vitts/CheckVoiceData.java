/*
 * Reports which of the built-in voices have data on the device, answering the TTS engine's voice
 * data check through the activity result. onCreate first makes sure the data directory exists. It
 * then copies the bundled default voice file from the app assets when that file is missing or has
 * the wrong size, and sends the data-installed broadcasts only when that copy happened. Finally it
 * builds the voice list with getVoices, which DownloadVoiceData also uses, and splits it by
 * availability into the two result extras.
 */
package com.talvaro.ttsengine.vitts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CheckVoiceData extends Activity {

    private static final String FLITE_DATA_PATH = Voice.getDataStorageBasePath();
    /**
     * Count of the fixed voice records below; the index constants give each record's position in
     * the list getVoices builds.
     */
    public static final int VOICE_NUM = 3;
    public static final int HONGVI_VOICE_INDEX = 0;
    public static final int THITHANH_VOICE_INDEX = 1;
    public static final int ANHTUAN_VOICE_INDEX = 2;

    /**
     * Each voice is one tab-separated record handed to the Voice constructor, which parses it.
     */
    public static final String HONGVI_VOICE = "vie-VNM-Phạm Mai Linh\t1\t44100\t45150212\tPhạm Mai Linh\tNorth\tmailinh";
    public static final String THITHANH_VOICE = "vie-VNM-Vũ Lan Hương\t1\t44100\t44564705\tVũ Lan Hương\tNorth\tlanhuong";
    public static final String ANHTUAN_VOICE = "vie-VNM-Hoàng Minh Khôi\t1\t44100\t46687423\tHoàng Minh Khôi\tNorth\tminhkhoi";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start building the result.
        int result = TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;
        Intent returnData = new Intent();
        ArrayList <String> availableVoices = new ArrayList<String>();
        ArrayList <String> unavailableVoices = new ArrayList<String>();


        // If the voice data path is not there, lets hope that it's creatable.
        if (!Utility.pathExists(FLITE_DATA_PATH + "cg")) {
            clsGlobal.LogE("talvaRo data directory missing. Trying to create it.");
            boolean created = false;
            
            try {
            	clsGlobal.LogE(FLITE_DATA_PATH);
                created = (new File(FLITE_DATA_PATH+"cg")).mkdirs();
            } catch (Exception e) {
                clsGlobal.LogE("Could not create directory structure. " + e.getMessage());
            }

            if (!created) {
            	clsGlobal.LogE("Failed");
                result = TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL;
                setResult(result, returnData);
                // finish() does not leave onCreate, so the rest still runs; result keeps the FAIL
                // code and the final setResult repeats it.
                finish();
            }
        }


        // Indicate default voice data installation success
        if (checkDefaultVoiceDataFile(this))
        {
            Intent intent = new Intent(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED);

            // Hack to support ancient versions of the spec. Notify the
            // TTS service that it should reset its list of available
            // languages.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            	intent.putExtra(TextToSpeech.Engine.EXTRA_TTS_DATA_INSTALLED, TextToSpeech.SUCCESS);

            sendBroadcast(intent);

            intent = new Intent(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED);
            sendBroadcast(intent);
        
        }

        ArrayList <Voice> voices = getVoices(getApplicationContext());


        // Only voices that passed isValid in getVoices are reported, in either list.
        for(Voice v : voices) {
            if (v.isAvailable()) {
                availableVoices.add(v.getName());
            } else {
                unavailableVoices.add(v.getName());
            }
        }

        returnData.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, availableVoices);
        returnData.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES, unavailableVoices);
        setResult(result, returnData);
        finish();
    }

    public static ArrayList <Voice> getVoices(Context context)
    {
    	// Records are inserted at their index constants, so the order is fixed; invalid records
    	// are dropped afterwards, so positions in the returned list may not match those constants.
    	ArrayList <String> strVoices = new ArrayList<String>();

        strVoices.add(HONGVI_VOICE_INDEX, HONGVI_VOICE);
        strVoices.add(THITHANH_VOICE_INDEX, THITHANH_VOICE);
        strVoices.add(ANHTUAN_VOICE_INDEX, ANHTUAN_VOICE);
        
        ArrayList <Voice> voices = new ArrayList<Voice>();
        for(String str : strVoices) {
            Voice v = new Voice(str, context);
            if (v.isValid()) {
                voices.add(v);
            }
        }

        return voices;
    }

    /**
     * Returns true only after a successful copy; an existing file of the expected length, or any
     * exception during the copy, gives false, and the exception is only logged.
     */
    public static boolean checkDefaultVoiceDataFile(Context context) {
        boolean success = false;

        Voice v = new Voice(HONGVI_VOICE, context);
        try {
            File f = new File(v.getPath());
            // A file whose length differs from getFileLength is treated as incomplete and
            // replaced.
            if (!f.exists() || f.length() != v.getFileLength()) {

                int read = 0;
                byte data[] = new byte[8192];

                // Create the parent directories, then drop the placeholder directory itself.
                f.mkdirs();
                // If a stale file already sits at the path, mkdirs leaves it alone and this delete
                // removes it before the fresh copy.
                f.delete();


                InputStream in = context.getAssets().open("mailinh.talvaro.data");
                OutputStream out = new FileOutputStream(v.getPath());

                try {
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while(true) {
                    read = in.read(data);
                    if (read == -1) { break; }
                    out.write(data, 0, read);
                }

                } finally {
                in.close();
                out.flush();
                out.close();
                }

                clsGlobal.LogD("checkDefaultVoiceDataFile file copied.");
                success = true;
            }
        } catch (Exception e) {
            clsGlobal.LogE("checkDefaultVoiceDataFile error: " + e.getMessage());
        }

        return success;
    }

}
