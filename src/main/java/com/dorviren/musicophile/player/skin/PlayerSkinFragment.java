/*
 * Shows player skins in a horizontal list with portrait and landscape previews, backed by a
 * PlayerSkinViewModel scoped to this fragment. Once the view exists, it builds the list from the
 * view model's skins and selected index, then previews the selected skin. Tapping a skin saves it
 * through the view model, reloads both previews with Glide and logs a preview event; pressing back
 * logs the final choice before deferring to the base fragment. Views can be cached by id in
 * viewCache, which is emptied when the view is destroyed.
 */
package com.dorviren.musicophile.player.skin;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import kotlin.jvm.internal.Intrinsics;
import analytics.AnalyticsParams;
import app.player.skin.PlayerSkinAdapter;
import app.playerskin.PlayerSkinViewModel;
import app.util.Logger;
import app.videolist.ui.VideoFolderBaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.skin.model.PlayerSkin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayerSkinFragment extends VideoFolderBaseFragment {

    /**
     * Assigned in setupViews; each stays null if the layout lacks its id.
     */
    private RecyclerView skinList;
    private ImageView portraitView, landscapeView;
    private PlayerSkinViewModel viewModel;

    // Cache of views looked up by id
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setupViews, which reads the skins and the selected skin from it.
        viewModel = new ViewModelProvider(this).get(PlayerSkinViewModel.class);
        setupViews(view);
    }

    private void setupViews(final View view) {
        skinList = view.findViewById(R.id.rvPlayerSkins);
        portraitView = view.findViewById(R.id.portrait);
        if (portraitView != null) {
            portraitView.setOnClickListener(PlayerSkinFragment::onPortraitClick);
        }

        landscapeView = view.findViewById(R.id.landscape);
        if (landscapeView != null) {
            landscapeView.setOnClickListener(PlayerSkinFragment::onLandscapeClick);
        }

        if (skinList != null) {
            skinList.setHasFixedSize(true);
            skinList.setLayoutManager(new LinearLayoutManager(skinList.getContext(), RecyclerView.HORIZONTAL, false));

            // Stays null when the view model or its skin list is null, leaving the list with no
            // adapter.
            PlayerSkinAdapter adapter = null;

            if (viewModel != null) {
                final List<PlayerSkin> skins = viewModel.getSkins();
                if (skins != null) {
                    adapter = new PlayerSkinAdapter(
                            skins,
                            new PlayerSkinAdapter.PlayerSkinAdapterListener() {
                                @Override
                                public void onPlayerSkinSelected(PlayerSkin playerSkin) {
                                    Intrinsics.checkNotNullParameter(playerSkin, "playerSkin");
                                    // Reads the fragment's current field at tap time rather than a
                                    // value captured when the adapter was built.
                                    PlayerSkinViewModel viewModel = PlayerSkinFragment.this.viewModel;
                                    if (viewModel != null) {
                                        viewModel.saveSkin(playerSkin);
                                    }
                                    // The previews are reloaded and the event logged even when
                                    // there is no view model to save to.
                                    loadSkinImages(playerSkin);
                                    logEvent("player_skin_preview");
                                }
                            },
                            viewModel.getSelectedSkinIndex());
                }
            }
            skinList.setAdapter(adapter);
        }

        // Shows the saved choice as soon as the screen opens, before any tap.
        final PlayerSkin selectedSkin = viewModel != null ? viewModel.getSelectedSkin() : null;
        if (selectedSkin != null) {
            loadSkinImages(selectedSkin);
        }
    }

    /**
     * checkNotNull throws if a preview view was not found; the portrait load is started before the
     * landscape view is checked, so a missing landscape view fails after the portrait request has
     * begun.
     */
    private void loadSkinImages(final PlayerSkin selectedSkin) {
        RequestBuilder<Drawable> portraitRequest = Glide.with(requireContext()).load(selectedSkin.getPortraitResourceId());
        Intrinsics.checkNotNull(portraitView);
        portraitRequest.into(portraitView);
        RequestBuilder<Drawable> landscapeRequest = Glide.with(requireContext()).load(selectedSkin.getLandscapeResourceId());
        Intrinsics.checkNotNull(landscapeView);
        landscapeRequest.into(landscapeView);
    }

    @Override
    public boolean onBackPressed() {
        // Logged before super so the final selection is recorded whatever the base class returns.
        logEvent("player_skin_selection");
        return super.onBackPressed();
    }

    private void logEvent(final String event) {
        // Any exception from reading the skin name or from analytics is caught and logged, so a
        // logging failure cannot break selection or back handling.
        try {
            String name = viewModel != null ? viewModel.getSkinName() : null;
            Analytics.logEvent(event, AnalyticsParams.fromSkinName(name));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Example: the first call for an id searches the root view and caches the hit, and later calls
     * return the cached view. A miss, or a call with no root view, returns null and caches
     * nothing, so the next call searches again.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * This hook and those down to shouldShowNavigation return -1, null or false, or do nothing, so
     * the base class gets no title, header icon, menu or navigation icon from this screen.
     */
    protected int getTitleResId() {
        return -1;
    }

    public Pair<Integer, Drawable> getHeaderIcon() {
        return null;
    }

    public int getMenuResId() {
        return -1;
    }

    protected int getNavigationIconResId() {
        return -1;
    }

    protected void setupToolbar() {

    }

    protected boolean shouldShowNavigation() {
        return false;
    }

    /**
     * This screen has no empty state.
     */
    @Override
    public Pair<Integer, Drawable> getEmptyImage() {
        return null;
    }

    @Override
    protected int getEmptyMessageRes() {
        return -1;
    }

    @Override
    public int getButtonTextRes() {
        return -1;
    }

    @Override
    protected int getSubtitleRes() {
        return -1;
    }

    @Override
    protected boolean shouldShowEmptyAction() {
        return false;
    }

    @Override
    protected void onEmptyActionClick() {
    }

    private static void onPortraitClick(View view) {

    }

    private static void onLandscapeClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.player_skin_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is torn down stops findCachedViewById from returning views of
        // the destroyed hierarchy when the view is created again.
        clearViewCache();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to the "PLAYER_SKIN" key are ignored here, and every other key is passed on to
        // the base class.
        if (!Intrinsics.areEqual(key, "PLAYER_SKIN"))
            super.onSharedPreferenceChanged(sharedPreferences, key);
    }
}
