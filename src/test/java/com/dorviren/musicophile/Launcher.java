/*
 * Navigation is driven only by idling the main looper and reading the intents the shadows record,
 * so nothing advances unless a helper idles. startToMainScreen, answerDialog and visibleTexts are
 * static so StartTest can reuse them. Because startToMainScreen consumes the started-activity
 * intents it reads, callers cannot read those intents again afterwards.
 */
package com.dorviren.musicophile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.media.MediaStoreStandIn;

/**
 * Starts the program in Robolectric, as the README's start command does:
 * {@code mvn -B test -Dtest=Launcher -Dmedia.dir=<folder>}. The launcher activity comes from the
 * manifest (so the application, VideoPlayerApp, is made first), the storage permission is granted,
 * the media store stand-in is filled from the folder, and the splash is followed to the main
 * screen, whose visible texts are printed and whose picture is saved as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Granted on the application shadow before any activity is built, so every later
        // permission check sees them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fillMediaStore(app, System.getProperty("media.dir"));
        // Providers are created after the media store is filled and before the first activity, so
        // work scheduled during the splash finds WorkManager ready.
        createProviders(app);

        Activity main = startToMainScreen(app);
        System.out.println("Main screen: " + main.getClass().getName());
        for (String text : visibleTexts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File shot = screenshot(main, new File("target/main-screen.png"));
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        // Asked last, so the indexing has had the whole start-up and the screenshot to run.
        System.out.println("Photo indexing: " + indexing(app));
    }

    /**
     * Creates the manifest's content providers (WorkManager's start-up, ML Kit's), as a device does
     * before the app starts; Robolectric creates none.
     */
    @SuppressWarnings("unchecked")
    static void createProviders(Context context) throws Exception {
        android.content.pm.PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
        // Each provider class is loaded by its manifest name and created with its own
        // ProviderInfo, so its authority and other manifest attributes are kept.
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Waits for the photo indexing that the splash enqueued, and tells how it ended. */
    static String indexing(Context context) throws Exception {
        List<androidx.work.WorkInfo> work = new ArrayList<>();
        // At most 300 polls with 100 ms sleeps, about 30 seconds in all. The main looper is idled
        // on every poll so callbacks the work posts to it can run. The loop stops early once the
        // first work info of the unique work reaches a finished state.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            work = androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("ImageLabelWorker").get();
            if (!work.isEmpty() && work.get(0).getState().isFinished()) break;
            Thread.sleep(100);
        }
        // After a timeout this returns the last state seen, such as RUNNING; only an empty list
        // gives "not enqueued".
        return work.isEmpty() ? "not enqueued" : work.get(0).getState().toString();
    }

    /** Builds the manifest's launcher activity and follows the activities it starts to the main screen. */
    static Activity startToMainScreen(Context context) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = build(intent);
        // Ten steps bound the walk, so activities that keep starting others cannot loop forever.
        // Each step looks first at intents the current activity started, then at ones started from
        // the application context, which are recorded on the application's shadow. Example: the
        // launcher splash starts BottomNavActivity, step 0 builds it, and step 1 finds no intent
        // and no dialog, so BottomNavActivity is returned.
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf((Application) context).getNextStartedActivity();
            }
            // An answered dialog uses up a step without building anything. The 500 ms of looper
            // time lets the click's effects, such as a delayed start, be posted before the next
            // look.
            if (next == null && answerDialog(activity)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                continue;
            }
            if (next == null) {
                return activity;
            }
            activity = build(next);
        }
        return activity;
    }

    /**
     * A dialog on the way (the splash's statuses-folder question) is answered as a user in a hurry
     * would: "Not now". Returns whether there was one.
     */
    static boolean answerDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only a shown dialog with an inflated view can have its button found; hidden or
            // view-less dialog fragments are passed over.
            if (fragment instanceof DialogFragment && fragment.isVisible() && fragment.getView() != null) {
                View notNow = fragment.getView().findViewById(R.id.negativeButton);
                if (notNow != null) {
                    // The cast assumes negativeButton is a TextView or a subclass of it, such as
                    // Button.
                    System.out.println("Dialog: " + visibleTexts(fragment.getView()) + " -> " + ((TextView) notNow).getText());
                    notNow.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) throws Exception {
        // The intent must name an explicit component, since the activity class is loaded from that
        // name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Fills the media store stand-in (stubs.media) from the folder, when one is given. */
    static void fillMediaStore(Context context, String folder) throws Exception {
        // A missing or empty media.dir is not an error; the run goes on with nothing in the media
        // store.
        if (folder == null || folder.isEmpty()) {
            System.out.println("No media folder given (-Dmedia.dir): the media store is empty");
            return;
        }
        int added = MediaStoreStandIn.registerAndFill(context, new File(folder));
        System.out.println("Media store filled from " + folder + ": " + added + " files");
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, because its children are never
        // visited. Texts are gathered depth first in child order, and empty ones are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the 360dp by 640dp screen of the @Config qualifiers at xhdpi's
        // density of 2.
        int width = 720;
        int height = 1280;
        // Measuring and laying out at exactly that size gives the decor view a frame to draw into,
        // whatever size it had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
