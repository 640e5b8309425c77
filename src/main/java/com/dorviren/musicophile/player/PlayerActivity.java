/*
 * Shows the video player screen and gives its fragment its inputs, either from the launching
 * intent's extras or, when the intent carries a URI, by having the view model resolve that URI
 * into a bucket id and a video index. While the URI is being resolved a progress bar is shown. On
 * success the result is written back into the intent as extras before a new fragment is added,
 * because buildPlayerArguments reads only from the intent. The attached fragment, kept in
 * keyEventListener and found by fragmentTag, gets volume key events, the first say on back
 * presses, and a flag when onUserLeaveHint fires.
 */
package com.dorviren.musicophile.player;

public final class PlayerActivity extends app.ui.base.BaseActivity {

    /**
     * Obtained in initFromIntent through ViewModelProvider, so it is scoped to this activity and
     * kept across configuration changes; resolveIntentUri needs it to be set first.
     */
    private app.player.viewmodel.PlayerActivityViewModel viewModel;

    public java.util.Map<java.lang.Integer, android.view.View> viewCache = new java.util.LinkedHashMap<>();

    public interface KeyEventListener {
        boolean onKeyDown(int keyCode, android.view.KeyEvent keyEvent);

        void onKeyUp(int keyCode, android.view.KeyEvent keyEvent);
    }

    /**
     * Tag under which showPlayerFragment adds the player fragment and under which every other
     * method looks it up, including after the fragment manager restores it on recreation.
     */
    private final java.lang.String fragmentTag = "PlayerFragment";
    /**
     * Receives volume key events. It is set whenever a player fragment is created or found after
     * recreation, and is null until then, in which case every key gets the default handling.
     */
    private com.dorviren.musicophile.player.PlayerActivity.KeyEventListener keyEventListener;

