/*
 * Static helpers for a video player app. They save bitmaps and videos into shared storage, format
 * sizes, durations, counts and dates, share content and open links, show toasts, snackbars and
 * coach marks, and check OS versions and permissions. Storage writes split by API level. On Q and
 * later they insert a pending MediaStore row, stream bytes into it and then clear IS_PENDING.
 * Below Q they resolve a folder through getAppDirPath and ensureAppDir, write a plain File and
 * broadcast a media scan. Save results travel as Pair<Boolean,String>, whose second value is a
 * path or a message that SaveVideoTask shows as a toast; most helpers reach the app through
 * CommonApp.getContext(), so the application must be set up before they run.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import prefs.AppPreferences;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorviren.common.application.CommonApp;
import com.dorviren.common.model.ThirdPartyIntegration;

import app.prefs.SessionStore;
import app.ui.ProgressDialog;
import shape.CircleRenderer;
import app.coachmark.CoachMarkCallbacks;
import app.coachmark.CoachMarkController;
import app.coachmark.model.CoachMark;
import app.coachmark.model.CoachMarkItem;
import me.ColorIds;
import me.StringIds;
import me.ViewIds;
import ui.animation.AdapterAnimator;
import ui.animation.FadeInAnimationAdapter;
import ui.animation.ScaleInAnimationAdapter;
import ui.animation.SlideInAnimationAdapter;

import app.util.ToastPolicy;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class MediaHelper {
    /**
     * Log tag used by onNotificationTokenComplete, getVersionCode and getVersionName.
     */
    private static String TAG = "df.g";

    /**
     * getAppDirPath appends this directly to a storage root path, so the leading slash is what
     * separates the two parts.
     */
    public static String appFolder = "/AOneVideoPlayer";

    public static String getMimeType(Uri uri) {
        ContentResolver cR = CommonApp.getContext().getContentResolver();
        return cR.getType(uri);
    }

    /**
     * From O on, a service started this way must call startForeground within the system's time
     * limit or the system stops it; older releases take the plain startService path.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Only the text after the last dot is looked up, so "clip.final.mp4" gives "mp4" and then
     * "video/mp4" if MimeTypeMap knows it. A name ending in a dot yields an empty extension, and a
     * name with no dot or an empty name returns null.
     */
    public static String getMimeTypeFromName(String fileName) {
        String mimeType = null;
        try {
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            if (fileName.contains(".")) {
                String index = fileName.substring(fileName.lastIndexOf(".") + 1);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mimeType;
    }

    /**
     * Writes the bitmap as a PNG. On Q and later it goes into the DCIM collection through
     * MediaStore, and dirName is not used; below Q it goes into the app folder plus dirName. On
     * success it returns true with the saved path, which is relative ("DCIM/name") on Q and later
     * and absolute below Q. Every failure returns (false, null).
     */
    public static Pair<Boolean,String> saveBitmap(String fileName, String dirName, Bitmap bitmap) {
        Uri uri = null;
        ContentResolver contentResolver = CommonApp.getContext().getContentResolver();
        try {
            if (MediaHelper.isQOrLater()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // IS_PENDING 1 keeps the new row hidden from other apps until the bytes are
                // written and the flag is cleared further down.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                if (uri == null) {
                    return Pair.create(false, null);
                }
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                if (outputStream == null) {
                    // Removing the row here keeps an empty pending entry from being left behind in
                    // the collection.
                    contentResolver.delete(uri, null, null);
                    return Pair.create(false, null);
                }

                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                if (!compressed) {
                    contentResolver.delete(uri, null, null);
                    return Pair.create(false, null);
                }
                // The values are cleared so that the update below changes only IS_PENDING and does
                // not write the insert columns again.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                CommonApp.getContext().getContentResolver().update(uri, values, null, null);
                return Pair.create(true, Environment.DIRECTORY_DCIM + "/" + fileName);
            } else {
                // Below Q: the bitmap is written as an ordinary file, so the folder from
                // ensureAppDir has to exist first.
                Pair<Boolean,String> response = ensureAppDir(dirName);
                if (response.first) {
                    File file = new File(response.second + "/" + fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // The scan broadcast makes the new file visible to gallery apps, which a plain
                    // file write does not do.
                    CommonApp.getContext().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    return Pair.create(true,response.second + "/" + fileName);
                }
            }
        } catch (IOException e) {
            // If a MediaStore row was already inserted before the IOException, it is deleted so
            // that no half-written entry stays behind.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            Logger.logException("Error in writeBitmapToPath", e);
            return Pair.create(false, null);
        }

        // Reached only below Q, when ensureAppDir could not supply a folder.
        return Pair.create(false, null);
    }

    /**
     * Reads the integration JSON stored under THIRD_PARTY_INTEGRATION and parses it with Gson. A
     * link is returned unless the enable flag is explicitly FALSE, so a missing (null) flag still
     * yields the link, while the enabled check further down needs an explicit TRUE. It returns
     * null when nothing is stored or the section is absent.
     */
    public static String getQurekaGameLink() {
        String jsonString = Prefs.instance.getString("THIRD_PARTY_INTEGRATION");
        if (TextUtils.isEmpty(jsonString)) return null;
        ThirdPartyIntegration thirdPartyIntegration = new com.google.gson.Gson().fromJson(jsonString, ThirdPartyIntegration.class);

        if (thirdPartyIntegration == null) return null;

        String qurekaGameLink = null;
        if (thirdPartyIntegration.getQureka() != null) {
            if (!Boolean.FALSE.equals(thirdPartyIntegration.getQureka().getEnable()))
                qurekaGameLink = thirdPartyIntegration.getQureka().getGameLink();
        }

        return qurekaGameLink;
    }

    /**
     * Copies a video into shared storage off the main thread. The execute arguments must be, in
     * order: the source content URI string, the folder name and the file name. The dialog opens in
     * onPreExecute, the copy runs in doInBackground, and onPostExecute closes the dialog and shows
     * the result message as a toast.
     */
    public static class SaveVideoTask extends AsyncTask<String, Integer, Pair<Boolean, String>> {
        /**
         * Created in the constructor with the caller's activity, so the task must be built on the
         * main thread while that activity is alive.
         */
        private ProgressDialog progressDialog;

        public SaveVideoTask(Activity activity) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Saving file");
        }

        @Override
        protected Pair<Boolean, String> doInBackground(String... strings) {
            ContentResolver contentResolver = CommonApp.getContext().getContentResolver();
            Uri uri = null;
            try {
                Uri contentUri = Uri.parse(strings[0]);
                // The extension comes from the resolver's MIME type: "video/mp4" gives "mp4",
                // which is turned back into the MIME_TYPE column value "video/mp4" below.
                String uriType = MediaHelper.getExtensionFromUri(contentUri);
                String dirName = strings[1];
                String fileName = strings[2];

                if (MediaHelper.isQOrLater()) {
                    if (contentUri == null) {
                        return Pair.create(false, null);
                    }

                    // Duplicates are matched on DISPLAY_NAME alone, not on RELATIVE_PATH, so an
                    // existing video with the same name anywhere on the primary volume counts as
                    // already saved.
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.MediaColumns.DISPLAY_NAME + " = ?");
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{fileName});
                    Cursor cursor = contentResolver.query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, queryArgs, null);

                    // Returns success together with an "Already saved" message, so the user gets a
                    // toast and no second copy is made.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.close();
                        return Pair.create(true, "Already saved at:\n" + Environment.DIRECTORY_MOVIES + "/" + dirName + "/" + fileName);
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Video.Media.TITLE, fileName);
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Video.Media.IS_PENDING, 1);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + uriType);
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + dirName);
                    // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, matching the
                    // units MediaStore uses for each column.
                    values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

                    uri = contentResolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

                    // A failed copy removes the pending entry again
                    try {
                        // Two handles are opened on the new row: the bytes go through the "w" file
                        // descriptor's stream, while outputStream is only checked for null and
                        // closed.
                        OutputStream outputStream = contentResolver.openOutputStream(uri);
                        if (outputStream == null) {
                            contentResolver.delete(uri, null, null);
                            return Pair.create(false, null);
                        }
                        ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "w");
                        FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                        InputStream in = contentResolver.openInputStream(contentUri);
                        int length;
                        byte[] buf = new byte[8192];
                        // The loop ends when read returns 0 or -1. Each pass writes at most 8192
                        // bytes, so memory use stays flat whatever the video size.
                        while ((length = in.read(buf)) > 0) {
                            fileOutputStream.write(buf, 0, length);
                        }

                        fileOutputStream.close();
                        in.close();
                        outputStream.close();
                        parcelFileDescriptor.close();

                        // Clearing IS_PENDING only after every stream is closed publishes a
                        // complete file; any exception before this point makes the catch below
                        // delete the row.
                        values.clear();
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        CommonApp.getContext().getContentResolver().update(uri, values, null, null);
                    } catch (Exception e) {
                        if (uri != null) {
                            contentResolver.delete(uri, null, null);
                        }
                        return Pair.create(false, null);
                    }

                    // This local broadcast tells in-app receivers to rescan. It is sent only after
                    // a successful copy.
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(new Intent("BROADCAST_MEDIA_SCAN_REQUIRED"));

                    return Pair.create(true, "Saved at:\n" + Environment.DIRECTORY_MOVIES + "/" + dirName + "/" + fileName);
                } else {
                    // Below Q the file-based copy builds its own success or error message.
                    return copyUriToFile(contentUri, dirName, fileName);
                }
            } catch (Exception e) {
                return Pair.create(false, null);
            }

        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            if (result.second != null && !result.second.isEmpty()) {
                MediaHelper.showToastMessage(result.second);
            } else {
                MediaHelper.showToastMessage(CommonApp.getContext().getString(StringIds.errorMessage));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * digitGroups is the whole part of log base 1024 of the size. For example, 1536 gives 1.058
     * and so 1, and 1536 / 1024 = 1.5 is shown as "1.5 kB". Sizes of 1024^5 or more index past
     * "TB"; the exception is caught and "0" is returned. Separators follow the default locale.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        try {
            String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        } catch (Exception e) {
            Logger.printException(e);
            return "0";
        }
    }

    /**
     * A token is fetched only when none is stored yet. onNotificationTokenComplete saves the
     * result under the same key, so later calls do nothing.
     */
    public static void registerNotificationToken() {
        if (TextUtils.isEmpty(AppPreferences.getString("NOTIFICATION_REG_TOKEN"))) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(MediaHelper::onNotificationTokenComplete);
        }
    }
    /**
     * The arguments go to getIdentifier as (name, type, package), so the second one is a resource
     * type such as "drawable". It returns 0 when no such resource exists or the lookup throws.
     */
    public static int getResourceId(String identifier, String iconName) {
        try {
            Context context = CommonApp.getContext();
            String pName = context.getPackageName();
            return context.getResources().getIdentifier(identifier, iconName, pName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Reads the default display's metrics through the activity's WindowManager and returns the
     * width in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * With resolveRefs set to true, a theme reference is followed down to the final color. If the
     * attribute does not resolve, TypedValue's data stays 0 and 0 is returned.
     */
    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true);

        int color = typedValue.data;
        return color;
    }

    /**
     * template is a string resource whose format argument is filled with url. The chooser opens
     * only when some activity handles ACTION_SEND with text/plain; otherwise the call does
     * nothing.
     */
    public static void shareText(Context context, int chooserTittle, int subject, int template, String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String text = context.getString(template, url);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subject));
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(sendIntent, context.getString(chooserTittle)));
        }
    }
    /**
     * If no view has focus, a new unattached View stands in so that there is still an object to
     * ask for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        if (!isActivityAlive(activity)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The scheme check ignores case and returns false for a null URI; isFileUri below works the
     * same way for "file".
     */
    public static boolean isContentUri(Uri uri) {
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Uses the active-network NetworkInfo, which is null when there is no active network, and then
     * counts only a connected state.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) CommonApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Only runs of ASCII digits match, because Java's \d is ASCII by default. So "007" is true,
     * while "-5", "1.5" and "" are false.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches("\\d+");
    }

    /**
     * The stored string is compared with each persisted grant's URI string, ignoring case. A match
     * counts only if that grant includes both read and write.
     */
    private static boolean hasPersistedPermission(String uri) {
        List<UriPermission> uriPermissions = CommonApp.getContext().getContentResolver().getPersistedUriPermissions();
        for (UriPermission persistedUri : uriPermissions) {
            if (persistedUri.getUri().toString().equalsIgnoreCase(uri) && persistedUri.isWritePermission()
                    && persistedUri.isReadPermission()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the same THIRD_PARTY_INTEGRATION JSON as the link getter but is stricter: true only
     * when the enable flag is explicitly TRUE.
     */
    public static boolean isQurekaEnabled() {
        String jsonString = Prefs.instance.getString("THIRD_PARTY_INTEGRATION");

        if (TextUtils.isEmpty(jsonString)) return false;
        ThirdPartyIntegration thirdPartyIntegration = new com.google.gson.Gson().fromJson(jsonString, ThirdPartyIntegration.class);

        return thirdPartyIntegration != null && thirdPartyIntegration.getQureka() != null && Boolean.TRUE.equals(thirdPartyIntegration.getQureka().getEnable());
    }

    /**
     * Below Q the write permission is checked, and from Q on the read permission;
     * requestStoragePermission picks the same permission by the same rule.
     */
    public static boolean hasStoragePermission() {
        if (MediaHelper.isBelowQ()) {
            return CommonApp.getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return CommonApp.getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * A null, finishing or destroyed activity is logged with its class name, or "not available"
     * when it is null, and reported as not alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            String name = "not available";
            if (activity != null) {
                name = activity.getClass().getName();
            }
            Logger.logWarning("Activity is not alive or null. Activity name is : " + name);
            return false;
        }
        return true;
    }

    /**
     * The animators are nested: the slide adapter wraps the scale adapter, which wraps the fade
     * adapter, which wraps the given adapter. The outermost layer is what the RecyclerView
     * receives. Durations are 700 ms for fade and 600 ms each for scale and slide.
     */
    public static void setAnimatedAdapter(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        AdapterAnimator alphaInAnimator = new FadeInAnimationAdapter(adapter);
        alphaInAnimator.setDuration(700);
        alphaInAnimator.setInterpolator(new DecelerateInterpolator());
        alphaInAnimator.setFirstOnly(true);

        AdapterAnimator scaleInAnimator = new ScaleInAnimationAdapter(alphaInAnimator);
        scaleInAnimator.setDuration(600);
        scaleInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleInAnimator.setFirstOnly(true);

        AdapterAnimator slideInAnimator = new SlideInAnimationAdapter(scaleInAnimator);
        slideInAnimator.setDuration(600);
        slideInAnimator.setInterpolator(new DecelerateInterpolator());
        slideInAnimator.setFirstOnly(true);

        recyclerView.setAdapter(slideInAnimator);
    }

    /**
     * Returns false when the AppConfig flag is off or the device is below O. For the "SPLASH"
     * caller (matched ignoring case) it also returns false once the splash flag is stored. In
     * every other case it is true exactly when the stored directory URI is empty or no longer has
     * a persisted read-and-write grant.
     */
    public static boolean shouldShowWhatsAppPermission(String permissionShowThrough) {
        if (!AppConfig.whatsAppStatusEnabled) {
            return false;
        }
        AppPreferences prefs = AppPreferences.instance;
        String persistedUri = prefs.getStringOrDefault("WHATS_APP_DIR_URI", "");
        boolean permissionOnSplash = prefs.getBoolean("WHATSAPP_STATUSES_PERMISSION_ON_SPLASH", false);
        if ("SPLASH".equalsIgnoreCase(permissionShowThrough)) {
            if (permissionOnSplash) {
                return false;
            }
            if (!MediaHelper.isOreoOrLater()) {
                return false;
            }
            if (TextUtils.isEmpty(persistedUri) || !hasPersistedPermission(persistedUri)) {
                return true;
            }
        } else {
            if (!MediaHelper.isOreoOrLater()) {
                return false;
            }
            if (TextUtils.isEmpty(persistedUri) || !hasPersistedPermission(persistedUri)) {
                return true;
            }
        }
        return false;
    }
    /**
     * The result is truncated, not rounded: 10 dp at density 2.75 gives 27.5 and returns 27.
     * dipToPx below returns the unrounded float instead.
     */
    public static int dpToPx(float dp, Resources resources) {
        float density = resources.getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Called when the token fetch finishes. A failed task returns at once; a non-null token is
     * saved under NOTIFICATION_REG_TOKEN so that registerNotificationToken skips later fetches.
     */
    private static void onNotificationTokenComplete(com.google.android.gms.tasks.Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        Exception e = task.getException();
        if (e != null) {
            Logger.debug(TAG, "Notification token failed: " + e.getMessage());
        }
        String registrationToken = task.getResult();
        if (registrationToken != null) {
            AppPreferences.instance.putString("NOTIFICATION_REG_TOKEN", registrationToken);
            Logger.debug(TAG, "Notification token received");
        }
    }

    /**
     * The below-Q branch of SaveVideoTask. If a file with that name already exists in the folder,
     * it returns true with an "Already saved" message and copies nothing. Otherwise it streams in
     * 1024-byte chunks and then sends both the system scan broadcast and the in-app rescan
     * broadcast. Failures return false with a readable message, not null.
     */
    private static Pair<Boolean,String> copyUriToFile(Uri uri, String dirName, String fileName) {
        try {
            InputStream in;
            Pair<Boolean, String> response = ensureAppDir(dirName);
            if (response.first) {
                File file = new File(response.second + "/" + fileName);
                if (file.exists()) {
                    return Pair.create(true,"Already saved at:\n" + response.second + "/" + fileName);
                }
                in = CommonApp.getContext().getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
                CommonApp.getContext().sendBroadcast(new
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(new Intent("BROADCAST_MEDIA_SCAN_REQUIRED"));
                return Pair.create(true,"Saved at:\n" + response.second + "/" + fileName);
            } else {
                return Pair.create(false,"Error while saving file");
            }
        } catch (Exception e) {
            Logger.logException("Error while saving file", e);
        }
        return Pair.create(false,"Error while saving file");
    }

    /**
     * The title is shown and the URL bar hides while the page scrolls. The share-state extra is
     * set by its raw string key before launch.
     */
    public static void openCustomTab(androidx.fragment.app.FragmentActivity activity, String url) {
        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(true)
                .build();

        customTabsIntent.intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 2);
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    /**
     * Both an O-or-later device and the picture-in-picture system feature are required.
     */
    public static boolean isPipSupported() {
        return isOreoOrLater()
                && CommonApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * The input is a millisecond count as text; text already containing ":" is treated as
     * formatted and returned unchanged. For "3725000" the result is 1 h, 2 min and 5 s, giving
     * "1:2:05". Minutes are not zero-padded and the hour part is left out below an hour, so
     * "65000" gives "1:05". Text that is not a number throws NumberFormatException.
     */
    public static String formatDuration(String duration) {
        if (TextUtils.isEmpty(duration)) return "";
        if (duration.contains(":")) return duration;
        long timeInMillis = Long.parseLong(duration);
        int hours = (int) (timeInMillis / (1000 * 60 * 60));
        int mins = (int) ((timeInMillis % (1000 * 60 * 60)) / (1000 * 60));
        int secs = (int) (((timeInMillis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String hrsString = "";

        if (hours > 0) {
            hrsString = hours + ":";
        }

        return hrsString + mins + ":" + (secs < 10 ? "0" + secs : "" + secs);
    }

    /**
     * Each app-specific external files dir has the form <root>/Android/data/<package>/files, so
     * four getParentFile calls climb to the volume root. The first root that exists, is a
     * directory and is mounted wins, with appFolder appended. An exception, for example from a
     * null entry for an unavailable volume, falls back to the primary external storage root. If no
     * root qualifies, it returns null.
     */
    private static String getAppDirPath() {
        String appDirPath = null;
        try {
            Context context = CommonApp.getContext();
            File externalDirs[] = context.getExternalFilesDirs(null);
            for (File externalDir : externalDirs) {
                File rootDir = externalDir.getParentFile().getParentFile().getParentFile().getParentFile();
                String storageState = androidx.core.os.EnvironmentCompat.getStorageState(rootDir);
                if (rootDir.exists() && rootDir.isDirectory() && Environment.MEDIA_MOUNTED.equals(storageState)) {
                    appDirPath = rootDir.getPath() + appFolder;
                    return appDirPath;
                }
            }
        } catch (Exception e) {
            appDirPath = Environment.getExternalStorageDirectory().getPath() + appFolder;
        }

        return appDirPath;
    }

    /**
     * Returns (true, path) when the app folder, and the dirName subfolder if one is given, exist
     * or could be created. Both use a single mkdir, so a dirName with several missing levels is
     * not created. If only the subfolder fails, the pair is (false, path), and callers look at
     * first alone.
     */
    private static Pair<Boolean,String> ensureAppDir(String dirName) {
        try {
            String appDirPath = getAppDirPath();
            if (TextUtils.isEmpty(appDirPath)) {
                return Pair.create(false,  null);
            }

            File file = new File(appDirPath);

            if (file.exists()) {
                if (TextUtils.isEmpty(dirName)) {
                    return Pair.create(true, file.getPath());
                } else {
                    File dirFile = new File(appDirPath + "/" + dirName);
                    return Pair.create(dirFile.exists() || dirFile.mkdir(),  appDirPath + "/" + dirName);
                }
            } else {
                if (file.mkdir()) {
                    if (TextUtils.isEmpty(dirName)) {
                        return Pair.create(true, file.getPath());
                    } else {
                        File dirFile = new File(appDirPath + "/" + dirName);
                        return Pair.create(dirFile.exists() || dirFile.mkdir(),  appDirPath + "/" + dirName);

                    }
                } else {
                    return Pair.create(false,  null);
                }
            }
        } catch (Exception e) {
            Logger.logNonFatal("ensureApplicationDir issue",e);
            return Pair.create(false,  null);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Logger.printException(e);
        }
    }

    /**
     * A random UUID is made once and persisted, so later launches reuse it. It is then cached in
     * SessionStore, where getDeviceInfo reads it, so this should run before that method.
     */
    public static void initDeviceId() {
        AppPreferences prefs = AppPreferences.instance;
        String deviceId = AppPreferences.getString("DEVICE_ID");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.putString("DEVICE_ID", deviceId);
        }
        SessionStore.getInstance().put("DEVICE_ID", deviceId);
    }

    /**
     * From P on, the long version code is read, which includes the major part; earlier releases
     * use the int field. It returns 0 if the package lookup fails.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * value is the whole part of log10 of count, and base = value / 3 selects the suffix. 1500
     * gives value 3 and base 1, so "1.5k"; 1234567 gives value 6 and base 2, so "1.2M". Counts
     * under 1000 take the grouped pattern, so 999 gives "999". DecimalFormat rounds half-even, so
     * 1250 gives 1.25 and then "1.2k".
     */
    public static String formatCount(Long count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        int value = (int) Math.floor(Math.log10(count));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(count / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(count);
        }
    }

    /**
     * Returns null when the app's own package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e.getMessage());
        }
        return null;
    }
    /**
     * Tries the market: scheme first and falls back to the https store page when no app handles
     * it. Both launches use startActivityForResult with resultCode, so the caller's activity gets
     * the result either way.
     */
    public static void openPlayStore(androidx.fragment.app.FragmentActivity activity, int resultCode) {
        final String appPackageName = CommonApp.getContext().getPackageName();
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), resultCode);
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), resultCode);
        }

    }
    /**
     * The argument is in seconds since the epoch and is multiplied by 1000 for Calendar. The month
     * name follows the default locale, and the time zone is the device default.
     */
    public static String formatDate(long seconds) {
        DateFormat df = new SimpleDateFormat("MMM dd, yyyy");

        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(seconds * 1000L);
        return df.format(cl.getTime());
    }
    /**
     * Only builds the tooltip item around the view and a circle shape at centreX; it does not show
     * it. It returns null if the activity or view is null.
     */
    public static CoachMarkItem showTooltip(Activity activity, View view, float centreX, String title, SpannableString spannableString) {
        if (activity == null || view == null) return null;
        CoachMarkItem appCoachMarkItem = new CoachMarkItem.Builder(activity)
                .setPoint(view)
                .setDuration(200L)
                .setShape(new CircleRenderer(centreX))
                .setTitle(title)
                .setDescription(spannableString)
                .build();
        return appCoachMarkItem;
    }

    public static void logNotificationChannels() {
        // to check what actually the notification channels are in the current device.
        if (isOreoOrLater()) {
            NotificationManager notificationManager = (NotificationManager)
                    CommonApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                HashMap<String, Integer> channelLevelMap = new HashMap<>();
                List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
                if (notificationChannelList != null && notificationChannelList.size() > 0) {
                    for (NotificationChannel channel : notificationChannelList) {
                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channel.getId());
                        int importance = notificationChannel.getImportance();
                        channelLevelMap.put(channel.getId(), importance);
                    }
                }
            }
        }
    }

    /**
     * Each non-null value is quoted by DatabaseUtils.sqlEscapeString and joined with commas, with
     * the trailing comma removed. For example, ["a", "it's"] gives 'a','it''s', which is ready to
     * go inside an SQL IN (...). An empty list, a null list or an all-null list returns "".
     */
    public static String joinSqlEscaped(List<String> values) {
        if (!MediaHelper.isEmptyList(values)) {
            StringBuilder joinedValueString = new StringBuilder();
            for (String value : values) {
                if (value != null) {
                    joinedValueString.append(DatabaseUtils.sqlEscapeString(value)).append(",");
                }
            }
            if (joinedValueString.toString().length() > 0) {
                joinedValueString.deleteCharAt(joinedValueString.toString().length() - 1);
            }
            return joinedValueString.toString();
        } else {
            return "";
        }
    }
    /**
     * Does not ask for the permission itself. After 200 ms it sends a local broadcast naming the
     * permission, for an in-app receiver to act on. The no-argument Handler uses the calling
     * thread's Looper, so this must be called from a Looper thread such as the main thread.
     */
    public static void requestStoragePermission() {
        final String permission = isBelowQ() ? Manifest.permission.WRITE_EXTERNAL_STORAGE :
                Manifest.permission.READ_EXTERNAL_STORAGE;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("BROADCAST_PERMISSION_REQUIRED");
                intent.putExtra("BROADCAST_REQUIRED_PERMISSION_NAMES", new String[]{permission});
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(intent);
            }
        }, 200);
    }

    /**
     * From O on, the time is taken in the fixed Asia/Kolkata zone; below O the device default zone
     * is used, so the two paths can disagree by the zone offset. It returns null if formatting
     * throws.
     */
    public static String getCurrentTimestamp(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Kolkata"));
                return now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm::ss"));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm::ss", Locale.getDefault());
                return sdf.format(Calendar.getInstance().getTime());
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        return null;
    }

    /**
     * Setting a background can replace the view's padding with the drawable's own padding, so the
     * four values are saved first and put back afterwards. A null background leaves the view
     * unchanged.
     */
    public static void setBackgroundKeepPadding(View view,
                                          Drawable background) {

        if (background != null) {
            background.getPadding(new Rect());
            int top = view.getPaddingTop();
            int left = view.getPaddingLeft();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();
            view.setBackground(background);
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Uses the same zone split as getCurrentTimestamp. A pattern that either formatter rejects
     * throws an exception that is caught, and the method returns null.
     */
    public static String formatNow(String dateFormat) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Kolkata"));
                return now.format(DateTimeFormatter.ofPattern(dateFormat));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
                return sdf.format(Calendar.getInstance().getTime());
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        return null;
    }

    /**
     * Exactly one URI is sent with ACTION_SEND; any other count goes to shareMultiple, which reads
     * uris[0], so at least one URI is a precondition. A null array returns false with a message
     * and shares nothing.
     */
    public static Pair<Boolean,String> shareUris(Activity activity, String text, String subject, Uri... uris) {
        if (uris != null) {
            if (uris.length == 1) {
                return shareSingle(activity, text, subject, uris[0]);
            } else {
                return shareMultiple(activity, text, subject, uris);
            }
        } else {
            return Pair.create(false, "Something went wrong, try again later");
        }
    }

    /**
     * The MIME type is taken from the first URI only. A type containing "image" or "video" sets a
     * wildcard type; any other type leaves it unset. If the resolver reports no type, it returns
     * true with a message and opens no chooser.
     */
    private static Pair<Boolean,String> shareMultiple(Activity activity, String text, String subject, Uri[] uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String mimeType = MediaHelper.getMimeType(uris[0]);
        if (mimeType == null) {
            return Pair.create(true, "Something went wrong, try again later");
        } else if (mimeType.contains("image")){
            intent.setType("image/*");
        } else if (mimeType.contains("video")) {
            intent.setType("video/*");
        }
        activity.startActivity(Intent.createChooser(intent, "Share to.."));
        return Pair.create(true, null);
    }

    /**
     * The user id part comes from SessionStore, where initDeviceId puts it.
     */
    public static String getDeviceInfo() {
        StringBuilder info = new StringBuilder("[Device Info :");
        info.append(" sdk: ").append(Build.VERSION.SDK_INT);
        info.append(" Device: ").append(Build.DEVICE);
        info.append(" Model: ").append(Build.MODEL);
        info.append(" User id: ").append(SessionStore.getInstance().get("DEVICE_ID")).append("] ");
        return info.toString();
    }

    /**
     * Follows the same type rules and return values as shareMultiple, but for a single
     * EXTRA_STREAM.
     */
    private static Pair<Boolean,String> shareSingle(Activity activity, String text, String subject, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String mimeType = MediaHelper.getMimeType(uri);
        if (mimeType == null) {
            return Pair.create(true, "Something went wrong, try again later");
        } else if (mimeType.contains("image")){
            intent.setType("image/*");
        } else if (mimeType.contains("video")) {
            intent.setType("video/*");
        }
        activity.startActivity(Intent.createChooser(intent, "Share to.."));
        return Pair.create(true, null);
    }

    /**
     * Each unit is a total, and the larger unit is subtracted to get the remainder. 5025000 ms
     * gives 1 h, 83 min and 5025 s in total, so 83 - 60 = 23 and 5025 - 83*60 = 45, giving
     * "01:23:45". Under an hour, 65000 gives "01:05". The minus sign comes only from the flag, not
     * from the value.
     */
    public static String formatTime(long millis, boolean showNegativeSign) {
        String time;

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long mins = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        if (hours > 0) {
            time = String.format(Locale.getDefault(),
                    "%s%02d:%02d:%02d", (showNegativeSign ? "-" : ""), hours, mins - TimeUnit.HOURS.toMinutes(hours),
                    seconds - TimeUnit.MINUTES.toSeconds(mins));
        } else {
            time = String.format(Locale.getDefault(), "%s%02d:%02d", (showNegativeSign? "-" : ""), mins,
                    seconds - TimeUnit.MINUTES.toSeconds(mins));
        }
        return time;
    }

    //Call this method to show show case.
    public static CoachMarkController showShowcase(Activity activity, CoachMarkCallbacks callback, CoachMark... coachMarks) {
        // Returns null without showing anything when the activity is not alive or no marks are
        // given. Otherwise the returned controller is already started, with the overlay color from
        // ColorIds and closing on an outside touch.
        CoachMarkController coachMarkController = null;
        if (isActivityAlive(activity) && coachMarks != null && coachMarks.length > 0) {
            coachMarkController = CoachMarkController.with(activity)
                    .setOverlayColor(ColorIds.coachMarkOverlay)
                    .setCoachMarks(coachMarks)
                    .setCallbacks(callback)
                    .setClosedOnTouchedOutside(true);
            coachMarkController.start();
        }
        return coachMarkController;
    }

    /**
     * The resolver's MIME type is mapped back to an extension, so "video/mp4" gives "mp4"; an
     * unknown type gives null.
     */
    public static String getExtensionFromUri(Uri uri) {
        ContentResolver cR = CommonApp.getContext().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getExtensionFromMimeType(cR.getType(uri));
        return type;
    }

    public static void showKeyboard(View view, Context context) {
        if (context != null && view != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * This method is used to get extension
     */
    public static String getFileExtension(String path) {
        // The returned extension keeps its dot: "a/b.mp4" gives ".mp4". Because the last dot must
        // be past index 0, ".nomedia" gives "". The dot is searched for in the whole path, so a
        // dot in a folder name can also match.
        if (!TextUtils.isEmpty(path) && path.lastIndexOf('.') > 0) {
            return path.substring(path.lastIndexOf('.'));
        } else {
            return "";
        }
    }

    /**
     * -1 for textColor or bgDrawable keeps the Snackbar default; other values are resource ids
     * resolved through ContextCompat. The action and its color are applied only when both a label
     * and a listener are given. It returns null, with no snackbar, when the container is null or
     * the message is empty.
     */
    public static Snackbar showSnackbar(ViewGroup c, CharSequence message, int duration,
                                        String label, int labelColor, int bgDrawable,
                                        int textColor, View.OnClickListener listener) {

        if (c == null || TextUtils.isEmpty(message)) {
            Logger.logError("Either rootview or message for snackbar is null");
            return null;
        }

        Snackbar snackbar = Snackbar.make(c, message, duration);
        View view = snackbar.getView();
        if (textColor != -1) {
            TextView txtMsg = view.findViewById(ViewIds.snackbarText);
            if (txtMsg != null)
                txtMsg.setTextColor(androidx.core.content.ContextCompat.getColor(c.getContext(), textColor));
        }
        if (bgDrawable != -1) {
            view.setBackground(androidx.core.content.ContextCompat.getDrawable(c.getContext(), bgDrawable));
        }
        if (!TextUtils.isEmpty(label) && listener != null) {
            snackbar.setAction(label, listener);
            snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(CommonApp.getContext(), labelColor));
        }

        snackbar.show();
        return snackbar;
    }

    /**
     * Returns the text after the last "/": "a/b.mp4" gives "b.mp4", a path ending in "/" gives "",
     * and a path with no slash comes back whole.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int lastIndexOf = path.lastIndexOf("/");
        if (lastIndexOf == -1) {
            return path;
        }
        return path.substring(lastIndexOf + 1);
    }

    /**
     * Only the last extension is dropped: "dir/clip.final.mp4" gives "clip.final", and ".nomedia"
     * gives "". It returns null for an empty path or one ending in "/".
     */
    public static String getFileNameWithoutExtension(String path) {
        try {
            String fileName = getFileName(path);
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            int lastIndex = fileName.lastIndexOf(".");
            if (lastIndex == -1) {
                return fileName;
            } else {
                return fileName.substring(0, lastIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logNonFatal("getFileNameWithoutExtension file name is : " + path, e);
        }
        return null;
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixel memory is allocated. The result
     * is {width, height}. It stays {0, 0} for a null URI or when opening throws, and BitmapFactory
     * sets -1 when the header cannot be decoded.
     */
    public static int[] getImageDimensions(Uri uri) {
        int[] dimensions = new int[2];
        if (uri != null) {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            FileDescriptor fd;
            try {
                fd = CommonApp.getContext().getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fd, null, bmpFactoryOptions);
                int imageWidth = bmpFactoryOptions.outWidth;
                int imageHeight = bmpFactoryOptions.outHeight;
                dimensions[0] = imageWidth;
                dimensions[1] = imageHeight;
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
        return dimensions;
    }

    /**
     * Negative durations are clamped to Toast.LENGTH_SHORT. ToastPolicy can suppress the toast
     * entirely.
     */
    public static void showToast(final String message, int duration) {
        // A null or empty message shows nothing. Because LENGTH_SHORT is 0, a zero duration stays
        // short and a negative one becomes short. Toast.makeText needs a thread with a Looper, so
        // callers normally run on the main thread.
        if (!TextUtils.isEmpty(message)) {
            if (duration <= 0) {
                duration = Toast.LENGTH_SHORT;
            }
            if (ToastPolicy.canShowToast()) {
                Toast toast;
                toast = Toast.makeText(CommonApp.getContext(), message, duration);
                toast.show();
            }
        }
    }

    /**
     * fileName is a filesystem path. The custom key returns the file size in bytes.
     * METADATA_KEY_DATE returns the file's last-modified time in milliseconds, not the date stored
     * in the media. Every other key returns the retriever's value, which can be null. A path the
     * retriever cannot open throws before the loop runs.
     */
    public static HashMap<Integer, String> extractMetadata(String fileName, Integer... keys) throws IOException {
        HashMap<Integer, String> metadata = new HashMap<>();
        android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
        File file = new File(fileName);
        mmr.setDataSource(CommonApp.getContext(), Uri.fromFile(file));
        for (int key : keys) {
            // 1000 is a custom key for the file size
            if (key == 1000) {
                metadata.put(key, String.valueOf(file.length()));
            } else if (key == MediaMetadataRetriever.METADATA_KEY_DATE) {
                metadata.put(key, String.valueOf(file.lastModified()));
            } else {
                metadata.put(key, mmr.extractMetadata(key));
            }
        }
        mmr.release();
        return metadata;
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match Patterns.EMAIL_ADDRESS; a partial match is not enough.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns the exact float from TypedValue, unlike dpToPx, which truncates. A null context
     * gives 0.
     */
    public static float dipToPx(Context ctx, float dip) {
        if (ctx == null) return 0;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, ctx.getResources().getDisplayMetrics());
    }

    public static String getStringRes(int id, String defString) {
        return "" + CommonApp.getContext().getString(id);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The bound is inclusive: start 1000, current 1500 and difference 500 give true.
     */
    public static boolean hasElapsed(long startTime, long currentTime, long difference) {
        return (currentTime - startTime >= difference);
    }

    /**
     * True only on API level Q itself, not on later releases.
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Strictly above LOLLIPOP_MR1 means M and later, so this gives the same answer as
     * isMarshmallowOrLater.
     */
    public static boolean isAboveLollipopMr1() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Strictly above Q means R and later, so this gives the same answer as isROrLater.
     */
    public static boolean isAboveQ() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isBelowQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isPieOrEarlier() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    public static boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Below M, overlay permission is granted at install time, so the Settings check only runs from
     * M on.
     */
    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(CommonApp.getContext());
    }

    public static void doNothing(String text) {
    }
    /**
     * Resolves the string resource through the app context and shows it with the short duration.
     */
    public static void showToastRes(int messageRes) {
        String message = CommonApp.getContext().getString(messageRes);
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }


    // ── names other screens call these helpers by ──────────────────────────
    public static boolean isNotNullOrEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Delegates to canDrawOverlays.
     */
    public static boolean checkOverlayPermission() {
        return canDrawOverlays();
    }

    /** Whether the player shows its hints (the toasts that tell where it went); nothing in the app turns them off. */
    public static boolean isHintEnabled() {
        return true;
    }
}
