/*
 * Exercises TalvaroTtsService through the calls the Android TTS framework makes: language queries
 * and loading, synthesis into a RecordingCallback, stopping, and the broadcast that makes it
 * reread its voices. startService clears the static voice list before creating the service, so
 * each test and each restart sees the voice files now on disk. speak always asks for Vietnamese in
 * Vietnam with no variant.
 */
package com.talvaro.ttsengine.vitts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TalvaroTtsServiceTest {
    /**
     * Speaker names passed as the TTS variant; the first belongs to the voice that is installed by
     * default.
     */
    static final String MAI_LINH = "Phạm Mai Linh";
    static final String LAN_HUONG = "Vũ Lan Hương";

    TalvaroTtsService service;

    /** A new process: no voice list read yet, on this test's own external storage. */
    static TalvaroTtsService startService() {
        // mAvailableVoices is static, so without clearing it a service would reuse a list read in
        // an earlier test or before a file changed.
        ReflectionHelpers.setStaticField(TalvaroTtsService.class, "mAvailableVoices", null);
        return Robolectric.setupService(TalvaroTtsService.class);
    }

    @Before
    public void setUp() {
        service = startService();
    }

    static RecordingCallback speak(TalvaroTtsService service, String text) {
        RecordingCallback cb = new RecordingCallback();
        service.onSynthesizeText(RecordingCallback.request(text, "vie", "VNM", ""), cb);
        return cb;
    }

    static File voiceFile(String stem) {
        return new File(Voice.getDataStorageBasePath() + "cg/" + stem + ".talvaro.data");
    }

    @Test
    public void languageQueryAnswersEachLevelAndCopiesTheDefaultVoice() {
        // Service startup has copied the default voice file, and the availability levels below
        // depend on it.
        assertTrue(voiceFile("mailinh").exists());
        // Each level left empty lowers the answer one step: variant, then country, then language
        // only; an unknown language is not supported.
        assertEquals(TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE, service.onIsLanguageAvailable("vie", "VNM", MAI_LINH));
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, service.onIsLanguageAvailable("vie", "VNM", ""));
        assertEquals(TextToSpeech.LANG_AVAILABLE, service.onIsLanguageAvailable("vie", "", ""));
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onIsLanguageAvailable("eng", "USA", ""));
        // The service reports its current language as ISO3 codes plus the default voice's speaker.
        assertArrayEquals(new String[] { "vie", "VNM", MAI_LINH }, service.onGetLanguage());
    }

    @Test
    public void loadLanguageLoadsTheVoiceAndKeepsItInPreferences() {
        assertEquals(TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE, service.onLoadLanguage("vie", "VNM", MAI_LINH));
        // The loaded variant and country are kept in the "voice" preferences for later restarts.
        assertEquals(MAI_LINH, service.getSharedPreferences("voice", Context.MODE_PRIVATE).getString("variant", null));
        assertEquals("VNM", service.getSharedPreferences("voice", Context.MODE_PRIVATE).getString("country", null));

        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onLoadLanguage("fra", "FRA", ""));
    }

    @Test
    public void speaksWithTheWildcardVariantAndWhenThePreviousVoiceIsGone() {
        RecordingCallback cb = new RecordingCallback();
        // The variant is_talvaro_available matches any voice, and the service settles on the
        // default one.
        service.onSynthesizeText(RecordingCallback.request("Xin chào", "vie", "VNM", "is_talvaro_available"), cb);
        assertTrue(cb.done);
        assertArrayEquals(new String[] { "vie", "VNM", MAI_LINH }, service.onGetLanguage());

        // The voice used last time is not installed now: another of the country speaks.
        service.getSharedPreferences("voice", Context.MODE_PRIVATE).edit().putString("variant", LAN_HUONG).commit();
        // The new service reads the stored variant, which is not installed; synthesis must still
        // reach done.
        assertTrue(speak(startService(), "Xin chào").done);
    }

    @Test
    public void speaksVietnameseTextInChunksWithPauses() {
        RecordingCallback cb = speak(service, "Xin chào. Hôm nay ngày 12/5/2024, lúc 7h30, giá 1.250.000 đồng, 5kg, hello");

        // The rate and channel count come from the voice and are reported in start before any
        // audio.
        assertEquals(44100, cb.sampleRate);
        assertEquals(1, cb.channels);
        assertTrue(cb.done);
        assertFalse(cb.error);
        assertTrue(cb.largestChunk <= RecordingCallback.MAX_BUFFER);
        // Pauses between sentences and phrases arrive as all-zero chunks.
        assertTrue(cb.silentChunks > 0);
        // More than a second of tone: every syllable of the read-out text was rendered.
        assertTrue(cb.bytes > 44100 * 2 * 10);
    }

    @Test
    public void unsupportedLanguageEndsInError() {
        RecordingCallback cb = new RecordingCallback();
        service.onSynthesizeText(RecordingCallback.request("hello", "eng", "USA", ""), cb);

        // An unsupported language ends in error without start ever being called, so no audio
        // format is announced.
        assertTrue(cb.error);
        assertFalse(cb.started);
    }

    @Test
    public void stopEndsTheUtterance() {
        RecordingCallback cb = new RecordingCallback();
        // onStop is called from inside the first audioAvailable, so synthesis must notice the stop
        // between chunks.
        cb.onFirstAudio = () -> service.onStop();
        service.onSynthesizeText(RecordingCallback.request("Xin chào. Hôm nay trời đẹp", "vie", "VNM", ""), cb);

        // A stopped utterance ends with error rather than done, and delivers fewer bytes than a
        // full run of the same text.
        assertTrue(cb.error);
        assertFalse(cb.done);
        assertTrue(cb.bytes < speak(service, "Xin chào. Hôm nay trời đẹp").bytes);
    }

    @Test
    public void languagesUpdatedMakesTheServiceReReadItsVoices() throws Exception {
        // An empty file is enough, because Voice only checks that the file exists.
        new FileOutputStream(voiceFile("lanhuong")).close();
        service.sendBroadcast(new Intent(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED));
        // The broadcast is delivered on the main looper, which must be idled before the service
        // sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE, service.onIsLanguageAvailable("vie", "VNM", LAN_HUONG));

        voiceFile("lanhuong").delete();
        service.sendBroadcast(new Intent(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED));
        shadowOf(Looper.getMainLooper()).idle();
        // With the file gone, the named variant drops back to country-level availability.
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, service.onIsLanguageAvailable("vie", "VNM", LAN_HUONG));
    }
}
