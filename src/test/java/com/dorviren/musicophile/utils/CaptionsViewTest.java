/*
 * Checks that CaptionsView turns a subtitle file into the text of the caption line for the current
 * playback position. The player is a dynamic proxy whose position is read from a shared array, so
 * each test moves the clock by writing that array and then waits for the view to catch up. Load
 * errors arrive through the load listener.
 */
package com.dorviren.musicophile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.net.Uri;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.player2.PlaybackControls;

/**
 * Subtitle files loaded into the caption line: the cue under the player's position shows, none
 * between cues, and a file with no cue reports the load error.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionsViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the fake player's position in milliseconds; it is an array so the proxy lambda can
     * read later writes.
     */
    private final long[] position = {0};

    @Test
    public void webVttShowsTheCueAtThePositionAndNoneBetweenCues() throws Exception {
        CaptionsView view = viewAt();
        // The first cue uses minutes:seconds with a bold tag and the second uses hours plus an id
        // line, so both timestamp forms are parsed and the markup is removed from the text.
        view.loadCaptions(file("b.vtt", "WEBVTT\n\n00:01.000 --> 00:02.000\n<b>Web</b> cue\n\nid2\n00:00:03.000 --> 00:00:04.000\nLater\n"),
                CaptionsView.CaptionFormat.WEBVTT, null);
        position[0] = 3500;
        waitUntil(() -> "Later".contentEquals(view.getText()));
        // The position goes backwards from 3500 to 1200, so the cue lookup must not move only
        // forwards.
        position[0] = 1200;
        waitUntil(() -> "Web cue".contentEquals(view.getText()));
        position[0] = 2500;
        // 2500 falls between the cue ending at 2000 and the one starting at 3000. After 200 ms on
        // the looper the line must be empty, not still showing the last cue.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("", view.getText().toString());
    }

    @Test
    public void aFileWithNoCueReportsTheLoadError() throws Exception {
        CaptionsView view = viewAt();
        Throwable[] error = new Throwable[1];
        view.setCaptionsViewLoadListener((throwable, uri, format) -> error[0] = throwable);
        view.loadCaptions(file("bad.srt", "this is not a subtitle\n"), CaptionsView.CaptionFormat.SUBRIP, null);
        waitUntil(() -> error[0] != null);
        assertNotNull(error[0].getMessage());
    }

    private CaptionsView viewAt() {
        CaptionsView view = new CaptionsView(RuntimeEnvironment.getApplication());
        // The proxy answers getCurrentPosition from the array and returns null for every other
        // call.
        view.setPlayer((PlaybackControls) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlaybackControls.class},
                (proxy, method, args) -> method.getName().equals("getCurrentPosition") ? position[0] : null));
        // Called directly because the view is never added to a window, and the assertions depend
        // on the work that starts when it is attached.
        view.onAttachedToWindow();
        return view;
    }

    private Uri file(String name, String text) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(f);
    }
}
