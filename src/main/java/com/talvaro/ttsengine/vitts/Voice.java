/*
 * Turns one descriptor line into a voice's fields, and from them derives its data-file location
 * and its localized region label. All parsing happens in the constructor. getPath builds on
 * getDataStorageBasePath and getFileName, so the constructor's existence check and every later
 * caller agree on one location.
 */
package com.talvaro.ttsengine.vitts;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * One voice, read from a tab-separated descriptor (see CheckVoiceData): name
 * "language-country-variant", channels, sample rate in Hz, data file length in bytes, speaker
 * name, region (North, Central or South) and file stem. Availability is read from disk when the
 * Voice is made, so a list must be read again to see a voice file added or removed.
 */
public class Voice {
	private static final String DOWNLOAD_URL_BASE_PATH = "http://localhost/talvaRo/voices/";

	private Context mContext;
	private String mName = "";
	private String mLanguage = "";
	private String mCountry = "";
	private String mVariant = "";
	private int mNumChannels;
	private int mSampleRate;
	private long mFileLength;
	private String mSpeakerName = "";
	private String mRegion = "";
	private String mFileStem = "";
	private boolean mValid = false;
	private boolean mAvailable = false;

	/**
	 * Any failed check returns before mValid is set, so it stays false and callers must test
	 * isValid before trusting the fields.
	 */
	public Voice(String descriptor, Context context) {
		mContext = context;
		// split drops trailing empty strings, so a line whose last field is empty yields fewer
		// than seven parts and is rejected.
		String[] f = descriptor.split("\t");
		if (f.length != 7) return;
		// The limit of 3 keeps any further hyphens in the variant: "vie-VNM-a-b" gives the variant
		// "a-b". A name with fewer than two hyphens rejects the line.
		String[] n = f[0].split("-", 3);
		if (n.length != 3) return;
		try {
			mNumChannels = Integer.parseInt(f[1]);
			mSampleRate = Integer.parseInt(f[2]);
			mFileLength = Long.parseLong(f[3]);
		} catch (NumberFormatException e) {
			return;
		}
		mName = f[0];
		mLanguage = n[0];
		mCountry = n[1];
		mVariant = n[2];
		mSpeakerName = f[4];
		mRegion = f[5];
		mFileStem = f[6];
		mValid = true;
		// This check is reached only by a valid descriptor, so an invalid one always stays
		// unavailable.
		mAvailable = new File(getPath()).exists();
	}

	/** The talvaRo folder on external storage, ending in "/". */
	public static String getDataStorageBasePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/talvaRo/";
	}

	/** Where voice files are downloaded from, ending in "/". */
	public static String getDownloadURLBasePath() {
		return DOWNLOAD_URL_BASE_PATH;
	}

	public String getName() { return mName; }
	public String getLanguage() { return mLanguage; }
	public String getCountry() { return mCountry; }
	public String getVariant() { return mVariant; }
	public int getNumChannels() { return mNumChannels; }
	public int getSampleRate() { return mSampleRate; }
	public long getFileLength() { return mFileLength; }
	public String getSpeakerName() { return mSpeakerName; }
	public boolean isValid() { return mValid; }
	public boolean isAvailable() { return mAvailable; }

	public String getFileName() {
		return mFileStem + ".talvaro.data";
	}

	/**
	 * For example, the stem "mailinh" gives the external storage path plus
	 * "/talvaRo/cg/mailinh.talvaro.data", which is the same path the tests build by hand.
	 */
	public String getPath() {
		return getDataStorageBasePath() + "cg/" + getFileName();
	}

	/** The region's name, as the voice manager shows it. */
	public String getVoiceQuality() {
		// Any region other than Central or South, including an empty or misspelled one, falls back
		// to the northern label.
		if (mRegion.equals("Central")) return mContext.getString(R.string.talvaro_voice_central);
		if (mRegion.equals("South")) return mContext.getString(R.string.talvaro_voice_south);
		return mContext.getString(R.string.talvaro_voice_north);
	}
}
