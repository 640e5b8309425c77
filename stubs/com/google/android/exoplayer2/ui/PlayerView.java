/*
 * Unlike ExoPlayer's PlayerView, setPlayer and setUseController only store their values here;
 * nothing is drawn or controlled.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.Player;

/**
 * Stand-in for ExoPlayer 2's {@code ui.PlayerView} (not served): a plain layout that holds the
 * player it shows, the resize mode and whether its controller is used; it draws no video.
 */
public class PlayerView extends AspectRatioFrameLayout {
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }
}
