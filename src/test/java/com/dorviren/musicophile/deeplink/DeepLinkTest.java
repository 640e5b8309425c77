/*
 * Resolves view intents for web links through the manifest, then runs DeepLinkActivity on them and
 * checks which screen it starts next. A video link with an id after the path's video segment
 * reaches the video player, with that id as VIDEO_ID. Links from other hosts, a video path with an
 * empty id, a bare host and an intent with no data all reach SplashActivity.
 */
package com.dorviren.musicophile.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorviren.musicophile.selbero.DailymotionVideoPlayerActivity;
import com.dorviren.musicophile.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links opened in the app: a video link opens the video page, everything else the splash. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void videoLinkOpensTheOnlineVideoPage() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dailymotion.com/video/x7abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Flags 0 and the browsable category make the package manager match the manifest's filters
        // as a tap in a browser would, so routing is checked before the activity runs.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(DeepLinkActivity.class.getName(), handler.activityInfo.name);

        Intent opened = open(view.setClassName(app, handler.activityInfo.name));

        assertEquals(DailymotionVideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The id is the path segment that follows video in the link.
        assertEquals("x7abc", opened.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void otherLinksAndLinksWithoutAnIdOpenTheSplash() {
        for (String link : new String[] {"https://links.example/video/x7abc", "https://bit.ly/x7abc"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            // Both links must still be accepted by DeepLinkActivity's filters; only its own
            // parsing then sends them to the splash.
            assertEquals(link, DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
        for (String link : new String[] {"https://links.example/video/x7abc", "https://bit.ly/x7abc",
                "https://example.org/video/x7abc", "https://www.dailymotion.com/video/", "https://www.dailymotion.com"}) {
            Intent opened = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DeepLinkActivity.class));
            assertEquals(link, SplashActivity.class.getName(), opened.getComponent().getClassName());
        }
        // An intent with no data at all also falls back to the splash.
        assertEquals(SplashActivity.class.getName(), open(new Intent(app, DeepLinkActivity.class)).getComponent().getClassName());
    }

    private Intent open(Intent intent) {
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        // DeepLinkActivity must finish within the same setup pass, so it only forwards and never
        // stays on screen; the returned intent is the one it started.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
