/*
 * CoachMarkController calls the first from start and the second from dismiss.
 */
package app.coachmark;

/**
 * Told when a coach-mark tour starts and when its last mark is closed.
 */
public interface CoachMarkCallbacks {
    void onCoachMarkShown();

    void onCoachMarkDone();
}
