/*
 * Shows the name of a theme passed in the arguments and unlocks it after the user watches an
 * interstitial ad. A tap on the load button starts the button's progress animation and asks the
 * fragment-scoped InterstitialAdViewModel for an ad. Each status it publishes comes back through
 * onChanged, which records it, shows a loaded ad, retries after errors, and on an impression
 * reports the theme to the host and dismisses. The host activity must implement
 * UnlockThemeDialogFragmentListener, which onAttach captures and onDismiss and onDestroy clear.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.dorviren.common.ads.model.AdState;
import com.dorviren.common.ads.model.AdStatusBase;
import com.dorviren.common.application.CommonApp;

import model.ThemeItem;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.Logger;
import app.util.MediaHelper;
import ads.interstitial.InterstitialAdViewModel;
import app.ads.InterstitialAdHolder;
import app.ui.base.BaseDialogFragment;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import me.DrawableRes;
import me.LayoutIds;
import me.StringIds;
import me.ViewIds;

public final class UnlockThemeDialogFragment extends BaseDialogFragment implements Observer<AdStatusBase> {
    public static final Factory factory = new Factory(null);
    private boolean adLoading;
    /**
     * Host callback, set only when the attaching context implements the interface and nulled on
     * dismiss and destroy, so every use must null-check it.
     */
    private UnlockThemeDialogFragmentListener listener;
    private InterstitialAdViewModel adViewModel;
    /**
     * Most recent ad status from the live data; onDismiss reads it to decide whether to show the
     * not-unlocked toast.
     */
    private AdStatusBase lastAdInfo;
    /**
     * Maps view ids to views of the current hierarchy, filled lazily and emptied in onDestroyView
     * so views of a destroyed hierarchy are never returned.
     */
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();
    // remaining automatic retries after a failed ad load
    private int retryCount = 2;

    public UnlockThemeDialogFragment() {
        super();
    }

    /**
     * Offline, this only shows a toast and leaves the button idle; otherwise the result arrives
     * later through onChanged, which also stops the animation.
     */
    private final void loadAd() {
        if (MediaHelper.isNetworkConnected()) {
            showProgress();
            Context context = CommonApp.getContext();
            adViewModel.loadThemeChangeAd(context);
        } else {
            MediaHelper.showToastRes(StringIds.noInternetConnection);
        }
    }

    /**
     * Shows the ad only for an InterstitialAdHolder with a non-null, not invalidated ad; other
     * statuses give a retry toast, and an ad of another Ad type is neither shown nor reported.
     */
    private final void showInterstitial(AdStatusBase adInfo) {
        if (adInfo instanceof InterstitialAdHolder) {
            Ad ad = ((InterstitialAdHolder) adInfo).getAd();
            if (ad == null || ad.isAdInvalidated()) {
                MediaHelper.showToastMessage("Ad loading failed, please try again!");
                return;
            }
            if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).show();
            }
        } else {
            MediaHelper.showToastMessage("Ad loading failed, please try again!");
        }
    }

    private final void showProgress() {
        adLoading = true;
        ((CircularProgressButton) findCachedViewById(ViewIds.loadAdButton)).startAnimation();
    }

    private final void hideProgress() {
        adLoading = false;
        int buttonId = ViewIds.loadAdButton;
        ((CircularProgressButton) findCachedViewById(buttonId)).revertAnimation();
        ((CircularProgressButton) findCachedViewById(buttonId)).setBackground(CommonApp.getContext().getDrawable(DrawableRes.buttonBackground));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, and observing with the view lifecycle owner
        // stops delivery to onChanged once the view is destroyed.
        adViewModel = new ViewModelProvider(this).get(InterstitialAdViewModel.class);
        adViewModel.getInterstitialLiveData().observe(getViewLifecycleOwner(), this);
        Bundle arguments = getArguments();
        // Missing arguments or a value that is not a ThemeItem give a null theme, which leaves the
        // name text null.
        Serializable serializable = arguments != null ? arguments.getSerializable("THEME") : null;
        ThemeItem theme = serializable instanceof ThemeItem ? (ThemeItem) serializable : null;
        ((AppCompatTextView) findCachedViewById(ViewIds.themeNameText)).setText(theme != null ? theme.name : null);
        ((CircularProgressButton) findCachedViewById(ViewIds.loadAdButton)).setOnClickListener(v -> onLoadClicked(this, v));
        ((ImageView) findCachedViewById(ViewIds.closeButton)).setOnClickListener(v -> onCloseClicked(this, v));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener is only logged; the dialog still runs but an unlock is never
        // reported.
        if (context instanceof UnlockThemeDialogFragmentListener) {
            listener = (UnlockThemeDialogFragmentListener) context;
        } else {
            Logger.logError(UnlockThemeDialogFragment.class.getSimpleName() + " must implement UnlockThemeDialogFragmentListener");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener = null;
        // No toast once the ad was watched and the theme unlocked.
        AdStatusBase adInfo = lastAdInfo;
        // The toast also shows when no status ever arrived, since lastAdInfo is then null.
        if (adInfo != null && adInfo.getAdState() == AdState.IMPRESSION) {
            return;
        }
        MediaHelper.showToastMessage("Theme is not unlocked!");
    }

    @Override
    public void onChanged(AdStatusBase rewardedAdInfo) {
        // Stored before branching because dismissAllowingStateLoss below triggers onDismiss, which
        // must see the IMPRESSION status to skip its toast.
        lastAdInfo = rewardedAdInfo;
        if (rewardedAdInfo.getAdState() != AdState.ERROR) {
            hideProgress();
            if (rewardedAdInfo.getAdState() == AdState.IMPRESSION) {
                Bundle arguments = getArguments();
                Serializable serializable = arguments != null ? arguments.getSerializable("THEME") : null;
                ThemeItem theme = serializable instanceof ThemeItem ? (ThemeItem) serializable : null;
                UnlockThemeDialogFragmentListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onThemeUnlocked(theme);
                }
                dismissAllowingStateLoss();
            } else {
                // Every non-error status other than IMPRESSION is handed to showInterstitial.
                showInterstitial(rewardedAdInfo);
            }
        } else {
            hideProgress();
            // retryCount is never reset: from 2, the first error reloads with 1 left, the second
            // reloads with 0 left, and every later error, even after manual taps, only shows a
            // toast.
            if (retryCount > 0) {
                retryCount--;
                loadAd();
            } else {
                MediaHelper.showToastMessage("Ad load failed. Please try again!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    private static final void onLoadClicked(UnlockThemeDialogFragment fragment, View view) {
        fragment.loadAd();
    }

    private static final void onCloseClicked(UnlockThemeDialogFragment fragment, View view) {
        fragment.dismiss();
    }

    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    /**
     * Returns the cached view or looks the id up in the current root and caches a hit; returns
     * null before the view exists, after it is destroyed, or for an absent id, and callers cast
     * without checking.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = findViewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialogUnlockTheme, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    public interface UnlockThemeDialogFragmentListener {
        void onThemeUnlocked(ThemeItem theme);
    }

    /**
     * newInstance stores the theme under the THEME key that onViewCreated and onChanged read back.
     */
    public static final class Factory {
        public final UnlockThemeDialogFragment newInstance(ThemeItem theme) {
            UnlockThemeDialogFragment fragment = new UnlockThemeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("THEME", theme);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Factory() {}

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
