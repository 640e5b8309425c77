package app.ads

import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAd
import com.dorviren.common.ads.model.AdFlag
import com.dorviren.common.ads.model.AdState
import com.dorviren.common.ads.model.AdStatusBase

class InterstitialAdHolder(
    adState: AdState,
    adFlag: AdFlag?,
    val ad: Ad?
) : AdStatusBase(adState, adFlag) {

    // Shows the ad only while it is a still valid interstitial.
    override fun handle() {
        // An invalidated or non-interstitial ad is skipped without any signal.
        if (ad != null && !ad.isAdInvalidated && ad is InterstitialAd) {
            ad.show()
        }
    }
}
