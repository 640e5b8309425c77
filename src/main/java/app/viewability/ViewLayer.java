package app.viewability;

/**
 * Classifies each view visited by the tracker during one tick.
 */
public enum ViewLayer {
   // a tracked ad view or one of its ancestors
   PARENT_VIEW,
   // a view reached after a tracked ad view during the walk
   OBSTRUCTION_VIEW,
   // a view reached before any tracked ad view; it is skipped
   UNDERLYING_VIEW
}
