/*
 * Implements an Android text-to-speech engine: it keeps a list of installed voices, answers the
 * framework's language queries from that list, loads a matching voice file through clsTalvaroJNI,
 * and turns request text into 16-bit PCM handed to the SynthesisCallback. onIsLanguageAvailable
 * both answers and records the matched country and variant in shared static fields, and
 * onLoadLanguage builds on those. onSynthesizeText calls onLoadLanguage first, then walks the text
 * by paragraph, sentence and clause, runs each clause through clsTextProcessor, and streams each
 * word's rendered bytes with silence inserted around some consonants and between units. A volatile
 * stop flag set by onStop, or by a rejected audioAvailable, is polled at every level. The chosen
 * voice and the speed, volume and text options are kept in SharedPreferences and reloaded in
 * onCreate.
 */
package com.talvaro.ttsengine.vitts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;

public class TalvaroTtsService extends TextToSpeechService {
    /**
     * Fallback language, country and variant used when the "voice" preferences hold no saved
     * value.
     */
    private static final String DEFAULT_LANGUAGE = "vie";
    private static final String DEFAULT_COUNTRY = "VNM";
    private static final String DEFAULT_VARIANT = "";
    
    /**
     * Static, so shared across instances: the last matched or loaded language triple, read by
     * onGetLanguage, rewritten by onIsLanguageAvailable and onLoadLanguage, and persisted by
     * saveCurrentVoiceInfo.
     */
    private static String mLanguage = DEFAULT_LANGUAGE;
    private static String mCountry = DEFAULT_COUNTRY;
    private static String mVariant = DEFAULT_VARIANT;

    /**
     * Installed voices from CheckVoiceData.getVoices, refreshed in onCreate, on the
     * languages-updated broadcast and lazily in onIsLanguageAvailable; mCurrentVoice indexes into
     * it, so any refresh that changes the list order changes what that index means.
     */
    private static ArrayList<Voice> mAvailableVoices;

    /**
     * Output format passed to callback.start and used to size silence buffers; overwritten from
     * the voice each time onLoadLanguage loads one.
     */
    private static double SAMPLING_RATE_HZ = 16000.0;
    private static int CHANNEL_NUM = 2;

    /**
     * Prosody values passed to the native generator; synRate is recomputed at the start of every
     * utterance and also scales pause length.
     */
    private static int synRate = 100;
    private static int synPitch = 100;
    private static int synVolume = 100;

    /**
     * Index into mAvailableVoices of the loaded voice, or -1 after a failed search; it starts at
     * 0, so the first load tries the voice at index 0 before scanning.
     */
    private int mCurrentVoice;

    private clsTextProcessor textProcessor;
    /**
     * Volatile so a write from onStop on another thread is seen by the synthesis loops; cleared at
     * the start of each utterance.
     */
    private volatile boolean mStopRequested = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mAvailableVoices = CheckVoiceData.getVoices(getApplicationContext());
        if (mAvailableVoices == null) {
            clsGlobal.LogD("onCreate: " + " mAvailableVoices is null");
        } else {
            clsGlobal.LogD("onCreate: " + " mAvailableVoices: " + mAvailableVoices.size());
        }

        // A failure here is only logged and leaves textProcessor null; prepareText constructs it
        // again on first use.
        try {
            textProcessor = new clsTextProcessor(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Restores the saved language triple and pushes the saved speed, volume and text options
        // into the static settings holders before any request arrives.
        loadCurrentVoiceInfo();
        loadCurrentSettings();

        // Register broadcast
        final IntentFilter filter = new IntentFilter(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED);
        // Refreshes the voice list whenever voice data is downloaded; paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reused for every word: generateWordWaveMem writes one word's PCM bytes into it and is given
     * MAX_AUDIO_BUFFER_SIZE as the limit.
     */
    private final int MAX_AUDIO_BUFFER_SIZE = 100000;
    private byte[] audio_buffer = new byte[MAX_AUDIO_BUFFER_SIZE];
    
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clsGlobal.LogD("BROADCAST_LANGUAGES_UPDATED");
            mAvailableVoices = CheckVoiceData.getVoices(getApplicationContext());
        }
    };

    @Override
    protected String[] onGetLanguage() {
        clsGlobal.LogD("onGetLanguage");
        return new String[] { mLanguage, mCountry, mVariant };
    }

