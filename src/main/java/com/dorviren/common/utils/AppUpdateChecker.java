/*
 * Checks whether a newer app build exists and reports each step to an UpdateEventListener as
 * integer status codes, optionally with a "statusCode" map. checkForUpdate resolves a checker type
 * and picks a path. "IN_APP" goes through checkInAppUpdate, handleUpdateInfo and startInAppUpdate,
 * and the Play in-app update API drives it. "CUSTOM" compares version numbers from the UPDATE_INFO
 * JSON in Prefs. During an in-app flow, a registered install listener feeds handleInstallState,
 * which keeps one snackbar updated with download and install progress. onActivityResult handles
 * the flow's outcome. cleanup, run on onDestroy or a cancelled flow, tears down the shared
 * manager, listener, snackbar and throttle state.
 */
package com.dorviren.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import prefs.AppPreferences;
import app.util.Logger;
import app.util.MediaHelper;
import app.util.Prefs;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.Gson;
import com.dorviren.common.R;
import com.dorviren.common.application.CommonApp;
import com.dorviren.common.model.UpdateInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AppUpdateChecker implements DefaultLifecycleObserver {

    /**
     * Held weakly so the checker does not keep the activity alive. Once cleanup clears it, get()
     * yields null and checkInAppUpdate falls back to the custom path.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Created lazily by checkInAppUpdate and reused until cleanup nulls it; recheckUpdate treats a
     * non-null manager as a sign that an in-app check already ran.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Assigned in startInAppUpdate and unregistered from the manager in cleanup and on a cancelled
     * flow result.
     */
    private InstallStateUpdatedListener installListener;

    private UpdateEventListener listener;

    /**
     * One snackbar is kept and its text and action are changed on each install state, so progress
     * updates do not stack new snackbars; cleanup dismisses it and resets it to null.
     */
    private Snackbar snackbar;

    /**
     * Delay for which app update checker will ignore checkForUpdate calls that are not user triggered
     */
    private static final long CHECK_FOR_UPDATE_DELAY = TimeUnit.MINUTES.toMillis(10);

    private static final String TAG = AppUpdateChecker.class.getSimpleName();

    /**
     * Passed to Prefs.fetch; it holds its default of 0 until the first successful fetch sets it to
     * 120 seconds.
     */
    private long retryDelaySeconds;

    /**
     * The checker name resolved by the last checkForUpdate call, which may be empty; recheckUpdate
     * uses it to pick its path, and cleanup resets it to null.
     */
    private String updateCheckerType;

    /**
     * -1 means no check yet or reset by cleanup; otherwise it holds the time of the last accepted
     * checkForUpdate call and drives the 10-minute cool-off.
     */
    private long lastCheckMillis;

    /**
     * Passed to startUpdateFlowForResult; onActivityResult takes no request code, so its caller
     * has to route only this request's results to it.
     */
    private static final int REQUEST_CODE = 2001;

    public AppUpdateChecker(WeakReference<Activity> activityWeakReference, UpdateEventListener listener) {
        activityRef = activityWeakReference;
        this.listener = listener;
        // Starting at -1 lets the first non-user-triggered check run without waiting for the
        // cool-off.
        lastCheckMillis = -1;
    }

    /**
     * Parses the stored JSON on every call and returns true only when a newer version exists and
     * the installed one is below forceUpdateMinVersion. For example, installed 40, latest 45 and
     * minimum 42 gives true, while a minimum of 40 gives false; stored data that parses to null
     * gives false.
     */
    private boolean isForceUpdateRequired() {
        UpdateInfo updateInfo = new Gson().fromJson(Prefs.INSTANCE.getString("UPDATE_INFO"), UpdateInfo.class);
        if (updateInfo != null) {
            long currentVersionCode = MediaHelper.getVersionCode(CommonApp.getContext());
            if (updateInfo.latestAppVersion > currentVersionCode && currentVersionCode < updateInfo.forceUpdateMinVersion) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when getAppUpdateInfo fails; the listener gets status 3 with statusCode 100.
     */
    private void handleUpdateError(Exception e) {
        Logger.log(TAG, e.getMessage());
        Logger.logException(e);
        if (listener != null) {
            listener.onAppUpdateCheckerStatusUpdate(3, Collections.singletonMap("statusCode", 100));
        }
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo, boolean isUserTriggered) {
        // Both an in-progress developer-triggered update and a plain available update go to
        // startInAppUpdate. Not-available and unknown both report status 8, and any other value
        // reports nothing.
        switch (appUpdateInfo.updateAvailability()) {
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                Logger.log(TAG, "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS");
                startInAppUpdate(appUpdateInfo, isUserTriggered);
                break;
            case UpdateAvailability.UPDATE_AVAILABLE:
                Logger.log(TAG, "UPDATE_AVAILABLE");
                startInAppUpdate(appUpdateInfo, isUserTriggered);
                break;
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                Logger.log(TAG, "UPDATE_NOT_AVAILABLE");
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(8, null);
                }
                break;
            case UpdateAvailability.UNKNOWN:
                Logger.log(TAG, "UpdateAvailability.UNKNOWN");
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(8, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return true if the user never postponed the update or did so at least 3 days ago
     */
    private boolean shouldShowUpdateDialog() {
        long userChoiceTimeStamp = AppPreferences.INSTANCE.getLong("USER_CHOICE_TO_SHOW_UPDATE_DIALOG");
        // Example: a choice stored 4 days ago has passed the 3-day window and allows the dialog,
        // while one stored 1 day ago does not.
        boolean expiryTimeReached = MediaHelper.hasElapsed(userChoiceTimeStamp, System.currentTimeMillis(), TimeUnit.DAYS.toMillis(3));
        // A stored 0 counts as no choice ever made.
        return userChoiceTimeStamp == 0 || expiryTimeReached;
    }

    /**
     * Updates the snackbar first, then maps the install status to a listener code: DOWNLOADED
     * gives 5, REQUIRES_UI_INTENT, INSTALLED and UNKNOWN give 8, and CANCELED gives 1.
     * DOWNLOADING, INSTALLING and FAILED send no status, and for FAILED the snackbar's retry
     * action is the only follow-up.
     */
    private void handleInstallState(InstallState installState, ViewGroup snackbarParent, AppUpdateManager appUpdateManager) {
        showInstallSnackbar(snackbarParent, installState, appUpdateManager);
        if (listener != null) {
            switch (installState.installStatus()) {
                // CHECKSTYLE IGNORE MagicNumber FOR NEXT 10 LINES
                case InstallStatus.DOWNLOADING:
                case InstallStatus.INSTALLING:
                    break;
                case InstallStatus.DOWNLOADED:
                    if (listener != null) {
                        listener.onAppUpdateCheckerStatusUpdate(5, null);
                    }
                    break;
                case InstallStatus.REQUIRES_UI_INTENT:
                    if (listener != null) {
                        listener.onAppUpdateCheckerStatusUpdate(8, null);
                    }
                    break;
                case InstallStatus.INSTALLED:
                case InstallStatus.UNKNOWN:
                    Logger.log(TAG, "INSTALLED or Unknown" + installState.installStatus());
                    if (listener != null) {
                        listener.onAppUpdateCheckerStatusUpdate(8, null);
                    }
                    break;
                case InstallStatus.CANCELED:
                    Logger.log(TAG, "CANCELED");
                    if (listener != null) {
                        listener.onAppUpdateCheckerStatusUpdate(1, null);
                    }
                    break;
                case InstallStatus.FAILED:
                    Logger.log(TAG, "FAILED install error: " + installState.installErrorCode());
                    Logger.logException(new IllegalStateException("IN app update install status failed, error code: " + installState.installErrorCode()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the text and optional action for the state. DOWNLOADING shows downloaded and total
     * sizes formatted by MediaHelper, DOWNLOADED offers Install, and FAILED offers Try again. Any
     * other state leaves the message null.
     */
    private void showInstallSnackbar(ViewGroup snackbarParent, InstallState currentInstallState, AppUpdateManager appUpdateManager) {
        String snackbarMessage = null;
        String actionTitle = null;
        UpdateActionListener actionListener = null;
        switch (currentInstallState.installStatus()) {
            case InstallStatus.DOWNLOADING:
                long totalBytesToDownload = currentInstallState.totalBytesToDownload();
                String totalSize = MediaHelper.formatFileSize(totalBytesToDownload);
                long bytesDownloaded = currentInstallState.bytesDownloaded();
                String downloadedSizeText = MediaHelper.formatFileSize(bytesDownloaded);
                snackbarMessage = "Downloading " + downloadedSizeText + "/" + totalSize;
                break;
            case InstallStatus.INSTALLING:
                snackbarMessage =  "Installing";
                break;
            case InstallStatus.DOWNLOADED:
                snackbarMessage = "Downloaded";
                actionTitle = "Install";
                // The listener captures the status at this moment, so a click acts on the state
                // the action was built for.
                actionListener = new UpdateActionListener(currentInstallState.installStatus(), appUpdateManager);
                break;
            case InstallStatus.FAILED:
                int errorCode = currentInstallState.installErrorCode();
                Logger.log(TAG, "FAILED " + errorCode);
                snackbarMessage =  "Failed, Try again";
                actionTitle = "Try again";
                actionListener = new UpdateActionListener(currentInstallState.installStatus(), appUpdateManager);
                break;
            default:
                //no op
                break;
        }

        // Only the first call creates the snackbar; later calls reuse it so the same bar shows
        // each new state.
        if (snackbar == null) {
            snackbar =
                    MediaHelper.showSnackbar(snackbarParent, snackbarMessage, Snackbar.LENGTH_INDEFINITE,
                            actionTitle, R.color.snackbar_action, R.color.snackbar_background, R.color.snackbar_text, actionListener);
        }
        if (snackbar != null) {
            snackbar.setText(snackbarMessage);
            // States without an action keep whatever action the snackbar already had from an
            // earlier state.
            if (!TextUtils.isEmpty(actionTitle)) {
                snackbar.setAction(actionTitle, actionListener);
                snackbar.setActionTextColor(ContextCompat.getColor(CommonApp.getContext(), R.color.snackbar_action_text));
            }
        }
        if (snackbar != null) {
            snackbar.show();
        }
    }

    /**
     * Releases everything tied to one activity. It dismisses the snackbar, unregisters the install
     * listener, leaves the lifecycle, clears the activity reference and resets the throttle and
     * checker type, so the next non-user check is not held back by the cool-off.
     */
    private void cleanup() {
        Logger.log(TAG, "Clean up");
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = null;
        // Unregistering has to come before nulling the manager, because afterwards there is no
        // handle left to unregister through.
        if (installListener != null && appUpdateManager != null) {
            appUpdateManager.unregisterListener(installListener);
        }
        appUpdateManager = null;
        installListener = null;
        Object activityObj = activityRef.get();
        AppCompatActivity activity = activityObj instanceof AppCompatActivity ? (AppCompatActivity) activityObj : null;
        if (activity != null) {
            Lifecycle lifecycle = activity.getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
        activityRef.clear();
        lastCheckMillis = -1;
        updateCheckerType = null;
    }

    /**
     * Compares the installed version code against the stored info. Example: installed 40 and
     * latest 45 with a minimum of 42 gives 6 when the user triggered the check, and 7 when the
     * minimum is 40. The same versions without a user trigger give 10. Latest of 40 or less gives
     * 8. A null listener or null info reports nothing.
     */
    private void handleCustomUpdate(UpdateInfo updateInfo, boolean isUserTriggered) {
        if (listener != null && updateInfo != null) {
            long currentVersionCode = MediaHelper.getVersionCode(CommonApp.getContext());
            if (updateInfo.latestAppVersion > currentVersionCode) {
                if (isUserTriggered) {
                    if (currentVersionCode < updateInfo.forceUpdateMinVersion) {
                        listener.onAppUpdateCheckerStatusUpdate(6, null);
                    } else {
                        listener.onAppUpdateCheckerStatusUpdate(7, null);
                    }
                } else {
                    listener.onAppUpdateCheckerStatusUpdate(10, null);
                }
            } else {
                listener.onAppUpdateCheckerStatusUpdate(8, null);
            }
        }
    }

    private void checkInAppUpdate(boolean isUserTriggered) {
        // The in-app API needs an AppCompatActivity here, so any other activity, or a cleared
        // reference, hands over to the custom path through checkForUpdate.
        if (!(activityRef.get() instanceof AppCompatActivity)) {
            checkForUpdate("CUSTOM", isUserTriggered);
            return;
        }
        // Reused across checks so the install listener registered later stays on the same manager
        // instance.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(CommonApp.getContext());
        }
        // Use appUpdateManager to check for updates.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> handleUpdateInfo(appUpdateInfo, isUserTriggered)).addOnFailureListener(e -> handleUpdateError(e));
    }

    /**
     * Single shared instance whose create wraps the activity in a WeakReference before building
     * the checker.
     */
    public static final Companion companion = new Companion();

    /**
     * Static shortcut for companion.create.
     */
    public static AppUpdateChecker create(Activity activity, UpdateEventListener listener) {
        return companion.create(activity, listener);
    }

    public static final class Companion {

        private Companion() {
            // companion class of AppUpdateChecker
        }

        public AppUpdateChecker create(Activity activity, UpdateEventListener listener) {
            return new AppUpdateChecker(new WeakReference<>(activity), listener);
        }
    }

    /**
     * Initiates app update
     *
     * @param appUpdateInfo        - app update info
     * @param isUserTriggered Is user triggered
     */
    private void startInAppUpdate(AppUpdateInfo appUpdateInfo, boolean isUserTriggered) {
        // CHECKSTYLE IGNORE NestedIfDepth FOR NEXT 42 LINES
        if (isUserTriggered) {
            // Status 4 is sent before the flow type is chosen or the flow starts.
            if (listener != null) {
                listener.onAppUpdateCheckerStatusUpdate(4, null);
            }
            // Get app update availability and type
            // CHECKSTYLE IGNORE MagicNumber FOR NEXT 5 LINES
            Integer stalenessDays = appUpdateInfo.clientVersionStalenessDays();
            // Flexible by default. Immediate is chosen when a developer-triggered update is in
            // progress, the installed version is over 30 days stale or a forced update is
            // required, and the update info allows immediate updates. Example: 45 stale days with
            // immediate allowed gives IMMEDIATE, while null staleness counts as -1 and never
            // passes the 30-day test.
            int flowType = AppUpdateType.FLEXIBLE;
            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ||
                    (stalenessDays != null ? stalenessDays : -1) > 30 ||
                    isForceUpdateRequired()) && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                flowType = AppUpdateType.IMMEDIATE;
            }

            Object activityObj = activityRef.get();
            AppCompatActivity activity = activityObj instanceof AppCompatActivity ? (AppCompatActivity) activityObj : null;
            try {
                // Start the update.
                installListener = state -> {
                        if (listener != null) {
                            ViewGroup snackbarParent = listener != null ? listener.getSnackbarParent() : null;
                            if (snackbarParent != null) {
                                handleInstallState(state, snackbarParent, appUpdateManager);
                            }
                        }

                };
                // Registered before the flow starts so the earliest install states are not missed.
                appUpdateManager.registerListener(installListener);

                // When the activity is no longer alive, no flow starts and cleanup releases the
                // manager and listener just set up.
                if (MediaHelper.isActivityAlive(activity)) {
                    Logger.log(TAG, "Starting update flow for result");
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, flowType, activity, REQUEST_CODE);
                } else {
                    String errorText = "Activity not alive for starting update flow for result";
                    Logger.log(TAG, errorText);
                    Logger.logException(new IllegalStateException(errorText));
                    cleanup();
                }
            } catch (IntentSender.SendIntentException e) {
                Logger.logException(e);
                Logger.log(TAG, e.getMessage());
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(3, Collections.singletonMap("statusCode", 100));
                }
            } catch (Exception e) {
                Logger.logException(e);
                Logger.log(TAG, e.getMessage());
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(3, Collections.singletonMap("statusCode", 100));
                }
            }
        } else {
            // Without a user trigger, no flow is started; only status 10 is sent.
            if (listener != null) {
                listener.onAppUpdateCheckerStatusUpdate(10, null);
            }
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Runs only if this object was added as an observer of the activity's lifecycle; cleanup
        // removes it again.
        DefaultLifecycleObserver.super.onDestroy(owner);
        Logger.log(TAG, "Activity destroyed");
        cleanup();
    }


    /**
     * RESULT_OK reports 2, an in-app update failure reports 3 with no params, and a cancel reports
     * 1 and then runs cleanup. Other result codes are ignored.
     */
    public void onActivityResult(int resultCode, Intent intent) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(2, null);
                }
                break;
            case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                Logger.log(TAG, "RESULT_IN_APP_UPDATE_FAILED");
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(3, null);
                }
                break;
            case Activity.RESULT_CANCELED:
                if (installListener != null && appUpdateManager != null) {
                    appUpdateManager.unregisterListener(installListener);
                }
                if (listener != null) {
                    listener.onAppUpdateCheckerStatusUpdate(1, null);
                }
                cleanup();
                break;
            default:
        }
    }

    public void recheckUpdate() {
        // Both branches pass a user trigger, so the 10-minute cool-off and the 3-day dialog gate
        // are skipped. Without a stored type or a manager, status 3 with no params is reported.
        if ("CUSTOM".equals(updateCheckerType)) {
            checkForUpdate("CUSTOM", true);
        } else if (appUpdateManager != null) {
            checkInAppUpdate(true);
        } else if (listener != null) {
            listener.onAppUpdateCheckerStatusUpdate(3, null);
        }
    }

    public void onUpdateDialogDismissed() {
        // The stored time starts the 3-day window in shouldShowUpdateDialog, which blocks non-user
        // checks until it passes.
        AppPreferences.INSTANCE.putLong("USER_CHOICE_TO_SHOW_UPDATE_DIALOG", System.currentTimeMillis());
        if (listener != null) {
            listener.onAppUpdateCheckerStatusUpdate(8, null);
        }
    }

    public void checkNetworkAndUpdate() {
        // A null checker makes checkForUpdate use the type from the stored update info.
        checkNetworkAndUpdate(null);
    }

    /**
     * Online, it fetches through Prefs with the current retry delay. Success runs a user-triggered
     * checkForUpdate, and failure reports 3 with statusCode 100. Offline, it shows an indefinite
     * snackbar whose action calls this method again with the same checker, and reports 3 with
     * statusCode 101.
     */
    public void checkNetworkAndUpdate(String updateChecker) {
        if (MediaHelper.isNetworkConnected()) {
            // Callback for a successful fetch. invoke unboxes its argument to a boolean and
            // returns Unit, and the boolean itself is not used.
            final class ResultCallback extends Lambda implements Function1 {

                public final void onResult(boolean exist) {
                    // Set only after a success, so the first fetch uses the initial value of 0.
                    retryDelaySeconds = TimeUnit.MINUTES.toSeconds(2);
                    checkForUpdate(updateChecker, true);
                }


                public Object invoke(Object value) {
                    this.onResult((boolean) value);
                    return Unit.INSTANCE;
                }

                ResultCallback() {
                    super(1);
                }
            }

            // Callback for a failed fetch; it takes no argument and only notifies the listener.
            final class FailureCallback extends Lambda implements Function0 {

                FailureCallback() {
                    super(0);
                }

                public Object invoke() {
                    this.notifyFailure();
                    return Unit.INSTANCE;
                }

                private final void notifyFailure() {
                    if (listener != null) {
                        listener.onAppUpdateCheckerStatusUpdate(3,
                                Collections.singletonMap("statusCode", 100));
                    }
                }
            }
            Prefs.INSTANCE.fetch(retryDelaySeconds, new ResultCallback(), new FailureCallback());
        } else {
            String message = CommonApp.getContext().getString(R.string.error_please_check_internet);
            String actionTitle = CommonApp.getContext().getString(R.string.button_check_update);
            ViewGroup snackbarParent = listener != null ? listener.getSnackbarParent() : null;
            MediaHelper.showSnackbar(snackbarParent, message, Snackbar.LENGTH_INDEFINITE, actionTitle, R.color.snackbar_action, R.color.snackbar_background, R.color.snackbar_text, v -> checkNetworkAndUpdate(updateChecker));
            if (listener != null) {
                listener.onAppUpdateCheckerStatusUpdate(3, Collections.singletonMap("statusCode", 101));
            }
        }
    }


    public void checkForUpdate(String updateChecker) {
        // Treated as not user-triggered, so the cool-off and the 3-day gate both apply.
        checkForUpdate(updateChecker, false);
    }

    public void checkForUpdate(String updateChecker, boolean isUserTriggered) {
        // Example: after an accepted non-user check at time t, every non-user call before t plus
        // 10 minutes returns here without any status. User-triggered calls always pass.
        if (!isUserTriggered && lastCheckMillis != -1 && !MediaHelper.hasElapsed(lastCheckMillis, System.currentTimeMillis(), CHECK_FOR_UPDATE_DELAY)) {
            // Discard this call, Not allowed to check for update before cool off timer
            return;
        }

        // Recorded before the listener check, so even a call that stops for lack of a listener
        // starts a new cool-off.
        lastCheckMillis = System.currentTimeMillis();
        // check for in app or custom update
        UpdateInfo updateInfo = new Gson().fromJson(Prefs.INSTANCE.getString("UPDATE_INFO"), UpdateInfo.class);
        if (TextUtils.isEmpty(updateChecker)) {
            // An empty argument falls back to the stored info's checker, or to "" when there is no
            // stored info.
            updateChecker = updateInfo != null ? updateInfo.updateChecker : "";
        }
        Logger.log(TAG, "final update checker " + updateChecker);
        // Kept so recheckUpdate can repeat the same path later.
        updateCheckerType = updateChecker;
        if (listener == null) {
            // we can't proceed without a listener
            return;
        }
        Logger.log(TAG, "Should check update " + (isUserTriggered || shouldShowUpdateDialog()));
        if (isUserTriggered || shouldShowUpdateDialog()) {
            // Checker values other than "IN_APP" and "CUSTOM", including "", end here with no
            // status sent.
            if ("IN_APP".equals(updateChecker)) {
                checkInAppUpdate(isUserTriggered);
            } else if ("CUSTOM".equals(updateChecker)) {
                handleCustomUpdate(updateInfo, isUserTriggered);
            }
        } else {
            if (listener != null) {
                listener.onAppUpdateCheckerStatusUpdate(9, null);
            } // can't check for update before three days from last user choice
        }
    }

    /**
     * Hosts supply the view for snackbars and receive status codes; only getSnackbarParent must be
     * implemented.
     */
    public interface UpdateEventListener {

        ViewGroup getSnackbarParent();

        /**
         * The default only logs the status code.
         */
        default void onAppUpdateCheckerStatusUpdate(int status, Map<String, ?> params) {
            Logger.log(TAG, String.valueOf(status));
        }
    }

    /**
     * Listener for update action
     */
    public final class UpdateActionListener implements View.OnClickListener {

        /**
         * Install status at the time the action was attached; only FAILED and DOWNLOADED lead to
         * any action.
         */
        private final int status;

        private final AppUpdateManager manager;

        public UpdateActionListener(int status, AppUpdateManager appUpdateManager) {
            this.status = status;
            manager = appUpdateManager;
        }

        @Override
        public void onClick(View v) {
            // FAILED starts a fresh user-triggered in-app check; DOWNLOADED asks the manager to
            // complete the update, which installs the downloaded build.
            switch (status) {
                case InstallStatus.FAILED:
                    checkForUpdate("IN_APP", true);
                    break;
                case InstallStatus.DOWNLOADED:
                    manager.completeUpdate();
                    break;
                default:
                    break;
            }
        }
    }

}
