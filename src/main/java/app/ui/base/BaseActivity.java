/*
 * Base activity for screens that applies a stored theme before creation and recreates itself when
 * that theme preference changes. In onCreate it obtains a FileActionViewModel and observes three
 * of its streams. Intent senders are launched for a result, and the result is forwarded back to
 * the view model. File lists are shown in a FileActionsFragment, and its selection returns to the
 * view model through FileActionListener. Delete and rename results become a progress dialog and
 * toasts. Between onStart and onStop it listens for local permission-request broadcasts, runs them
 * through Dexter, and announces a media scan on a grant.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.dorviren.common.application.CommonApp;
import com.dorviren.common.model.FileForAction;

import app.extensions.BooleanUtils;
import prefs.AppPreferences;
import app.ratereview.RateUsManager;
import res.ColorIds;
import res.StringIds;
import res.StyleIds;
import res.ViewIds;
import kotlin.Pair;
import app.ui.FileActionsFragment;
import app.ui.ProgressDialog;
import app.ui.RenameFileDialogFragment;
import app.util.Logger;
import app.util.MediaHelper;
import util.PrefsConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    // ── views ────────────────────────────────────────────────────────────
    public Map<Integer, View> views = new LinkedHashMap<>();

    private AlertDialog permissionDialog;
    private ProgressDialog progressDialog;

    /**
     * Obtained in onCreate from ViewModelProvider, so it is scoped to this activity and survives
     * configuration changes; the null checks below cover calls that arrive before onCreate has
     * run.
     */
    private FileActionViewModel viewModel;

    /**
     * Single place for back handling: onBackPressed and the toolbar home button both end here, and
     * subclasses override it to change what back does; the default just finishes.
     */
    protected void onBackAction() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the framework default runs only if onBackAction
        // provides it.
        onBackAction();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results of intents started by the intent-sender observer in onCreate come back here with
        // the request code taken from that pair, and are passed on to the view model.
        super.onActivityResult(requestCode, resultCode, data);
        if (viewModel != null) {
            viewModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for every attach, including fragments restored after recreation, so each
        // FileActionsFragment gets a listener bound to this activity instance.
        if (fragment instanceof FileActionsFragment) {
            ((FileActionsFragment) fragment).setCallback(new FileActionListener());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the chosen theme is set before the window and views
        // are created.
        applyTheme();
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        registerPrefsListener();

        viewModel = new ViewModelProvider(this).get(FileActionViewModel.class);

        // The view model posts a request code and an IntentSender; the activity starts it for a
        // result, which then comes back through onActivityResult.
        viewModel.getIntentSenderLiveData().observe(this, holder -> {
            final Pair<Integer, IntentSender> pair = holder.take();
            if (pair != null) {
                try {
                    startIntentSenderForResult(pair.getSecond(), pair.getFirst(), null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch is rethrown unchecked, so it crashes instead of being
                    // reported to the view model.
                    throw new RuntimeException(e);
                }
            }
        });

        viewModel.getFileListLiveData().observe(this, holder -> {
            final List<FileForAction> files = holder.take();
            // Null or empty lists show nothing; a non-empty list is copied into an ArrayList for
            // the factory and shown as the selection dialog, whose choice comes back through
            // FileActionListener.
            if (files != null && !files.isEmpty()) {
                FileActionsFragment.FACTORY.newInstance(new ArrayList<>(files))
                        .show(getSupportFragmentManager(), "DeleteFileDialogFragmentKt");
            }
        });

        viewModel.getResultLiveData().observe(this, holder -> {
            final FileActionResult state = holder.take();
            if (state == null) return;
            final int resultType = state.getType();
            // Results are routed by type: the delete type drives the progress dialog and delete
            // toasts, the rename type only toasts, and any other type is ignored.
            if (viewModel != null && resultType == viewModel.getDeleteResultType()) {
                handleDeleteState(state);
            } else if (viewModel != null && resultType == viewModel.getRenameResultType()) {
                handleOperationResult(state);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final SharedPreferences prefs = getSharedPreferences(
                PrefsConstants.PREFS_NAME,
                Context.MODE_PRIVATE
        );
        // Removes the listener added by registerPrefsListener so a destroyed activity no longer
        // reacts to theme changes.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home or up button goes through onBackPressed and so onBackAction; super is still
            // called afterwards and its value is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state announces that a media scan is needed;
        // LocalBroadcastManager delivers it only within this app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("BROADCAST_MEDIA_SCAN_REQUIRED")
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and removed in onStop.
        registerMediaReceiver();
        // The flag only decides whether RateUsManager is consulted; it defaults to true, so every
        // start asks unless a subclass overrides shouldScanMedia.
        final boolean scanMediaRequired = shouldScanMedia();
        if (scanMediaRequired) {
            RateUsManager.INSTANCE.maybeShowRateUs(this, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches registerMediaReceiver in onStart, so permission requests are handled only
        // between onStart and onStop.
        unregisterMediaReceiver();
    }

    /**
     * Sets a theme only when the system reports day mode; in system night mode or an undefined
     * mode nothing is called and the theme already in place stays.
     */
    private void applyTheme() {
        final int theme = AppPreferences.INSTANCE.getInt(
                "CURRENT_THEME"
        );
        final boolean nightMode = AppPreferences.INSTANCE.getBoolean(
                "NIGHT_MODE_THEME",
                false
        );
        final int outerUiMode = getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (outerUiMode == Configuration.UI_MODE_NIGHT_NO) {
            // The app's own night flag wins over the chosen theme and picks THEME_1.
            if (nightMode) {
                setTheme(StyleIds.THEME_1);
                return;
            }
            // Stored values 0 to 27 map one to one to the numbered themes; any other value, for
            // example 28 or -1, falls back to THEME_0.
            switch (theme) {
                case 0:
                    setTheme(StyleIds.THEME_0);
                    return;
                case 1:
                    setTheme(StyleIds.THEME_1);
                    return;
                case 2:
                    setTheme(StyleIds.THEME_2);
                    return;
                case 3:
                    setTheme(StyleIds.THEME_3);
                    return;
                case 4:
                    setTheme(StyleIds.THEME_4);
                    return;
                case 5:
                    setTheme(StyleIds.THEME_5);
                    return;
                case 6:
                    setTheme(StyleIds.THEME_6);
                    return;
                case 7:
                    setTheme(StyleIds.THEME_7);
                    return;
                case 8:
                    setTheme(StyleIds.THEME_8);
                    return;
                case 9:
                    setTheme(StyleIds.THEME_9);
                    return;
                case 10:
                    setTheme(StyleIds.THEME_10);
                    return;
                case 11:
                    setTheme(StyleIds.THEME_11);
                    return;
                case 12:
                    setTheme(StyleIds.THEME_12);
                    return;
                case 13:
                    setTheme(StyleIds.THEME_13);
                    return;
                case 14:
                    setTheme(StyleIds.THEME_14);
                    return;
                case 15:
                    setTheme(StyleIds.THEME_15);
                    return;
                case 16:
                    setTheme(StyleIds.THEME_16);
                    return;
                case 17:
                    setTheme(StyleIds.THEME_17);
                    return;
                case 18:
                    setTheme(StyleIds.THEME_18);
                    return;
                case 19:
                    setTheme(StyleIds.THEME_19);
                    return;
                case 20:
                    setTheme(StyleIds.THEME_20);
                    return;
                case 21:
                    setTheme(StyleIds.THEME_21);
                    return;
                case 22:
                    setTheme(StyleIds.THEME_22);
                    return;
                case 23:
                    setTheme(StyleIds.THEME_23);
                    return;
                case 24:
                    setTheme(StyleIds.THEME_24);
                    return;
                case 25:
                    setTheme(StyleIds.THEME_25);
                    return;
                case 26:
                    setTheme(StyleIds.THEME_26);
                    return;
                case 27:
                    setTheme(StyleIds.THEME_27);
                    return;
                default:
                    setTheme(StyleIds.THEME_0);
                    return;
            }
        }
    }

    public final void setTitle2(final String title) {
        final boolean actionBarCheck = getSupportActionBar() != null;
        // A null or empty title leaves the current title unchanged, as does a missing action bar.
        if (!TextUtils.isEmpty(title)) {
            if (actionBarCheck) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences,
            final String key
    ) {
        // Only the theme key triggers recreation, which runs onCreate and so applyTheme again;
        // every other key, NIGHT_MODE_THEME included, is ignored here.
        if ("CURRENT_THEME".equals(key)) {
            recreateForTheme();
        }
    }

    /**
     * Protected so subclasses can override what happens on a theme change.
     */
    protected void recreateForTheme() {
        Logger.log("");
        recreate();
    }

    private void registerPrefsListener() {
        final SharedPreferences prefs = getSharedPreferences(
                PrefsConstants.PREFS_NAME,
                Context.MODE_PRIVATE
        );
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    protected final void openAppSettings() {
        final String packageName = getPackageName();
        // The package URI opens this app's system details page, where permissions that can no
        // longer be requested in app can be granted; NEW_TASK starts it in its own task.
        final Uri uri = Uri.parse("package:" + packageName);
        final Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                uri
        );
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected final void popFragment(final String tag) {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // With no fragment under the tag the transaction removes nothing, but it is still added to
        // the back stack and committed; when one is removed, pressing back reverses the removal
        // and brings it back.
        final Fragment fragmentByTag = supportFragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            fragmentTransaction.remove(fragmentByTag);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public final void setupToolbar(final int toolbarId, final boolean enablehomeButton) {
        // View.NO_ID skips the setup entirely; otherwise the found toolbar becomes the action bar
        // and the up arrow follows enablehomeButton.
        if (toolbarId != View.NO_ID) {
            final Toolbar toolbar = findViewById(toolbarId);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(enablehomeButton);
            }
        }
    }

    public final void setupToolbarTitle(
            final String title,
            final int toolbarId,
            final boolean enablehomeButton
    ) {
        if (toolbarId != View.NO_ID) {
            final Toolbar toolbar = findViewById(toolbarId);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                final ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    // A null title is shown as an empty string instead of keeping the previous
                    // title.
                    supportActionBar.setTitle(title != null ? title : "");
                    supportActionBar.setDisplayHomeAsUpEnabled(enablehomeButton);
                }
            }
        }
    }

    protected final void showPopupMenu(
            final View view,
            final int menuId,
            final PopupMenu.OnMenuItemClickListener menuItemClickListener
    ) {
        // The menu is inflated anew on each call and the popup is anchored to the given view.
        final PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
        popupMenu.show();
    }

    public final Snackbar showSnackBar(
            final View rootView,
            final String message,
            final int duration,
            final int actionMessageid,
            final View.OnClickListener listener
    ) {
        Snackbar snackbar = null;
        // Returns null without showing anything when the root view or message is missing, so
        // callers must check the result.
        if (rootView == null || message == null) {
            return snackbar;
        }
        snackbar = Snackbar.make(rootView, message, duration);
        // The action is added only with a non-zero string id and a listener; if either is missing
        // the snackbar has no action.
        if (actionMessageid != 0 && listener != null) {
            snackbar.setAction(getString(actionMessageid), listener);
        }
        // The default text and background colors are replaced with the app's snackbar colors
        // before showing.
        final View sbView = snackbar.getView();
        ((TextView) sbView.findViewById(ViewIds.SNACKBAR_TEXT))
                .setTextColor(ContextCompat.getColor(this, ColorIds.SNACKBAR_TEXT));
        sbView.setBackgroundColor(ContextCompat.getColor(this, ColorIds.SNACKBAR_BACKGROUND));
        snackbar.show();
        return snackbar;
    }

    public final void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        // Immersive sticky mode: the layout flags keep content laid out as if the bars were gone,
        // so it does not shift, and a swipe shows the bars only briefly.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public final void showSystemUi() {
        final View decorView = getWindow().getDecorView();
        // Keeps the same layout flags but drops the hide flags, so the bars return while content
        // stays laid out behind them, with no jump after hideSystemUi.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * override in child if needed
     */
    protected boolean shouldScanMedia() {
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // MEDIA / PERMISSIONS
    ///////////////////////////////////////////////////////////////////////////

    private void registerMediaReceiver() {
        // getInstance maps any context to the application one, so this registration and the sends
        // made with the activity context use the same manager.
        LocalBroadcastManager.getInstance(CommonApp.getContext()).registerReceiver(
                    mediaReceiver,
                    new IntentFilter("BROADCAST_PERMISSION_REQUIRED")
            );
    }

    /**
     * Created with the activity, so it exists before onStart registers it; each broadcast carries
     * the names of the permissions to request.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String[] permissions = intent
                    .getStringArrayExtra("BROADCAST_REQUIRED_PERMISSION_NAMES");
            // A missing extra yields null, which requestAppPermissions drops.
            requestAppPermissions(permissions);
        }
    };

    private void unregisterMediaReceiver() {
        LocalBroadcastManager.getInstance(CommonApp.getContext()).unregisterReceiver(mediaReceiver);
    }

    private void requestAppPermissions(final String[] permissions) {
        if (permissions == null) {
            return;
        }
        // Exactly one permission goes through the single-permission flow, which can show the
        // denied dialog; any other count, zero included, uses the multi-permission flow, which
        // reacts only when all are granted.
        if (permissions.length == 1) {
            Dexter.withContext(this).withPermission(permissions[0])
                    .withListener(new PermissionCallback()).check();
        } else {
            Dexter.withContext(this).withPermissions(permissions)
                    .withListener(new PermissionsListener()).check();
        }
    }

    /**
     * Single-permission outcome: denial shows the denied dialog, a grant announces a media scan,
     * and a rationale request is continued at once with no explanation UI.
     */
    public final class PermissionCallback extends CompositePermissionListener {

        @Override
        public void
        onPermissionDenied(final PermissionDeniedResponse response) {
            showPermissionDeniedDialog(response);
        }

        @Override
        public void onPermissionGranted(final PermissionGrantedResponse response) {
            LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(
                    new Intent("BROADCAST_MEDIA_SCAN_REQUIRED")
            );
        }

        @Override
        public void
        onPermissionRationaleShouldBeShown(final PermissionRequest permission, final PermissionToken token) {
            token.continuePermissionRequest();
        }
    }

    /**
     * Multi-permission outcome: a media scan is announced only when every permission is granted; a
     * denial does nothing and no dialog shows.
     */
    public final class PermissionsListener implements MultiplePermissionsListener {

        @Override
        public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
            token.continuePermissionRequest();
        }

        @Override
        public void onPermissionsChecked(final MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
                LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(
                        new Intent("BROADCAST_MEDIA_SCAN_REQUIRED")
                );
            }
        }
    }

    private void
    showPermissionDeniedDialog(final PermissionDeniedResponse response) {
        // At most one denied dialog is shown: nothing happens if MediaHelper.isActivityAlive
        // rejects this activity or a dialog is already showing.
        if (!MediaHelper.isActivityAlive(this)) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, StyleIds.ALERT_DIALOG_STYLE)
        );
        builder.setTitle(
                getString(StringIds.PERMISSION_DENIED_TITLE)
        );
        builder.setMessage(
                getString(StringIds.PERMISSION_DENIED_MESSAGE)
        );
        // Since the dialog cannot be cancelled, this button is the only exit other than settings,
        // and it closes the whole screen.
        builder.setNegativeButton(
                getString(StringIds.CANCEL),
                (dialog, which) -> {
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                    permissionDialog = null;
                    finish();
                }
        );
        builder.setPositiveButton(
            getString(StringIds.OPEN_SETTINGS),
            (dialog, which) -> {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                permissionDialog = null;
                // A permanently denied permission can no longer be requested in app, so the user
                // is sent to settings; otherwise the same single permission is requested again,
                // and another denial comes back to this dialog.
                if (response.isPermanentlyDenied()) {
                    MediaHelper.showToastRes(
                            StringIds.PERMISSION_DENIED_MESSAGE
                    );
                    openAppSettings();
                } else {
                    requestAppPermissions(
                        new String[]{response.getPermissionName()}
                    );
                }
            }
        );
        permissionDialog = builder.create();
        // Neither back nor an outside tap dismisses it, so one of the two buttons must be chosen.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        // Liveness is checked again just before showing; if it fails the field is cleared so it
        // never holds a dialog that was not shown.
        if (MediaHelper.isActivityAlive(this)) {
            permissionDialog.show();
        } else {
            permissionDialog = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // FRAGMENT CALLBACK
    ///////////////////////////////////////////////////////////////////////////

    public final class FileActionListener implements FileActionsFragment.FileActionsCallback {

        @Override
        public void onFilesSelected(final ArrayList<FileForAction> files) {
            // The user's choice from the selection dialog is handed to the view model through
            // onDeleteDialogDoneClick.
            if (viewModel != null) {
                viewModel.onDeleteDialogDoneClick(files);
            }
        }

        /**
         * Cancelling the selection dialog needs no action.
         */
        @Override
        public void onCancel() {}
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPERATION STATE HANDLING
    ///////////////////////////////////////////////////////////////////////////

    private void handleDeleteState(final FileActionResult state) {
        // StartedResult opens a new progress dialog; later range results update it and the count
        // result closes it.
        if (state instanceof StartedResult) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Deleting files");
            progressDialog.show();
            return;
        }
        if (state instanceof RangeResult) {
            // from becomes the dialog maximum and to the current progress: from 10, to 3 shows 3
            // of 10. With no earlier StartedResult the dialog is null and the range is ignored.
            final RangeResult range = (RangeResult) state;
            if (progressDialog == null || progressDialog.getMax()
                    != (range.getFrom())) {
                if (progressDialog != null) {
                    progressDialog.setMax(range.getFrom());
                }
            }
            if (progressDialog != null) {
                progressDialog.setProgress(range.getTo());
            }
            return;
        }
        if (state instanceof CountResult) {
            final CountResult count = (CountResult) state;
            // done == requested means everything asked for was deleted; requested == failed means
            // none was. Otherwise a partial message shows the failed and requested counts.
            if (count.getDone() == count.getRequested()) {
                MediaHelper.showToastMessage(
                        CommonApp.getContext()
                                .getString(StringIds.DELETE_ALL_SUCCESS)
                );
            } else {
                if (count.getRequested() == count.getFailed()) {
                    MediaHelper.showToastMessage(
                            CommonApp.getContext()
                                    .getString(StringIds.DELETE_ALL_FAILED)
                    );
                } else {
                    final String requested = String.valueOf(count.getFailed());
                    final String total = String.valueOf(count.getRequested());
                    MediaHelper.showToastMessage(
                            CommonApp.getContext().getString(StringIds.DELETE_PARTIAL,
                                    requested, total)
                    );
                }
            }
            // Sent after every count result, whatever the outcome.
            LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(
                    new Intent("BROADCAST_MEDIA_SCAN_REQUIRED")
            );
            // The dialog is dismissed only when it exists and BooleanUtils.isTrue accepts its
            // showing state; the inner null check guards the call.
            if (BooleanUtils.isTrue(
                    progressDialog != null
                            ? Boolean.valueOf(progressDialog.isShowing())
                            : null
            )) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Rename results toast only on all-success or all-failed, and a partial result shows no
     * message; only CountResult is handled, and each one announces a media scan.
     */
    private void handleOperationResult(final FileActionResult state) {
        if (state instanceof CountResult) {
            final CountResult count = (CountResult) state;
            if (count.getDone() == count.getRequested()) {
                final String text = CommonApp.getContext()
                        .getString(StringIds.RENAME_ALL_SUCCESS);
                MediaHelper.showToastMessage(text);
            } else if (count.getRequested() == count.getFailed()) {
                final String text = CommonApp.getContext()
                        .getString(StringIds.RENAME_ALL_FAILED);
                MediaHelper.showToastMessage(text);
            }
            LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(
                    new Intent("BROADCAST_MEDIA_SCAN_REQUIRED")
            );
        }
    }

    public final void deleteSelectedFiles(final List<? extends FileForAction> files) {
        // Does nothing if called before onCreate has set up the view model.
        if (viewModel != null) {
            viewModel.deleteFiles(files);
        }
    }

    public final void closeScreen() {
        finish();
    }

    public final void showRenameDialog(
            final FileForAction fileForAction,
            final String oldName
    ) {
        // Builds the rename dialog from the old name and the file and shows it under the
        // RENAME_DIALOG tag.
        final RenameFileDialogFragment dialog
                = RenameFileDialogFragment.FACTORY.newInstance(oldName, fileForAction);
        dialog.show(getSupportFragmentManager(), "RENAME_DIALOG");
    }
}
