/*
 * Tests the rate-us dialog shown on BottomNavActivity. Counts of app starts and user actions are
 * fed through RateUsManager, the main screen is built, and the fragment tagged
 * "RateUsDialogFragment" is looked up. The counts keep adding up within a test, so later calls
 * build on earlier ones. A star rating and submitted feedback are read back from the Firestore
 * collections "user_rating" and "feedback". Those collections are cleared before each test, which
 * keeps the expected counts of one.
 */
package app.ratereview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import prefs.AppPreferences;

/**
 * The rate-us prompt on the main screen after the launches and actions it waits for, its answers,
 * and the feedback dialog it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted before any screen opens, so the main screen starts
        // with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Empties the stored collections, so each test's size checks count only its own documents.
        FirebaseFirestore.clearAll();
        // A user who first opened the app seven hours ago.
        AppPreferences.INSTANCE.putLong("APP_FIRST_LAUNCH", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7));
    }

    /**
     * Only adds to RateUsManager's counters and never resets them. For example, 4 launches then
     * one more onAppStart gives 5.
     */
    private static void launchesAndActions(int launches, int actions) {
        for (int i = 0; i < launches; i++) RateUsManager.onAppStart();
        for (int i = 0; i < actions; i++) RateUsManager.onUserAction();
    }

    private static FragmentActivity openMainScreen() {
        FragmentActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View rateUs(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("RateUsDialogFragment");
        // As in the other dialog lookups, a fragment that was found but has been dismissed counts
        // as absent.
        return dialog != null && dialog.isAdded() ? dialog.getView() : null;
    }

    @Test
    public void appearsAfterTheConfiguredLaunchesAndActionsAndNotBefore() {
        // Four launches with twenty actions show nothing. The fifth launch, with the same actions,
        // brings up the prompt.
        launchesAndActions(4, 20);
        assertNull(rateUs(openMainScreen()));

        RateUsManager.onAppStart();
        View prompt = rateUs(openMainScreen());
        assertNotNull(prompt);
        assertEquals("Enjoying the app?", ((TextView) prompt.findViewById(R.id.rate_us_title)).getText().toString());
    }

    @Test
    public void laterIsRemembered() {
        launchesAndActions(5, 20);
        FragmentActivity activity = openMainScreen();
        // Remind-me-later dismisses the prompt, so the same activity no longer shows it.
        rateUs(activity).findViewById(R.id.remind_me_later).performClick();
        assertNull(rateUs(activity));

        RateUsManager.onAppStart();
        launchesAndActions(0, 20);
        // With six launches and forty actions in total, the prompt still stays away, so the later
        // choice outlasts this point.
        assertNull(rateUs(openMainScreen()));
    }

    @Test
    public void aStarIsStoredOnceOpensTheStoreAndIsRemembered() {
        launchesAndActions(5, 20);
        FragmentActivity activity = openMainScreen();
        ((RatingBar) rateUs(activity).findViewById(R.id.rating_bar)).setRating(5f);
        // Idling lets the rating listener store the document and start the store activity.
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, Object>> ratings = FirebaseFirestore.getInstance().storedDocuments("user_rating");
        assertEquals(1, ratings.size());
        // The rating is stored as text, and 5f becomes "5.0".
        assertEquals("5.0", ratings.get(0).get("rating"));
        assertNotNull(ratings.get(0).get("user_id"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertNull(rateUs(activity));

        // Even with another launch and more actions, a given rating keeps the prompt from
        // returning.
        launchesAndActions(1, 20);
        assertNull(rateUs(openMainScreen()));
    }

    @Test
    public void feedbackRefusesEmptyTextAndBadEmailAndStoresAGoodOne() {
        launchesAndActions(5, 20);
        FragmentActivity activity = openMainScreen();
        // Tapping the feedback text opens a separate dialog tagged "FeedbackDialog" in the
        // activity's fragment manager.
        rateUs(activity).findViewById(R.id.feedback_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment feedback = activity.getSupportFragmentManager().findFragmentByTag("FeedbackDialog");
        View form = feedback.getView();

        // An empty form is refused with a toast before the e-mail field matters.
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.feedbackInput)).setText("The player skips a frame");
        ((EditText) form.findViewById(R.id.emailInput)).setText("not an address");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        // The malformed address blocks storage, so no feedback document exists yet.
        assertTrue(FirebaseFirestore.getInstance().storedDocuments("feedback").isEmpty());

        ((EditText) form.findViewById(R.id.emailInput)).setText("user@example.com");
        form.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // After a successful store, the feedback dialog is dismissed.
        assertFalse(feedback.isAdded());

        List<Map<String, Object>> stored = FirebaseFirestore.getInstance().storedDocuments("feedback");
        assertEquals(1, stored.size());
        Map<String, Object> doc = stored.get(0);
        assertEquals("The player skips a frame", doc.get("feedback_detail"));
        assertEquals("user@example.com", doc.get("email_id"));
        // The test never picks a feedback type, so "issue" is the value stored when nothing is
        // chosen.
        assertEquals("issue", doc.get("issue_or_suggestion"));
        assertNotNull(doc.get("user_id"));
        // The receive date holds a real value, not the "Not available" text.
        assertNotEquals("Not available", doc.get("receive_date"));
    }
}
