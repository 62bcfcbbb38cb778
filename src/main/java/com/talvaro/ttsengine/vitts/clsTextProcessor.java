/*
 * Turns raw display text into Vietnamese words for speech. processText cleans punctuation, splits
 * the text into lines, then ". " sentences and ", " clauses, and processSentence sends each
 * space-separated word with its previous word to processWord. processWord tries, in a fixed order,
 * the word dictionary, single-character names, the user's custom list, a native foreign-word
 * lookup, dates, times, numbers with units, and splits on "/", "-" and ".". It ends with
 * try2Pronum, which respells English phones into dictionary syllables. The constructor must run
 * first, since it fills the static lstWords, WordList and lstCustoms maps that every instance
 * shares.
 */
package com.talvaro.ttsengine.vitts;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class clsTextProcessor {
	/**
	 * Known Vietnamese words, each mapped to itself. initVidic fills it and isViWord reads it.
	 */
	private static HashMap<String, String> lstWords;
	/**
	 * Keyword to pronunciation pairs from custom.txt. readCustomFile replaces the map, and
	 * getCustomText reads it.
	 */
	private static HashMap<String, String> lstCustoms;
	
	/**
	 * Paired by index with charValue, so both lists must keep the same length and order. For
	 * example "@" at index 35 maps to "a còng", and "w" maps to "vê đúp".
	 */
	static List<String> charKey = Arrays.asList("a","b","c","d","đ","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z",
		"â","ă","ê","ơ","ô","ư",
		",",".","@","+","-","&","~","=","℅","$","∆","*","#",
		"à","ã","ả","á","ạ","ầ","ẫ","ẩ","ấ","ậ","ằ","ẵ","ẳ","ắ","ặ",
		"è","ẽ","ẻ","é","ẹ","ề","ễ","ể","ế","ệ","ì","ĩ","ỉ","í","ị",
		"ỳ","ỹ","ỷ","ý","ỵ","ò","õ","ỏ","ó","ọ","ồ","ỗ","ổ","ố","ộ","ờ","ỡ","ở","ớ","ợ",
		"ù","ũ","ủ","ú","ụ","ừ","ữ","ử","ứ","ự",
		"0","1","2","3","4","5","6","7","8","9");
	
	static List<String> charValue = Arrays.asList("a","bê","xê","dê","đê","e","ép","gờ","hát","i","di","ca","lờ","mờ","nờ","o","pê","quy","rờ","sờ","tê","u","vê","vê đúp","ích","y","rét",
		"ớ","á","ê","ơ","ô","ư","phẩy"," chấm","a còng","cộng","gạch","và","dấu ngã","dấu bằng",
		"ký hiệu xê trên o","đô la","ký hiệu tam giác","dấu hoa thị","dấu thăng",
		"a huyền","a ngã","a hỏi","a sắc","a nặng","ớ huyền","ớ ngã","ớ hỏi","ớ sắc","ớ nặng",
		"á huyền","á ngã","á hỏi","á sắc","á nặng","e huyền","e ngã","e hỏi","e sắc","e nặng",
		"ê huyền","ê ngã","ê hỏi","ê sắc","ê nặng","i ngắn huyền","i ngắn ngã","i ngắn hỏi","i ngắn sắc","i ngắn nặng",
		"y dài huyền","y dài ngã","y dài hỏi","y dài sắc","y dài nặng",
		"o huyền","o ngã","o hỏi","o sắc","o nặng","ô huyền","ô ngã","ô hỏi","ô sắc","ô nặng",
		"ơ huyền","ơ ngã","ơ hỏi","ơ sắc","ơ nặng","u huyền","u ngã","u hỏi","u sắc","u nặng",
		"ư huyền","ư ngã","ư hỏi","ư sắc","ư nặng",
		"không","một","hai","ba","bốn","năm","sáu","bảy ","tám","chín");
	
	/**
	 * vnUnicodeUChars, vnUnicodeLChars and vnTelexChars are parallel arrays: the same index holds
	 * the capital, lower-case and Telex form of one letter, e.g. "Ấ", "ấ", "aas".
	 */
	static String[] vnUnicodeUChars = new String[]{"Đ","A","À","Ã","Ả","Á","Ạ",
		  "Â","Ầ","Ẫ","Ẩ","Ấ","Ậ","Ă","Ằ","Ẵ","Ẳ","Ắ","Ặ",
		  "E","È","Ẽ","Ẻ","É","Ẹ","Ê","Ề","Ễ","Ể","Ế","Ệ",
		  "I","Ì","Ĩ","Ỉ","Í","Ị",
		  "O","Ò","Õ","Ỏ","Ó","Ọ",
		  "Ô","Ồ","Ỗ","Ổ","Ố","Ộ",
		  "Ơ","Ờ","Ỡ","Ở","Ớ","Ợ",
		  "U","Ù","Ũ","Ủ","Ú","Ụ",
		  "Ư","Ừ","Ữ","Ử","Ứ","Ự",
		  "Y","Ỳ","Ỹ","Ỷ","Ý","Ỵ"};
	 
	static String[] vnUnicodeLChars = new String[]{"đ","a","à","ã","ả","á","ạ",
		  "â","ầ","ẫ","ẩ","ấ","ậ","ă","ằ","ẵ","ẳ","ắ","ặ",
		  "e","è","ẽ","ẻ","é","ẹ","ê","ề","ễ","ể","ế","ệ",
		  "i","ì","ĩ","ỉ","í","ị",
		  "o","ò","õ","ỏ","ó","ọ",
		  "ô","ồ","ỗ","ổ","ố","ộ",
		  "ơ","ờ","ỡ","ở","ớ","ợ",
		  "u","ù","ũ","ủ","ú","ụ",
		  "ư","ừ","ữ","ử","ứ","ự",
		  "y","ỳ","ỹ","ỷ","ý","ỵ"};
	
	static String[] vnTelexChars = new String[]{"dd","a","af","ax","ar","as","aj",
		  "aa","aaf","aax","aar","aas","aaj","aw","awf","awx","awr","aws","awj",
		  "e","ef","ex","er","es","ej","ee","eef","eex","eer","ees","eej",
		  "i","if","ix","ir","is","ij",
		  "o","of","ox","or","os","oj",
		  "oo","oof","oox","oor","oos","ooj",
		  "ow","owf","owx","owr","ows","owj",
		  "u","uf","ux","ur","us","uj",
		  "uw","uwf","uwx","uwr","uws","uwj",
		  "y","yf","yx","yr","ys","yj"};
	
	/**
	 * A literal doubled o in Unicode is stored as "o2" in Telex so that it is not read back as "ô"
	 * ("oo"). The array order puts each toned form before the bare "oo"/"o2" pair, so longer codes
	 * are replaced first.
	 */
	static String[] vnUnicodeSpecials = new String[]{"oò","oõ","oỏ","oó","oọ","oo"}; //dùng cho double tap O
	static String[] vnTelexSpecials = new String[]{"o2f","o2x","o2r","o2s","o2j","o2"};
	
	/**
	 * The same words as lstWords, in file order; isVietnamese reads it.
	 */
	public static ArrayList<String> WordList = new ArrayList<String>();
	
	/**
	 * Maps lower-case English phone symbols to Vietnamese spellings, with "|" between
	 * alternatives. convert2ViPronum writes these strings, getPossibleWords expands them, and the
	 * first alternative is the fallback used when nothing matches.
	 */
	public static final HashMap<String, String> engPhones = new HashMap<String, String>() {{
		put("aa", "a");
		put("ae", "e|ă");
		put("ah", "â|ô|ơ");
		put("ao", "o");
		put("aw", "ao");
		put("ax", "ơ|a");
		put("ay", "ai");
		put("eh", "e");
		put("el", "ơ");
		put("em", "âm");
		put("en", "ân");
		put("er", "ơ|ô");
		put("ey", "ây|ê");
		put("ih", "i");
		put("iy", "y|i");
		put("ow", "âu|ô");
		put("oy", "oi");
		put("uh", "ua|u");
		put("uw", "u");

		put("b", "b");
		put("ch", "ch|c");
		put("d", "đ|t");
		put("dh", "đ|t");
		put("f", "ph|p");
		put("g", "g");
		put("hh", "h");
		put("jh", "d|r");
		put("k", "k|c|ch|q");
		put("l", "l|n");
		put("m", "m");
		put("n", "n");
		put("ng", "ng|nh");
		put("p", "p|ph");
		put("r", "r");
		put("s", "x|t");
		put("sh", "s|t");
		put("t", "t|th");
		put("th", "th");
		put("v", "v|p");
		put("w", "u|o");
		put("y", "i");
		put("z", "s|d|t|th");
		put("zh", "d|t|th");
	}};

	/**
	 * Spellings that may end one matched syllable and also start the next; getViPronum steps back
	 * one phone when a multi-phone match ends in one of these.
	 */
	public static final String[] reusablePhoneList = new String[]{
			"b","ch","đ","ph","g","h","d","c","l","m","n","ng","p","x","s","t","th","v","i",
	};

	/**
	 * getViPronum returns "" unless the word holds at least one of these ASCII letters.
	 */
	public static final List<String> vowels = Arrays.asList("a", "e", "i", "o", "u", "y");
	/**
	 * Paired by index with phoneValue, for phones spoken on their own. For example "b" gives "bờ",
	 * "â" gives "ơ", and "t" gives "", so it is dropped.
	 */
	public static final List<String> phoneKey = Arrays.asList("â","ă","p","ph","g","b","th","v","s","x","d","c","t","đ","n","r");
	public static final List<String> phoneValue = Arrays.asList("ơ","ơ","pờ","phờ","gờ","bờ","thờ","vờ","sờ","xờ","dờ","cờ","","","","");

	/**
	 * Loads the bundled word list, then creates and reads the custom file. An IOException from the
	 * asset propagates to the caller.
	 */
	public clsTextProcessor(Context myContext)
			throws IOException {
		clsGlobal.LogD("initializing textPtocessor ...");
		initVidic(myContext);
		initCustom();
	}
	
	/**
	 * Normalises punctuation so that processParagraph's splits on ". " and ", " find boundaries.
	 * "!" and "?" become ". ", and ": ", "; " and dashes followed by a space become ", ". The
	 * later collapsing steps turn runs of marks into one, e.g. "Hi!? ok" becomes "Hi.  ok".
	 */
	String removeSpecialChars(String sText) {
		String s = sText.replaceAll("…", ". ");

		s = s.replaceAll("“", " ");
		s = s.replaceAll("”", " ");

    	s = s.replace("!", ". ");
    	s = s.replace("?", ". ");
    	
    	String[] s1 = new String[]{": ", "; ", "- ", "– "};
    	for(int i = 0; i < s1.length; i++) {
    		s = s.replaceAll(s1[i], ", ");
    	}
		// Quote marks are removed outright rather than turned into pauses.
		s = s.replaceAll("[\"'“”`‘’]", "");
		s = s.replaceAll("[()]", ", ");
		s = s.replaceAll("[{}]", " ");
		s = s.replace("[", " ");
		s = s.replace("]", " ");
		s = s.replaceAll("[%]", " phần trăm ");
		s = s.replaceAll("[±]", " cộng trừ ");

		s = s.replaceAll("/\\.+/", ".");
		// Spaces before marks are removed before runs are collapsed, so " , ." ends up as a single
		// ".".
		s = s.replaceAll(" ,", ",");
		s = s.replaceAll(" \\.", ".");
    	s = s.replaceAll(",+\\.+", ".");
    	s = s.replaceAll(",+", ",");
    	s = s.replaceAll("\\.+", ".");
    	
		// These phrase swaps run after normalisation and are case-sensitive, so a source phrase
		// only matches in its normalised form.
		s = s.replace("Double tap to check details", "chạm 2 lần để xem chi tiết");
		s = s.replace("degrees celsius", "độ xê");
		s = s.replace("Swipe unlock", "vuốt bằng hai ngón tay để mở màn hình");
		s = s.replace("Double tap and drag to open camera", "chạm 2 lần và kéo để mở camera");
		s = s.replace("Giao diện TouchWiz", "giao diện chính");
		s = s.replace("Hash Phím", "phím dấu thăng");
		s = s.replace("*Phím", "phím dấu hoa thị");
		
		return s;
	}
	
	/**
	 * Linear search over charKey. It returns "" for anything that is not a key, which callers
	 * treat as "not handled".
	 */
	static String processChar(String sText) {
		for(int i = 0; i< charKey.size(); i++) {
			if(charKey.get(i).equals(sText))
				return charValue.get(i);
		}
		
		return "";
	}
	
	/**
	 * Returns "" when English reading is off. Otherwise it queries the native lookup with the
	 * Telex form of the word and converts any hit back to Unicode.
	 */
	String getForeignWord(String word) {
		if(!TalvaroCommonSettings.getReadEnglish()) return "";
		String s =clsTalvaroJNI.getForeignPronum(Uni2Telex(word));
		if(!s.equals(""))
			return Telex2Uni(s);
		else
			return "";
	}
	
	/**
	 * Returns the first non-empty result from a fixed chain of strategies. sPrev is used only by
	 * date detection, and recursive calls pass "", so split pieces lose that context. Any
	 * exception anywhere in the chain makes the word silent ("").
	 */
	String processWord(String sText, String sPrev) {
		String sOriginText = sText;
		// toLowerCase runs before UniLCase. sOriginText keeps the original case because num2text
		// and try2Pronum spell capital-letter runs letter by letter.
		String s = UniLCase(sText.toLowerCase());
		
		try{
			// process Viet Word
			String cw = isViWord(s);
			if(!cw.equals("")) return cw;
			
			// Single characters are named only after the dictionary check, so a letter that is
			// itself a word is read as that word.
			if(s.length()==1) {
				String c = processChar(s);
				if(!c.equals("")) return c;
			}
			
			// process customs
			cw = getCustomText(s);
			if(!cw.equals("")) return cw;
			
			cw = getForeignWord(s);
			if(!cw.equals("")) return cw;
			
			// process Date
			if(isDate(s, sPrev))
				return date2text(s, sPrev);
			
			// process time
			if(isTime(s))
				return time2text(s);
			
			// process Numbers
			String s1 = num2text(sOriginText);
			if(!s1.equals("")) {
				String sBuff = "";
				String[] ss = s1.split(", ");
				for(int i = 0; i < ss.length; i++) {
					String[] sss = ss[i].split(" ");
					for(int j = 0; j < sss.length; j++) {
						sBuff += processWord(sss[j], "") + " ";
					}
					sBuff = sBuff.trim() + ", ";
				}
			
				// Removes the trailing ", " left by the loop.
				if(!sBuff.equals(""))
					sBuff = sBuff.substring(0, sBuff.length()-2);				
				return sBuff;
			}
			
			// process special
			if(s.contains("/")) {
				String[] ss = s.split("/");
				String sBuff = "";
				for(int i = 0; i < ss.length; i++) {
					sBuff += processWord(ss[i], "") + " trên ";
				}
				if(sBuff.equals(""))
					return "";
				else
					return sBuff.substring(0, sBuff.length()-6);
			}
			
			// process -
			s = s.replaceAll("–", "-");
			// Hyphenated pieces are read in order, joined by spaces.
			if(s.contains("-")) {
				String[] ss = s.split("-");
				String sBuff = "";
				for(int i = 0; i < ss.length; i++) {
					sBuff += processWord(ss[i], "") + " ";
				}
				
				return sBuff.trim();
			}
			// process .
			if(s.contains(".")) {
				String[] ss = s.split("[.]");
				String sBuff = "";
				for(int i = 0; i < ss.length-1; i++) {
					sBuff += processWord(ss[i], "") + " chấm ";
				}
				return (sBuff + processWord(ss[ss.length-1], "")).trim();
			}
			
			cw = getForeignWord(s);
			if(!cw.equals("")) return cw;

			// sOriginText is passed so that capital runs can still be spelled.
			return try2Pronum(sOriginText);
		}catch(Exception e) {
			return "";
		}
	}
	
	/**
	 * Each word receives the raw word before it, so isDate can see a cue such as "ngày" before
	 * "dd/mm".
	 */
	String processSentence(String sText) {
		String sBuffer = "";
		String[] s = sText.split(" ");
		if(s.length == 0)
			return "";
		sBuffer = processWord(s[0], "");

		for(int i = 1; i < s.length; i++) {
			String ss = processWord(s[i], s[i-1]);
			sBuffer += (" " + ss);
		}
		return sBuffer.trim();
	}
	
	/**
	 * The added space lets a final ". " split too. Clauses are rejoined with ", " and each
	 * sentence ends with ". ", so "Hello, world. Bye" comes back shaped as "A, B. C." with
	 * whitespace collapsed.
	 */
	String processParagraph(String sText) {
		String paragraph = sText + " ";
		String[] s = paragraph.split("\\. ");
		String sBuffer = "";
		for(int i = 0; i < s.length; i++) {
			if(!s[i].equals("")) {
				String[] ss = s[i].split(", ");
				for(int j = 0; j< ss.length; j++) {
					sBuffer += (processSentence(ss[j]) + ", ");
				}
				if(sBuffer.length() > 2)
					sBuffer = sBuffer.substring(0, sBuffer.length()-2) + ". ";
			}
		}
		sBuffer = sBuffer.replaceAll("\\s+"," ").trim();		
		return sBuffer;
	}
	
	String processText(String sText){
		try {
			// An empty custom list, e.g. after clearCustomList, is reloaded lazily, and any
			// failure is ignored.
			if(lstCustoms.size()==0) readCustomFile();
		}catch(Exception e) {}
		// The character "Ð" becomes "đ" before punctuation is normalised and lines are split. The
		// final substring drops the trailing "\n " separator.
		String text = removeSpecialChars(sText.replace("Ð", "đ"));
		String[] s = text.split("\n");
		String sBuffer = "";
		for(int j = 0; j < s.length; j++) {
			if(!s[j].equals(""))
				sBuffer += processParagraph(s[j]) + "\n ";
		}
		if(sBuffer.equals(""))
			return "";
		else
			return sBuffer.substring(0, sBuffer.length()-2);
	}
	
	/**
	 * The lookaround regex splits at every digit/non-digit boundary, e.g. "abc123def" becomes
	 * ["abc","123","def"]. Digit runs go to int2text and the other runs go to try2PronumSingle.
	 */
	String try2Pronum(String sWord)
			throws IOException {
		String[] res = sWord.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
		String sBuff = "";
		for (int i = 0; i < res.length; i++){
			if(!res[i].equals("")) {
				if(isNumber(res[i]))
					sBuff += int2text(res[i]) + " ";
				else {
					sBuff += try2PronumSingle(res[i]) + " ";
				}
			}
		}
		return sBuff.trim();
	}
	
	/**
	 * Tries an English-phone respelling first. An all-capital string such as "USA" is spelled
	 * letter by letter only if that attempt returns "". Otherwise it segments greedily: from each
	 * position it tries prefixes of up to 12 characters, longest first, as a Vietnamese word and
	 * then as a foreign word. If none matches, one character is named and the position advances by
	 * 1. If nothing was produced, it returns the lower-cased word.
	 */
	String try2PronumSingle(String sWord)
			throws IOException {
		try {
			String viPronum = getViPronum(UniLCase(sWord.toLowerCase()));
			if(!viPronum.equals("")) return viPronum;
		} catch(Exception e) {}

		// The capital check uses the original sWord, so a lower-case "usa" skips letter spelling.
		if(sWord.matches("[0-9A-Z.ĐÂĂÊÔƠƯ]+")) {
			String s = UniLCase(sWord.toLowerCase());
			String sBuff = "";
			for(int i = 0; i < s.length(); i++) {
				sBuff += processChar(s.substring(i, i+1)) + " ";
			}
			return sBuff.trim();
		}
		
		String viPronum = UniLCase(sWord.toLowerCase());
		int iStart = 0;
		String sBuffer = "";
		while (iStart < viPronum.length()) {
			int iLength;
			iLength = 12;
			if (iStart + iLength > viPronum.length()) {
				iLength = viPronum.length() - iStart;
			}
			while (iLength > 0) {
				String s = viPronum.substring(	iStart,
												iStart + iLength);
				String cw = isViWord(s);
				if (!cw.equals("")) {
					sBuffer += (cw + " ");
					iStart += iLength;
					break;
				}
				
				String ss = getForeignWord(s);
				if (!ss.equals("")) {
					sBuffer += (ss + " ");
					iStart += iLength;
					break;
				}
				iLength--;
			}
			// iLength is 0 only when no prefix length matched at this position.
			if(iLength == 0) {
				sBuffer += processChar(viPronum.substring(iStart, iStart+1)) + " ";
				iStart += 1;
			}
		}
		
		if(!sBuffer.equals(""))
			viPronum = sBuffer; 
		return viPronum;
	}

	/**
	 * True when every non-empty space-separated token is in WordList, so an empty string gives
	 * true. No toLowerCase runs here, so capital consonants other than Đ stay capital and the
	 * lookup fails.
	 */
	public static boolean isVietnamese(String sText) {
		String[] s = UniLCase(sText).split(" ");
		for (int i = 0; i < s.length; i++) {
			if (!s[i].equals("") && !WordList.contains(s[i])) return false;
		}
		return true;
	}

	/**
	 * Lowers only the letters in vnUnicodeUChars (vowels and Đ). A capital such as "B" is left as
	 * is, which is why callers run toLowerCase first.
	 */
	public static String UniLCase(String sWord) {
		for (int i = 0; i < vnUnicodeLChars.length; i++) {
			sWord = sWord.replaceAll(vnUnicodeUChars[i],
					vnUnicodeLChars[i]);
		}
		return sWord;
	}

	/**
	 * Three-character codes run first so that "aaf" becomes "ầ" before the "aa" rule could leave
	 * "âf". Then the doubled-o codes are restored, e.g. "vieejt" becomes "việt".
	 */
	public static String Telex2Uni(String sWord) {
		//encode special char (3-char-long) before
		for(int i = 0; i < vnTelexChars.length; i++) {
			if(vnTelexChars[i].length() == 3)
				sWord	= sWord.replaceAll(	vnTelexChars[i],
											vnUnicodeLChars[i]);
		}
		
		for (int i = 0; i < vnTelexChars.length; i++) {
			if(vnTelexChars[i].length() == 2)
				sWord	= sWord.replaceAll(	vnTelexChars[i],
											vnUnicodeLChars[i]);
		}
		
		for (int i = 0; i < vnUnicodeSpecials.length; i++) {
			sWord = sWord.replace(vnTelexSpecials[i], vnUnicodeSpecials[i]);
		}
		return sWord;
	}

	/**
	 * Doubled o is encoded first so that "oo" is not read back as "ô". Then each letter is
	 * replaced, e.g. "việt" becomes "vieejt".
	 */
	public static String Uni2Telex(String sWord) {
		for (int i = 0; i < vnUnicodeSpecials.length; i++) {
			sWord = sWord.replace(vnUnicodeSpecials[i], vnTelexSpecials[i]);
		}
		
		for (int i = 0; i < vnUnicodeLChars.length; i++) {
			sWord = sWord.replace(vnUnicodeLChars[i], vnTelexChars[i]);
		}
		return sWord;
	}
	
	//*******************************************************************************************
	// function for date
	static boolean isDay(String day) {
		// Accepts 1–31; a non-numeric value is caught and gives false. isMonth, isQuarter and
		// isYear follow the same pattern with 1–12, 1–4 and 1–9999.
		try{
			int d = Integer.parseInt(day);
			if(d > 0 && d < 32) return true;
			return false;
		}catch(Exception e){
			return false;
		}
	}
	
	static boolean isMonth(String month) {
		try{
			int d = Integer.parseInt(month);
			if(d > 0 && d < 13) return true;
			return false;
		}catch(Exception e){
			return false;
		}
	}
	
	static boolean isQuarter(String quarter) {
		try{
			int d = Integer.parseInt(quarter);
			if(d > 0 && d < 5) return true;
			return false;
		}catch(Exception e){
			return false;
		}
	}
	
	static boolean isYear(String year) {
		try{
			int d = Integer.parseInt(year);
			if(d > 0 && d < 10000) return true;
			return false;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * prev is lowered and mapped from Telex. Only after one of the cue words do "-" and "." also
	 * count as separators. Two parts need a cue: day/month after "ngày", month/year after "tháng",
	 * quarter/year after "quý"/"quí", and either day/month or month/year after the other cues.
	 * With no cue, "1/2" is not a date. Three parts need day/month/year.
	 */
	static boolean isDate(String sText, String prev) {
		String s = UniLCase(Telex2Uni(prev.toLowerCase()));
        List<String> prevlist = Arrays.asList(new String[]{"quý", "quí", "ngày", "tháng", "đến", "từ",
        		"tối", "chiều", "sáng", "trưa", "đêm", "nay", "hôm", "kia", "qua"});
        
        if(prevlist.contains(s))
        	sText = sText.replaceAll("-", "/").replaceAll("\\.", "/");

        String[] s1 = sText.split("/");
		for(int i = 0; i < s1.length; i++) {
			if(s1[i].equals("")) return false;
		}
		
		switch(s1.length) {
		case 2:
			if(s.equals("ngày")) {
				if(isDay(s1[0]) && isMonth(s1[1]))
					return true;
				else
					return false;
			} else if(s.equals("tháng")) {
				if(isMonth(s1[0]) && isYear(s1[1]))
					return true;
				else
					return false;
			} else if(s.equals("quý") || s.equals("quí")) {
				if(isQuarter(s1[0]) && isYear(s1[1]))
					return true;
				else
					return false;
			} else {
				if(isDay(s1[0]) && isMonth(s1[1]) && prevlist.contains(s))
					return true;
				else {
					if(isMonth(s1[0]) && isYear(s1[1]) && prevlist.contains(s))
						return true;
					else
						return false;
				}
			}
		// Three slash-separated parts are accepted without a cue word.
		case 3:
			if(isDay(s1[0]) && isMonth(s1[1]) && isYear(s1[2]))
				return true;
			else
				return false;
		default:
			// Without a cue, dash- or dot-separated forms are accepted only as "dd-mm-yyyy" with a
			// four-digit year.
			s1 = sText.replaceAll("-", "/").replaceAll("\\.", "/").split("/");
			for(int i = 0; i < s1.length; i++) {
				if(s1[i].equals("")) return false;
			}
			if(s1.length == 3) {
				if(isDay(s1[0]) && isMonth(s1[1]) && isYear(s1[2]) && s1[2].length() == 4)
					return true;
				else
					return false;
			}
			
			return false;
		}
	}
	
	/**
	 * Re-runs isDate, then splits on all three separators, matching what isDate accepted. After
	 * "ngày" or a valid "hôm", the leading "ngày" is left out so it is not repeated: "ngày 3/4"
	 * reads "ba tháng bốn". With no usable cue, "ngày" or "tháng" is prefixed.
	 */
	static String date2text(String sText, String prev) {
		String s = UniLCase(Telex2Uni(prev.toLowerCase()));
		if(!isDate(sText, s)) return "";
		
		List<String> prevlist = Arrays.asList(new String[]{"quý", "quí", "ngày", "tháng", "đến", "từ",
        		"tối", "chiều", "sáng", "trưa", "đêm", "nay", "hôm", "kia", "qua"});
		
        String[] s1 = sText.replaceAll("-", "/").replaceAll("\\.", "/").split("/");
		
		switch(s1.length) {
		case 2:
			if(s.equals("ngày") || (s.equals("hôm") && isDay(s1[0]) && isMonth(s1[1]))) {
				return int2text(s1[0]) + " tháng " + int2text(s1[1]);
			} else if(s.equals("tháng") || s.equals("quý") || s.equals("quí"))
				return int2text(s1[0]) + " năm " + int2text(s1[1]);
			else {
				if(isDay(s1[0]) && isMonth(s1[1]))
					return "ngày " + int2text(s1[0]) + " tháng " + int2text(s1[1]);
				else
					return "tháng " + int2text(s1[0]) + " năm " + int2text(s1[1]);				
			}
		case 3:
			if(s.equals("ngày"))
				return int2text(s1[0]) + " tháng " + int2text(s1[1]) + " năm " + int2text(s1[2]);
			else
				return "ngày " + int2text(s1[0]) + " tháng " + int2text(s1[1]) + " năm " + int2text(s1[2]);
		default: return "";
		}
	}
	
	//*********************************************************************************************
	// read time	
	static boolean isNumber(String sText) {
		// Digits only; an empty string and any sign give false.
		return sText.matches("\\d+");
	}
	
	/**
	 * isHour accepts 0–24, and isMinute and isSecond accept 0–60. Non-digit input is rejected
	 * before parseInt.
	 */
	static boolean isHour(String hour) {
		if(!isNumber(hour)) return false;
		
		int h = Integer.parseInt(hour);
		if(h>=0 && h < 25)
			return true;
		else
			return false;
	}
	
	static boolean isMinute(String min) {
		if(!isNumber(min)) return false;
		
		int m = Integer.parseInt(min);
		if(m>=0 && m < 61)
			return true;
		else
			return false;
	}
	
	static boolean isSecond(String sec) {
		if(!isNumber(sec)) return false;
		
		int s = Integer.parseInt(sec);
		if(s>=0 && s < 61)
			return true;
		else
			return false;
	}
	
	static boolean isTime(String sText) {
		// A lower-case "h" acts as the separator, so "7h30" is checked as "7:30". "7h" splits into
		// one part and is rejected, so num2text reads it as "bảy giờ".
		String s = sText.replace("h", ":");
		String[] s1 = s.split(":");
		for(int i = 0; i < s1.length; i++) {
			if(s1[i].equals("")) return false;
		}
		
		switch(s1.length) {
		case 2:
			if(isHour(s1[0]) && isMinute(s1[1]))
				return true;
			else
				return false;
		case 3:
			if(isHour(s1[0]) && isMinute(s1[1]) && isSecond(s1[2]))
				return true;
			else
				return false;
		default:
			return false;
		}
	}
	
	/**
	 * For example "7h30" reads "bảy giờ ba mươi phút".
	 */
	static String time2text(String sText) {
		if(!isTime(sText)) return "";
		
		String[] s1 = sText.replace("h", ":").split(":");
		switch(s1.length) {
		case 2:
			return int2text(s1[0])+ " giờ " + int2text(s1[1]) + " phút";
		case 3:
			return int2text(s1[0]) + " giờ " + int2text(s1[1]) +" phút " + int2text(s1[2]) + " giây";
		default:
			return "";
		}
	}
	
	//*****************************************************************************************************
	// function for int2text
	static String digit2text(String sdigit) {
		if(sdigit.equals("0")) {
			return "không";
		}

		if(sdigit.equals("1")) {
			return "một";
		}

		if(sdigit.equals("2")) {
			return "hai";
		}

		if(sdigit.equals("3")) {
			return "ba";
		}

		if(sdigit.equals("4")) {
			return "bốn";
		}

		if(sdigit.equals("5")) {
			return "năm";
		}

		if(sdigit.equals("6")) {
			return "sáu";
		}

		if(sdigit.equals("7")) {
			return "bảy";
		}

		if(sdigit.equals("8")) {
			return "tám";
		}

		if(sdigit.equals("9")) {
			return "chín";
		}
		return "";
	}
	
	/**
	 * Expects exactly two digit characters. A units 1 after a tens digit of 2 or more reads "mốt",
	 * a units 4 after a tens digit other than 1 reads "tư", and a units 5 reads "lăm". So "21"
	 * gives "hai mốt", "24" "hai tư", "14" "mười bốn", "15" "mười lăm" and "05" "không năm".
	 */
	static String twodigits2text(String sdigit) {
		String s;
		String a = sdigit.substring(0, 1);
		String b = sdigit.substring(1, 2);
		
		if(b.equals("0")) {
			// sdigit = a0
			if(a.equals("0")) {
				// sdigit = 00
				return "không";
			}
			
			if(a.equals("1")) {
				return "mười";
			}

			if(a.equals("2")) {
				return "hai mươi";
			}

			if(a.equals("3")) {
				return "ba mươi";
			}

			if(a.equals("4")) {
				return "bốn mươi";
			}

			if(a.equals("5")) {
				return "năm mươi";
			}

			if(a.equals("6")) {
				return "sáu mươi";
			}

			if(a.equals("7")) {
				return "bảy mươi";
			}

			if(a.equals("8")) {
				return "tám mươi";
			}

			if(a.equals("9")) {
				return "chín mươi";
			}

			return "";
		} else {
			// sdigit = xy
			if(b.equals("1")) {
				if(a.equals("1") || a.equals("0")) {
					s = "một";
				} else {
					s = "mốt";
				}
			} else if(b.equals("4")) {
				if(a.equals("1")) {
					s = "bốn";
				} else {
					s = "tư";
				}
			} else if(b.equals("5")) {
				s = "lăm";
			} else {
				s = digit2text(b);
			}
			
			if(a.equals("0")) {
				return "không " + digit2text(b);
			}
			
			if(a.equals("1")) {
				return "mười " + s;
			}

			return digit2text(a) + " " + s;

		}
	}
	
	/**
	 * "000" gives "", so int2text leaves out empty groups. A zero tens digit is read "linh" ("105"
	 * → "một trăm linh năm", "005" → "không trăm linh năm"). A zero hundreds digit, as in inner
	 * groups, gives "không trăm" ("050" → "không trăm năm mươi").
	 */
	static String threedigits2text(String sdigit) {
		// sdigit = "000"
		if(sdigit.equals("000")) {
			// int2text skips a group that returns "" here. The 1- and 2-digit branches serve
			// int2text's shorter leading group.
			return "";
		}

		if(sdigit.length()==0) {
			return "";
		}

		if(sdigit.length()==1) {
			return digit2text(sdigit);
		}

		if(sdigit.length()==2) {
			return twodigits2text(sdigit);
		}

		String a = sdigit.substring(0, 1);
		String b = sdigit.substring(1, 2);
		String c = sdigit.substring(2, 3);

		// sdigit = axy
		if(a.equals("0") && !b.equals("0")) {
			// sdigit = 0xy
			return "không trăm " + twodigits2text(b +c);
		}
		
		if(b.equals("0")) {
			// sdigit = a0y
			if(!c.equals("0")) {
				// y is not 0
				return digit2text(a) + " trăm linh " + digit2text(c);
			} else {
				// sdigit = a00
				return digit2text(a) + " trăm";
			}
		}

		// sdigit = axy
		return (digit2text(a) + " trăm " + twodigits2text(b+c)).trim();
	}

	/**
	 * Scale word for a three-digit group index counted from the right. Index 4 and above gets no
	 * word.
	 */
	static String level2text(int sl) {
		if(sl == 0) {
			return "";
		}

		if(sl == 1) {
			return "nghìn";
		}

		if(sl == 2) {
			return "triệu";
		}

		if(sl == 3) {
			return "tỷ";
		}

		// L > 3
		return "";
	}
	
	/**
	 * A leading 0 reads every digit, e.g. "007" becomes "không không bảy". A leading "+" reads
	 * "cộng" and then the digits, and "-" adds "trừ" before a normal reading. Longer numbers are
	 * cut into groups of three from the right, and empty groups are skipped. So "1000000" gives
	 * "một triệu", and "1500" gives "một nghìn năm trăm".
	 */
	static String int2text(String sint) {
		if(sint.length() == 0) {
			return "";
		}

		if(sint.substring(0, 1).equals("0")) {
			// leading zero: read digit by digit
			String sText = "";
			for(int i = 0; i < sint.length(); i++) {
				sText += (digit2text(sint.substring(i,i+1))+ " ");
			}
			return sText.trim();
		}
		
		// sign
		if(sint.substring(0, 1).equals("+")) {
			// + x1x2x3...
			String sText = "";
			for(int i = 0; i < sint.length(); i++) {
				sText += (digit2text(sint.substring(i,i+1)) + " ");
			}
			return "cộng " +sText.trim();
		}
		
		String t = "";
		if(sint.substring(0, 1).equals("-")) {
			// - x1x2x3...
			t = "trừ";
			sint = sint.substring(1);
		}

		if((sint.length()>0) && (sint.substring(0, 1).equals("+"))) {
			// + x1x2x3...
			t = "cộng";
			sint = sint.substring(1);
		}
		
		switch(sint.length()) {
		case 0: return "";
		// With no sign these cases start with a space; processParagraph's whitespace collapse
		// removes it.
		case 1: return t + " " + digit2text(sint);
		case 2: return t + " " + twodigits2text(sint);
		case 3: return t + " " + threedigits2text(sint);
		default: {
			int n = sint.length() / 3;
			String sText = "";
			for(int i = 0; i < n; i++) {
				String s = sint.substring(sint.length() - (i+1)*3, sint.length() -(i+1)*3 +3);
				String ss = threedigits2text(s);
				if(!ss.equals(""))
					sText = ss + " " + level2text(i) + " " + sText;
			}
			if(n*3 < sint.length()) {
				String s = sint.substring(0, sint.length()-(n*3));
				String ss = threedigits2text(s);
				if(!ss.equals(""))
					sText = ss + " " + level2text(n) + " " + sText;
			}
			return (t + " " + sText).replaceAll("( )+", " ").trim();
		}
		}	
	}
	
	//**************************************
	static String float2text(String sf) {
		if(!sf.contains(",")) {
			return int2text(sf);
		}

		String[] s1 = sf.split(",");
		switch(s1.length) {
		case 0: return "";
		case 1: return int2text(s1[0]).trim();
		default: 
			switch(s1[1].length()) {
			case 0: return int2text(s1[0]);
			case 1: return int2text(s1[0]) + " phẩy " + digit2text(s1[1]);
			case 2: return int2text(s1[0]) + " phẩy " + twodigits2text(s1[1]);
			case 3: return int2text(s1[0]) + " phẩy " + threedigits2text(s1[1]);
			default: {
				String ss = "";
				for(int i = 0; i < s1[1].length(); i++) {
					ss = ss + " " + digit2text(s1[1].substring(i, i+1));
				}
				return (int2text(s1[0]) + " phẩy " + ss).trim();
			}
		}
		}
	}
	
	/**
	 * Reads character by character for strings that failed num2text's grouping check, e.g. "1.23"
	 * gives "một chấm hai ba".
	 */
	static String readDigits(String sText) {
		String sBuff = "";
		for(int i = 0; i < sText.length(); i++) {
			String s = sText.substring(i, i+1);
			if(s.equals("."))
				sBuff += "chấm ";
			else if(s.equals(","))
				sBuff += "phẩy ";
			else if(s.equals("+"))
				sBuff += "cộng ";
			else if(s.equals("-"))
				sBuff += "trừ ";
			else
				sBuff += digit2text(s) + " ";
		}
		return sBuff.trim();
	}
	
	/**
	 * Splits the word into a leading numeric run (optional sign, digits, "," and ".") and a unit
	 * suffix. It returns "" if the word does not start with one of these. With dots, every group
	 * after the first dot must have three digits before any comma, so the dots are thousands
	 * marks. "1.234,5" becomes "một nghìn hai trăm ba tư phẩy năm".
	 */
	static String num2text(String sn) {
		if(sn.equals("")) {
			return "";
		}

		int i = 0;
		if(sn.substring(0, 1).matches("[+-]")) {
			i += 1;
		}
		
		while ((i < sn.length()) && (sn.substring(i, i+1).matches("[0123456789,.]"))) {
			i += 1;
		}
		if (i == 0) {
			return "";
		}
		
		String n = sn.substring(0, i);
		String t = sn.substring(i);
		
		boolean isNumber = true;
		if(n.contains(".")) {
			//check again type (***.)* or (***,**)
			String[] ss = n.split("\\.");
			for(int j = 1; j < ss.length-1; j++) {
				if(ss[j].length() != 3)
					isNumber = false;
			}
			if(ss[ss.length-1].contains(",")) {
				String[] sss = ss[ss.length-1].split("\\,");
				if(sss[0].length() != 3)
					isNumber = false;
			}
			else {
				if(ss[ss.length-1].length() != 3)
					isNumber = false;
			}			
		}
		
		if(isNumber)
			n = float2text(n.replaceAll("\\.", ""));
		else
			n = readDigits(n);
		
		// A suffix of capitals and digits with at least one capital is spelled letter by letter,
		// e.g. "5GB" gives "năm gờ bê". Otherwise known units are expanded, and an unknown suffix
		// is returned lower-cased for processWord to read again.
		if(t.matches("[0-9A-Z.ĐÂĂÊÔƠƯ]+") && (t.matches(".*[A-ZĐÂĂÊÔƠƯ]+.*"))) {
			String sWord = UniLCase(t.toLowerCase());
			String sBuff = "";
			for(int j = 0; j < sWord.length(); j++) {
				sBuff += processChar(sWord.substring(j, j+1)) + " ";
			}
			t = sBuff;
		} else {
			t = t.toLowerCase();
			if(t.equals("g")) 
				t = "gam";
			else if(t.equals("kg"))
				t = "ki lô gam";
			else if(t.equals("s"))
				t = "giây";
			else if(t.equals("l"))
				t = "lít";
			else if(t.equals("ml"))
				t = "mi li lít";
			else if(t.equals("h"))
				t = "giờ";
			else if(t.equals("m"))
				t = "mét";
			else if(t.equals("dm"))
				t = "đề xi mét";
			else if(t.equals("cm"))
				t = "xăng ti mét";
			else if(t.equals("mm"))
				t = "mi li mét";
			else if(t.equals("km"))
				t = "ki lô mét";
			else if(t.equals("m2"))
				t = "mét vuông";
			else if(t.equals("dm2"))
				t = "đề xi mét vuông";
			else if(t.equals("cm2"))
				t = "xăng ti mét vuông";
			else if(t.equals("mm2"))
				t = "mi li mét vuông";
			else if(t.equals("km2"))
				t = "ki lô mét vuông";
			else if(t.equals("m3"))
				t = "mét khối";
			else if(t.equals("dm3"))
				t = "đề xi mét khối";
			else if(t.equals("cm3"))
				t = "xăng ti mét khối";
			else if(t.equals("mm3"))
				t = "mi li mét khối";
			else if(t.equals("km3"))
				t = "ki lô mét khối";
			else if(t.equals("hz"))
				t = "héc";
			else if(t.equals("khz"))
				t = "ki lô héc";
			else if(t.equals("ghz"))
				t = "ghi ga héc";			
		}
		
		return (n + " " + t).trim();
	}
	
	//**************************************
	private static void initVidic(Context myContext)
			throws IOException {
		// Each non-empty trimmed line is stored as both key and value, so the map acts as a set of
		// known words; WordList, which isVietnamese reads, holds them too.
		lstWords = new HashMap<String, String>();
		WordList = new ArrayList<String>();

		InputStream fr = myContext.getAssets().open("vi.words.txt");
		BufferedReader br = new BufferedReader(new InputStreamReader(fr, "UTF-8"));
		
		while (true) {
			String sLine = br.readLine();
			if (sLine == null)
				break;
			if (sLine.equals(""))
				continue;
			
			String word = sLine.trim();
			lstWords.put(word, word);
			WordList.add(word);
		}
		br.close();
		fr.close();
	}

	/**
	 * "z" is replaced by "d" first. An exact hit returns that spelling; otherwise the clsWord form
	 * of the word is checked, and that form is returned if it is in the dictionary. Any exception
	 * gives "".
	 */
	public static String isViWord(String sWord) {
		try{
			String sWord1 = sWord.replace("z", "d");
			if (!lstWords.containsKey(sWord1)) {
				clsWord w = new clsWord(sWord1);
				String cw = w.makeWord();
				if (lstWords.containsKey(cw)) {
					return cw;
				} else
					return "";
			} else
				return sWord1;
		} catch(Exception e) {
			return "";
		}
	}

	/**
	 * Until a new instance reloads the dictionary, isViWord's lookups throw inside its try and
	 * return "".
	 */
	public void disposeViDic() {
		lstWords.clear();
		lstWords = null;
	}
	
	/**
	 * Creates talvaRo/custom.txt with a commented header and one sample entry. An existing file is
	 * never rewritten, so user entries are kept.
	 */
	public static void createCustomFile()
			throws IOException {
		
		File sdCard = Environment.getExternalStorageDirectory();
		File customDir = new File(sdCard.getAbsolutePath() + "/" + "talvaRo");
		if (!customDir.exists())
			customDir.mkdir();
		String customFilename =	sdCard.getAbsolutePath() + "/" + "talvaRo" +
								"/" + "custom.txt";
		
		File customFile = new File(customFilename);
		if (!customFile.exists()) {
			customFile.createNewFile();
			
			// The "#" lines are skipped by readCustomFile. The sample shows the "keyword,
			// pronunciation" format, and its value keeps the space after the comma.
			String header = "# Đây là dòng chú thích\n"+
					"# Các dòng bắt đầu # bị bỏ qua\n"+
					"# Chỉ Sử dụng chữ thường (Lower case), không sử dụng chữ IN (UPPER CASE)!\n"+
					"# Mỗi dòng của từ điển phát âm có dạng:\n"+
					"# Từ_khóa, cách phát âm\n"+
					"# Xem ví dụ chelsea dưới đây\n" +
					"\nchelsea, cheo xi";
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(customFilename), "UTF-8"));
			try {
			  out.write(header);
			} finally {
			  out.close();
			}
		}
	}
	/**
	 * A fresh empty map is set before any file access, so getCustomText still works if the file
	 * can't be created or read. All errors are ignored.
	 */
	public static void initCustom() {
		lstCustoms = new HashMap<String, String>();
		try{
			createCustomFile();
			readCustomFile();
		}catch(Exception e){}
	}

	/**
	 * Replaces the map, then skips empty lines and lines starting with "#". Only lines with
	 * exactly one comma are stored, and keys are stored untrimmed and in their given case. Opening
	 * the file happens outside the try, so a missing file throws to the caller, while a read error
	 * returns with the entries loaded so far.
	 */
	public static void readCustomFile()
			throws IOException {
		
		lstCustoms = new HashMap<String, String>();
		
		File sdCard = Environment.getExternalStorageDirectory();
		File customDir = new File(sdCard.getAbsolutePath() + "/" + "talvaRo");
		File customFile = new File(customDir + "/custom.txt");
		
		InputStream fr = new FileInputStream(customFile);
		BufferedReader br = new BufferedReader(new InputStreamReader(fr, "UTF-8"));
		
		try {
			while (true) {
				String sLine = br.readLine();
				if (sLine == null)
					break;
				if(sLine.equals("")) continue;
				
				if (sLine.charAt(0) == '#')
					continue;
				
				String[] s = sLine.split(",");
				if (s.length == 2) {
					String w = s[0];
					String x = s[1];
					try{
						lstCustoms.put(w, x);
					}catch(Exception e){}
				}
				
			}
			br.close();
			fr.close();
		} catch(Exception e) {
			return;
		}		
	}
	
	/**
	 * processText reloads the file on its next call because the map is then empty.
	 */
	public static void clearCustomList() {
		lstCustoms.clear();
	}
	
	/**
	 * Returns "" when the abbreviation setting is off. The lookup uses the lowered word, so only
	 * lower-case keys match.
	 */
	public String getCustomText(String sWord) {
		if(!TalvaroCommonSettings.getUseAbbrDict()) return "";
		if(lstCustoms.containsKey(sWord)) {
			return lstCustoms.get(sWord);
		}
		else
			return "";
	}
	
	public void disposeCustom() {
		lstCustoms.clear();
		lstCustoms = null;
	}

	//************************************************************************
	// xử lý từ tiếng anh
	public static String convert2ViPronum(String word)
			throws IOException {
		String pron = getEnPronum(word);
		if (!pron.equals("")) {
			String[] s = pron.split(" ");
			String sBuff = "";
			for (int i =0; i<s.length; i++){
				sBuff += engPhones.get(s[i].toLowerCase()) + " ";
			}
			return sBuff.trim();
		} else {
			return "";
		}
	}

	/**
	 * Expands "_"-joined groups of "|" alternatives into every concatenation, recursing on the
	 * tail. The first group's alternatives form the outer loop, and empty alternatives are
	 * dropped. For example "b_a|e" gives "ba|be".
	 */
	public static String getPossibleWords(String w) {
		String[] ppp = w.split("_");
		if(ppp.length>=2) {
			String[] firstParts = ppp[0].split("[|]");
			String remain = ppp[1];
			for(int i = 2; i < ppp.length; i++) {
				remain += "_" + ppp[i];
			}
			
			String sw = getPossibleWords(remain);
			String[] ss = sw.split("[|]");
			String sBuff = "";
			for(int i = 0; i < firstParts.length; i++) {
				for(int j = 0; j< ss.length; j++) {
					if((!firstParts[i].equals(""))&&(!ss[j].equals(""))) {
						sBuff = sBuff + firstParts[i] + ss[j] + "|";
					}
				}
			}
			w = sBuff.substring(0, sBuff.length()-1);
			return w;
		} else
			return w;
	}
	
	/**
	 * Changes the tone only when the clsWord built from w reports sign "-", then rebuilds the word
	 * with makeWord; otherwise w is returned unchanged.
	 */
	public static String addSign(String w, String sign) {
		clsWord ww = new clsWord(w);

		if(ww.sign.equals("-")) {
			ww.sign = sign;
			w = ww.makeWord();
		}
		return w;
	}
	/**
	 * Tries each expanded spelling in order, first as is and then with the Telex tone keys "s",
	 * "f" and "j" added. It returns the first dictionary hit, or "".
	 */
	public static String getPossibleWord(String w) {
		if(w.equals("")) { return ""; }
		
		String[] www = getPossibleWords(w).split("[|]"); //separate with |
		for(int i = 0; i < www.length; i++){
			String swww = isViWord(www[i]);
			if(!swww.equals("")) return swww;
			
			// xem thêm dấu
			String[] ss = new String[]{"s","f","j"};
			for(int j = 0; j< ss.length; j++) {
				String word = addSign(www[i], ss[j]);
				String sword = isViWord(word);
				if(!sword.equals(""))
					return sword;
			}
		}

		return "";
	}

	/**
	 * Returns phone unchanged when it is not in phoneKey.
	 */
	public static String getPhoneValue(String phone) {
		for(int i = 0; i< phoneKey.size(); i++) {
			if(phoneKey.get(i).equals(phone))
				return phoneValue.get(i);
		}
		return phone;
	}

	/**
	 * Checks only the first alternative of a "|" list; an empty input or an error gives false.
	 */
	public static boolean reUsable(String phone) {
		boolean ret = false;
		try {
			String[] s = phone.split("[|]");

			List<String> p = Arrays.asList(reusablePhoneList);
			if(p.contains(s[0]))
				ret = true;
		} catch(Exception e){}
		return ret;
	}

	/**
	 * Needs at least 2 characters and an ASCII vowel. It walks the phones, trying windows of 4
	 * down to 1 joined by "_", and the first window that makes a dictionary word wins. If a
	 * multi-phone match ends in a reusable phone such as "t|th", the index advances one less, so
	 * that phone also starts the next window. lastUsed then suppresses reading it alone.
	 */
	public static String getViPronum(String word) throws IOException {
		if(word.length() >= 2) {
			boolean b = false;
			for(int i = 0; i < word.length(); i++) {
				if(vowels.contains(word.substring(i, i+1))) {
					b = true;
					break;
				}
			}
			if(!b) return "";

			String viPronum = convert2ViPronum(word);
			clsGlobal.LogD("getViPronum: "+word + " > " + viPronum);

			if(viPronum.equals("")) return "";
			String[] phones = viPronum.split(" ");
			String sBuff = "";
			int i = 0;
			boolean lastUsed = false;
			while(i < phones.length) {
				int n = 4;
				if(phones.length - i < 4)
					n = phones.length -i;

				boolean found = false;
				for(int j = n; j > 0; j--) {
					String w = phones[i];
					int cnt = 1;
					for(int k = 1; k < j; k++) {
						w += "_" +phones[i+k];
						cnt++;
					}
					String pw = getPossibleWord(w);
					if(!pw.equals("")) {
						String l = phones[i+cnt-1];
						if(cnt>1) {
							if(reUsable(l)) {
								i += cnt-1;
								lastUsed = true;
							} else {
								i += cnt;
								lastUsed = false;
							}
							sBuff += pw + " ";
						} else { // cnt = 1
							i += cnt;
							if(!lastUsed)
								sBuff += getPhoneValue(pw) + " ";
							lastUsed = false;
						}
						found = true;
						break;
					}
				}

				// No window matched, so the phone's first alternative is spoken through
				// getPhoneValue, unless the previous match already consumed it.
				if(!found) {
					String[] s = phones[i].split("[|]");
					if(!lastUsed)
						sBuff += getPhoneValue(s[0]) + " ";
					lastUsed = false;
					i += 1;
				}
			}
			clsGlobal.LogD("getViPronum: "+word+ " > " + viPronum + " > " + sBuff);
			return sBuff.trim();
		} else
			return "";
	}

	/**
	 * Returns "" when English reading is off or the native call gives null.
	 */
	public static String getEnPronum(String word) {
		clsGlobal.LogD("getEnPronum: "+word);
		if(!TalvaroCommonSettings.getReadEnglish()) return "";
		String s = clsTalvaroJNI.getEnPronum(word.toLowerCase());
		if(s == null) s = "";
		return s;
	}
}
