package resources;

/**
 * Resource IDs used in the application.
 */
public final class StringIds {

  /**
   * Raw resource ID values; keep them in step with the app's resources.
   */
  public static final int ITEM_IMAGE_SIZE = 2131361798;

  public static final int ITEM_TITLE_STYLE = 2131361799;

  public static final int ITEM_FOOTER_STYLE = 2131361801;
}
