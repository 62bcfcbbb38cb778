/*
 * Drives the voice settings, the common-settings checkboxes and the PlainText dictionary editor
 * through Robolectric. Each test checks both the stored preferences and their effect on reading or
 * speaking. Values reach the "voice_settings" and "common_settings" preference files when the
 * activity stops, so tests move the controller through pause and stop before reading them back.
 * The helpers click a view by id repeatedly, read a slider's progress and locate custom.txt on
 * external storage.
 */
package com.talvaro.ttsengine.vitts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context context = RuntimeEnvironment.getApplication();

    SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Repeated clicks let a test walk a slider in steps, or past its limits.
     */
    static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    static int progress(Activity activity, int id) {
        return ((SeekBar) activity.findViewById(id)).getProgress();
    }

    static File customFile() {
        return new File(Environment.getExternalStorageDirectory(), "talvaRo/custom.txt");
    }

    @Test
    public void voiceSettingsStartAtTheStoredValuesStepAndResetAndAreSavedOnStop() {
        // Seeded before setup, so the activity reads these values as it is created.
        prefs("voice_settings").edit().putInt("speed", 150).putInt("volume", 80).commit();
        ActivityController<TalvaroVoiceSettings> controller = Robolectric.buildActivity(TalvaroVoiceSettings.class).setup();
        TalvaroVoiceSettings settings = controller.get();
        assertEquals(150, progress(settings, R.id.speed_slider));
        assertEquals(80, progress(settings, R.id.volume_slider));

        click(settings, R.id.talvaro_speed_decrease, 1);
        click(settings, R.id.talvaro_volume_increase, 2);
        // One click moves a slider by 5: 150 minus 5 is 145, and 80 plus two clicks is 90.
        assertEquals(145, progress(settings, R.id.speed_slider));
        assertEquals(90, progress(settings, R.id.volume_slider));
        // The slider's content description follows its value, so a screen reader announces the new
        // speed.
        assertEquals("Tốc độ đọc 145 phần trăm", settings.findViewById(R.id.speed_slider).getContentDescription().toString());

        // Pause then stop is the order Android uses; the values are stored by the time stop
        // returns.
        controller.pause().stop();
        assertEquals(145, prefs("voice_settings").getInt("speed", 0));
        assertEquals(90, prefs("voice_settings").getInt("volume", 0));

        controller.start().resume();
        // Restarting the same controller reuses the activity, so reset acts on the saved 145 and
        // 90.
        click(settings, R.id.reset, 1);
        assertEquals(100, progress(settings, R.id.speed_slider));
        assertEquals(100, progress(settings, R.id.volume_slider));
    }

    @Test
    public void voiceSettingsButtonsStopAtFortyAndTwoHundred() {
        TalvaroVoiceSettings settings = Robolectric.buildActivity(TalvaroVoiceSettings.class).setup().get();

        // Starting from 100, thirty steps of 5 would reach 250 and -50, so these clicks prove the
        // clamps at 200 and 40.
        click(settings, R.id.talvaro_speed_increase, 30);
        click(settings, R.id.talvaro_volume_decrease, 30);
        assertEquals(200, progress(settings, R.id.speed_slider));
        assertEquals(40, progress(settings, R.id.volume_slider));
    }

    @Test
    public void theServiceSpeaksAtTheSavedSpeed() {
        // The normal speed is measured first, on a freshly started service, so the stored value is
        // read.
        prefs("voice_settings").edit().putInt("speed", 100).commit();
        int normal = TalvaroTtsServiceTest.speak(TalvaroTtsServiceTest.startService(), "Xin chào các bạn").bytes;

        ActivityController<TalvaroVoiceSettings> controller = Robolectric.buildActivity(TalvaroVoiceSettings.class).setup();
        // Twenty clicks of 5 take the speed from 100 to 200.
        click(controller.get(), R.id.talvaro_speed_increase, 20);
        controller.pause().stop();
        // A new service reads the stored speed again; faster speech yields fewer audio bytes for
        // the same text.
        int fast = TalvaroTtsServiceTest.speak(TalvaroTtsServiceTest.startService(), "Xin chào các bạn").bytes;

        assertTrue(fast > 0);
        assertTrue(fast < normal);
    }

    @Test
    public void commonSettingsShowTheStoredValuesAndAreSavedOnStop() {
        // Stored as the ints 0 and 1, which the checkboxes must show as unchecked and checked.
        prefs("common_settings").edit().putInt("abbr_dict", 0).putInt("read_english", 1).commit();
        ActivityController<TalvaroCommonSettings> controller = Robolectric.buildActivity(TalvaroCommonSettings.class).setup();
        CheckBox abbr = controller.get().findViewById(R.id.abbr_dict);
        CheckBox english = controller.get().findViewById(R.id.english_dict);
        assertFalse(abbr.isChecked());
        assertTrue(english.isChecked());

        abbr.performClick();
        english.performClick();
        controller.pause().stop();
        // Each click flips its box, so the two stored values swap.
        assertEquals(1, prefs("common_settings").getInt("abbr_dict", -1));
        assertEquals(0, prefs("common_settings").getInt("read_english", -1));
    }

    @Test
    public void readingHonoursTheCommonSettings() throws Exception {
        // The processor is made before the settings change, so the later outputs show that
        // settings take effect after it was built.
        clsTextProcessor processor = new clsTextProcessor(context);
        TalvaroCommonSettings.setCommonSettings(true, true);
        assertEquals("cheo xi.", processor.processText("chelsea"));
        assertEquals("hân lâu.", processor.processText("hello"));

        ActivityController<TalvaroCommonSettings> controller = Robolectric.buildActivity(TalvaroCommonSettings.class).setup();
        ((CheckBox) controller.get().findViewById(R.id.abbr_dict)).performClick();
        ((CheckBox) controller.get().findViewById(R.id.english_dict)).performClick();
        controller.pause().stop();

        // Without the dictionary nor English, the words are read as Vietnamese syllables and letters.
        assertEquals("che lờ se a.", processor.processText("chelsea"));
        assertEquals("he lờ lo.", processor.processText("hello"));
    }

    @Test
    public void dictionaryEditorSavesAndTheNextUtteranceReadsTheNewEntry() throws Exception {
        clsTextProcessor processor = new clsTextProcessor(context);
        TalvaroCommonSettings.setCommonSettings(true, true);
        // Longer than the editor's 4096-byte read buffer, with a two-byte "ê" across its edge.
        String before = "#" + "ê".repeat(2500) + "\nchelsea, cheo xi";
        Files.write(customFile().toPath(), before.getBytes(StandardCharsets.UTF_8));
        ActivityController<PlainText> controller = Robolectric.buildActivity(PlainText.class).setup();
        EditText box = controller.get().findViewById(R.id.box);
        // The box must match the file exactly, which proves the split letter was decoded whole.
        assertEquals(before, box.getText().toString());

        box.append("\nvtv, vê tê vê");
        // Saving writes the box's text back with nothing added or lost.
        assertTrue(shadowOf(controller.get()).clickMenuItem(PlainText.MenuSave));
        assertEquals(before + "\nvtv, vê tê vê", new String(Files.readAllBytes(customFile().toPath()), StandardCharsets.UTF_8));

        // No readCustomFile call is made here: once the editor pauses, the processor already reads
        // the new entry.
        controller.pause();
        assertEquals("vê tê vê.", processor.processText("vtv"));
    }

    @Test
    public void dictionaryEditorMenu() throws Exception {
        // Creates the talvaRo folder if it is missing, so the write cannot fail on fresh storage.
        customFile().getParentFile().mkdirs();
        Files.write(customFile().toPath(), "abc, a bê xê".getBytes(StandardCharsets.UTF_8));
        PlainText editor = Robolectric.buildActivity(PlainText.class).setup().get();
        EditText box = editor.findViewById(R.id.box);
        float size = box.getTextSize();

        // The wrap item toggles, so two presses return the box to its first state.
        shadowOf(editor).clickMenuItem(PlainText.MenuWrap);
        assertTrue(box.isHorizontallyScrollable());
        shadowOf(editor).clickMenuItem(PlainText.MenuWrap);
        assertFalse(box.isHorizontallyScrollable());

        shadowOf(editor).clickMenuItem(PlainText.MenuZoomOut);
        // One zoom out followed by two zoom ins ends larger than the start, so each step changes
        // the text size.
        assertTrue(box.getTextSize() < size);
        shadowOf(editor).clickMenuItem(PlainText.MenuZoomIn);
        shadowOf(editor).clickMenuItem(PlainText.MenuZoomIn);
        assertTrue(box.getTextSize() > size);

        box.setText("xyz, ích y rét");
        // Exit finishes without saving, so the file keeps its old text.
        shadowOf(editor).clickMenuItem(PlainText.MenuExit);
        assertTrue(editor.isFinishing());
        assertEquals("abc, a bê xê", new String(Files.readAllBytes(customFile().toPath()), StandardCharsets.UTF_8));

        editor = Robolectric.buildActivity(PlainText.class).setup().get();
        ((EditText) editor.findViewById(R.id.box)).setText("xyz, ích y rét");
        // Save-and-exit writes the file and then finishes.
        shadowOf(editor).clickMenuItem(PlainText.MenuSaveExit);
        assertTrue(editor.isFinishing());
        assertEquals("xyz, ích y rét", new String(Files.readAllBytes(customFile().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void dictionaryEditorOpenedOnItsOwnCanBeLeft() throws Exception {
        // As in a new process where the engine has not yet made its text processor.
        ReflectionHelpers.setStaticField(clsTextProcessor.class, "lstCustoms", null);
        ActivityController<PlainText> controller = Robolectric.buildActivity(PlainText.class).setup();
        EditText box = controller.get().findViewById(R.id.box);
        // The editor still loads custom.txt from disk and shows it, ending with the chelsea entry.
        assertTrue(box.getText().toString().endsWith("chelsea, cheo xi"));

        box.setText("vtv, vê tê vê");
        shadowOf(controller.get()).clickMenuItem(PlainText.MenuSave);
        // Running on through destroy checks that leaving does not undo the saved file.
        controller.pause().stop().destroy();
        assertEquals("vtv, vê tê vê", new String(Files.readAllBytes(customFile().toPath()), StandardCharsets.UTF_8));
    }
}
