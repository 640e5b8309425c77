/*
 * Each loadBannerAd call makes a new native banner and listener. Later, the error or loaded
 * callback posts the status, and a network name that does not match fails at once without a
 * request. Statuses are wrapped in SingleUseHolder so that each is consumed only once.
 */
package lib.common.core.ads

import androidx.lifecycle.MutableLiveData
import app.state.SingleUseHolder
import app.util.Logger
import com.dorviren.common.ads.model.AdLoadingStatus
import com.dorviren.common.ads.model.AdState
import com.dorviren.common.application.CommonApp
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import lib.common.core.ads.result.BannerAdResult

/**
 * Loads banner ads from the configured network (Audience Network, "facebook") and reports each
 * load's outcome once through [adLoadingStatus]: LOADED with a [BannerAdResult], or ERROR.
 */
class AdsRepository {
    val adLoadingStatus = MutableLiveData<SingleUseHolder<AdLoadingStatus>>()

    fun loadBannerAd(adNetwork: String?, adType: Int) {
        // The comparison ignores case and is false for a null name, so "Facebook" loads and null
        // fails.
        if (!"facebook".equals(adNetwork, ignoreCase = true)) {
            Logger.debug("AD_DEBUG", "no ad network $adNetwork for a banner")
            // Assigning value calls LiveData.setValue, which must run on the main thread and
            // notifies observers before returning.
            adLoadingStatus.value = SingleUseHolder(AdLoadingStatus(AdState.ERROR, null))
            return
        }
        val bannerAd = NativeBannerAd(CommonApp.getContext(), null)
        val listener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {}

            override fun onError(ad: Ad, adError: AdError) {
                Logger.debug("AD_DEBUG", "banner ad (type $adType) failed: " + adError.errorMessage)
                adLoadingStatus.value = SingleUseHolder(AdLoadingStatus(AdState.ERROR, null))
            }

            override fun onAdLoaded(ad: Ad) {
                // The result holds the same banner object the listener belongs to, ready to be
                // shown.
                adLoadingStatus.value = SingleUseHolder(AdLoadingStatus(AdState.LOADED, BannerAdResult(bannerAd)))
            }

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        }
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(listener).build())
    }
}
