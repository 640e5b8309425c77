/*
 * A frame layout that holds a player controller and an aspect-ratio mode. setPlayer and
 * attachPlayer both just store the controller, and stopPlayback stops it or does nothing when none
 * is set.
 */
package com.dorviren.musicophile.player.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.player.PlayerController;

/**
 * The view the ijk player draws into: it holds the player it shows and the aspect-ratio mode of
 * the picture.
 */
public class IjkVideoView extends FrameLayout {
    private PlayerController player;
    private int aspectRatio;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(PlayerController player) {
        this.player = player;
    }

    public void attachPlayer(PlayerController player) {
        this.player = player;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        // requestLayout schedules a new measure and layout pass after the mode changes.
        requestLayout();
    }
}