    /**
     * Creates a new fragment with arguments built from the current intent, makes it the key
     * listener and puts it in the root container, replacing whatever is there.
     * commitAllowingStateLoss does not throw if state was already saved; the change is then not
     * part of that saved state. The listener is reassigned before the alive check, so it changes
     * even when nothing is committed.
     */
    private final void showPlayerFragment(boolean fromExternalFileManager) {
        com.dorviren.musicophile.player.PlayerFragment playerFragment = com.dorviren.musicophile.player.PlayerFragment.newInstance();
        playerFragment.setArguments(buildPlayerArguments(fromExternalFileManager));
        this.keyEventListener = playerFragment;
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (app.util.MediaHelper.isActivityAlive(this)) {
            transaction.replace(com.dorviren.musicophile.R.id.playerAcitivityRoot, playerFragment, this.fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }

    private final void setBlackSystemBars() {
        getWindow().setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, com.dorviren.musicophile.R.color.black));
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, com.dorviren.musicophile.R.color.black));
    }

    /**
     * Each update from the view model's resolution of the URI is handed to handleResolveState.
     * Observing with this activity as lifecycle owner ends delivery once the activity is
     * destroyed.
     */
    private final void resolveIntentUri(android.net.Uri uri) {
        android.widget.ProgressBar progressBar = (android.widget.ProgressBar) findViewById(com.dorviren.musicophile.R.id.progressBar);
        this.viewModel.getBucketIdFromUri(uri).observe(this, holder -> handleResolveState(this, progressBar, holder));
    }

    /**
     * With a data URI, no fragment is shown until the URI is resolved. Without one, a fragment the
     * fragment manager restored after recreation is reused and only rewired as key listener,
     * because adding a new one would replace it and drop its state. If getIntent() returns null,
     * nothing is shown.
     */
    private final void initFromIntent() {
        this.viewModel = new androidx.lifecycle.ViewModelProvider(this).get(app.player.viewmodel.PlayerActivityViewModel.class);
        if (getIntent() != null) {
            android.net.Uri data = getIntent().getData();
            if (data != null) {
                resolveIntentUri(data);
            } else {
                androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
                com.dorviren.musicophile.player.PlayerFragment playerFragment = (com.dorviren.musicophile.player.PlayerFragment) fragmentManager.findFragmentByTag(this.fragmentTag);
                if (playerFragment == null) {
                    showPlayerFragment(false);
                } else {
                    this.keyEventListener = playerFragment;
                }
            }
        }
    }

    /**
     * Logs the failing URI, or an empty string when there is none, tells the user playback failed,
     * and leaves through onBackPressed, which from a task root opens the bottom-navigation screen
     * instead.
     */
    private final void showIntentError() {
        android.net.Uri data = getIntent().getData();
        java.lang.StringBuilder builder = new java.lang.StringBuilder().append("INTENT_URI_ERROR: ");
        java.lang.String uriText;
        if (data == null || (uriText = data.toString()) == null) {
            uriText = "";
        }
        app.util.Logger.error(builder.append(uriText).toString());
        app.util.MediaHelper.showToast(getString(com.dorviren.musicophile.R.string.text_error_unable_to_play), android.widget.Toast.LENGTH_SHORT);
        onBackPressed();
    }

    /**
     * Copies the player extras into a new argument bundle, using 0, false or null where an extra
     * is absent, and adds the fromExternalFileManager flag. Returns null only when there is no
     * intent.
     */
    private final android.os.Bundle buildPlayerArguments(boolean fromExternalFileManager) {
        int bucketIdMissing;
        android.os.Bundle bundle = null;
        android.content.Intent intent = getIntent();
        if (intent != null) {
            java.lang.String bucketId = intent.getStringExtra("KEY_BUCKET_ID");
            int videoIndex = intent.getIntExtra("KEY_VIDEO_INDEX", 0);
            boolean isPlaylist = intent.getBooleanExtra("KEY_IS_PLAYLIST", false);
            boolean isFav = intent.getBooleanExtra("KEY_IS_FAV", false);
            boolean isMultiSelect = intent.getBooleanExtra("KEY_IS_MULTI_SELECT", false);
            int playMode = intent.getIntExtra("KEY_PLAY_MODE", 0);
            boolean switchBetweenPlayerMode = intent.getBooleanExtra("KEY_SWITCH_BETWEEN_PLAYER_MODE", false);
            boolean isHiddenDirectory = intent.getBooleanExtra("KEY_IS_HIDDEN_DIRECTORY", false);
            java.lang.String bucketPath = intent.getStringExtra("KEY_BUCKET_PATH");
            android.os.Bundle arguments = new android.os.Bundle();
            arguments.putBoolean("KEY_FROM_EXTERNAL_FILE_MANAGER", fromExternalFileManager);
            arguments.putString("KEY_BUCKET_ID", bucketId);
            arguments.putInt("KEY_VIDEO_INDEX", videoIndex);
            arguments.putBoolean("KEY_IS_PLAYLIST", isPlaylist);
            arguments.putBoolean("KEY_IS_FAV", isFav);
            arguments.putBoolean("KEY_IS_MULTI_SELECT", isMultiSelect);
            arguments.putInt("KEY_PLAY_MODE", playMode);
            arguments.putBoolean("KEY_SWITCH_BETWEEN_PLAYER_MODE", switchBetweenPlayerMode);
            arguments.putString("KEY_BUCKET_PATH", bucketPath);
            arguments.putBoolean("KEY_IS_HIDDEN_DIRECTORY", isHiddenDirectory);
            // Both null and "" count as missing. For example, KEY_BUCKET_ID "" gives
            // bucketIdMissing 1, so the URI is attached, while "42" gives 0 and no URI. After a
            // successful resolve the resolved id is here, so the URI is attached only if that id
            // is empty.
            if (bucketId == null || bucketId.length() == 0) {
                bucketIdMissing = 1;
            } else {
                bucketIdMissing = 0;
            }
            // Without a bucket the single video is played from the intent's URI
            if (bucketIdMissing != 0) {
                android.net.Uri uri = intent.getData();
                if (uri != null) {
                    arguments.putParcelable("KEY_SINGLE_VIDEO_URI", uri);
                }
            }
            bundle = arguments;
        }
        return bundle;
    }

    private final void hideLoading(android.widget.ProgressBar progressBar) {
        progressBar.setVisibility(android.view.View.GONE);
    }

    /**
     * Handles one resolution update. Idle shows the spinner, Success hides it and restarts the
     * player with the resolved values, and Error hides it and reports the failure. A null from
     * take() and any other state are ignored.
     */
    private static final void handleResolveState(com.dorviren.musicophile.player.PlayerActivity playerActivity, android.widget.ProgressBar progressBar, app.state.SingleUseHolder singleUseHolder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
        app.ui.base.ViewState viewState = (app.ui.base.ViewState) singleUseHolder.take();
        if (viewState != null) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(viewState, app.ui.base.ViewState.Idle.instance)) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progressBar, "progress");
                playerActivity.showLoading(progressBar);
            } else if (viewState instanceof app.ui.base.ViewState.Success) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progressBar, "progress");
                playerActivity.hideLoading(progressBar);
                // The pair holds the bucket id first and the video index second. They must be in
                // the intent before resetPlayerFragment, since that is where buildPlayerArguments
                // looks. Later getIntent calls see them too.
                kotlin.Pair pair = (kotlin.Pair) ((app.ui.base.ViewState.Success) viewState).getData();
                android.content.Intent intent = playerActivity.getIntent();
                intent.putExtra("KEY_BUCKET_ID", (java.lang.String) pair.getFirst());
                intent.putExtra("KEY_VIDEO_INDEX", ((java.lang.Number) pair.getSecond()).intValue());
                playerActivity.setIntent(intent);
                playerActivity.resetPlayerFragment();
            } else if (viewState instanceof app.ui.base.ViewState.Error) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progressBar, "progress");
                playerActivity.hideLoading(progressBar);
                playerActivity.showIntentError();
            }
        }
    }

    /**
     * Does nothing unless the tagged fragment exists, is attached and the activity is alive.
     */
    private final void removePlayerFragment() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        if (fragment != null && fragment.isAdded()) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transaction, "fragmentManager.beginTransaction()");
            if (app.util.MediaHelper.isActivityAlive(this)) {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Always ends by showing a new fragment with fromExternalFileManager true. An attached
     * fragment is first removed in a separate transaction.
     */
    private final void resetPlayerFragment() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        if (fragment != null && fragment.isAdded()) {
            removePlayerFragment();
            showPlayerFragment(true);
        } else {
            showPlayerFragment(true);
        }
    }

    private final void showLoading(android.widget.ProgressBar progressBar) {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // When no other activity of this task lies below the player, back opens the
        // bottom-navigation screen and finishes instead of closing the task. Otherwise an attached
        // fragment that is a BackHandler is asked first, and the default behaviour runs only when
        // it returns false.
        if (isTaskRoot()) {
            startActivity(new android.content.Intent(this, com.dorviren.musicophile.bottomnav.BottomNavActivity.class));
            finish();
        } else {
            androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
            if (fragment != null && fragment.isAdded() && (fragment instanceof app.interfaces.BackHandler)) {
                if (!((app.interfaces.BackHandler) fragment).onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        app.util.Logger.debug("");
        setContentView(com.dorviren.musicophile.R.layout.activity_player);
        // The screen stays on while the player is shown, and the hardware volume keys adjust the
        // music stream.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setBlackSystemBars();
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        // Runs last because it needs the inflated layout: the progress bar and the fragment
        // container both come from activity_player.
        initFromIntent();
    }

    /**
     * Only volume up and volume down go to the listener, and its return value decides whether the
     * event counts as handled. Any other key, or any key while no listener is set, gets the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent keyEvent) {
        boolean onKeyDown;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyEvent, "event");
        com.dorviren.musicophile.player.PlayerActivity.KeyEventListener keyEventListener = this.keyEventListener;
        if (keyEventListener != null) {
            if (keyCode != android.view.KeyEvent.KEYCODE_VOLUME_UP && keyCode != android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {
                onKeyDown = super.onKeyDown(keyCode, keyEvent);
            } else {
                onKeyDown = keyEventListener.onKeyDown(keyCode, keyEvent);
            }
        } else {
            onKeyDown = super.onKeyDown(keyCode, keyEvent);
        }
        return onKeyDown;
    }

    /**
     * Passes the release of key codes 24 and 25 to the listener but, unlike onKeyDown, returns the
     * default handler's result in every case.
     */
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent keyEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyEvent, "event");
        com.dorviren.musicophile.player.PlayerActivity.KeyEventListener keyEventListener = this.keyEventListener;
        if (keyEventListener != null && (keyCode == 24 || keyCode == 25)) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(keyEventListener);
            keyEventListener.onKeyUp(keyCode, keyEvent);
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Home or Recents from the player; a screen that the player starts itself does not call this.
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        // instanceof is also false when no fragment has the tag, for example while a URI is still
        // being resolved, so nothing is flagged then.
        if (fragment instanceof com.dorviren.musicophile.player.PlayerFragment) {
            ((com.dorviren.musicophile.player.PlayerFragment) fragment).userLeaving = true;
        }
    }

    /**
     * setIntent must come before resolveIntentUri so that buildPlayerArguments and showIntentError
     * read the new intent. A new intent without a URI only replaces the stored intent, and the
     * running player keeps its old arguments.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        setIntent(intent);
        android.net.Uri data = intent.getData();
        if (data != null) {
            resolveIntentUri(data);
        }
    }

    @Override
    public boolean shouldScanMedia() {
        return false;
    }
}
