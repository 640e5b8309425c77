/*
 * Static helpers for media screens: joining record values, grabbing a video frame, formatting
 * durations and asking for overlay permission. getVideoFrame tries getVideoFrameFFmpeg first and
 * calls getVideoFrameMediaMetadata only when that throws or yields null; both read the URI through
 * the application context from CommonApp and release their retriever in a finally block.
 * formatDuration and formatDurationString produce the same h:m:ss layout, the latter after parsing
 * text. showOverlayPermissionDialog reports the user's choice back through MediaListener. The
 * methods hold no state, so they can be called in any order.
 */
package app.media3;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;

import java.util.List;

import callback.MediaListener;
import app.media2.MediaRecord;
import app.util.Logger;
import app.util.MediaHelper;
import wseemann.media.FFmpegMediaMetadataRetriever;

public class MediaUtils {

    /**
     * Joins the dateAdded value of each non-null record, comma separated; records with dateAdded 5
     * and 9 give "5,9". Returns null when MediaHelper.isEmptyList reports the list empty.
     */
    public static String joinNames(List<MediaRecord> records) {
        if (!MediaHelper.isEmptyList(records)) {
            StringBuilder identifiers = new StringBuilder();
            for (MediaRecord record : records) {
                if (record != null) {
                    identifiers.append(record.dateAdded);
                    identifiers.append(",");
                }
            }
            // Every append is followed by a comma, so dropping the last character removes the
            // trailing separator.
            identifiers.deleteCharAt(identifiers.toString().length() - 1);
            return identifiers.toString();
        }
        return null;
    }

    /**
     * Retrieves video thumbnail
     *
     * @param videoUri  video uri
     * @param timeUs time in micro seconds
     * @return video frame at timeUs
     */
    public static Bitmap getVideoFrame(Uri videoUri, long timeUs) {
        Bitmap result = null;
        try {
            // Any exception from the FFmpeg path is logged and treated like a null frame, so the
            // platform retriever still gets a try.
            result = getVideoFrameFFmpeg(videoUri, timeUs);
        } catch (Exception exception) {
            Logger.error("Capture", "Error while getting video frame from FFmpegMetadataRetreiver, trying with MediaMetaDataRetreiver...", exception);
        }
        if (result == null) {
            Logger.warning("Capture: Error while getting video frame from FFmpegMetadataRetreiver, trying with MediaMetaDataRetreiver. VideoPath: " + videoUri);
            result = getVideoFrameMediaMetadata(videoUri, timeUs);
        }
        return result;
    }

