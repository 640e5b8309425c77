/*
 * Binds an inflated rate-us layout to its behavior for either host, the dialog or the bottom
 * sheet. The constructor looks up optional views, fills the title and message from the stored JSON
 * config, colors the feedback prompt and wires the click and rating listeners. Each action then
 * goes through one of three paths: feedback (opens the feedback dialog and sets a three-day
 * reminder), rating (saves to Firestore, opens the Play Store and postpones 30 days) or remind
 * later. Every path ends by calling listener.onFinished so the host closes. The design string
 * labels the analytics events.
 */
package app.ratereview;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs.SessionStore;

import app.ui.FeedbackDialogFragment;

import app.util.Logger;
import app.util.MediaHelper;
import app.util.Prefs;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.dorviren.common.application.CommonApp;
import com.dorviren.common.rateus.RateUsConfig;
import com.dorviren.common.utils.ScrollViewWithMaxHeight;

import java.util.HashMap;
import java.util.Map;

import res.ColorIds;
import res.StringIds;
import res.ViewIds;

import analytics.Analytics;

public final class RateUsView {
    private TextView rateNowButton;
    private final View root;
    private final String design;
    private TextView feedbackText;
    private TextView messageView;
    private View feedbackView;
    private ScrollViewWithMaxHeight scrollView;
    private TextView remindLaterButton;
    private RatingBar ratingBar;
    private TextView titleView;
    private final FragmentActivity activity;
    private final RateUsListener listener;

