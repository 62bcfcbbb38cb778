/*
 * Checks how clsTextProcessor turns written Vietnamese into words to speak: numbers, dates, times,
 * units, punctuation, the user dictionary and tone placement. Every test compares the exact output
 * string, which is lowercased and ends with a full stop. The processor is built from the
 * application context after both common settings are switched on.
 */
package com.talvaro.ttsengine.vitts;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The reading rules that speaking rests on, through processText as the service calls it. */
@RunWith(RobolectricTestRunner.class)
public class ClsTextProcessorTest {
    clsTextProcessor processor;

    @Before
    public void setUp() throws Exception {
        // Turns on the abbreviation dictionary and English reading before the processor is made;
        // SettingsTest shows the output change when both are off.
        TalvaroCommonSettings.setCommonSettings(true, true);
        processor = new clsTextProcessor(RuntimeEnvironment.getApplication());
    }

    String read(String text) {
        return processor.processText(text);
    }

    @Test
    public void readsNumbers() {
        // Dots between groups of three digits are thousands separators, so 1.250.000 reads as one
        // million two hundred fifty thousand.
        assertEquals("một triệu hai trăm năm mươi nghìn.", read("1.250.000"));
        // Shows the contracted forms after twenty (mốt for 1, tư for 4), lăm for 5 after mười, and
        // linh for a zero tens digit.
        assertEquals("hai mốt hai tư mười lăm một trăm linh năm.", read("21 24 15 105"));
        // A leading zero makes the digits read one by one rather than as a number.
        assertEquals("không chín một hai.", read("0912"));
        assertEquals("hai nghìn không trăm linh một.", read("2001"));
        assertEquals("trừ năm.", read("-5"));
        assertEquals("ba phẩy mười bốn.", read("3,14"));
        // Not groups of three: "." is read, not taken as a thousands separator.
        assertEquals("một chấm hai năm.", read("1.25"));
    }

    @Test
    public void readsDatesByTheirContext() {
        // A preceding ngày or tháng decides that d/m is a date; the bare 12/5 below is read with
        // "trên" instead.
        assertEquals("ngày mười hai tháng năm.", read("ngày 12/5"));
        assertEquals("tháng năm năm hai nghìn không trăm hai tư.", read("tháng 5/2024"));
        assertEquals("ngày mười hai tháng năm năm hai nghìn không trăm hai tư.", read("12/5/2024"));
        assertEquals("mười hai trên năm.", read("12/5"));
    }

    @Test
    public void readsTimes() {
        assertEquals("bảy giờ ba mươi phút.", read("7h30"));
        assertEquals("mười hai giờ ba mươi phút mười lăm giây.", read("12:30:15"));
        // An hour of 25 is out of range, so the colon form is not read as a time.
        assertFalse(read("25:00").contains("giờ"));
    }

    @Test
    public void readsUnits() {
        assertEquals("năm ki lô gam.", read("5kg"));
        // A trailing 2 on a length unit is read as squared.
        assertEquals("ba ki lô mét vuông hai mi li lít.", read("3km2 2ml"));
    }

    @Test
    public void splitsSentencesAndPhrasesAtPunctuation() {
        // ! and ? become sentence stops, while brackets and ; become commas; khỏe is respelled
        // khoẻ, as the word list writes it.
        assertEquals("xin chào. bạn khoẻ không. tôi, rất, khoẻ, cảm ơn.",
                read("Xin chào! Bạn khỏe không? Tôi (rất) khỏe; cảm ơn"));
    }

    @Test
    public void readsTheUsersDictionary() throws Exception {
        // This entry is already in custom.txt before the test adds anything.
        assertEquals("cheo xi.", read("chelsea"));

        // The leading newline keeps the new entry off the file's last line, and readCustomFile
        // reloads the entries before the next read.
        FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/talvaRo/custom.txt", true);
        out.write("\nvtv, vê tê vê\n".getBytes("UTF-8"));
        out.close();
        clsTextProcessor.readCustomFile();
        assertEquals("vê tê vê.", read("vtv"));
    }

    @Test
    public void theWordListHoldsOneSyllableWordsOnly() throws Exception {
        FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/talvaRo/custom.txt", true);
        out.write("\nubnd, uỷ ban nhân dân\n".getBytes("UTF-8"));
        out.close();
        clsTextProcessor.readCustomFile();
        // Only the dictionary word is expanded; HĐND has no entry and is spelled letter by letter.
        assertEquals("uỷ ban nhân dân tỉnh và hát đê nờ dê nguyễn.", read("UBND tỉnh và HĐND Nguyễn"));
        // isVietnamese fails as soon as one word is not a known syllable, as UBND shows.
        assertTrue(clsTextProcessor.isVietnamese("xin chào các bạn"));
        assertFalse(clsTextProcessor.isVietnamese("xin chào UBND"));
    }

    @Test
    public void placesTonesAsTheWordListWritesThem() {
        // isViWord returns the word respelled with the list's tone position, or an empty string
        // when it is not a syllable.
        assertEquals("hoà", clsTextProcessor.isViWord("hòa"));
        assertEquals("khoẻ", clsTextProcessor.isViWord("khỏe"));
        assertEquals("thuỷ", clsTextProcessor.isViWord("thủy"));
        assertEquals("gìn", clsTextProcessor.isViWord("gìn"));
        assertEquals("", clsTextProcessor.isViWord("xyzw"));
        // A tone key is added only to a syllable that has none.
        assertEquals("ké", clsTextProcessor.addSign("ke", "s"));
        assertEquals("hoạ", clsTextProcessor.addSign("hoa", "j"));
        assertEquals("hoà", clsTextProcessor.addSign("hoà", "s"));
    }
}