    /**
     * Answers from the most specific match down, language+country+variant, then language+country,
     * then language alone, counting only voices whose isAvailable() is true. Before matching it
     * fills an empty list, and if no voice is available it installs the default voice data and
     * reloads. A full match sets mCountry and mVariant, a country match sets mCountry. Example: a
     * request for vie/VNM/is_talvaro_available with an installed vie/VNM voice of variant "x"
     * returns LANG_COUNTRY_VAR_AVAILABLE and leaves mVariant = "x".
     */
    @Override
    protected int onIsLanguageAvailable(String lang, String country, String variant) {
        clsGlobal.LogD("-onIsLanguageAvailable " + lang + ":" + country + ":" + variant);
        // Records whether the list was just re-read, so the second full-match pass below does not
        // read it again.
        boolean isChecked = false;

        // Update list of voices
        try {
            if (mAvailableVoices == null) {
                mAvailableVoices = CheckVoiceData.getVoices(getApplicationContext());
                isChecked = true;
            } else if (mAvailableVoices.size() == 0) {
                mAvailableVoices = CheckVoiceData.getVoices(getApplicationContext());
                isChecked = true;
            }
        } catch (Exception e) {
        }

        // Check if there is no voice, copy default voice
        boolean isOneVoiceAvailable = false;
        for (int i = 0; i < mAvailableVoices.size(); i++) {
            if (mAvailableVoices.get(i).isAvailable()) {
                isOneVoiceAvailable = true;
                break;
            }
        }
        
        if (isOneVoiceAvailable == false) {
            CheckVoiceData.checkDefaultVoiceDataFile(this);
            mAvailableVoices = CheckVoiceData.getVoices(getApplicationContext());
            isChecked = true;
        }
        
        // Check if language_country_variant is available
        for (int i = 0; i < mAvailableVoices.size(); i++) {
            // A variant of "is_talvaro_available" matches any installed variant. Each successful
            // match also updates mCountry/mVariant to the matched voice's, which onLoadLanguage
            // reads back.
            if (mAvailableVoices.get(i).isAvailable() && lang.equals(mAvailableVoices.get(i).getLanguage()) && country.equals(mAvailableVoices.get(i).getCountry()) && (variant.equals(mAvailableVoices.get(i).getVariant()) || variant.equals("is_talvaro_available"))) {
                clsGlobal.LogD("onIsLanguageAvailable: LANG_COUNTRY_VAR_AVAILABLE");
                mCountry = country;
                mVariant = mAvailableVoices.get(i).getVariant();
                return TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
            }
        }
        
        // Updating list of voices if it is needed
        if (isChecked == false && !variant.equals("DEFAULT_VARIANT")) {
            mAvailableVoices = CheckVoiceData.getVoices(getApplicationContext());
            for (int i = 0; i < mAvailableVoices.size(); i++) {
                if (mAvailableVoices.get(i).isAvailable() && lang.equals(mAvailableVoices.get(i).getLanguage()) && country.equals(mAvailableVoices.get(i).getCountry()) && (variant.equals(mAvailableVoices.get(i).getVariant()) || variant.equals("is_talvaro_available"))) {
                    clsGlobal.LogD("onIsLanguageAvailable: LANG_COUNTRY_VAR_AVAILABLE");
                    mCountry = country;
                    mVariant = mAvailableVoices.get(i).getVariant();
                    return TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
                }
            }
        }
        
        // Check if language_country is available
        for (int i = 0; i < mAvailableVoices.size(); i++) {
            if (mAvailableVoices.get(i).isAvailable() && lang.equals(mAvailableVoices.get(i).getLanguage()) && country.equals(mAvailableVoices.get(i).getCountry())) {
                clsGlobal.LogD("onIsLanguageAvailable: LANG_COUNTRY_AVAILABLE");
                mCountry = country;
                return TextToSpeech.LANG_COUNTRY_AVAILABLE;
            }
        }
        
        // Check if language is available
        for (int i = 0; i < mAvailableVoices.size(); i++) {
            if (mAvailableVoices.get(i).isAvailable() && lang.equals(mAvailableVoices.get(i).getLanguage())) {
                clsGlobal.LogD("onIsLanguageAvailable: LANG_AVAILABLE");
                return TextToSpeech.LANG_AVAILABLE;
            }
        }
        
        clsGlobal.LogD("onIsLanguageAvailable: LANG_NOT_SUPPORTED");
        return TextToSpeech.LANG_NOT_SUPPORTED;
    }

