/*
 * Tests the theme picker, which is started from the settings theme row, and what a pick stores in
 * AppPreferences. A free theme is stored at once and recreates the screen. A premium theme opens
 * an unlock dialog whose ad result decides whether it is stored. The ad outcome comes from a
 * static switch on AudienceNetworkAds that the tests set and reset. Because a pick recreates the
 * activity, tests keep the ActivityController and call get() again to reach the new instance.
 */
package com.dorviren.musicophile.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.idle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.settings.SettingsActivity;
import com.facebook.ads.AudienceNetworkAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import prefs.AppPreferences;

/** The theme screen: a free theme applies at once; a premium one needs its ad watched. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /**
     * The ad switch is static, so setting it back to failure after each test keeps a delivered ad
     * from leaking into the next one.
     */
    @After
    public void noAds() {
        AudienceNetworkAds.deliverForTest(false);
    }

    @Test
    public void aFreeThemeIsSavedAndTheScreenTakesIt() {
        ActivityController<ThemeActivity> controller = openFromSettings();

        clickTheme(controller.get(), "Light-2");

        assertEquals(18, AppPreferences.getInt("CURRENT_THEME"));
        // The default passed here is true, so the assertion passes only if false was actually
        // written.
        assertFalse(AppPreferences.getBoolean("NIGHT_MODE_THEME", true));
        // The screen was recreated with theme 18, and marks it as chosen.
        ThemeActivity recreated = controller.get();
        assertEquals(recreated.getColor(R.color.theme_18_primary), primaryColor(recreated));
        assertEquals(View.VISIBLE, themeCard(recreated, "Light-2").findViewById(R.id.selectView).getVisibility());
        recreated.onBackPressed();
        // Going back reports RESULT_OK, so the screen that started the picker can tell that a
        // theme was chosen.
        assertEquals(Activity.RESULT_OK, shadowOf(recreated).getResultCode());
        // The other screens take it too.
        assertEquals(recreated.getColor(R.color.theme_18_primary),
                primaryColor(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
    }

    @Test
    public void aPremiumThemeStaysLockedWithoutAnAd() {
        // No ad switch is set here, so the ad load in this test fails.
        ThemeActivity activity = openFromSettings().get();
        assertEquals(View.VISIBLE, themeCard(activity, "Christmas tree").findViewById(R.id.lock).getVisibility());

        clickTheme(activity, "Christmas tree");
        DialogFragment unlock = unlockDialog(activity);
        assertNotNull(unlock);
        unlock.requireView().findViewById(R.id.loadAdButton).performClick();
        idle();

        assertEquals("Ad load failed. Please try again!", ShadowToast.getTextOfLatestToast());
        unlock.requireView().findViewById(R.id.closeButton).performClick();
        idle();
        assertEquals("Theme is not unlocked!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppPreferences.getInt("CURRENT_THEME"));
        // Nothing is recorded as unlocked and the current theme stays at its starting value, so
        // closing the dialog after a failed ad leaves storage untouched.
        assertEquals("", AppPreferences.getString("PREMIUM_THEME_UNLOCKED", ""));
        // The locked pick still counts as a selection when going back.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWatchedAdUnlocksThePremiumThemeOnce() {
        // Makes the next ad load succeed, so pressing load completes the unlock with no further
        // step.
        AudienceNetworkAds.deliverForTest(true);
        ActivityController<ThemeActivity> controller = openFromSettings();

        clickTheme(controller.get(), "Christmas tree");
        unlockDialog(controller.get()).requireView().findViewById(R.id.loadAdButton).performClick();
        idle();

        // One successful ad both applies theme 27 and records its id as unlocked.
        assertEquals(27, AppPreferences.getInt("CURRENT_THEME"));
        assertEquals("27", AppPreferences.getString("PREMIUM_THEME_UNLOCKED", ""));
        assertTrue(ShadowToast.showedToast("Theme Christmas tree is unlocked"));
        // The failure toast must not also appear, so the dialog closing after success does not
        // report a failure.
        assertFalse(ShadowToast.showedToast("Theme is not unlocked!"));

        // Unlocked now: a second pick applies it without the dialog, and the id stays stored once.
        ThemeActivity recreated = controller.get();
        assertEquals(View.GONE, themeCard(recreated, "Christmas tree").findViewById(R.id.lock).getVisibility());
        clickTheme(recreated, "Christmas tree");
        // Once the theme is unlocked, a pick skips the dialog, and findFragmentByTag finds no
        // fragment.
        assertNull(unlockDialog(recreated));
        assertEquals("27", AppPreferences.getString("PREMIUM_THEME_UNLOCKED", ""));
    }

    /** The theme row of the settings screen starts this screen. */
    private static ActivityController<ThemeActivity> openFromSettings() {
        // The picker is built from the intent that the settings row recorded, so it is opened with
        // whatever that row put in the intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.themeSetting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(ThemeActivity.class, started).setup();
    }

    private static DialogFragment unlockDialog(ThemeActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UnlockPremiumTheme");
    }

    /**
     * Scrolls to each position and lays out a full 1080 by 1920 frame, so that the holder for that
     * position is bound. The first card whose name matches is returned, and no match is a test
     * failure.
     */
    private static View themeCard(ThemeActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewThemes);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The holder can still be null when the layout did not bind that position, so such
            // positions are skipped and not treated as a miss.
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.themeName)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no theme " + name);
    }

    private static void clickTheme(ThemeActivity activity, String name) {
        themeCard(activity, name).performClick();
        idle();
    }

    private static int primaryColor(Activity activity) {
        // Reads colorPrimary from the activity's current theme, so it reflects the theme the
        // activity was created with; 0 comes back if the attribute does not resolve.
        TypedArray values = activity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

}
