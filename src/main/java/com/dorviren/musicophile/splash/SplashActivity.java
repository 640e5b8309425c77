/*
 * A splash screen that runs an app update check on start and then asks for storage access before
 * leaving for BottomNavActivity. The update checker reports events to
 * onAppUpdateCheckerStatusUpdate, which shows a forced or optional update dialog, asks for a
 * recheck, or moves on to the Dexter storage permission request. A granted permission enqueues a
 * background worker and calls proceedToNextScreen. That method either shows a confirm dialog
 * offering the document tree picker or opens the next screen and finishes. A picked directory is
 * kept with a persistable grant and a preference, its contents are logged, and proceedToNextScreen
 * runs again.
 */
package com.dorviren.musicophile.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.Data;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.dorviren.common.utils.AppUpdateChecker;
import com.dorviren.gallery.utils.ImageLabelWorker;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.service.FirebaseTopicSubscriptionManager;

import app.ui.base.BaseActivity;
import app.dialog.UpdateDialogFragment;
import prefs.AppPreferences;
import app.ratereview.RateUsManager;
import app.ui.ConfirmDialogFragment;
import app.ui.ConfirmListener;
import app.util.CursorUtils;
import app.util.ExternalStorageUris;
import app.util.Logger;
import app.util.MediaHelper;
import work.WorkScheduler;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements AppUpdateChecker.UpdateEventListener, UpdateDialogFragment.UpdateListener {

    private final long splashDelayMillis = TimeUnit.SECONDS.toMillis(1);
    /**
     * Results with this code start a forced "CUSTOM" update check in onActivityResult.
     */
    private int customRequestCode = 1000;
    /**
     * Tags the document tree picker launch so onActivityResult can route its result to saving and
     * logging the directory.
     */
    private int directoryRequestCode = 1100;

    /**
     * Created in onCreate, so onStart and every checker callback depend on onCreate having run
     * first.
     */
    private AppUpdateChecker updateChecker = null;

    /**
     * Dexter listener shared by both storage permission branches; denial, grant and rationale are
     * each handled here, not by composed child listeners.
     */
    class StoragePermissionListener extends CompositePermissionListener {

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            // After a permanent denial the system dialog no longer appears, so only the settings
            // snackbar can lead to a grant; otherwise the rationale dialog lets the user retry.
            if (response.isPermanentlyDenied()) {
                showSettingsSnackbar();
            } else {
                showPermissionDeniedDialog(response);
            }
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            // The worker is enqueued under a fixed name with empty input data before the splash
            // moves on.
            WorkScheduler.enqueue(ImageLabelWorker.class, "ImageLabelWorker", Data.EMPTY);
            proceedToNextScreen();
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // Continuing at once lets the system dialog show with no custom rationale in between.
            token.continuePermissionRequest();
        }
    }

    /**
     * Cancel finishes the activity; Allow hands the denial response on, so onRationaleAllowClicked
     * can choose between the settings snackbar and a new request.
     */
    private void showPermissionDeniedDialog(PermissionDeniedResponse response) {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialogTheme))
                .setTitle(getString(R.string.text_storage_permission_title))
                .setMessage(getString(R.string.text_storage_permission_msg))
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.text_cancel), this::onRationaleCancelClicked)
                .setPositiveButton(getString(R.string.text_allow), (di, i) -> onRationaleAllowClicked(response, di, i))
                .create()
                .show();
    }

    private void requestStoragePermission() {
        // Below Q the write permission is requested; from Q on only read is, and the same listener
        // handles both.
        if (MediaHelper.isBelowQ()) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new StoragePermissionListener())
                    .check();
        } else {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new StoragePermissionListener())
                    .check();
        }

    }

    /**
     * Purely diagnostic: it writes nothing and only logs the child count, column names, document
     * id, MIME type, media URI and metadata of one child of the stored tree. The outer catch
     * covers a bad stored URI or query; the inner catch keeps a metadata failure from hiding the
     * logging done before it.
     */
    private void readWhatsAppDirMetadata() {
        String whatsAppDirStr = AppPreferences.INSTANCE.getString("WHATS_APP_DIR_URI", "");
        Uri treeUri = Uri.parse(whatsAppDirStr);
        try {
            // A URI that is not a tree URI throws here and ends in the outer catch.
            Uri rootUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            Cursor cursor = getContentResolver().query(rootUri, null, null, null, null);
            if (CursorUtils.isValid(cursor)) {
                Logger.debug("\n\n cursor count: " + cursor.getCount() + "\n\n cursor columns: " + Arrays.toString(cursor.getColumnNames()));
                // No sort order is passed to the query, so this row is whichever child the
                // provider lists last.
                cursor.moveToLast();
                int docIdIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                int mimeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);
                String recentFileDocumentId = cursor.getString(docIdIndex);
                Logger.debug("\n\nMime type: " + cursor.getString(mimeIndex));
                try {
                    Uri recentFileUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, recentFileDocumentId);
                    Logger.info("\n\nMedia uri : " + MediaStore.getMediaUri(this, recentFileUri));
                    Bundle documentMetadata = DocumentsContract.getDocumentMetadata(getContentResolver(), recentFileUri);
                    if (documentMetadata != null) {
                        documentMetadata.keySet().stream().forEach(key -> logDocumentMetadata(documentMetadata, key));
                    } else {
                        Logger.info("\n\nDocumentMetadata null");
                    }

                } catch (Exception e) {
                    Logger.info("\n\nDoc documentMetadata failed ex: " + e.getMessage());
                }

            }
        } catch (Exception e) {
            Logger.debug("\n\nOverall ex: " + e.getMessage());

        }
    }

    /**
     * Static helper so the metadata key loop can log one entry per key.
     */
    private static void logDocumentMetadata(Bundle documentMetadata, String key) {
        Logger.debug("\n\nDocument metadata: " + documentMetadata.get(key));
    }

    private void onRationaleCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onRationaleAllowClicked(PermissionDeniedResponse response, DialogInterface dialog, int which) {
        // A permanent denial shows the snackbar that leads to app settings.
        if (response.isPermanentlyDenied()) {
            SnackbarOnDeniedPermissionListener.Builder.with(findViewById(R.id.splashRootView),
                    getString(R.string.text_storage_permission_msg))
                    .withDuration(Snackbar.LENGTH_INDEFINITE)
                    .withOpenSettingsButton(getString(R.string.text_settings))
                    .build().onPermissionDenied(response);
        } else {
            // A denial that is not permanent can still reach the system dialog, so the same Dexter
            // request runs again.
            requestStoragePermission();
        }

    }

    private void proceedToNextScreen() {
        // Called after a permission grant, after the directory dialog is declined, after a picker
        // result and after an update is deferred.
        if (MediaHelper.shouldShowWhatsAppPermission("SPLASH")) {
            showHiddenDirPermissionDialog();
        } else {
            startActivity(new Intent(this, BottomNavActivity.class));
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    /**
     * Nothing is stored unless the picker returned RESULT_OK with a URI that names a folder below
     * a volume root.
     */
    private void saveWhatsAppDirUri(Intent data, int resultCode) {
        if (resultCode == RESULT_OK) {
            Uri whatsAppDirUri = data.getData();
            if (whatsAppDirUri == null) {
                return;
            }
            if (Uri.decode(whatsAppDirUri.toString()).endsWith(":")) {
                // Wrong directory selected where only root directory is selected.
                return;
            }

            final String whatsAppDirPathStr = whatsAppDirUri.toString();
            // A persistable grant keeps access after the app restarts; the flags must not exceed
            // those the picker granted, or the call throws before the preference is written.
            getContentResolver().takePersistableUriPermission(whatsAppDirUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            AppPreferences.INSTANCE.putString("WHATS_APP_DIR_URI", whatsAppDirPathStr);
        }
    }

    private void showHiddenDirPermissionDialog() {
        // The tag lets later calls find a dialog that is already showing instead of stacking a
        // second one.
        final String HIDDEN_DIR_PERMISSION_DIALOG_TAG = "HIDDEN_DIR_PERMISSION_DIALOG";
        Fragment oldDialog = getSupportFragmentManager().findFragmentByTag(HIDDEN_DIR_PERMISSION_DIALOG_TAG);
        if (oldDialog == null || !oldDialog.isAdded() || oldDialog.isRemoving() || !oldDialog.isVisible()) {
            // The flag is set before showing, so it is stored even if the dialog is never
            // answered.
            AppPreferences.INSTANCE.putBoolean("WHATSAPP_STATUSES_PERMISSION_ON_SPLASH", true);
            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.FACTORY.create();
            confirmDialogFragment.show(getSupportFragmentManager(), HIDDEN_DIR_PERMISSION_DIALOG_TAG);
        }
    }

    private void showUpdateDialog(boolean isForced) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        final String UPDATE_DIALOG = "UpdateDialog";
        Fragment currentDialog = fragmentManager.findFragmentByTag(UPDATE_DIALOG);
        // Unlike the directory dialog, any added instance blocks a new one here, visible or not.
        if (currentDialog == null || !currentDialog.isAdded()) {
            UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance(isForced, this);
            // Not cancelable, so the dialog only closes through its own buttons, which call back
            // into onUpdateDeferred, onUpdateConfirmed or onDismissed.
            updateDialog.setCancelable(false);
            updateDialog.show(fragmentManager, UPDATE_DIALOG);
        }
    }

    private void showSettingsSnackbar() {
        showSnackBar(findViewById(R.id.splashRootView), getString(R.string.text_storage_permission_msg),
                Snackbar.LENGTH_INDEFINITE, R.string.text_settings, this::onSettingsSnackbarClicked);
    }

    private void onSettingsSnackbarClicked(View view) {
        openAppSettings();
    }

    /**
     * Setting the callback on attach, not where the dialog is built, also covers a dialog the
     * fragment manager restores after recreation.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof ConfirmDialogFragment) {
            ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) fragment;

            confirmDialogFragment.setCallback(new ConfirmListener() {
                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // The picker opens at ExternalStorageUris.TREE_URI, and its result returns
                    // with directoryRequestCode.
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, ExternalStorageUris.TREE_URI);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, directoryRequestCode);
                }

                @Override
                public void onNegativeClick() {
                    // The Handler is built on the main thread, so proceedToNextScreen runs there
                    // 100 ms after the click.
                    new Handler().postDelayed(() -> proceedDelayed(), 100);
                }

                private void proceedDelayed() {
                    proceedToNextScreen();
                }
            });
        }

    }

    @Override
    public void onAppUpdateCheckerStatusUpdate(int eventType, Map<String, ?> extras) {
        // Codes 6 and 7 open the update dialog as forced or optional, 10 asks the checker to look
        // again, and 3, 8 and 9 move on to the storage permission; any other code does nothing and
        // leaves the splash waiting.
        switch (eventType) {
            case 6:
                showUpdateDialog(true);
                break;
            case 7:
                showUpdateDialog(false);
                break;
            case 10:
                updateChecker.recheckUpdate();
                break;
            case 3:
            case 8:
            case 9:
                requestStoragePermission();
                break;
        }
    }

    @Override
    public void onUpdateConfirmed() {

    }

    @Override
    public void onUpdateDeferred() {
        // Deferring goes straight to proceedToNextScreen without the storage permission request.
        proceedToNextScreen();
    }

    @Override
    public void onDismissed() {
        // Dismissal moves on to the storage permission request, like codes 3, 8 and 9.
        requestStoragePermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == customRequestCode) {
            updateChecker.checkForUpdate("CUSTOM", true);
        } else if (requestCode == directoryRequestCode) {
            // The URI is saved before the metadata is read because the read takes the tree URI
            // from preferences, not from the intent. Then the splash goes on, as after "Not now".
            saveWhatsAppDirUri(data, resultCode);
            // Runs after saving even if nothing was saved; it then reads whatever tree URI the
            // preference already holds.
            readWhatsAppDirMetadata();
            proceedToNextScreen();
        } else if (requestCode == 2001) {
            // Code 2001 results are forwarded to the update checker.
            updateChecker.onActivityResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUi();
        setContentView(R.layout.splash);

        RateUsManager.onAppStart();
        MediaHelper.registerNotificationToken();

        updateChecker = AppUpdateChecker.create(this, this);
        // As a lifecycle observer the checker follows this activity's lifecycle without separate
        // calls from here.
        getLifecycle().addObserver(updateChecker);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so the update check, topic
        // subscription and channel logging repeat each time.
        updateChecker.checkForUpdate("CUSTOM");

        FirebaseTopicSubscriptionManager topicSubscriptionManager = new FirebaseTopicSubscriptionManager();
        topicSubscriptionManager.subscribe();

        MediaHelper.logNotificationChannels();
    }

    @Override
    public ViewGroup getSnackbarParent() {
        // The base class shows its snackbars under the splash root view.
        return findViewById(R.id.splashRootView);
    }
}
