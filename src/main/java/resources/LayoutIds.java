package resources;

/**
 * Layout resource IDs used in the application.
 */
public final class LayoutIds {

  /**
   * Raw layout resource ID; keep it in step with the app's resources.
   */
  public static final int LAYOUT_MAIN = 2131558462;
}
