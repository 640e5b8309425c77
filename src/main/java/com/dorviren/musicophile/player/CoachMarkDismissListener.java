/*
 * Runs when the player's coach-mark tour completes: it clears the service's coach-mark flag if one
 * is bound, drops the fragment's controller, and stores PLAYER_COACHMARK so the tour is not shown
 * again.
 */
package com.dorviren.musicophile.player;

import app.coachmark.CoachMarkCallbacks;
import prefs.AppPreferences;

class CoachMarkDismissListener implements CoachMarkCallbacks {
    final PlayerFragment fragment;

    @Override
    public void onCoachMarkDone() {
        if (this.fragment.playerService != null) {
            this.fragment.playerService.setCoachMarkActive(false);
        }
        this.fragment.coachMark = null;
        AppPreferences.INSTANCE.setBoolean("PLAYER_COACHMARK", true);
    }

    CoachMarkDismissListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onCoachMarkShown() {
    }
}
