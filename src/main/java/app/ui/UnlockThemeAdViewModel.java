package app.ui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorviren.common.ads.model.AdState;
import com.dorviren.common.ads.model.AdStatusBase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.ads.InterstitialAdHolder;

/**
 * The ad that unlocks a premium theme: an Audience Network interstitial. Its load (LOADED), its
 * watched impression (IMPRESSION) and its failures (ERROR) reach the unlock dialog, each in its own
 * main-thread turn so none is folded into the next.
 */
public class UnlockThemeAdViewModel extends AndroidViewModel {
    static final String PLACEMENT_ID = "theme_change";
    private final MutableLiveData<AdStatusBase> adLiveData = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAd ad;

    public UnlockThemeAdViewModel(Application application) {
        super(application);
    }

    public LiveData<AdStatusBase> getAdLiveData() {
        return adLiveData;
    }

    public void loadAd(Context context) {
        if (ad != null) {
            ad.destroy();
        }
        InterstitialAd interstitialAd = new InterstitialAd(context, PLACEMENT_ID);
        ad = interstitialAd;
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad failed, AdError adError) {
                report(AdState.ERROR, failed);
            }

            @Override
            public void onAdLoaded(Ad loaded) {
                report(AdState.LOADED, loaded);
            }

            @Override
            public void onLoggingImpression(Ad watched) {
                report(AdState.IMPRESSION, watched);
            }

            @Override
            public void onInterstitialDisplayed(Ad shown) {
            }

            @Override
            public void onInterstitialDismissed(Ad closed) {
            }

            @Override
            public void onAdClicked(Ad clicked) {
            }
        }).build());
    }

    private void report(AdState state, Ad source) {
        handler.post(() -> adLiveData.setValue(new InterstitialAdHolder(state, null, source)));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (ad != null) {
            ad.destroy();
        }
    }
}
