/*
 * Manages ad consent, SDK start-up, and the loading and showing of native, banner and interstitial
 * ads from one shared object. setUpConsent asks for consent information and, once ads may be
 * requested, initializeMobileAdsSdk starts MobileAds after a delay and sets
 * Constants.IS_ADD_CALLED, which init, loadInter and showInter check before doing any ad work.
 * Loaded ads and loading flags are object fields, so all callers share one native ad, one banner
 * and one interstitial. showInter paces interstitials with a call counter and reloads after each
 * use, and destroy resets native state and the pacing counters.
 */
package com.welneza.art

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import Interfaces.IRun
import com.evmelin.wallpaper.walls.and.paper.core.utils.Constants
import com.welneza.art.ui.BassActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdsLoader {

    private var nativeAd: NativeAd? = null
    private var onNativeLoaded: ((NativeAd) -> Unit)? = null
    var interstitialCalls = 0
    private var adView: AdView? = null

    //state flags
    var nativeLoading = false
    /**
     * Set by callers to receive the next native ad that loads; it fires once and is then cleared.
     */
    var nativeCallback: ((NativeAd) -> Unit)? = null
    var interLoading = false
    var nativeLoaded = false
    var isFirstLaunch = true

    /**
     * Guards initializeMobileAdsSdk so its body runs once, even though setUpConsent can reach it
     * from both the consent-form callback and its direct check.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    internal var mInterstitialAd: InterstitialAd? = null


    private fun loadNative(context: Context) {
        val builder = AdLoader.Builder(context, context.getString(R.string.native_id))
        nativeLoading = true
        builder.forNativeAd { ad ->
            nativeLoading = false
            nativeLoaded = true
            // The previously held native ad is destroyed before the new one replaces it, so only
            // one stays alive.
            nativeAd?.destroy()
            nativeAd = ad
            nativeCallback?.invoke(ad)
            nativeCallback = null
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                nativeLoading = false
                nativeLoaded = false
            }
        })
        val adLoader = builder.build()
        // The load request is launched on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    internal fun loadInter(context: Context) {
        // Interstitials are requested only after the delayed SDK start has set the flag; earlier
        // calls return without loading.
        if (Constants.IS_ADD_CALLED.not()) return
        val adRequest = AdRequest.Builder().build()
        interLoading = true
        InterstitialAd.load(context,
            context.getString(R.string.interstid),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    interLoading = false
                    Log.e("tag1", "onAdLoaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e("tag1", loadAdError.toString())
                    interLoading = false
                    mInterstitialAd = null
                }
            })
    }

    /**
     * Does nothing and returns null when no interstitial is loaded.
     */
    internal fun showAd(activity: Activity) = mInterstitialAd?.show(activity)

    fun destroy() {
        // The native ad and its flags are cleared only when an ad exists; the lines after the
        // block reset loading and pacing state in every case.
        nativeAd?.let {
            nativeLoaded = false
            nativeLoading = false
            nativeCallback = null
            nativeAd!!.destroy()
            nativeAd = null
        }
        onNativeLoaded = null
        nativeLoading = false
        isFirstLaunch = true
        interstitialCalls = 0
    }

    /**
     * Detaches the previous banner from its parent and destroys it before creating a new one, so
     * only one banner is held and loading at a time.
     */
    fun getAdView(context: Context, adSize: AdSize): AdView {
        adView?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            it.destroy()
        }
        val adView = AdView(context)
        adView.setAdSize(adSize)
        adView.adUnitId = context.getString(R.string.bannerid)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        this.adView = adView
        return adView
    }

    fun init(context: Context) {
        if (Constants.IS_ADD_CALLED) {
            loadNative(context)
            loadInter(context)
        }
    }

    fun removeAdViewFromParent() {
        adView?.destroy()
        adView = null
    }

    @JvmStatic
    fun setUpConsent(activity: Activity): Boolean {
        var isConsentNeeded = false
        // Consent setup runs only while the SDK has not yet been started.
        if (Constants.IS_ADD_CALLED.not()) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("9E0BC1E2961B42E161A2DE5D112FCBF3")
                .build()
            val params = ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build()
            val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                        formError?.let {
                            Log.e("TAG", "${it.errorCode}: ${it.message}")
                        }
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk(activity)
                        }
                    }
                },
                { error -> Log.e("TAG", "${error.errorCode}: ${error.message}") }
            )
            // The status is read straight after the update request is issued, so it reflects
            // whatever consent data is already stored.
            if (consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                isConsentNeeded = true
            }
            // Checked here as well as after the form, so a user with stored consent starts the SDK
            // without waiting; the atomic guard stops a second start.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk(activity)
            }
        }
        return isConsentNeeded
    }

    private fun initializeMobileAdsSdk(context: Context) {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        val requestConfig = RequestConfiguration.Builder()
            .setTestDeviceIds(arrayListOf("9E0BC1E2961B42E161A2DE5D112FCBF3", "6A9A86B8EB2893206F13660D08CFC396"))
            .build()
        MobileAds.setRequestConfiguration(requestConfig)
        // MobileAds.initialize runs 5000 ms later, and IS_ADD_CALLED becomes true only then, so ad
        // calls made in that window are skipped.
        Handler(Looper.getMainLooper()).postDelayed({
            MobileAds.initialize(context)
            Constants.IS_ADD_CALLED = true
        }, 5000)
        Log.e("TAG", "initializeMobileAdsSdk: ")
    }

    fun showConsent(context: Context) {
        // The cast requires an Activity context and throws otherwise.
        val activity = context as Activity
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            formError?.let {
                Log.e("TAG", "onOptionsItemSelected: consent ${it.message}")
            }
        }
    }

    @JvmStatic
    fun showInter(context: Context, onCompleted: IRun) {
        // Wraps the IRun callback for Java callers, passing null to run.
        showInter(context) { onCompleted.run(null) }
    }

    fun showInter(context: Context, onCompleted: (() -> Unit)?) {
        // Skip interstitials within 15 seconds of an app-open ad
        if ((System.currentTimeMillis() / 1000) - (AppOpenAdManager.getInstance().appOpenAdShownTime / 1000) < Constants.APP_OPEN_AD_INTERVAL) {
            onCompleted?.invoke()
            return
        }
        if (Constants.IS_ADD_CALLED.not()) {
            onCompleted?.invoke()
            return
        }

        // On first launch, call 1 gives a count of 1, which is below 2, so it is skipped; call 2
        // gives 2 and may show. After a show, the count resets and isFirstLaunch is false, so
        // INTERSTITIAL_INTERVAL calls are needed next time.
        interstitialCalls++
        // Show only from the 2nd call on first launch, from the 4th call afterwards
        if (if (isFirstLaunch) interstitialCalls < 2 else interstitialCalls < Constants.INTERSTITIAL_INTERVAL) {
            onCompleted?.invoke()
            // Skipped calls still start a load, so an ad is ready when the count reaches its
            // threshold.
            if (mInterstitialAd == null && interLoading.not()) {
                loadInter(context)
            }
            return
        }

        // When the threshold is met but no ad is loaded, the count is not reset, so the next call
        // can show an ad as soon as one has loaded.
        if (mInterstitialAd != null) {
            mInterstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // onCompleted runs only after the ad is dismissed or fails to show, not when
                    // it opens.
                    onCompleted?.invoke()
                    interstitialCalls = 0
                    // The used ad is dropped and a new one is requested, because an interstitial
                    // is shown once.
                    mInterstitialAd = null
                    loadInter(context)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    onCompleted?.invoke()
                    mInterstitialAd = null
                    loadInter(context)
                }
            })
            // The ad is shown from BassActivity's loading step, and the pacing is reset there as
            // well as on dismissal.
            BassActivity.showLoadingAndGo(context as Activity) {
                showAd(context)
                interstitialCalls = 0
                isFirstLaunch = false
            }
        } else {
            onCompleted?.invoke()
        }
        // Any path that ends without a loaded or loading ad starts a new request.
        if (mInterstitialAd == null && interLoading.not()) {
            loadInter(context)
        }
    }
}
