/*
 * Callback a rate-us view uses to tell its host to close.
 */
package app.ratereview;

public interface RateUsListener {
    void onFinished();
}
