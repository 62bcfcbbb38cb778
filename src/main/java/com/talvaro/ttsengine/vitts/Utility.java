/*
 * Answers whether anything exists at the given file-system path.
 */
package com.talvaro.ttsengine.vitts;

import java.io.File;

public class Utility {
	public static boolean pathExists(String path) {
		return new File(path).exists();
	}
}
