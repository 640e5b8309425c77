/*
 * Maps int ids to the fixed set of credits. getAttribution switches on the id and builds a new
 * Attribution through its Builder on each call, so no instance is shared between callers. Ids 5
 * and 8 fall through to the same entry, and an id with no case gives null.
 */
package app.attribution;

import com.dorviren.musicophile.R;

public class Attributions {

    /**
     * Ids run from 1 to 14 with no gaps and no 0. The last three lack the ATTRIBUTION_ prefix but
     * are keys of the same switch.
     */
    public static final int ATTRIBUTION_GSON = 1;
    public static final int ATTRIBUTION_GLIDE = 2;
    public static final int ATTRIBUTION_DEXTER = 3;
    public static final int ATTRIBUTION_EXOPLAYER = 4;
    public static final int ATTRIBUTION_SUBDOWNLOADER = 5;
    public static final int ATTRIBUTION_TWITTER_ICON = 6;
    public static final int ATTRIBUTION_SEARCH_ICON = 7;
    public static final int ATTRIBUTION_OPEN_SUBTITLES_ANDROID = 8;
    public static final int ATTRIBUTION_STAR_ICON = 9;
    public static final int ATTRIBUTION_LAUNCHER_ICON = 10;
    public static final int ATTRIBUTION_BACKGROUND_IMAGE = 11;
    public static final int WILLIAMS_CHART = 12;
    public static final int ANDROID_VERTICAL_SEEKBAR = 13;
    public static final int IJK_PLAYER = 14;

    /**
     * Callers must check for null: any id outside 1 to 14, such as 0 or 15, misses every case.
     */
    public static Attribution getAttribution(int id) {

        switch (id) {
            // Fills notice, description, license and link, so every text section of the row is
            // shown.
            case ATTRIBUTION_GSON: {
                return new Attribution.Builder("Gson")
                    .addNotice("Copyright 2008 Google Inc.")
                    .setDescription("A Java serialization/deserialization library to convert Java Objects into JSON and back")
                    .addLicense(
                        "Apache License 2.0",
                        "http://www.apache.org/licenses/LICENSE-2.0"
                    )
                    .setUrl("https://github.com/google/gson")
                    .build();
            }
            // Three licenses become three tappable rows in this order; with no description set,
            // that view stays hidden.
            case ATTRIBUTION_GLIDE: {
                return new Attribution.Builder("Glide")
                    .addNotice("Copyright 2014 Google, Inc. All rights reserved.")
                    .addLicense("BSD-3-Clause", "https://opensource.org/licenses/BSD-3-Clause")
                    .addLicense("MIT License", "https://opensource.org/licenses/MIT")
                    .addLicense("Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0")
                    .setUrl("https://github.com/bumptech/glide")
                    .build();
            }
            // No notices, so getNoticesText returns "" and the notices view is hidden.
            case ATTRIBUTION_DEXTER: {
                return new Attribution.Builder("Dexter")
                    .addLicense("Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0")
                    .setDescription("Android library that simplifies the process of requesting permissions at runtime")
                    .setUrl("https://github.com/Karumi/Dexter")
                    .build();
            }
            // Call order matters only within the notices and within the licenses, since each of
            // the other setters fills its own field.
            case ATTRIBUTION_EXOPLAYER: {
                return new Attribution.Builder("Exo player")
                    .addLicense("Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0")
                    .setDescription("An extensible media player for Android")
                    .addNotice("Copyright 2014 Google, Inc. All rights reserved.")
                    .setUrl("https://github.com/google/ExoPlayer")
                    .build();
            }
            // Both ids build equal but separate objects through this fall-through.
            case ATTRIBUTION_SUBDOWNLOADER:
            case ATTRIBUTION_OPEN_SUBTITLES_ANDROID: {
                return new Attribution.Builder("open-subtitles-android")
                    .addLicense("MIT License", "https://opensource.org/licenses/MIT")
                    .setDescription("An Android library for querying and downloading subtitles from Open Subtitles")
                    .addCopyright("John Doe", "2018")
                    .setUrl("https://github.com/johndoe/open-subtitles-android")
                    .build();

            }
            // The nonzero drawable id makes the adapter show the icon for this entry.
            case ATTRIBUTION_TWITTER_ICON: {
                return new Attribution.Builder("Twitter icon")
                    .setIconic(true)
                    .setImageResource(R.drawable.ic_twitter_logo)
                    .setDescription("Designer: Sam Taylor")
                    .addLicense("Open source", "https://www.iconfinder.com/samtaylor")
                    .setUrl("https://www.iconfinder.com/icons/1298770/twitter_icon")
                    .build();
            }
            // No description and no notice, so only the name, icon, license and link remain.
            case ATTRIBUTION_SEARCH_ICON: {
                return new Attribution.Builder("Search icon")
                        .setIconic(true)
                        .setImageResource(R.drawable.ic_search_for_attribution)
                        .addLicense("creative commons", "https://creativecommons.org/licenses/by/3.0/")
                        .setUrl("https://www.iconfinder.com/icons/296814/search_icon")
                        .build();
            }
            case ATTRIBUTION_STAR_ICON: {
                return new Attribution.Builder("Star icon")
                        .setIconic(true)
                        .setImageResource(R.drawable.img_big_star)
                        .addLicense("GNU Lesser General Public License", "http://www.gnu.org/licenses/lgpl.html")
                        .setUrl("https://www.iconfinder.com/icons/17999/bookmark_favorite_star_icon")
                        .build();
            }
            // No image or description is set, so only the name and one license row show.
            case ATTRIBUTION_LAUNCHER_ICON: {
                return new Attribution.Builder("App Launcher music icon")
                        .addLicense("Creative Commons (Attribution 3.0 Unported)","https://creativecommons.org/licenses/by/3.0/")
                        .setUrl("https://www.iconfinder.com/icons/2638326/music_musical_note_play_sing_icon")
                        .build();
            }
            // No license is added, so the license area stays empty after the adapter clears it.
            case ATTRIBUTION_BACKGROUND_IMAGE: {
                return new Attribution.Builder("App Launcher icon background image")
                        .setDescription("Photo by Studio Sample on Unsplash")
                        .setUrl("https://unsplash.com/photos/ix_kUDzCczo")
                        .build();
            }
            // addCopyright formats the notice from owner and year instead of taking a full line.
            case WILLIAMS_CHART: {
                return new Attribution.Builder("Line chart")
                        .setDescription("Android Library to rapidly develop attractive and insightful charts in android applications.")
                        .addLicense("Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0")
                        .addCopyright("Jane Roe", "2019")
                        .setUrl("https://github.com/janeroe/williamchart")
                        .build();
            }
            case ANDROID_VERTICAL_SEEKBAR: {
                return new Attribution.Builder("Vertical SeekBar")
                    .setDescription("Vertical SeekBar class which supports Android 4.x - 9.x.")
                    .addLicense("Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0")
                    .addCopyright("Alex Smith", "2015")
                    .setUrl("https://github.com/alexsmith/android-verticalseekbar")
                    .build();
            }
            // setIconic(false) repeats the builder default, so the entry would be the same without
            // it.
            case IJK_PLAYER: {
                return new Attribution.Builder("IJK Player library")
                        .setIconic(false)
                        .addLicense("GNU Lesser General Public License 2.1","http://www.gnu.org/licenses/lgpl.html")
                        .setUrl("https://github.com/bilibili/ijkplayer")
                        .build();
            }
        }
        // Reached only when no case matched, since every case returns.
        return null;
    }

}
