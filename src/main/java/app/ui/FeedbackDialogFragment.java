/*
 * Collects free-text feedback, an optional email and an issue-or-suggestion choice, validates
 * them, and adds one document to the Firestore feedback collection. The email can be typed or,
 * where MediaHelper.isOreoOrLater() holds, filled from the system account chooser, whose result
 * comes back through onActivityResult. All button clicks route through onClick, and the dialog
 * width is set on each start.
 */
package app.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.prefs.SessionStore;
import app.ui.base.BaseDialogFragment;
import app.util.Logger;
import app.util.MediaHelper;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

public class FeedbackDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The flag goes straight to setCancelable, so true lets the user cancel the dialog and false
     * does not.
     */
    public static FeedbackDialogFragment newInstance(boolean showsDialog) {
        FeedbackDialogFragment dialogFragment = new FeedbackDialogFragment();
        dialogFragment.setCancelable(showsDialog);
        return dialogFragment;
    }

    private void pickAccount() {
        if (MediaHelper.isOreoOrLater()) {
            // Restricts the chooser to one account type; request code 1001 must match the check in
            // onActivityResult.
            String[] types = new String[] { "com.google" };
            Intent intent = AccountManager.newChooseAccountIntent(null, null, types,null, null, null, null);
            startActivityForResult(intent,1001);
        }
    }

    private void submitFeedback() {
        View rootView = getView();
        EditText feedbackTextView, emailTextView;
        // Runs from a click on the inflated view, so getView() is non-null here.
        feedbackTextView = rootView.findViewById(ViewIds.feedbackInput);
        emailTextView = rootView.findViewById(ViewIds.emailInput);

        String email = emailTextView.getText().toString();
        String feedbackText = feedbackTextView.getText().toString();

        // Email is optional: an empty field skips the format check, while a non-empty invalid one
        // stops submission with a toast before the feedback text is checked.
        if (!TextUtils.isEmpty(email)) {
            if (!MediaHelper.isValidEmail(email)) {
                MediaHelper.showToastMessage(getString(StringIds.invalidEmail));
                return;
            }
        }

        // Empty feedback text stops submission with a toast, and nothing is written.
        if (TextUtils.isEmpty(feedbackText)) {
            MediaHelper.showToastMessage(getString(StringIds.emptyFeedback));
            return;
        }

        RadioGroup radioGroup = rootView.findViewById(ViewIds.feedbackTypeGroup);
        // getCheckedRadioButtonId returns -1 when nothing is selected.
        int selectedId = radioGroup.getCheckedRadioButtonId();

        // Access a Cloud Firestore instance
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> data;

        data = new HashMap<>();
        String timestamp = MediaHelper.getCurrentTimestamp();
        // Empty values are replaced by fixed placeholder strings, so every document carries all
        // five fields.
        data.put("receive_date", TextUtils.isEmpty(timestamp)?"Not available": timestamp);
        data.put("email_id", TextUtils.isEmpty(email) ? "Not given": email);
        data.put("feedback_detail", feedbackText);
        // Only the suggestion option gives suggestion; any other id, including -1, gives issue.
        data.put("issue_or_suggestion", selectedId == ViewIds.suggestionOption?"suggestion" : "issue");
        data.put("user_id", SessionStore.getInstance().get("DEVICE_ID"));
        // Add a new document with a generated ID
        db.collection("feedback").add(data).addOnSuccessListener(val -> onFeedbackSaved(val)).addOnFailureListener(ex -> onFeedbackFailed(ex));

        // The toast and dismiss run as soon as add is called, without waiting for either listener,
        // so the write's outcome reaches only the log.
        MediaHelper.showToastMessage(getString(StringIds.feedbackSubmitted));
        dismiss();
    }

    /**
     * Static, so neither listener touches fragment state, which may be gone by the time the write
     * completes.
     */
    private static void onFeedbackFailed(Exception exReason) {
        Logger.error("Feedback failed entry failed due to ", exReason);
    }

    private static void onFeedbackSaved(com.google.firebase.firestore.DocumentReference documentReference) {
        Logger.info(documentReference.getId());
    }

    /**
     * Submit and cancel are always wired; the account button is made visible and wired only when
     * MediaHelper.isOreoOrLater() holds, otherwise it keeps its layout visibility and has no
     * listener.
     */
    private void bindViews(ViewGroup rootView) {
        rootView.findViewById(ViewIds.submitButton).setOnClickListener(this);
        rootView.findViewById(ViewIds.feedbackCancelButton).setOnClickListener(this);
        View view = rootView.findViewById(ViewIds.pickAccountButton);
        if (MediaHelper.isOreoOrLater()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Activity thisActivity = getActivity();
        int width = MediaHelper.getScreenWidth(thisActivity);
        // 0.95 of the screen width in portrait and landscape; only other orientation values, such
        // as undefined, use 0.9. For a 720-pixel width, 720 * 0.95 = 684.
        double factor = 0.95;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                factor = 0.9;
            }
        }
        params.width = (int)(width * factor);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        requireDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the account chooser's request code with a successful result; the chosen
        // name arrives under the authAccount extra, AccountManager.KEY_ACCOUNT_NAME.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            String emailId = data.getStringExtra("authAccount");
            if (!TextUtils.isEmpty(emailId)) {
                // Overwrites anything already typed in the email field.
                EditText emailTextView = getView().findViewById(ViewIds.emailInput);
                emailTextView.setText(emailId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.submitButton) {
            submitFeedback();
        } else if (id == ViewIds.feedbackCancelButton) {
            dismiss();
        } else if (id == ViewIds.pickAccountButton) {
            pickAccount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup)inflater.inflate(LayoutIds.feedbackDialog, container, false);
        // Listeners are bound on the freshly inflated root, before onViewCreated runs.
        bindViews(rootView);
        return rootView;
    }
}
