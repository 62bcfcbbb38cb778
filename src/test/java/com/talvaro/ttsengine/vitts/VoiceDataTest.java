/*
 * Tests CheckVoiceData and the DownloadVoiceData voice manager against Robolectric's storage,
 * DownloadManager, dialogs and toasts. openVoiceManager first makes sure the default voice is
 * copied, then builds the manager. The tests fetch list rows fresh from the adapter each time, so
 * the icons reflect the latest state. Downloads and deletes are confirmed by pressing a button on
 * the latest alert dialog and idling the main looper. Every change to the installed set must send
 * BROADCAST_LANGUAGES_UPDATED.
 */
package com.talvaro.ttsengine.vitts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceDataTest {
    /**
     * Row positions in the manager's list, taken from CheckVoiceData so the tests follow its
     * order.
     */
    static final int MAI_LINH = CheckVoiceData.HONGVI_VOICE_INDEX;
    static final int LAN_HUONG = CheckVoiceData.THITHANH_VOICE_INDEX;

    Context context = RuntimeEnvironment.getApplication();

    static DownloadVoiceData openVoiceManager() {
        CheckVoiceData.checkDefaultVoiceDataFile(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(DownloadVoiceData.class).setup().get();
    }

    static View row(DownloadVoiceData manager, int position) {
        // getView with no recycled view builds a new row, so it shows the adapter's current data.
        return manager.getListAdapter().getView(position, null, manager.getListView());
    }

    static ImageButton actionButton(DownloadVoiceData manager, int position) {
        return row(manager, position).findViewById(R.id.voice_manager_action_image);
    }

    static int icon(ImageButton button) {
        // Compares the resource id the icon was created from, which identifies the icon shown.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        // Collects the action of every broadcast the application has sent so far.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    static void answer(int which) {
        // Presses a button on the most recent dialog, then runs queued main-thread work so its
        // effects are done before the assertions.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkVoiceDataCopiesTheDefaultVoiceAndListsTheVoices() {
        // Only create is run, because the check does its work and finishes inside onCreate.
        Activity check = Robolectric.buildActivity(CheckVoiceData.class).create().get();

        assertTrue(check.isFinishing());
        assertTrue(new File(Voice.getDataStorageBasePath() + "cg").isDirectory());
        assertTrue(TalvaroTtsServiceTest.voiceFile("mailinh").exists());
        // The result is PASS even though two voices are listed as unavailable.
        assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, shadowOf(check).getResultCode());
        Intent result = shadowOf(check).getResultIntent();
        // Voices are named language-country-variant and sorted into installed or not by whether
        // their file exists.
        assertEquals(List.of("vie-VNM-Phạm Mai Linh"), result.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES));
        assertEquals(List.of("vie-VNM-Vũ Lan Hương", "vie-VNM-Hoàng Minh Khôi"),
                result.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES));
        // Both the platform's data-installed broadcast and the engine's own refresh broadcast are
        // sent.
        assertTrue(broadcastActions().contains(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED));
        assertTrue(broadcastActions().contains(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED));
    }

    @Test
    public void voiceManagerListsTheThreeVoices() {
        DownloadVoiceData manager = openVoiceManager();

        // Three rows, one for each voice, installed or not.
        assertEquals(3, manager.getListAdapter().getCount());
        View first = row(manager, MAI_LINH);
        assertEquals("Phạm Mai Linh", ((TextView) first.findViewById(R.id.voice_manager_voice_speaker)).getText().toString());
        // The description shows the label for the voice's region.
        assertEquals(context.getString(R.string.talvaro_voice_north),
                ((TextView) first.findViewById(R.id.voice_manager_voice_description)).getText().toString());
        assertEquals("Phạm Mai Linh", ((TextView) first.findViewById(R.id.voice_manager_voice_variant)).getText().toString());
        // The action icon follows the file: delete when it is present, download when it is absent.
        assertEquals(R.drawable.ic_action_delete, icon(actionButton(manager, MAI_LINH)));
        assertEquals(R.drawable.ic_action_download, icon(actionButton(manager, LAN_HUONG)));
    }

    @Test
    public void downloadRequestsTheVoiceAndItsCompletionRefreshesTheList() throws Exception {
        DownloadVoiceData manager = openVoiceManager();
        ImageButton button = actionButton(manager, LAN_HUONG);

        button.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming queues exactly one DownloadManager request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // The source is the download base plus the file name. The destination is the cg path that
        // Voice computes, so the finished file counts as available.
        assertEquals(Uri.parse(Voice.getDownloadURLBasePath() + "lanhuong.talvaro.data"), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(TalvaroTtsServiceTest.voiceFile("lanhuong")), shadowOf(request).getDestination());
        assertEquals(context.getString(R.string.talvaro_download_started), ShadowToast.getTextOfLatestToast());
        // The button hides while the download runs, so it cannot be pressed twice.
        assertEquals(View.INVISIBLE, button.getVisibility());

        // DownloadManager writes the file, then announces it.
        new FileOutputStream(TalvaroTtsServiceTest.voiceFile("lanhuong")).close();
        // Completion arrives as a broadcast, and the manager rereads its list once the looper
        // runs.
        manager.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.ic_action_delete, icon(actionButton(manager, LAN_HUONG)));
        assertTrue(broadcastActions().contains(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED));
    }

    @Test
    public void cancellingADownloadChangesNothing() {
        DownloadVoiceData manager = openVoiceManager();
        ImageButton button = actionButton(manager, LAN_HUONG);

        button.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Declining sends no request and leaves the button visible.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void deleteRemovesThePresentVoiceAfterConfirming() {
        DownloadVoiceData manager = openVoiceManager();

        actionButton(manager, MAI_LINH).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining the delete leaves the file in place.
        assertTrue(TalvaroTtsServiceTest.voiceFile("mailinh").exists());

        actionButton(manager, MAI_LINH).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(TalvaroTtsServiceTest.voiceFile("mailinh").exists());
        // After the delete the row offers a download again, a toast confirms it, and the refresh
        // broadcast goes out.
        assertEquals(R.drawable.ic_action_download, icon(actionButton(manager, MAI_LINH)));
        assertEquals(context.getString(R.string.talvaro_voice_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(broadcastActions().contains(DownloadVoiceData.BROADCAST_LANGUAGES_UPDATED));
    }

    @Test
    public void updateMenuItemReReadsTheList() throws Exception {
        DownloadVoiceData manager = openVoiceManager();
        // The file is created without the manager knowing, so the row still shows download until
        // the list is reread.
        new FileOutputStream(TalvaroTtsServiceTest.voiceFile("lanhuong")).close();
        assertEquals(R.drawable.ic_action_download, icon(actionButton(manager, LAN_HUONG)));

        // Menu item 0 rereads the list; clickMenuItem returns true when the item was handled.
        assertTrue(shadowOf(manager).clickMenuItem(0));
        assertEquals(R.drawable.ic_action_delete, icon(actionButton(manager, LAN_HUONG)));
    }
}