    /**
     * Resolves the request to a concrete country and variant, then loads a voice file: the voice
     * at mCurrentVoice if it still fits, otherwise the first available voice of that language and
     * country whose variant matches, an empty variant matching any. On success it records sample
     * rate and channel count and saves the choice. The availability code is returned even when no
     * file loaded; mCurrentVoice is then -1, which onSynthesizeText treats as an error.
     * Synchronized like onSynthesizeText, so a voice switch cannot interleave with synthesis.
     */
    @Override
    protected synchronized int onLoadLanguage(String lang, String country, String variant) {
        clsGlobal.LogD("-onLoadLanguage " + lang + ":" + country + ":" + variant);
        int returnCode = onIsLanguageAvailable(lang, country, variant);
        
        if (returnCode == TextToSpeech.LANG_NOT_SUPPORTED) {
            return returnCode;
        }

        String loadCountry = country;
        String loadVariant = variant;

        // Language-only match: reuse the recorded country and variant, e.g. a request for vie with
        // an empty country falls back to the saved VNM.
        if (returnCode == TextToSpeech.LANG_AVAILABLE) {
            loadCountry = mCountry;
            loadVariant = mVariant;
        }
        
        // LANG_COUNTRY_VAR_AVAILABLE has set mVariant to the matched voice's, which the wildcard
        // does not name.
        if (returnCode == TextToSpeech.LANG_COUNTRY_AVAILABLE || returnCode == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
            loadVariant = mVariant;
        }

        // A previously used variant that is not available now gives way to any voice of the
        // country.
        if (returnCode != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE && onIsLanguageAvailable(lang, loadCountry, loadVariant) != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
            loadVariant = "";
        }
        
        // Check if current voice is available
        if ((mCurrentVoice >= 0) && (mCurrentVoice < mAvailableVoices.size()) && (mAvailableVoices.get(mCurrentVoice).isAvailable()) && lang.equals(mAvailableVoices.get(mCurrentVoice).getLanguage()) && loadCountry.equals(mAvailableVoices.get(mCurrentVoice).getCountry()) && (loadVariant.equals(mAvailableVoices.get(mCurrentVoice).getVariant()) || loadVariant.equals(""))) {
            String soundFilePath = mAvailableVoices.get(mCurrentVoice).getPath();
            clsGlobal.LogD("Loading " + soundFilePath);
            
            if (clsTalvaroJNI.loadVoice(soundFilePath)) {
                mCountry = loadCountry;
                mVariant = loadVariant;

                SAMPLING_RATE_HZ = mAvailableVoices.get(mCurrentVoice).getSampleRate();
                CHANNEL_NUM = mAvailableVoices.get(mCurrentVoice).getNumChannels();

                saveCurrentVoiceInfo();
                return returnCode;
            }
        }

        // Find voice for country and variant
        mCurrentVoice = - 1;
        for (int i = 0; i < mAvailableVoices.size(); i++) {
            if (lang.equals(mAvailableVoices.get(i).getLanguage()) && loadCountry.equals(mAvailableVoices.get(i).getCountry()) && (mAvailableVoices.get(i).isAvailable()) && (loadVariant.equals(mAvailableVoices.get(i).getVariant()) || loadVariant.equals(""))) {
                String soundFilePath = mAvailableVoices.get(i).getPath();
                clsGlobal.LogD("Loading " + soundFilePath);
               
                if (clsTalvaroJNI.loadVoice(soundFilePath)) {
                    mCountry = loadCountry;
                    mVariant = loadVariant;

                    SAMPLING_RATE_HZ = mAvailableVoices.get(i).getSampleRate();
                    CHANNEL_NUM = mAvailableVoices.get(i).getNumChannels();

                    mCurrentVoice = i;
                    saveCurrentVoiceInfo();
                    return returnCode;
                }
            }
        }
        
        return returnCode;
    }

    @Override
    protected void onStop() {
        mStopRequested = true;
    }

