/*
 * Aliases view ids from R under their own names: dialog buttons, a progress view, the files
 * confirm buttons and the feedback form.
 */
package resources;

import com.dorviren.musicophile.R;

/**
 * View ids, from R.
 */
public final class ViewIds {
    public static final int negativeButton = R.id.negativeButton;
    public static final int positiveButton = R.id.positiveButton;
    public static final int filesConfirmButton = R.id.filesConfirmButton;
    public static final int filesCancelButton = R.id.filesCancelButton;
    /**
     * Same id as me.ViewIds.progressBar, since both read R.id.progressBar.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int progressMessage = R.id.progressMessage;
    public static final int feedbackInput = R.id.feedbackInput;
    public static final int emailInput = R.id.emailInput;
    public static final int feedbackTypeGroup = R.id.feedbackTypeGroup;
    public static final int suggestionOption = R.id.suggestionOption;
    public static final int submitButton = R.id.submitButton;
    public static final int feedbackCancelButton = R.id.feedbackCancelButton;
    public static final int pickAccountButton = R.id.pickAccountButton;
}
