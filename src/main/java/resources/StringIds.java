/*
 * Gathers resource ids as int constants: three fixed literals and three aliases of fields in the
 * generated R.string class.
 */
package resources;

import com.dorviren.musicophile.R;

/**
 * Resource IDs used in the application.
 */
public final class StringIds {

  public static final int ITEM_IMAGE_SIZE = 2131361798;

  public static final int ITEM_TITLE_STYLE = 2131361799;

  public static final int ITEM_FOOTER_STYLE = 2131361801;

  public static final int invalidEmail = R.string.invalid_email;
  public static final int emptyFeedback = R.string.empty_feedback;
  public static final int feedbackSubmitted = R.string.feedback_submitted;
}
