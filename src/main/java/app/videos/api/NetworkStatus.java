/*
 * Lists the four outcomes a NetworkState can report.
 */
package app.videos.api;

public enum NetworkStatus {
    RUNNING,
    SUCCESS,
    FAILED,
    EMPTY;
}
