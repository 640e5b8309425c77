/*
 * Lets MediaUtils report back to a media screen: a data refresh, and the answers to the overlay
 * permission prompt, where handling a decline is optional.
 */
package callback;

/**
 * Callbacks of a screen that plays media: its data was refreshed, and the answer to the overlay
 * (popup play) permission dialog of MediaUtils.
 */
public interface MediaListener {
    /**
     * Called after the screen's media data has been reloaded.
     */
    void onDataRefreshed();

    /** The user chose to grant the overlay permission. */
    void onOverlayPermissionClick();

    /** The user declined the overlay permission. */
    default void onOverlayPermissionCancel() {
    }
}
