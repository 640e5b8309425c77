/*
 * Gathers layout resource ids as int constants: one fixed literal and four aliases of fields in
 * the generated R.layout class.
 */
package resources;

import com.dorviren.musicophile.R;

/**
 * Layout resource IDs used in the application.
 */
public final class LayoutIds {

  public static final int LAYOUT_MAIN = 2131558462;

  public static final int confirmDialog = R.layout.confirm_dialog;
  public static final int fileActionsDialog = R.layout.file_actions_dialog;
  public static final int progressDialog = R.layout.progress_dialog;
  public static final int feedbackDialog = R.layout.feedback_dialog;
}
