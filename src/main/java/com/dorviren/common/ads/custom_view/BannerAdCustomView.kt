/*
 * A FrameLayout that shows one native banner ad and collapses itself when no ad is served. It
 * inflates its layout, starts hidden, and on attach calls loadAd if adRequestOnLoad is set, which
 * checks the stored config and per-screen config before asking AdsRepository for a banner. Results
 * come back through AdsObserver, registered with observeForever, which passes a BannerAdResult's
 * ad to renderAd to fill and register the NativeAdLayout. The observer is removed on detach.
 */
package com.dorviren.common.ads.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.google.gson.Gson
import com.dorviren.common.ads.model.AdConfig
import com.dorviren.common.ads.model.AdLoadingStatus
import com.dorviren.common.application.CommonApp
import app.util.Prefs

import lib.common.core.R
import ads.interstitial.AdConfigUtils
import lib.common.core.ads.AdsRepository
import lib.common.core.ads.result.BannerAdResult
import app.state.SingleUseHolder
import app.extensions.BooleanUtils
import app.extensions.ViewVisibility
import app.extensions.setVisible

/**
 * Without an AttributeSet, screenName stays null and adRequestOnLoad stays false, so nothing loads
 * until loadAd is called directly.
 */
class BannerAdCustomView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    val adsRepository: AdsRepository = AdsRepository()
    val adsObserver = AdsObserver()


    private var screenName: String? = null
    private var adRequestOnLoad: Boolean = false
    private var adLayout: NativeAdLayout? = null


    inner class AdsObserver: Observer<SingleUseHolder<AdLoadingStatus>> {
        override fun onChanged(event: SingleUseHolder<AdLoadingStatus>) {
            val status = event.take()
            // Only a status whose obj is a BannerAdResult reaches renderAd. Null or other results
            // leave the view unchanged.
            if (status != null && status.obj is BannerAdResult) {
                renderAd((status.obj as BannerAdResult).nativeBannerAd)
            }
        }
    }

    init {
        val mainLayout = LayoutInflater.from(context).inflate(
            R.layout.banner_native_ad_vertical,
            this, true
        ) as ViewGroup
        // Stays hidden until an ad is rendered
        ViewVisibility.hide(this)
        if (attributeSet != null) {
            val typeArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.BannerAdCustomView, defStyleAttr, 0
            )
            screenName = typeArray.getString(R.styleable.BannerAdCustomView_screenName)
            // The default of true applies only when attributes are supplied but this one is
            // omitted.
            adRequestOnLoad = typeArray.getBoolean(R.styleable.BannerAdCustomView_adRequestOnLoad, true)

            typeArray.recycle()
        }
    }

    private fun renderAd(ad: NativeBannerAd?) {
        // The view is shown before the null check. A null ad then collapses it again through
        // setAdVisibility(View.GONE).
        ViewVisibility.show(this)
        adLayout = findViewById(R.id.adView)
        if (ad != null) {
            setAdVisibility(View.VISIBLE)
            val adOptionsView =  adLayout?.findViewById(R.id.ad_choices_container) as ViewGroup?
            val adOptions = AdOptionsView(CommonApp.getContext(), ad, adLayout)
            // Clearing first keeps repeated renders from stacking several AdOptionsView instances
            // in the container.
            adOptionsView?.removeAllViews()
            adOptionsView?.addView(adOptions, 0)

            val nativeAdCallToAction = adLayout?.findViewById(R.id.ad_call_to_action) as TextView?
            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.text = ad.adCallToAction
                nativeAdCallToAction.setVisible(ad.hasCallToAction())
            }

            val nativeAdTitle = adLayout?.findViewById(R.id.ad_headline) as TextView?
            nativeAdTitle?.text = ad.advertiserName

            val nativeAdSocialContext = adLayout?.findViewById(R.id.ad_body) as TextView?
            nativeAdSocialContext?.text = ad.adSocialContext

            val nativeAdSponsoredLabel = adLayout?.findViewById(R.id.ad_attribution) as TextView?
            nativeAdSponsoredLabel?.text = ad.sponsoredTranslation

            val clickableViews = mutableListOf<View?>()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            // A view the layout lacks comes back null and is dropped by filterNotNull below, so
            // the clickable list can be shorter than three.
            clickableViews.add(adLayout?.findViewById(R.id.ad_icon))

            // The ad_icon view is passed both as the icon view and as one of the clickable views.
            ad.registerViewForInteraction(adLayout, adLayout?.findViewById(R.id.ad_icon), clickableViews.filterNotNull())
        }else{
            setAdVisibility(View.GONE)
        }
    }

    private fun setAdVisibility(visibility: Int) {
        val params = layoutParams
        // GONE or INVISIBLE gives height 0, and VISIBLE gives WRAP_CONTENT. Reassigning
        // layoutParams afterwards requests a relayout; layoutParams must already be set by a
        // parent.
        params.height = if (visibility == View.GONE || visibility == View.INVISIBLE) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        setVisibility(visibility)
        layoutParams = params
    }


    fun loadAd() {
        // A missing or null config makes shouldShowAd null, and BooleanUtils.isTrue then skips loading, leaving
        // the view hidden.
        val adMainConfig = Gson().fromJson(Prefs.getString("AD_CONFIG"), AdConfig::class.java)
        if (BooleanUtils.isTrue(adMainConfig?.shouldShowAd)){
            val screenAdConfig = AdConfigUtils.getScreenAdConfig(screenName)
            // A missing screen config, a disabled banner flag or an empty adNetwork collapses the
            // view instead of loading.
            if (screenAdConfig != null && screenAdConfig.shouldShowBannerAd && !screenAdConfig.adNetwork.isNullOrEmpty()) {
                adsRepository.adLoadingStatus.observeForever(adsObserver)
                adsRepository.loadBannerAd(screenAdConfig.adNetwork, adType = 2)
            }else{
                setAdVisibility(View.GONE)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (adRequestOnLoad){
            loadAd()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // observeForever is not tied to a lifecycle, so this is the only place the observer is
        // removed. Without it, a detached view would keep rendering ads.
        adsRepository.adLoadingStatus.removeObserver(adsObserver)
    }
}
