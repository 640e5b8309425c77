/*
 * Drives the start path through four branches: the launcher run to the main screen and its tabs, a
 * denied storage request with its rationale, a granted one, and choosing the statuses folder on
 * the splash. Each branch test builds SplashActivity from the launch intent. answerPermission then
 * plays the system's reply on the DexterActivity the splash started. Outcomes are read from the
 * intents recorded on the shadows and from isFinishing. Dexter's static instance is cleared before
 * every test, and the clearing method is public so other tests can do the same.
 */
package com.dorviren.musicophile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.splash.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import prefs.AppPreferences;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreStandIn;
import videofolder.VideosTabTest;

/** The start: launcher → splash (update check, storage permission) → main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Dexter keeps its instance in a static field, bound to an earlier test's application: start anew. */
    @Before
    public void forgetDexter() throws Exception {
        forgetDexterInstance();
    }

    public static void forgetDexterInstance() throws Exception {
        // Reads the private static field by name; if the field is not there, this throws
        // NoSuchFieldException and every test here fails in setup.
        java.lang.reflect.Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }


    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherLeadsThroughTheSplashToTheMainScreenAndItsTabs() throws Exception {
        // Only read access is granted, before the walk starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity main = Launcher.startToMainScreen(app);

        assertTrue(main instanceof BottomNavActivity);
        List<String> texts = Launcher.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Videos", "Gallery", "Online")));
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        nav.setSelectedItemId(R.id.navigation_gallery);
        // Idling lets the tab switch's fragment work run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gallery", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedStorageShowsTheRationaleWhoseCancelClosesTheSplash() {
        // With the rationale flag set, the denial below leads to the rationale dialog that the
        // next lines inspect.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        SplashActivity splash = startSplash();

        answerPermission(PackageManager.PERMISSION_DENIED);

        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.text_storage_permission_title), shadowOf(rationale).getTitle().toString());
        // The negative button is the rationale's cancel; clicking it and idling must finish the
        // splash.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedStorageOpensTheMainScreen() {
        // With this preference true, a grant leads straight to BottomNavActivity with no
        // statuses-folder question in between.
        AppPreferences.putBoolean("WHATSAPP_STATUSES_PERMISSION_ON_SPLASH", true);
        SplashActivity splash = startSplash();

        answerPermission(PackageManager.PERMISSION_GRANTED);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void choosingTheStatusesFolderOnTheSplashGoesOnToTheMainScreen() throws Exception {
        // Drops AppDatabase's shared instance so the splash and main screen build theirs against
        // this test's files.
        com.dorviren.musicophile.db.AppDatabaseTest.closeShared();
        MediaStoreStandIn.registerAndFill(app, MediaSamples.create(tmp.newFolder("media")));
        SplashActivity splash = startSplash();
        answerPermission(PackageManager.PERMISSION_GRANTED);

        DialogFragment question = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("HIDDEN_DIR_PERMISSION_DIALOG");
        // The positive answer starts the folder picker for a result, which the test then answers
        // with STATUSES_TREE as if the user had picked that folder.
        question.requireView().findViewById(R.id.positiveButton).performClick();
        Intent picker = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(VideosTabTest.STATUSES_TREE));

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), next.getComponent().getClassName());
        // The main screen's folder list then asks no more for the statuses folder.
        BottomNavActivity main = Robolectric.buildActivity(BottomNavActivity.class, next).setup().get();
        // Folder rows load in the background, so the list is polled until both sample folders
        // appear before checking that no statuses row is among them.
        waitUntil(() -> VideosTabTest.folderRows(main).size() == 2);
        assertNull(VideosTabTest.statusesRow(main));
    }

    private SplashActivity startSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling runs what the splash posted on creation, including the permission request whose
        // intent answerPermission reads.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Dexter's permission screen gets the system's answer to its request. */
    private void answerPermission(int result) {
        // Dexter's screen is started from the application context, so its intent is recorded on
        // the application's shadow, not the splash's.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the shadow for a grant keeps later permission checks consistent with the
            // reported result; a denial leaves permissions untouched.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // One result is passed, matching the single storage permission these tests expect Dexter
        // to ask for.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }
}