    @Override
    protected synchronized void onSynthesizeText(SynthesisRequest request, SynthesisCallback callback) {
        // Combines the framework rate with the user speed percentage, e.g. request rate 100 and
        // speed 100 give (int)(100 * 1.05 * 100 / 100) = 105, and speed 200 gives 210; pitch is
        // fixed at 100.
        synRate = (int)(request.getSpeechRate() * 1.05 * TalvaroVoiceSettings.getVoiceSpeed() / 100.0);
        synPitch = 100;
        synVolume = TalvaroVoiceSettings.getVoiceVolume();
        
        clsGlobal.LogD("RATE: " + synRate);
        clsGlobal.LogD("PITCH: " + synPitch);
        clsGlobal.LogD("VOLUME: " + synVolume);
        
        // May switch the loaded voice and its sample rate and channel count, so it must run before
        // callback.start.
        int returnCode = onLoadLanguage(request.getLanguage(), request.getCountry(), request.getVariant());
        
        if (returnCode == TextToSpeech.LANG_NOT_SUPPORTED) {
            callback.error();
            return;
        }
        
        // A language or country match does not mean a voice file loaded; -1 means none did.
        if ((mCurrentVoice == - 1) || (mCurrentVoice >= mAvailableVoices.size())) {
            callback.error();
            return;
        }
           
        // Reset here so a stop left over from a previous utterance does not abort this one.
        mStopRequested = false;
        // All later buffers are written as 16-bit PCM at SAMPLING_RATE_HZ with CHANNEL_NUM
        // channels, so this must follow the voice load.
        if (callback.start((int)SAMPLING_RATE_HZ, AudioFormat.ENCODING_PCM_16BIT, CHANNEL_NUM) != TextToSpeech.SUCCESS) {
            callback.error();
            return;
        }

        try {
        // Splits into paragraphs on newlines, sentences on ". " and clauses on ", ", checking the
        // stop flag before each piece; a stop ends the utterance with callback.error().
        String[] p = request.getText().split("\n");
        for (int pi = 0; pi < p.length; pi++) {
            if (mStopRequested) {
                callback.error();
                return;
            }
            
            // The appended space lets a sentence-final period split off too: "Xin chào." becomes
            // "Xin chào. " and yields just "Xin chào", since split drops trailing empty strings.
            String[] s = (p[pi] + " ").split("\\. ");
            for (int si = 0; si < s.length; si++) {
                if (mStopRequested) {
                    callback.error();
                    return;
                }
                
                String[] ss = s[si].split(", ");
                for (int ssi = 0; ssi < ss.length; ssi++) {
                    if (mStopRequested) {
                        callback.error();
                        return;
                    }

                    String tmpText = prepareText(ss[ssi]);
                    if (synthesisSentence(tmpText, callback) == false) {
                        callback.error();
                        return;
                    }
                }
                
                // Three pause units after each sentence and eight after each paragraph; their
                // length depends on synRate, see pauseSynthesis.
                if (pauseSynthesis(3, callback) == false) {
                    callback.error();
                    return;
                }
            }
            
            if (pauseSynthesis(8, callback) == false) {
                callback.error();
                return;
            }
        }
        } catch (IOException e) {
            callback.error();
            return;
        }
        
        callback.done();
    }
    
