/*
 * Hosts the player skin screen: it inflates the screen layout, sets the toolbar title and gives a
 * fragment tagged "playerSkinFragment" the first chance to handle back. Callers open it through
 * launch, which places the given data in the intent under the "DATA" extra key, so any reader of
 * that data must use the same key.
 */
package com.dorviren.musicophile.player.skin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import app.interfaces.BackHandler;
import app.playerskin.SerializableMarker;
import app.ui.base.BaseActivity;

import com.dorviren.musicophile.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayerSkinActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    // Cache of views looked up by id
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Both arguments must be non-null, or checkNotNullParameter throws before any intent is
         * built; the new activity is started from the given activity.
         */
        public final void launch(FragmentActivity activity, SerializableMarker playerSkinActivityData) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(playerSkinActivityData, "playerSkinActivityData");
            Intent intent = new Intent(activity, PlayerSkinActivity.class);
            intent.putExtra("DATA", playerSkinActivityData);
            activity.startActivity(intent);
        }
    }

    /**
     * Static entry point that forwards to the Companion instance, so Java callers can write
     * PlayerSkinActivity.launch(...) directly.
     */
    public static final void launch(FragmentActivity activity, SerializableMarker playerSkinActivityData) {
        Companion.launch(activity, playerSkinActivityData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_skin_activity);

        String title = getString(R.string.title_activity_player_skin);
        setupToolbarTitle(title, R.id.toolbar, true);
    }

    @Override
    protected void onBackAction() {
        // The tagged fragment consumes the back press only when it implements BackHandler and
        // returns true; if it returns false, or no fragment has that tag (instanceof is false for
        // null), the base back action runs.
        Fragment f = getSupportFragmentManager().findFragmentByTag("playerSkinFragment");
        if (f instanceof BackHandler) {
            if (!((BackHandler) f).onBackPressed())
                super.onBackAction();
        } else super.onBackAction();
    }
}