    /**
     * Retrieves video thumnail using FFmpegMetadataRetrieve
     *
     * @param videoUri videoUri
     * @param timeUs in micro seconds
     * @return bitmap of video frame
     */
    public static Bitmap getVideoFrameFFmpeg(Uri videoUri, long timeUs){
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        Bitmap result;
        try {
            retriever.setDataSource(CommonApp.getContext(), videoUri);
            // OPTION_CLOSEST asks for the frame nearest timeUs rather than only a sync frame.
            result = retriever.getFrameAtTime(timeUs,
                    FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
            // Rotation comes from the "rotate" metadata tag; a missing or non-numeric tag means no
            // rotation, so the frame is returned as decoded.
            int rotation = 0;
            try {
                String rotationStr = retriever.extractMetadata("rotate");
                if (rotationStr != null) {
                    rotation = Integer.parseInt(rotationStr);
                }
            } catch (NumberFormatException exception) {
                rotation = 0;
            }
            // Rotating a null frame is skipped, so a failed grab still returns null and
            // getVideoFrame then falls back.
            if (rotation != 0 && result != null) {
                result = TransformationUtils.rotateImage(result, rotation);
            }
        } finally {
            // A failure while releasing is only logged, so it does not replace the frame result or
            // an exception already in flight.
            try {
                retriever.release();
            } catch (Exception exception){
                Logger.log("Error in getVideoFrame while releasing");
            }
        }
        return result;
    }

    /**
     * Retrieves video thumnail using MediaMetadataRetriever
     *
     * @param videoUri videoUri
     * @param timeUs in micro seconds
     * @return bitmap of video frame
     */
    public static Bitmap getVideoFrameMediaMetadata(Uri videoUri, long timeUs) {
        // release() may declare a checked exception; it is passed on unchanged
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Unlike the FFmpeg path, no rotation metadata is applied to this frame.
                retriever.setDataSource(CommonApp.getContext(), videoUri);
                // The finally block below still releases the retriever on this early return.
                return retriever.getFrameAtTime(timeUs,
                        MediaMetadataRetriever.OPTION_CLOSEST);
            } finally {
                try {
                    // Only runtime exceptions from release are swallowed and logged; anything else
                    // reaches the outer catch.
                    retriever.release();
                } catch (RuntimeException ex) {
                    Logger.log("Error in getVideoFrame while releasing");
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Checks whether uri is internet link or file link
     * @param uri uri (video path)
     * @return true if uri is internet link, false otherwise
     */
    public static boolean isHttpUri(Uri uri) {
        // Matches only the exact lowercase schemes http and https; a URI without a scheme, such as
        // a bare file path, yields false.
        return (uri.getScheme() != null
                && (uri.getScheme().equals("http") || uri.getScheme().equals("https")));
    }

    /**
     * Formats milliseconds as h:m:ss, or m:ss under an hour; 3,725,000 ms gives 1 hour with
     * 125,000 ms left, then 2 minutes and 5 seconds, so "1:2:05". Zero returns an empty string.
     * Minutes are not zero-padded and leftover milliseconds are dropped.
     */
    public static String formatDuration(final long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        int hours = (int) (milliseconds / (60 * 60 * 1000));

        long extraMilliseconds = milliseconds % (60 * 60 * 1000);
        // The cast binds before the division, which works because the remainder is below one hour
        // and fits in an int.
        int minutes = (int) extraMilliseconds / (60 * 1000);

        extraMilliseconds = extraMilliseconds % (60 * 1000);
        int seconds = (int) (extraMilliseconds / 1000);

        if (hours > 0) {
            sb.append(hours).append(":");
        }
        sb.append(minutes).append(":");

        // Only seconds are padded to two digits, so 65,000 ms prints "1:05".
        if (seconds < 10) {
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }

        return sb.toString();
    }

    /**
     * Same layout as formatDuration for a duration given as text; null, empty, non-numeric or "0"
     * input all return an empty string.
     */
    public static String formatDurationString(String milliSeconds) {
        if (TextUtils.isEmpty(milliSeconds)) {
            return "";
        }
        long milliSecInLong = 0;
        try {
            // A parse failure falls back to 0 so it takes the same empty-result path as a zero
            // duration.
            milliSecInLong = Long.parseLong(milliSeconds);
        } catch (NumberFormatException err) {
            milliSecInLong = 0;
        }
        if (milliSecInLong == 0) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        int hours = (int) (milliSecInLong / (60 * 60 * 1000));

        long extraMilliseconds = milliSecInLong % (60 * 60 * 1000);
        int minutes = (int) extraMilliseconds / (60 * 1000);

        extraMilliseconds = extraMilliseconds % (60 * 1000);
        int seconds = (int) (extraMilliseconds / 1000);

        if (hours > 0) {
            sb.append(hours).append(":");
        }
        sb.append(minutes).append(":");

        if (seconds < 10) {
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }

        return sb.toString();
    }

    /**
     * Shows the overlay permission prompt only while MediaHelper.isActivityAlive accepts the
     * activity; otherwise nothing is shown and the listener gets no call. Allow maps to
     * onOverlayPermissionClick and Cancel to onOverlayPermissionCancel, each after dismissing the
     * dialog; with a null listener the buttons just dismiss.
     */
    public static void showOverlayPermissionDialog(MediaListener listener, Activity activity) {
        if (MediaHelper.isActivityAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppAlertDialogTheme));
            builder.setMessage(activity.getString(R.string.text_msg_overlay_permission));
            builder.setPositiveButton(activity.getString(R.string.text_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOverlayPermissionClick();
                    }
                }
            });
            builder.setNegativeButton(activity.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOverlayPermissionCancel();
                    }
                }
            });
            // Non-cancelable, so back presses and outside touches do not close it; only the two
            // buttons can.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Throws the given throwable unchanged: the cast to T is erased at runtime, and at the call
     * site T is inferred as an unchecked type, so checked exceptions pass without a throws clause.
     * The RuntimeException return type only lets callers write throw so the compiler treats that
     * path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
