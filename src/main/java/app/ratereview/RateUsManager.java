/*
 * Decides when to ask the user for a rating, using counters kept in AppPreferences. onAppStart and
 * onUserAction feed the launch count, the first-launch time and the action count, and remindLater
 * and postponeRateUs push back a "not before" timestamp. maybeShowRateUs checks all of these, then
 * showReviewOrDialog either runs the Play in-app review or shows a rate dialog or bottom sheet.
 * ReviewResultHandler maps the in-app review outcome back to a 30-day postpone or to the dialog
 * fallback.
 */
package app.ratereview;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.MediaHelper;
import app.util.Prefs;

import prefs.AppPreferences;

import com.google.gson.Gson;
import com.dorviren.common.rateus.RateUsConfig;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

public final class RateUsManager {

    /**
     * All four gates must pass unless forceShow is set: at least 6 hours since first launch, 5
     * launches and 20 actions, and a time past any postponement.
     */
    private static final long MIN_FIRST_LAUNCH_AGE_MS = TimeUnit.HOURS.toMillis(6);
    private static final int MIN_LAUNCH_COUNT = 5;
    private static final int MIN_TOTAL_ACTIONS = 20;

    public static final RateUsManager INSTANCE = new RateUsManager();

    private RateUsManager() {}

    public static final void onAppStart() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        // A stored 0 is taken as "never recorded", so the first-launch time is written once and
        // kept on later starts.
        if (prefs.getLong("APP_FIRST_LAUNCH") == 0L) {
            prefs.putLong("APP_FIRST_LAUNCH", System.currentTimeMillis());
        }
        INSTANCE.incrementLaunchCount();
    }

    public static final void onUserAction() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        long actions = prefs.getLong("TOTAL_ACTIONS");
        prefs.putLong("TOTAL_ACTIONS", actions + 1L);
    }

    /**
     * Three days, plus a reset of the action count, so 20 new actions are needed again after the
     * delay.
     */
    public static final void remindLater() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        prefs.putLong("RATE_US_REMIND_ME_LATER", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3L));
        prefs.putLong("TOTAL_ACTIONS", 0L);
    }

    /**
     * Thirty days; unlike remindLater it leaves the action count untouched.
     */
    public final void postponeRateUs() {
        AppPreferences.INSTANCE.putLong("RATE_US_REMIND_ME_LATER", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30L));
    }

    public final void maybeShowRateUs(FragmentActivity activity, boolean forceShow) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!MediaHelper.isActivityAlive(activity)) {
            return;
        }

        AppPreferences prefs = AppPreferences.INSTANCE;
        long launches = prefs.getLong("APP_LAUNCH_COUNT");
        long firstLaunch = prefs.getLong("APP_FIRST_LAUNCH");
        long postpone = prefs.getLong("RATE_US_REMIND_ME_LATER");
        long actions = prefs.getLong("TOTAL_ACTIONS");
        long now = System.currentTimeMillis();

        // Example: first launch at T and now T+5h gives T+5h < T+6h, so it returns. With 5
        // launches, 20 actions and no postponement (0), the dialog shows from T+6h onward.
        if (!forceShow && (now < firstLaunch + MIN_FIRST_LAUNCH_AGE_MS || launches < MIN_LAUNCH_COUNT || now < postpone || actions < MIN_TOTAL_ACTIONS)) {
            return;
        }

        showReviewOrDialog(activity);
    }

    private final void incrementLaunchCount() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        long current = prefs.getLong("APP_LAUNCH_COUNT");
        prefs.putLong("APP_LAUNCH_COUNT", current + 1L);
    }

    private final void showReviewOrDialog(FragmentActivity activity) {
        if (!MediaHelper.isActivityAlive(activity)) {
            return;
        }

        // With IN_APP_REVIEW on, the Play flow runs and ReviewResultHandler chooses the follow-up.
        // Otherwise the app's own dialog is shown at once.
        if (Prefs.INSTANCE.getBoolean("IN_APP_REVIEW")) {
            InAppReviewHelper helper = new InAppReviewHelper();
            helper.requestReview(activity, new ReviewResultHandler(activity));
        } else {
            showRateDialog(activity);
        }
    }

    private final void showRateDialog(FragmentActivity activity) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, so a missing config falls through to
        // the "default" design.
        RateUsConfig config = gson.fromJson(Prefs.INSTANCE.getString("RATE_US_DIALOG_CONFIG"), RateUsConfig.class);

        String design = "default";
        if (config != null && !TextUtils.isEmpty(config.rateUsDialogDesign)) {
            String value = config.rateUsDialogDesign;
            Intrinsics.checkNotNullExpressionValue(value, "rateUsConfig.rateUsDialogDesign");
            design = value;
        }

        DialogFragment dialog;
        // Only "2_bottom_sheet" uses the bottom sheet; every other design goes to RateUsDialog,
        // which treats unknown values as "default".
        if (Intrinsics.areEqual(design, "2_bottom_sheet")) {
            dialog = RateUsBottomSheet.Companion.create(true, design);
        } else {
            DialogFragment dialogFragment = RateUsDialog.getInstance(true, design);
            Intrinsics.checkNotNullExpressionValue(dialogFragment, "getInstance(true, rateUsDesign)");
            dialog = dialogFragment;
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "activity.supportFragmentManager.beginTransaction()");
        transaction.add(dialog, "RateUsDialogFragment");
        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // dialog may simply not come back after a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static entry point used by ReviewResultHandler to reach the private showRateUi.
     */
    public static final void dispatchShowRateUi(RateUsManager manager, boolean showPostpone, FragmentActivity activity) {
        manager.showRateUi(showPostpone, activity);
    }

    /**
     * true comes from a successful in-app flow launch and postpones 30 days. false comes from a
     * failed ReviewInfo request and falls back to the app's own dialog.
     */
    private final void showRateUi(boolean showPostpone, FragmentActivity activity) {
        if (showPostpone) {
            postponeRateUs();
        } else {
            showRateDialog(activity);
        }
    }

    /**
     * The Function1 callback given to InAppReviewHelper. It holds the activity so that the
     * fallback dialog can be attached to it.
     */
    static final /* synthetic */ class ReviewResultHandler extends Lambda implements Function1 {
        final FragmentActivity activity;

        ReviewResultHandler(FragmentActivity activity) {
            super(1);
            this.activity = activity;
        }

        public final void onReviewResult(boolean showPostpone) {
            RateUsManager.dispatchShowRateUi(RateUsManager.INSTANCE, showPostpone, activity);
        }

        @Override
        public Object invoke(Object p1) {
            // The argument is unboxed; InAppReviewHelper only passes Boolean.TRUE or
            // Boolean.FALSE.
            onReviewResult((Boolean) p1);
            return Unit.INSTANCE;
        }
    }
}