    /**
     * Trims whitespace and any run of trailing periods and commas, e.g. "ok ., " becomes "ok";
     * input that is empty after trimming produces no audio and counts as success.
     */
    private boolean synthesisSentence(String sText, SynthesisCallback cb) throws IOException {
        // Delete . and , at the end of String
        while (sText.equals("") == false) {
            sText = sText.trim();
            
            if (sText.length() > 0) {
                if ((sText.charAt(sText.length() - 1) == '.') || (sText.charAt(sText.length() - 1) == ',')) {
                    sText = sText.substring(0, sText.length() - 1);
                } else {
                    break;
                }
            }
        }

        if (sText.equals("")) {
            return true;
        }

        // Synthesis sentence
        clsGlobal.LogD("SynSen: " + sText);

        // Splits again because the processed text may contain ". " or ", " not in the input; a
        // stop returns true, and callers notice it through mStopRequested.
        String[] s = sText.split("\\. ");
        for (int si = 0; si < s.length; si++) {
            String[] ss = s[si].split(", ");
            for (int ssi = 0; ssi < ss.length; ssi++) {
                if (mStopRequested) {
                   return true;
                }
                
                // Each word gets a position tag: "0" for a lone word, "2" first, "1" middle, "3"
                // last, so a three-word clause gives 2, 1, 3. Repeated spaces produce empty words,
                // which synthesisWordMem skips, and a clause of only spaces splits to zero words.
                String[] w = ss[ssi].split(" ");
                switch (w.length) {
                case 0:
                    break;
                case 1:
                    if (synthesisWordMem(w[0], "0", cb, sText) == false) {
                        return false;
                    }
                    break;
                default:
                    if (synthesisWordMem(w[0], "2", cb, sText) == false) {
                        return false;
                    }
                    for (int wi = 1; wi < w.length - 1; wi++) {
                        if (synthesisWordMem(w[wi], "1", cb, sText) == false) {
                            return false;
                        }
                        if (mStopRequested) {
                            return true;
                        }
                    }
                    if (synthesisWordMem(w[w.length - 1], "3", cb, sText) == false) {
                        return false;
                    }
                    break;
                }

                // Three pause units follow each clause, and three more follow each sentence chunk.
                if (pauseSynthesis(3, cb) == false) {
                    return false;
                }
            }

            if (pauseSynthesis(3, cb) == false) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Renders one word and streams it: optional leading silence, the native audio, optional
     * trailing silence. The native generator is keyed by the word's Telex form plus "." and the
     * position tag, and is also given the whole sentence. A result of 0 bytes is logged and the
     * word skipped without failing the utterance; a rejected audioAvailable sets the stop flag and
     * returns false.
     */
    private boolean synthesisWordMem(String sWord, String sPlace, SynthesisCallback cb, String sText) throws IOException {
        // Bytes of 50 ms of 16-bit silence: rate * 0.05 s * 2 bytes per sample * channels, e.g.
        // 16000 * 0.05 * 2 * 2 = 3200 bytes for stereo.
        int PAUSE_0_1_LENGTH = (int)(SAMPLING_RATE_HZ * 0.05 * 2 * CHANNEL_NUM);
        byte[] pauseBuffer = new byte[PAUSE_0_1_LENGTH];
        Arrays.fill(pauseBuffer, (byte) 0);

        String telex = clsTextProcessor.Uni2Telex(sWord);

        if (sWord.equals("")) {
            return true;
        }

        // Add silence before words starting, and after words ending, with these consonants
        final String fpvt[] = { "th", "t", "tr", "ch", "q", "qu", "k", "c", "ph", "x", "s", "kh", "h" };
        final String lpvt[] = { "t", "ch", "c", "p" };

        clsWord w = new clsWord(sWord);

        // Uses the phones parsed by clsWord, e.g. a word whose first phone is "th" gets a 50 ms
        // silence before it.
        if (Arrays.asList(fpvt).contains(w.firstPhone)) {
            if (cbOutput(pauseBuffer, PAUSE_0_1_LENGTH, cb) == false) {
                return false;
            }
        }

        // Synthesis word
        String key = telex + "." + sPlace;
        
        int num = clsTalvaroJNI.generateWordWaveMem(key, audio_buffer, MAX_AUDIO_BUFFER_SIZE, synRate, synPitch, synVolume, sText);
        
        if (num == 0) {
            clsGlobal.LogD("SynWordMem: " + sWord + " extracting failed - " + num);
            return true;
        }

        int max = cb.getMaxBufferSize();
        int left = num;
        // Streams audio_buffer from offset num - left in pieces no larger than the callback
        // maximum, e.g. 5000 bytes with a maximum of 2048 go out as 2048, 2048 and 904; a stop
        // mid-word returns true and drops the rest.
        while (left > 0) {
            if (mStopRequested) {
                return true;
            }
            
            int n = max;
            if (n > left) {
                n = left;
            }

            if (cb.audioAvailable(audio_buffer, num - left, n) != TextToSpeech.SUCCESS) {
                mStopRequested = true;
                return false;
            }
            
            left = left - n;
        }

        // Check for the end of a word
        if (Arrays.asList(lpvt).contains(w.lastPhone)) {
            if (cbOutput(pauseBuffer, PAUSE_0_1_LENGTH, cb) == false) {
                return false;
            }
        }
        
        return true;
    }

    private String prepareText(String sText) throws IOException {
        clsGlobal.LogD("orgText: " + sText);
        
        String s = Normalizer.normalize(sText, Normalizer.Form.NFC);
        // onCreate leaves it null when the word list could not be read; an IOException here ends
        // the utterance in callback.error().
        if (textProcessor == null) {
            textProcessor = new clsTextProcessor(this);
        }
        String s1 = textProcessor.processText(s);
        clsGlobal.LogD("afterText: " + s1);
        
        return s1;
    }
    
    /**
     * Emits m copies of a silence block that shrinks as synRate rises above 100: factor 1 -
     * synRate/1000, e.g. synRate 200 gives 0.8 and 3200 * 0.8 = 2560 bytes per copy in stereo.
     * Below 100 the factor is 1 + synRate/1000, between 1.0 and about 1.1; the 0.1 floor applies
     * above synRate 900.
     */
    private boolean pauseSynthesis(int m, SynthesisCallback cb) throws IOException {
        double pauseTime = 1.0;
        int PAUSE_0_1_LENGTH = (int)(SAMPLING_RATE_HZ * 0.05 * 2 * CHANNEL_NUM);

        if (synRate > 100) {
            pauseTime = pauseTime  - 1.0 * synRate / 100 * 0.1;
        } else if (synRate < 100) {
            pauseTime = pauseTime  + 1.0 * synRate / 100 * 0.1;
        }
        
        if (pauseTime < 0.1) {
            pauseTime = 0.1;
        }

        int len = (int)(PAUSE_0_1_LENGTH * pauseTime);
        // Rounded down to whole 4-byte frames so 16-bit stereo samples are not split.
        len = (len / 4) * 4;
        
        byte[] sBuffer = new byte[len];
        Arrays.fill(sBuffer, (byte) 0);

        for (int i = 0; i < m; i++) {
            if (cbOutput(sBuffer, len, cb) == false) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Sends the first len bytes, cut to a multiple of 4, in pieces of at most getMaxBufferSize; a
     * len under 4 sends nothing and still returns true. A rejected piece sets the stop flag so the
     * outer loops end too.
     */
    private boolean cbOutput(byte[] sBuffer, int len, SynthesisCallback cb) {
        int max = cb.getMaxBufferSize();
        int count = 0;
        int i = (len / 4) * 4;

        while (count < i) {
            int remain = i - count;
            if (remain > max) {
                if (cb.audioAvailable(sBuffer, count, max) != TextToSpeech.SUCCESS) {
                    mStopRequested = true;
                    return false;
                }
                count += max;
            } else {
                if (cb.audioAvailable(sBuffer, count, remain) != TextToSpeech.SUCCESS) {
                    mStopRequested = true;
                    return false;
                }
                break;
            }
        }
        
        return true;
    }
    
    /**
     * Writes the triple to the "voice" preferences with commit, which writes synchronously;
     * underscores are removed from the variant, as they are again when loading.
     */
    private void saveCurrentVoiceInfo() {
        String PREFS_NAME = "voice";

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();

        ed.putString("language", mLanguage);
        ed.putString("country", mCountry);
        ed.putString("variant", mVariant.replace("_", ""));

        ed.commit();
        clsGlobal.LogD("Load current voice: " + mLanguage + ":" + mCountry + ":" + mVariant);
    }
    
    private void loadCurrentVoiceInfo() {
        String PREFS_NAME = "voice";

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mLanguage = pref.getString("language", DEFAULT_LANGUAGE);
        mCountry = pref.getString("country", DEFAULT_COUNTRY);
        mVariant = pref.getString("variant", DEFAULT_VARIANT).replace("_", "");
        
        clsGlobal.LogD("Load current voice: " + mLanguage + ":" + mCountry + ":" + mVariant);
    }
    
    /**
     * Reads the same "voice_settings" keys that TalvaroVoiceSettings saves, plus two flags from
     * "common_settings" where 1, the default, means enabled, and pushes them into the static
     * settings classes.
     */
    private void loadCurrentSettings() {
        String PREFS_NAME = "voice_settings";

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int s = pref.getInt("speed", 100);
        int v = pref.getInt("volume", 100);

        PREFS_NAME = "common_settings";

        pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int abbr = pref.getInt("abbr_dict", 1);
        int eng = pref.getInt("read_english", 1);
    
        TalvaroVoiceSettings.setVoiceSettings(s, v);
        TalvaroCommonSettings.setCommonSettings(abbr == 1, eng == 1);
    }
}
