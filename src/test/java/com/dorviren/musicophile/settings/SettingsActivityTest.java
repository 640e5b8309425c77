/*
 * Drives the settings screen through Robolectric much as a user would, then checks each choice
 * twice: once through the stored preference (read via ConnectionChecker or AppPreferences) and
 * once through the label the screen shows. Dialog rows go through choose() or an inline copy of
 * it: click the row, find the dialog fragment by its tag, change a control, press save, then idle.
 * The dialog and list helpers force measure and layout by hand so that RecyclerView rows exist
 * before they are clicked. Night mode is global to the process, so it is reset after every test.
 */
package com.dorviren.musicophile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.idle;
import static stubs.Waits.waitUntil;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.player.skin.PlayerSkinActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.settings.ConnectionChecker;
import prefs.AppPreferences;
import settings.ui.TabOrderAdapter;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreProvider;
import stubs.media.MediaStoreStandIn;

/** The settings screen: each row's dialog or switch stores its value and the row shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Gives each test its own folder for the sample media tree, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The auto-night switch test sets the default night mode, which is static across the process,
     * so resetting it here keeps later tests from starting in that mode.
     */
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * setup() takes the activity through create, start and resume; the idle that follows lets work
     * queued during startup run before any label is read.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String label(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The tag is the assertion message, so a failure names the dialog that never appeared.
     */
    private static DialogFragment dialog(SettingsActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** Opens the row's dialog, checks the radio button and saves. */
    private static void choose(SettingsActivity activity, int row, String tag, int button) {
        activity.findViewById(row).performClick();
        idle();
        // requireView() throws if the dialog has no view yet, which is why the idle after the row
        // click has to come first.
        View content = dialog(activity, tag).requireView();
        ((RadioButton) content.findViewById(button)).setChecked(true);
        // Resolves the dialog theme's background colour, following references, so that
        // surface.data holds a colour the save button's text can be measured against.
        android.util.TypedValue surface = new android.util.TypedValue();
        content.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, surface, true);
        // The save button's text must have a contrast ratio above 4.5 against that background; the
        // check runs on every dialog that goes through choose().
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(
                ((TextView) content.findViewById(R.id.buttonSave)).getCurrentTextColor(), surface.data) > 4.5);
        // Saving is the step that stores the value; checking a radio button by itself is not what
        // these tests assert on.
        content.findViewById(R.id.buttonSave).performClick();
        idle();
    }

    @Test
    public void theMainScreensSettingsItemOpensSettings() {
        BottomNavActivity main = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        idle();

        // clickMenuItem returns true only if the activity handled the item; the started intent is
        // then only recorded by the shadow and not actually launched.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));

        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundPlayChoiceIsSavedAndShown() {
        SettingsActivity activity = open();
        assertEquals("Stop playback", label(activity, R.id.backgroundPlaySubLabel));

        choose(activity, R.id.backgroundPlaySetting, "BG_PLAY_DIALOG", R.id.rbAudioMode);

        // The stored code and the row label are both asserted, so the mapping from button to code
        // and the mapping from code to label are each checked.
        assertEquals(1, new ConnectionChecker().getBackgroundPlayMode());
        assertEquals("Play as audio", label(activity, R.id.backgroundPlaySubLabel));
    }

    @Test
    public void orientationChoiceIsSavedAsTheDefaultOrientationAndShown() {
        SettingsActivity activity = open();
        assertEquals("Auto rotate", label(activity, R.id.orientationSubLabel));

        choose(activity, R.id.orientationSetting, "ORIENTATION", R.id.rbPortrait);

        assertEquals(7, new ConnectionChecker().getDefaultOrientation());
        assertEquals("Portrait", label(activity, R.id.orientationSubLabel));
        // Choosing an orientation must not touch the neighbouring player skin setting, either in
        // storage or on its row.
        assertEquals(0, new ConnectionChecker().getPlayerSkin());
        assertEquals("Default", label(activity, R.id.playerSkinSubLabel));
    }

    @Test
    public void resumeChoiceIsSavedAndShown() {
        SettingsActivity activity = open();

        choose(activity, R.id.resumeSetting, "RESUME", R.id.rbResumeNever);

        assertEquals(2, new ConnectionChecker().getResumePlaybackKey());
        assertEquals("Never resume", label(activity, R.id.resumeVideoSubLabel));
    }

    @Test
    public void bottomNavOptionsAreSavedAndShown() {
        SettingsActivity activity = open();
        assertEquals("Choose the tabs to show", label(activity, R.id.bottomNavOptionsSubLabel));
        activity.findViewById(R.id.bottomNavOptionsSetting).performClick();
        idle();
        View content = dialog(activity, "BottomNavOptionsDialogFragment").requireView();
        android.view.ViewGroup options = content.findViewById(R.id.bottomNavOptions);
        // Every option starts checked, and only Gallery is cleared. With Videos and Online as the
        // other two, those are the ones that should be saved.
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox option = (CheckBox) options.getChildAt(i);
            assertTrue(option.isChecked());
            if (option.getText().toString().equals("Gallery")) {
                option.setChecked(false);
            }
        }

        content.findViewById(R.id.buttonSave).performClick();
        idle();

        // The list keeps the order of the options, and the label below joins the same names with a
        // bare comma and no space.
        assertEquals(java.util.List.of("Videos", "Online"), new ConnectionChecker().getBottomNavOptions());
        assertEquals("Videos,Online", label(activity, R.id.bottomNavOptionsSubLabel));
    }

    @Test
    public void anUnknownBackgroundModeShowsTheFirstLabel() {
        // Stores a mode that no radio button produces, so the row has to fall back rather than
        // fail when it looks up the label.
        AppPreferences.putInt("BACKGROUND_PLAY_MODE", 7);

        SettingsActivity activity = open();

        assertEquals("Stop playback", label(activity, R.id.backgroundPlaySubLabel));
    }

    @Test
    public void aReorderedTabListIsSavedToTabOrder() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.tabSetting).performClick();
        idle();
        View content = dialog(activity, "tagOrderDialogFragment").requireView();
        RecyclerView tabs = content.findViewById(R.id.rvTabOrder);

        // What the drag reports to the adapter: Folders moved below Playlist, then Videos to the top.
        TabOrderAdapter adapter = (TabOrderAdapter) tabs.getAdapter();
        // Each call moves one item by one place. Folders goes from 0 to 1, and then the item at 3
        // is carried up through 2 and 1 to position 0.
        adapter.onItemMove(0, 1);
        adapter.onItemMove(3, 2);
        adapter.onItemMove(2, 1);
        adapter.onItemMove(1, 0);
        content.findViewById(R.id.buttonSave).performClick();
        idle();

        // The saved order is a comma-joined string in the adapter's final order, so these steps
        // give the order asserted here.
        assertEquals("Videos,Playlist,Folders,Favourites", AppPreferences.getString("TAB_ORDER"));
    }

    @Test
    public void anUncheckedFolderGoesToTheScanList() throws Exception {
        File root = MediaSamples.create(temp.newFolder("media"));
        MediaStoreStandIn.registerAndFill(app, root);
        SettingsActivity activity = open();
        activity.findViewById(R.id.folderSetting).performClick();
        idle();
        DialogFragment folders = dialog(activity, "FolderPref");
        // Two rows are expected from the sample tree. Rows are read only after they exist, because
        // the list fills itself after the dialog opens.
        RecyclerView list = waitForRows(folders, 2);

        CheckBox camera = null;
        // Every folder starts checked. The loop also finds the Camera row, and if no row has that
        // name, camera stays null and the click that follows throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.folderName);
            assertTrue(box.isChecked());
            if (box.getText().toString().equals("Camera")) {
                camera = box;
            }
        }
        camera.performClick();
        folders.requireView().findViewById(R.id.scanButton).performClick();
        idle();

        // Only the unchecked folder goes to the scan list, stored as the decimal string of its
        // bucket id.
        assertEquals(String.valueOf(MediaStoreProvider.bucketId(new File(root, "Camera"))),
                new ConnectionChecker().getMediaFolderScanList());
    }

    /**
     * Returns the folder list once exactly the given number of rows are bound; it fails if more
     * show up.
     */
    private static RecyclerView waitForRows(DialogFragment dialog, int rows) {
        RecyclerView list = dialog.requireView().findViewById(R.id.folderList);
        // A RecyclerView in a dialog under Robolectric creates no rows until it is measured and
        // laid out, so each poll lays it out again at 1080 wide and at most 1920 high.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() >= rows;
        });
        assertEquals(rows, list.getChildCount());
        return list;
    }

    @Test
    public void eachSwitchIsStoredAndReadBack() {
        SettingsActivity activity = open();
        ConnectionChecker store = new ConnectionChecker();
        // Reads the starting values first, so the test checks that each one flips and does not
        // depend on the defaults.
        boolean[] before = {store.isEqRememberEqSettings(), store.isAutoPlayNext(), store.isSwipeGesture(),
                store.isSaveBrightnessLevel(), store.isShowRecentVideosSection(), store.isAutoNightMode()};
        int[] rows = {R.id.equalizerSetting, R.id.playlistModeSetting, R.id.volumeGestureSetting,
                R.id.brightnessLevelSetting, R.id.recentSection, R.id.autoNightSetting};
        int[] switches = {R.id.switchEqualizer, R.id.switchAutoPlayNext, R.id.switchVolGesture,
                R.id.switchBrightLevelGesture, R.id.switchRecentVideos, R.id.switchAutoNight};

        // Clicks the whole row, not the switch, so the row's own click handler has to toggle the
        // switch and store the value.
        for (int row : rows) {
            activity.findViewById(row).performClick();
        }
        idle();

        boolean[] after = {store.isEqRememberEqSettings(), store.isAutoPlayNext(), store.isSwipeGesture(),
                store.isSaveBrightnessLevel(), store.isShowRecentVideosSection(), store.isAutoNightMode()};
        for (int i = 0; i < rows.length; i++) {
            // The index in the message tells which of the six parallel arrays is out of step.
            assertEquals("switch " + i, !before[i], after[i]);
            assertEquals(after[i], ((SwitchCompat) activity.findViewById(switches[i])).isChecked());
        }
        assertEquals("On", label(activity, R.id.autoNightSubLabel));
        // Turning auto night on also changes the app-wide default night mode, not just the stored
        // flag and the row label.
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO_TIME, AppCompatDelegate.getDefaultNightMode());
        // These last checks pin the results for specific rows: the swipe gesture began on, so one
        // click turns it off, and the brightness level reads back as -1 after the brightness row
        // is toggled.
        assertFalse(store.isSwipeGesture());
        assertEquals(-1f, store.getBrightnessLevel(), 0f);
    }

    private static RecyclerView laidOutSkinList(PlayerSkinActivity skins) {
        RecyclerView list = skins.findViewById(R.id.rvPlayerSkins);
        // Lays out at most 600 pixels high, enough to bind the holders at positions 0 and 1 that
        // the skin tests need; positions further down could still be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void aPickedSkinIsSavedToPlayerSkin() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.playerSkinSetting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PlayerSkinActivity.class.getName(), started.getComponent().getClassName());
        PlayerSkinActivity skins = Robolectric.buildActivity(PlayerSkinActivity.class, started).setup().get();
        idle();
        RecyclerView list = laidOutSkinList(skins);
        // Skin 0 is the stored default, so its row starts with the selection mark visible.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectView).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        assertEquals(1, AppPreferences.getInt("PLAYER_SKIN"));
        // The settings label changes while the skin screen is in front, with no return to settings
        // in between.
        assertEquals("Bottom bar", label(settings, R.id.playerSkinSubLabel));
        // Back finishes the skin screen; the save happened on the tap, not on leaving the screen.
        skins.onBackPressed();
        assertTrue(skins.isFinishing());
    }

    @Test
    public void aSecondSkinTapBeforeTheListRedrawsKeepsTheFirstPick() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.playerSkinSetting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        PlayerSkinActivity skins = Robolectric.buildActivity(PlayerSkinActivity.class, started).setup().get();
        idle();
        RecyclerView list = laidOutSkinList(skins);
        // Keeps the row-0 view from before the refresh, so that the second click lands on a view
        // the list is about to rebind.
        View first = list.findViewHolderForAdapterPosition(0).itemView;

        // The first tap refreshes the whole list; the second lands before the list is laid out again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        first.performClick();
        idle();

        // The stale tap on row 0 must be ignored, so the value stored by the first tap is kept.
        assertEquals(1, AppPreferences.getInt("PLAYER_SKIN"));
    }
}
