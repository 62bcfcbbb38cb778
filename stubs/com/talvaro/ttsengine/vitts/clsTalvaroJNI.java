/*
 * Voice loading, tone synthesis and dictionary lookup share static state under the class lock:
 * generateWordWaveMem returns 0 until loadVoice has accepted a readable file, and the CMU map is
 * filled once, on the first getEnPronum call, keeping each word's first entry; if that read fails,
 * the map stays empty and every later lookup gives "".
 */
package com.talvaro.ttsengine.vitts;

/*
 * STAND-IN for the native talvaRo synthesizer (a JNI library that cannot be had here). It keeps
 * the calls that the engine makes and does plain, real work for each: it loads a voice file by
 * reading it, renders each syllable as a plain tone (no speech), and finds English phones in the
 * CMU pronouncing dictionary on the class path. It has no foreign-word table.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class clsTalvaroJNI {
	/** Every voice of CheckVoiceData is 16-bit mono at this rate. */
	private static final int SAMPLE_RATE_HZ = 44100;
	private static final String CMU_DICT = "edu/cmu/sphinx/models/en-us/cmudict-en-us.dict";

	private static String loadedVoice = null;
	private static HashMap<String, String> cmuDict = null;

	/** True when the voice file can be read; it then becomes the loaded voice. */
	public static synchronized boolean loadVoice(String path) {
		File f = new File(path);
		if (!f.isFile() || !f.canRead()) return false;
		loadedVoice = path;
		return true;
	}

	/**
	 * key is a Telex syllable, ".", and the word's place digit. Writes 16-bit little-endian mono
	 * PCM of a tone for the syllable: about 0.25 s at rate 100, shorter as rate grows; amplitude
	 * follows volume (100 = normal); frequency follows pitch and the Telex tone letter. Returns the
	 * bytes written, never more than size; 0 with no voice loaded or no syllable.
	 */
	public static synchronized int generateWordWaveMem(String key, byte[] buffer, int size, int rate, int pitch, int volume, String sentence) {
		int dot = key.lastIndexOf('.');
		String syllable = (dot < 0) ? key : key.substring(0, dot);
		if (loadedVoice == null || !syllable.matches(".*[a-z].*")) return 0;

		double freq = 200.0 * pitch / 100.0 * toneFactor(syllable);
		double amplitude = Math.min(32767.0, 8000.0 * volume / 100.0);
		long samples = (long) (SAMPLE_RATE_HZ * 0.25 * 100.0 / Math.max(rate, 1));
		int bytes = (int) Math.min(samples * 2, Math.min(size, buffer.length) & ~1);

		for (int i = 0; i < bytes / 2; i++) {
			short v = (short) (amplitude * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE_HZ));
			buffer[2 * i] = (byte) (v & 0xff);
			buffer[2 * i + 1] = (byte) ((v >> 8) & 0xff);
		}
		return bytes;
	}

	/** A tone letter follows a vowel (or a Telex hat/horn letter) in the syllable. */
	private static double toneFactor(String syllable) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[aeiouyw2]+([sfrxj])").matcher(syllable);
		if (!m.find()) return 1.0;
		switch (m.group(1).charAt(0)) {
		case 's': return 1.25;
		case 'f': return 0.85;
		case 'r': return 0.95;
		case 'x': return 1.15;
		default: return 0.75;
		}
	}

	/** The word's phones from the CMU dictionary (its first entry), space-separated; "" when unknown. */
	public static synchronized String getEnPronum(String word) {
		if (cmuDict == null) {
			cmuDict = new HashMap<String, String>();
			try {
				InputStream in = clsTalvaroJNI.class.getClassLoader().getResourceAsStream(CMU_DICT);
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = br.readLine()) != null) {
					int sp = line.indexOf(' ');
					if (sp > 0 && !cmuDict.containsKey(line.substring(0, sp)))
						cmuDict.put(line.substring(0, sp), line.substring(sp + 1).trim());
				}
				br.close();
			} catch (Exception e) {
				clsGlobal.LogE("CMU dictionary not read: " + e.getMessage());
			}
		}
		String s = cmuDict.get(word);
		return (s == null) ? "" : s;
	}

	/** The stand-in has no foreign-word table. */
	public static String getForeignPronum(String telex) {
		return "";
	}
}