    public RateUsView(View inflate, FragmentActivity activity, RateUsListener listener, String rateUsDesign) {
        Intrinsics.checkNotNullParameter(inflate, "inflate");
        Intrinsics.checkNotNullParameter(rateUsDesign, "rateUsDesign");
        this.root = inflate;
        this.activity = activity;
        this.listener = listener;
        this.design = rateUsDesign;
        // Each lookup may yield null when a layout lacks that view; every later use is
        // null-checked, so layouts can omit parts.
        this.scrollView = (ScrollViewWithMaxHeight) inflate.findViewById(ViewIds.rate_us_scroll_view);
        this.rateNowButton = (TextView) inflate.findViewById(ViewIds.rate_now);
        this.remindLaterButton = (TextView) inflate.findViewById(ViewIds.remind_me_later);
        this.feedbackView = inflate.findViewById(ViewIds.feedback_view);
        this.feedbackText = (TextView) inflate.findViewById(ViewIds.feedback_text);
        this.ratingBar = (RatingBar) inflate.findViewById(ViewIds.rating_bar);
        this.titleView = (TextView) inflate.findViewById(ViewIds.rate_us_title);
        this.messageView = (TextView) inflate.findViewById(ViewIds.rate_us_message);
        Gson gson = new Gson();
        RateUsConfig config = (RateUsConfig) gson.fromJson(Prefs.INSTANCE.getString("RATE_US_DIALOG_CONFIG"), RateUsConfig.class);
        // Without a config the layout's own title and message stay. With one, an empty or null
        // field falls back to the string resource.
        if (config != null) {
            TextView titleTextView = this.titleView;
            if (titleTextView != null) {
                String dialogTitle = TextUtils.isEmpty(config.rateUsDialogTitle) ? CommonApp.getContext().getString(StringIds.rate_us_title) : config.rateUsDialogTitle;
                titleTextView.setText(dialogTitle);
            }
            TextView messageTextView = this.messageView;
            if (messageTextView != null) {
                String dialogMessage = TextUtils.isEmpty(config.rateUsDialogMsg) ? CommonApp.getContext().getString(StringIds.rate_us_message) : config.rateUsDialogMsg;
                messageTextView.setText(dialogMessage);
            }
        }
        String feedbackString = CommonApp.getContext().getString(StringIds.feedback_prompt);
        SpannableString spannable = new SpannableString(feedbackString);
        // Throws NullPointerException when no activity was supplied; the color lookup below needs
        // a non-null context.
        Intrinsics.checkNotNull(activity);
        int color = ContextCompat.getColor(activity, ColorIds.feedback_highlight);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // Colors characters 0 to 11 with flags 33 (SPAN_EXCLUSIVE_EXCLUSIVE); a prompt shorter
        // than 11 characters makes setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(foregroundColorSpan, 0, 11, 33);

        TextView textView = this.feedbackText;
        if (textView != null) {
            textView.setText(spannable);
        }
        ScrollViewWithMaxHeight scrollViewWithMaxHeight = this.scrollView;
        if (scrollViewWithMaxHeight != null) {
            scrollViewWithMaxHeight.setMaxHeightPercentage(0.9f);
        }
        View view = this.feedbackView;
        if (view != null) {
            // Both the feedback container and its text open the feedback flow, so a tap on either
            // behaves the same.
            view.setOnClickListener(v -> onFeedbackViewClick(this, v));
        }
        TextView textView2 = this.feedbackText;
        if (textView2 != null) {
            textView2.setOnClickListener(v -> onFeedbackTextClick(this, v));
        }
        TextView textView3 = this.remindLaterButton;
        if (textView3 != null) {
            textView3.setOnClickListener(v -> onRemindLaterClick(this, v));
        }
        TextView textView4 = this.rateNowButton;
        if (textView4 != null) {
            textView4.setOnClickListener(v -> onRateNowClick(this, v));
        }
        RatingBar ratingBar = this.ratingBar;
        if (ratingBar != null) {
            ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRatingBarChange(this, bar, rating, fromUser));
        }
        // An impression is logged on every construction, that is, each time a host view is
        // created.
        Analytics.track("rate_us", Analytics.commonParams());
    }

    /**
     * The feedback dialog is only shown while the activity is alive. The reminder is set and the
     * host closed in every case.
     */
    private final void openFeedback() {
        Analytics.track("rate_us", Analytics.params(this.design, "open_feedbacK_dialog"));
        if (MediaHelper.isActivityAlive(this.activity)) {
            DialogFragment dialog = FeedbackDialogFragment.newInstance(true);
            Intrinsics.checkNotNull(this.activity);
            dialog.show(this.activity.getSupportFragmentManager(), "FeedbackDialog");
        }
        RateUsManager.remindLater();
        RateUsListener rateUsListener = this.listener;
        if (rateUsListener != null) {
            rateUsListener.onFinished();
        }
    }

    /**
     * The bar's current value is saved even when it is 0, for example from the rate-now button
     * without stars. The Play Store opens and the 30-day postpone is set only while the activity
     * is alive; onFinished always runs.
     */
    private final void submitRating() {
        if (this.ratingBar != null) {
            saveRatingToFirestore(this.ratingBar.getRating());
        }
        if (MediaHelper.isActivityAlive(this.activity)) {
            MediaHelper.openPlayStore(this.activity, 1000);
            RateUsManager.INSTANCE.postponeRateUs();
        }
        RateUsListener rateUsListener = this.listener;
        if (rateUsListener != null) {
            rateUsListener.onFinished();
        }
    }

    private final void submitRatingFrom(String source) {
        submitRating();
        // The event is sent after submitRating, so it is logged even when the activity was gone
        // and nothing opened.
        Analytics.track("rate_us", Analytics.params(source, "rate_us"));
    }

    /**
     * Shares RateUsManager.remindLater with a dialog cancel: a three-day delay and a reset of the
     * action count.
     */
    private final void remindLater() {
        RateUsManager.remindLater();
        Analytics.track("rate_us", Analytics.params(this.design, "remind_me_later"));
        RateUsListener rateUsListener = this.listener;
        if (rateUsListener != null) {
            rateUsListener.onFinished();
        }
    }

    /**
     * Builds one document in "user_rating" with the date, the device id, device info and the
     * rating as text (4.5f is stored as "4.5"). The write is asynchronous and its outcome is only
     * logged.
     */
    private final void saveRatingToFirestore(float rating) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        Intrinsics.checkNotNullExpressionValue(firestore, "getInstance()");
        Map<String, Object> ratingData = new HashMap<>();

        String currentDateTime = MediaHelper.getCurrentTimestamp();
        // An empty timestamp is replaced so that receive_date is never blank.
        if (TextUtils.isEmpty(currentDateTime)) {
            currentDateTime = "Not available";
        }
        Intrinsics.checkNotNullExpressionValue(currentDateTime, "if (TextUtils.isEmpty(cu\u2026ble\" else currentDateTime");

        ratingData.put("receive_date", currentDateTime);
        Object deviceId = SessionStore.getInstance().get("DEVICE_ID");
        // Throws when the session store has no DEVICE_ID, before anything is written.
        Intrinsics.checkNotNullExpressionValue(deviceId, "ApplicationCache.getInst\u2026ncesCommonKeys.DEVICE_ID]");
        ratingData.put("user_id", deviceId);
        String deviceInfo = MediaHelper.getDeviceInfo();
        Intrinsics.checkNotNullExpressionValue(deviceInfo, "getDeviceInfo()");
        ratingData.put("device_info", deviceInfo);
        ratingData.put("rating", String.valueOf(rating));
        firestore.collection("user_rating").add(ratingData).addOnSuccessListener(documentReference -> onRatingSaved(documentReference)).addOnFailureListener(it -> onRatingSaveFailed(rating, it));
    }

    /**
     * A change to the bar submits at once; submitRating saves the bar's rating and closes the host.
     */
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so any rating change submits, and the rating argument is
        // ignored in favor of the bar's current value.
        submitRating();
        Analytics.track("rate_us", Analytics.params(this.design, "rating_bar"));
    }

    private static final void onFeedbackViewClick(RateUsView rateUsView, View view) {
        Intrinsics.checkNotNullParameter(rateUsView, "rateUsView");
        rateUsView.openFeedback();
    }

    private static final void onFeedbackTextClick(RateUsView rateUsView, View view) {
        Intrinsics.checkNotNullParameter(rateUsView, "rateUsView");
        rateUsView.openFeedback();
    }

    private static final void onRemindLaterClick(RateUsView rateUsView, View view) {
        Intrinsics.checkNotNullParameter(rateUsView, "rateUsView");
        rateUsView.remindLater();
    }

    private static final void onRateNowClick(RateUsView rateUsView, View view) {
        Intrinsics.checkNotNullParameter(rateUsView, "rateUsView");
        // Rate-now passes the design as its source, so its event carries the same label as the
        // other actions.
        rateUsView.submitRatingFrom(rateUsView.design);
    }

    private static final void onRatingBarChange(RateUsView rateUsView, RatingBar ratingBar, float rating, boolean fromUser) {
        Intrinsics.checkNotNullParameter(rateUsView, "rateUsView");
        rateUsView.onRatingChanged(ratingBar, rating, fromUser);
    }

    private static final void onRatingSaved(DocumentReference documentReference) {
        Intrinsics.checkNotNullParameter(documentReference, "documentReference");
        // Logs the new document's id on a successful write.
        Logger.info(documentReference.getId());
    }

    private static final void onRatingSaveFailed(float rating, Exception it) {
        // Failure is only logged; the user is not told and the write is not retried.
        Logger.error("user provided " + rating + " start rating but db entry failed due to ", it);
    }
}
