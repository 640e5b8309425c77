/*
 * Builds the option menus shown in the bottom sheet for a single video and for a video folder.
 * Each builder makes a header, creates the full list of options with fixed ids, labels from string
 * resources and icons, then drops any option that the caller's updateOptionState marks false. The
 * outer static methods only forward to the shared Companion instance, whose methods do the work.
 * Strings are read through CommonApp's application context, so that context must be available
 * before either menu is built.
 */
package app.media3;

import android.content.Context;
import android.util.Pair;

import com.dorviren.common.application.CommonApp;
import com.dorviren.common.bottomsheet.OptionMenuBottomSheet;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.model.VideoFolder;
import com.dorviren.musicophile.videolist.model.VideoSong;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OptionMenuDataFactory {
    public static final Companion Companion = new Companion(null);

    /**
     * Forwarding entry point for Java callers; the work happens in Companion.createSongMenu.
     */
    public static final OptionMenuData createSongMenu(VideoSong videoSong, ArrayList<Pair<Integer, Boolean>> arrayList) {
        return Companion.createSongMenu(videoSong, arrayList);
    }

    public static final OptionMenuData createFolderMenu(VideoFolder videoFolder, ArrayList<Pair<Integer, Boolean>> arrayList) {
        return Companion.createFolderMenu(videoFolder, arrayList);
    }

    /**
     * Holds the builder methods; the outer class creates the one instance stored in Companion.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Takes an ignored marker argument, which lets the outer class reach the private
         * constructor by passing null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds a song menu; updateOptionState pairs an option id with whether that option stays.
         * Ids absent from the pairs, or paired with true, keep their option, and a null or empty
         * list keeps all eight.
         */
        public final OptionMenuData createSongMenu(VideoSong videoSong, ArrayList<Pair<Integer, Boolean>> updateOptionState) {
            Intrinsics.checkNotNullParameter(videoSong, "videoSong");
            // The header carries the video name and its uri.
            OptionMenuBottomSheet.HeaderData headerData = new OptionMenuBottomSheet.HeaderData(videoSong.videoName, videoSong.uri, -1);
            Context context = CommonApp.getContext();
            String string = context.getString(R.string.text_play_as_pip);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.text_play_as_pip)");
            // Ids 2, 3, 4 and 5 label the same actions here as in the folder menu, so one
            // updateOptionState format serves either menu.
            OptionMenuBottomSheet.Option option = new OptionMenuBottomSheet.Option(2, string, R.drawable.baseline_picture_in_picture_alt_24, null);
            String string2 = context.getString(R.string.text_play_as_audio);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.text_play_as_audio)");
            OptionMenuBottomSheet.Option option2 = new OptionMenuBottomSheet.Option(3, string2, R.drawable.headphones, null);
            String string3 = context.getString(R.string.txt_rename);
            Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.txt_rename)");
            OptionMenuBottomSheet.Option option3 = new OptionMenuBottomSheet.Option(4, string3, R.drawable.ic_rename, null);
            String string4 = context.getString(R.string.text_add_to_playlist);
            Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.text_add_to_playlist)");
            OptionMenuBottomSheet.Option option4 = new OptionMenuBottomSheet.Option(6, string4, R.drawable.ic_menu_item_playlist_plus, null);
            String string5 = context.getString(R.string.text_remove_from_playlist);
            Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.stri…ext_remove_from_playlist)");
            OptionMenuBottomSheet.Option option5 = new OptionMenuBottomSheet.Option(7, string5, R.drawable.playlist_minus, null);
            String string6 = context.getString(R.string.text_delete);
            Intrinsics.checkNotNullExpressionValue(string6, "context.getString(R.string.text_delete)");
            OptionMenuBottomSheet.Option option6 = new OptionMenuBottomSheet.Option(5, string6, R.drawable.ic_delete, null);
            String string7 = context.getString(R.string.text_properties);
            Intrinsics.checkNotNullExpressionValue(string7, "context.getString(R.string.text_properties)");
            OptionMenuBottomSheet.Option option7 = new OptionMenuBottomSheet.Option(8, string7, R.drawable.ic_info, null);
            String string8 = context.getString(R.string.text_share);
            Intrinsics.checkNotNullExpressionValue(string8, "context.getString(R.string.text_share)");
            // Display order by id is 2, 3, 4, 7, 6, 5, 8, 9, so remove from playlist comes before
            // add to playlist, and delete follows both.
            ArrayList arrayList = CollectionsKt.arrayListOf(option, option2, option3, option5, option4, option6, option7, new OptionMenuBottomSheet.Option(9, string8, R.drawable.ic_share, null));
            if (!(updateOptionState == null || updateOptionState.isEmpty())) {
                // Walks from the end so that removing an entry does not shift the indexes still to
                // be visited.
                for (int lastIndex = arrayList.size() - 1; -1 < lastIndex; lastIndex--) {
                    Object obj = arrayList.get(lastIndex);
                    Intrinsics.checkNotNullExpressionValue(obj, "options[index]");
                    OptionMenuBottomSheet.Option option8 = (OptionMenuBottomSheet.Option) obj;
                    // Linear search for the first pair whose id equals this option's id; obj ends
                    // up null if none matches. When an id appears twice, the first pair wins.
                    Iterator<Pair<Integer, Boolean>> it = updateOptionState.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            obj = null;
                            break;
                        }
                        obj = it.next();
                        Integer num = (Integer) ((Pair) obj).first;
                        int id = option8.getId();
                        if (num != null && num.intValue() == id) {
                            break;
                        }
                    }
                    Pair pair = (Pair) obj;
                    // Only an explicit false removes; for example [(7,false), (6,true)] removes
                    // the remove-from-playlist option and keeps the other seven.
                    if (pair != null && !((Boolean) pair.second).booleanValue()) {
                        arrayList.remove(lastIndex);
                    }
                }
            }
            return new OptionMenuData(headerData, arrayList);
        }

        /**
         * Builds a folder menu with the same filtering rule and ids; passing (5,false) drops
         * delete and leaves the other four.
         */
        public final OptionMenuData createFolderMenu(VideoFolder videoFolder, ArrayList<Pair<Integer, Boolean>> updateOptionState) {
            Intrinsics.checkNotNullParameter(videoFolder, "videoFolder");
            // Folders have no uri, so the header gets null in its place.
            OptionMenuBottomSheet.HeaderData headerData = new OptionMenuBottomSheet.HeaderData(videoFolder.name, null, -1);
            Context context = CommonApp.getContext();
            String string = context.getString(R.string.text_play_all);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.text_play_all)");
            OptionMenuBottomSheet.Option option = new OptionMenuBottomSheet.Option(1, string, R.drawable.play, null);
            String string2 = context.getString(R.string.text_play_as_pip);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.text_play_as_pip)");
            OptionMenuBottomSheet.Option option2 = new OptionMenuBottomSheet.Option(2, string2, R.drawable.baseline_picture_in_picture_alt_24, null);
            String string3 = context.getString(R.string.text_play_as_audio);
            Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.text_play_as_audio)");
            OptionMenuBottomSheet.Option option3 = new OptionMenuBottomSheet.Option(3, string3, R.drawable.headphones, null);
            String string4 = context.getString(R.string.text_delete);
            Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.text_delete)");
            OptionMenuBottomSheet.Option option4 = new OptionMenuBottomSheet.Option(5, string4, R.drawable.ic_delete, null);
            String string5 = context.getString(R.string.txt_rename);
            Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.string.txt_rename)");
            // Display order by id is 1, 2, 3, 4, 5: play all, picture in picture, audio, rename,
            // delete.
            ArrayList arrayList = CollectionsKt.arrayListOf(option, option2, option3, new OptionMenuBottomSheet.Option(4, string5, R.drawable.ic_rename, null), option4);
            if (!(updateOptionState == null || updateOptionState.isEmpty())) {
                // Same backward filtering as createSongMenu, so removals never skip an unvisited
                // option.
                for (int lastIndex = arrayList.size() - 1; -1 < lastIndex; lastIndex--) {
                    Object obj = arrayList.get(lastIndex);
                    Intrinsics.checkNotNullExpressionValue(obj, "options[index]");
                    OptionMenuBottomSheet.Option option5 = (OptionMenuBottomSheet.Option) obj;
                    Iterator<Pair<Integer, Boolean>> it = updateOptionState.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            obj = null;
                            break;
                        }
                        obj = it.next();
                        Integer num = (Integer) ((Pair) obj).first;
                        int id = option5.getId();
                        if (num != null && num.intValue() == id) {
                            break;
                        }
                    }
                    Pair pair = (Pair) obj;
                    // As in the song menu, a matching pair with true, or no matching pair, keeps
                    // the option.
                    if (pair != null && !((Boolean) pair.second).booleanValue()) {
                        arrayList.remove(lastIndex);
                    }
                }
            }
            return new OptionMenuData(headerData, arrayList);
        }
    }
}
