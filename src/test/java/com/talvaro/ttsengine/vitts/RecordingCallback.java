/*
 * Implements SynthesisCallback for tests. It counts bytes, the largest chunk and all-zero chunks,
 * and notes start, done and error. Tests pass it to onSynthesizeText and read its fields
 * afterwards. onFirstAudio lets a test act at the moment the first audio arrives, for example by
 * stopping the engine.
 */
package com.talvaro.ttsengine.vitts;

import android.os.Bundle;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The framework's side of one utterance: records what the engine hands it. */
class RecordingCallback implements SynthesisCallback {
    /**
     * Offered as the maximum buffer size; the service test asserts that no chunk exceeds it.
     */
    static final int MAX_BUFFER = 4096;

    int sampleRate = -1;
    int channels = -1;
    int bytes = 0;
    int largestChunk = 0;
    int silentChunks = 0;
    boolean started, done, error;
    Runnable onFirstAudio;

    /** A request as TextToSpeechService builds it: text, locale and the platform's rate. */
    static SynthesisRequest request(String text, String language, String country, String variant) {
        SynthesisRequest r = new SynthesisRequest(text, new Bundle());
        // These setters are reached by reflection; 100 is the platform's normal rate and pitch.
        ReflectionHelpers.callInstanceMethod(r, "setLanguage", ClassParameter.from(String.class, language),
                ClassParameter.from(String.class, country), ClassParameter.from(String.class, variant));
        ReflectionHelpers.callInstanceMethod(r, "setSpeechRate", ClassParameter.from(int.class, 100));
        ReflectionHelpers.callInstanceMethod(r, "setPitch", ClassParameter.from(int.class, 100));
        return r;
    }

    public int getMaxBufferSize() { return MAX_BUFFER; }

    public int start(int sampleRateInHz, int audioFormat, int channelCount) {
        sampleRate = sampleRateInHz;
        channels = channelCount;
        started = true;
        return TextToSpeech.SUCCESS;
    }

    public int audioAvailable(byte[] buffer, int offset, int length) {
        // Runs only while no bytes have been counted, so it runs on the first chunk; a zero-length
        // first chunk would let it run again.
        if (onFirstAudio != null && bytes == 0) onFirstAudio.run();
        bytes += length;
        boolean silent = true;
        // A chunk counts as silent only if every byte in its range is zero, so an empty chunk
        // counts as silent too.
        for (int i = offset; i < offset + length; i++) silent &= buffer[i] == 0;
        if (silent) silentChunks++;
        largestChunk = Math.max(largestChunk, length);
        return TextToSpeech.SUCCESS;
    }

    public int done() { done = true; return TextToSpeech.SUCCESS; }
    public void error() { error = true; }
    public void error(int errorCode) { error = true; }
    public boolean hasStarted() { return started; }
    /**
     * Either outcome ends the utterance, as the framework sees it.
     */
    public boolean hasFinished() { return done || error; }
}
