/*
 * Decomposes a syllable by looking each letter up in clsTextProcessor's parallel Unicode and Telex
 * tables, then matches the initial and final consonant clusters. The constructor fills every part.
 * makeWord only reassembles what it stored, putting the tone key back on one chosen vowel through
 * the same two tables.
 */
package com.talvaro.ttsengine.vitts;

/**
 * clsWord - one lowercase Vietnamese syllable split into its initial consonant (firstPhone), its
 * vowels, its final consonant (lastPhone) and its tone as a Telex key (sign: s, f, r, x, j, or "-"
 * for none). makeWord joins them again with the tone mark where the word list puts it, so "hòa"
 * gives "hoà", and "ke" with sign "s" gives "ké".
 */
public class clsWord {
	/**
	 * Longer clusters come before their prefixes, and the first match wins. If the order changed,
	 * "nghe" would split as "n" plus "ghe", since "ghe" still holds a vowel.
	 */
	static final String[] firstPhones = new String[]{"ngh","ng","nh","gh","gi","kh","ph","qu","th","tr","ch",
		"b","c","d","đ","g","h","k","l","m","n","p","q","r","s","t","v","x"};
	/**
	 * The same longest-first order applies here: "ch" and "ng" are tried before "c" and "n".
	 */
	static final String[] lastPhones = new String[]{"ch","ng","nh","c","m","n","p","t"};
	static final String allVowels = "aăâeêioôơuưy";
	static final String hatVowels = "ăâêôơư";

	public String firstPhone = "";
	public String lastPhone = "";
	public String sign = "-";
	private String vowel = "";

	public clsWord(String sWord) {
		// Each letter is split into its plain letter and its tone key through the Telex tables.
		String base = "";
		for (int i = 0; i < sWord.length(); i++) {
			String c = sWord.substring(i, i + 1);
			String telex = telexOf(c);
			// A letter carries a tone only when its Telex form is longer than one character and
			// ends in s, f, r, x or j. A plain letter maps to itself and is kept as is.
			String key = telex.substring(telex.length() - 1);
			if (telex.length() > 1 && "sfrxj".contains(key)) {
				sign = key;
				// The key is stripped and the rest is mapped back, so base holds only untoned
				// letters. If several letters carry a key, the last one sets sign.
				c = uniOf(telex.substring(0, telex.length() - 1));
			}
			base += c;
		}

		// "gi" and "qu" count as an initial only when a vowel follows them ("gìn" is g-ì-n).
		for (int i = 0; i < firstPhones.length; i++) {
			if (base.startsWith(firstPhones[i]) && hasVowel(base.substring(firstPhones[i].length()))) {
				firstPhone = firstPhones[i];
				break;
			}
		}
		String rest = base.substring(firstPhone.length());
		for (int i = 0; i < lastPhones.length; i++) {
			// The length check keeps at least one letter in front, so a rest that is only "ng" is
			// never emptied into a final consonant.
			if (rest.endsWith(lastPhones[i]) && rest.length() > lastPhones[i].length()) {
				lastPhone = lastPhones[i];
				break;
			}
		}
		vowel = rest.substring(0, rest.length() - lastPhone.length());
	}

	/**
	 * The mark goes on the vowel with a hat or horn (ơ of ươ); else on a lone vowel, or on the last
	 * vowel before a final consonant; else on the second of oa, oe, uy, the first of another pair,
	 * and the middle one of three.
	 */
	public String makeWord() {
		// pos stays -1 when there is no tone, so the loop below copies every vowel unchanged.
		int pos = -1;
		if (!sign.equals("-")) {
			for (int i = 0; i < vowel.length(); i++) {
				// The last hat or horn vowel wins, so in "ươ" the mark lands on "ơ".
				if (hatVowels.indexOf(vowel.charAt(i)) >= 0) pos = i;
			}
			if (pos < 0) {
				// Worked example: "hoa" has no final and the vowels "oa", so pos is 1 and sign f
				// gives "hoà". With a final, as in "hoan", the mark goes on the last vowel, "a".
				if (vowel.length() == 1 || !lastPhone.equals(""))
					pos = vowel.length() - 1;
				else if (vowel.equals("oa") || vowel.equals("oe") || vowel.equals("uy") || vowel.length() == 3)
					pos = 1;
				else
					pos = 0;
			}
		}

		String w = firstPhone;
		for (int i = 0; i < vowel.length(); i++) {
			String c = vowel.substring(i, i + 1);
			// The tone is applied by appending the key to the letter's Telex form and looking that
			// string up.
			String marked = (i == pos) ? uniOf(telexOf(c) + sign) : null;
			w += (marked != null) ? marked : c;
		}
		return w + lastPhone;
	}

	static boolean hasVowel(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (allVowels.indexOf(s.charAt(i)) >= 0) return true;
		}
		return false;
	}

	static String telexOf(String c) {
		for (int i = 0; i < clsTextProcessor.vnUnicodeLChars.length; i++) {
			if (clsTextProcessor.vnUnicodeLChars[i].equals(c)) return clsTextProcessor.vnTelexChars[i];
		}
		return c;
	}

	/**
	 * Returns null when no table entry matches.
	 */
	static String uniOf(String telex) {
		for (int i = 0; i < clsTextProcessor.vnTelexChars.length; i++) {
			if (clsTextProcessor.vnTelexChars[i].equals(telex)) return clsTextProcessor.vnUnicodeLChars[i];
		}
		return null;
	}
}
