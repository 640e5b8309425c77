package lib.common.core.ads.result

import com.facebook.ads.NativeBannerAd

/** A filled native banner, as AdsRepository reports it. */
class BannerAdResult(val nativeBannerAd: NativeBannerAd?)
