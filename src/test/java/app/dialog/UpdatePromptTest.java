/*
 * Starts SplashActivity under Robolectric after serving an UPDATE_INFO JSON through
 * FirebaseRemoteConfig, then inspects the fragment tagged "UpdateDialog". The config is fetched
 * and activated before the activity is built, so its values are in place when the splash starts.
 * With the app at version 1, a latest version of 5 offers an update. A force minimum of 3 makes
 * that update forced, while a force minimum of 1 leaves it optional. Dexter is reset before each
 * test and the served config is cleared after it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.splash.SplashActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import prefs.AppPreferences;

/** The splash's update prompt from UPDATE_INFO (the app is version 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetServedConfig() {
        // Clears what serveOnNextFetch stored, so the next test's values are not mixed with this
        // test's.
        FirebaseRemoteConfig.reset();
    }

    private SplashActivity startSplashWithUpdate(long latest, long forceMin) {
        // For example, latest 5 and forceMin 3 give
        // {"UPDATE_CHECKER":"CUSTOM","LATEST_APP_VERSION":5,"FORCE_UPDATE_MIN_VERSION":3}.
        FirebaseRemoteConfig.serveOnNextFetch(Map.of("UPDATE_INFO",
                "{\"UPDATE_CHECKER\":\"CUSTOM\",\"LATEST_APP_VERSION\":" + latest + ",\"FORCE_UPDATE_MIN_VERSION\":" + forceMin + "}"));
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // Uses the package's launch intent, so the splash receives the same intent a launcher
        // start would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume before the looper is idled.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static DialogFragment updateDialog(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
        // A fragment that is still found by tag but is no longer added counts as gone, so a
        // dismissed dialog reads as null.
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    @org.junit.Before
    public void forgetDexter() throws Exception {
        // Resets Dexter's instance through StartTest's helper before every test, because the
        // splash flow can request permissions through Dexter.
        com.dorviren.musicophile.StartTest.forgetDexterInstance();
    }

    @Test
    public void aForcedUpdateBlocksWithItsDialog() {
        SplashActivity splash = startSplashWithUpdate(5, 3);

        DialogFragment dialog = updateDialog(splash);
        assertNotNull(dialog);
        // A forced update hides the remind-tomorrow button. No started activity means the splash
        // has not moved on.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.buttonRemindTomorrow).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getView().findViewById(R.id.buttonUpdate).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        // Update opens the store page for this package through a market URI. The splash neither
        // starts another screen nor finishes, so the user cannot get past the prompt.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void anOptionalUpdateCanBePutOffUntilTomorrow() {
        // This preference is set to true so that the flow after the prompt passes a permission
        // request, which mainScreenStarts grants.
        AppPreferences.putBoolean("WHATSAPP_STATUSES_PERMISSION_ON_SPLASH", true);
        SplashActivity splash = startSplashWithUpdate(5, 1);

        DialogFragment dialog = updateDialog(splash);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.buttonRemindTomorrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(updateDialog(splash));
        // The reminder choice is stored as a positive time value.
        assertTrue(AppPreferences.getLong("USER_CHOICE_TO_SHOW_UPDATE_DIALOG") > 0);
        // The flow goes on to the main screen, once.
        assertEquals(1, mainScreenStarts());

        // Within three days the next start shows no prompt.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second splash is built without the launch intent, right after the stored choice,
        // while the served config still applies.
        assertNull(updateDialog(again));
    }

    /** How often the main screen was started; a storage request on the way is granted, as StartTest does. */
    private int mainScreenStarts() {
        // Drains every activity the app has started, in order. Granting a Dexter request can start
        // further activities, and the same loop picks those up.
        int starts = 0;
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent without a component is treated as an empty class name, so it counts as
            // neither screen.
            String started = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (started.equals(BottomNavActivity.class.getName())) starts++;
            if (started.equals(DexterActivity.class.getName())) {
                DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
                // The permissions are granted on the shadow app first, so any check made after the
                // result sees them as held.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // Replays the request's own code and permissions with one granted entry. This
                // assumes a single permission was asked; with more, the results array would be
                // shorter than the permissions array.
                dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return starts;
    }
}
