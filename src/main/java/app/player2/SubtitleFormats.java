/*
 * Builds a fresh list of six lowercase, dot-prefixed subtitle file extensions on each call, so
 * callers may change the returned list freely.
 */
package app.player2;

import java.util.ArrayList;

public class SubtitleFormats {
    public static ArrayList<String> getSubtitleExtensions() {
        ArrayList<String> subtitleExtensions = new ArrayList<>();
        subtitleExtensions.add(".srt");
        subtitleExtensions.add(".sub");
        subtitleExtensions.add(".txt");
        subtitleExtensions.add(".vtt");
        subtitleExtensions.add(".pjs");
        subtitleExtensions.add(".mpl");
        return subtitleExtensions;
    }
}
