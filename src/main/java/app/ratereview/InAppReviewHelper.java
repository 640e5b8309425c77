/*
 * Runs the Play in-app review in two asynchronous steps: requestReview asks the ReviewManager for
 * a ReviewInfo, and when that task completes onReviewRequestComplete launches the review flow on
 * the activity, whose own completion reaches onReviewFlowLaunched. The optional callback receives
 * FALSE when the ReviewInfo request fails and TRUE when the flow launch succeeds. It is not called
 * when the activity is gone or when the launch fails. Each helper creates its ReviewManager once,
 * from the application context.
 */
package app.ratereview;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.dorviren.common.application.CommonApp;

import app.util.Logger;
import app.util.MediaHelper;

import kotlin.Unit;

public final class InAppReviewHelper {

    private final ReviewManager manager;

    public InAppReviewHelper() {
        ReviewManager manager = ReviewManagerFactory.create(CommonApp.getContext());
        Intrinsics.checkNotNullExpressionValue(manager, "create(CommonApp.getContext())");
        this.manager = manager;
    }

    /**
     * Completion handler for the ReviewInfo request; request, activity, helper and callback are
     * the values captured by requestReview.
     */
    private static final void onReviewRequestComplete(Task request, FragmentActivity activity, InAppReviewHelper helper, Function1 callback, Task response) {
        Intrinsics.checkNotNullParameter(request, "$request");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(helper, "this$0");
        Intrinsics.checkNotNullParameter(response, "response");

        Logger.debug("InAppReview", "request.addOnCompleteListener() :  " + request.isSuccessful());
        if (response.isSuccessful()) {
            Object result = response.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "response.result");
            ReviewInfo reviewInfo = (ReviewInfo) result;
            // The activity can finish while the request is pending, so it is checked again here;
            // returning leaves the callback uncalled.
            if (!MediaHelper.isActivityAlive(activity)) {
                return;
            }
            Task flowTask = helper.manager.launchReviewFlow(activity, reviewInfo);
            Intrinsics.checkNotNullExpressionValue(flowTask, "manager.launchReviewFlow(activity, reviewInfo)");
            flowTask.addOnCompleteListener(launchResult -> onReviewFlowLaunched(callback, launchResult));
        } else {
            Logger.error("InAppReview - RequestFlow: false", response.getException());
            // The callback is optional; with null only the FALSE signal is dropped, and the error
            // is still logged above.
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
        }
    }

    private static final void onReviewFlowLaunched(Function1 callback, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Logger.debug("InAppReview", "launchReviewFlow.addOnCompleteListener() :  " + it.isSuccessful());
        // Only a successful launch reports TRUE; a failed launch is logged and the callback is
        // never invoked.
        if (it.isSuccessful()) {
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
        } else {
            Logger.error("InAppReview - LaunchFlow: false", it.getException());
        }
    }

    public final void requestReview(FragmentActivity activity, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A dead activity stops the whole sequence before any Play request, so neither listener
        // nor callback runs.
        if (!MediaHelper.isActivityAlive(activity)) {
            return;
        }
        Task request = manager.requestReviewFlow();
        Intrinsics.checkNotNullExpressionValue(request, "manager.requestReviewFlow()");
        request.addOnCompleteListener(response -> onReviewRequestComplete(request, activity, this, callback, response));
    }
}
