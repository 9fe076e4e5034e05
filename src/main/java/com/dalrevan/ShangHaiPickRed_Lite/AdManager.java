/*
 * Places and drives three kinds of ads over the game layout: an adaptive banner pinned to the top,
 * a medium rectangle at the right edge, and a full-screen interstitial. createAds builds both
 * views on its first call, starts SDK setup on a background thread and begins loading the banner
 * and the medium ad. Setup later calls init on the UI thread, which requests consent information
 * and loads the consent form when one is available. The public request methods start a short
 * thread that posts the actual show or hide onto the UI thread. Load threads, listeners and
 * callbacks in other classes read and write this object's fields directly, so the manager is the
 * state they all share.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Owns the banner, medium-rectangle and interstitial ads. Ad states are 0 idle, 1 loading, 2
 * loaded, 3 failed; sdkState is 1 while setup runs, 2 ready, 3 failed. The states that the load
 * threads spin on are volatile, so the spinning threads see them change. The static helpers take
 * the manager so posted runnables can call them.
 */
public final class AdManager
{
    /**
     * Checked by each banner show and hide path; createAds sets it back to true.
     */
    public boolean bannerEnabled;
    public boolean mediumEnabled;
    /**
     * Set by the first MediumLoadThread that finds mediumView, so MediumAdListener is attached to
     * the view only once.
     */
    public boolean mediumLoadRequested;
    /**
     * Null until createAds runs, which is why the show and hide helpers check the views before
     * touching them.
     */
    public AdView bannerView;
    public AdView mediumView;
    /**
     * True after the first createAds call. The banner, medium and interstitial show and hide paths
     * return early until then, and a later createAds only updates the stored references.
     */
    boolean active;
    /**
     * Keeps createAds from starting a second SDK setup thread; AdSdkInitThread clears it again
     * when setup throws.
     */
    boolean initStarted;
    /**
     * Load threads wait up to 10000 ms for this to reach 2 before they request ads.
     */
    volatile int sdkState;

    /**
     * Visibility the game asked for, kept apart from the view's own visibility so the listeners
     * can apply it when an ad finishes loading after the request.
     */
    public boolean bannerVisible;
    public boolean mediumVisible;
    /**
     * Banner height in pixels, 50 until createAds measures the adaptive size, then measured again
     * each time the banner is shown.
     */
    int bannerHeight;
    /**
     * MediumLoadThread keeps waiting while this is 1, and BannerStartThread shows the banner only
     * while it is below 3.
     */
    volatile int bannerState;
    int mediumState;
    /**
     * mediumShowCount counts shows made once mediumState is at least 2, and mediumShownTotal sums
     * their on-screen milliseconds since the last reload; hideMediumAd uses both to decide when to
     * reload.
     */
    int mediumShowCount;
    long mediumShownTotal;
    /**
     * Start of the current medium show, also stamped by createAds and by each reload, so the next
     * hide measures from there.
     */
    long lastShownTime;

    /**
     * Static, so it is shared by every manager. It is set before a MediumLoadThread starts and
     * cleared by that thread's UI runnable, and hideMediumAd starts no new load while it is set.
     */
    static boolean mediumLoading;

    /**
     * MediumLoadThread keeps waiting while this is 1.
     */
    volatile int interstitialState;
    /**
     * Keeps showInterstitial and the dismiss callback from starting a second
     * InterstitialLoadThread; it is cleared on load success, on load failure, or when the request
     * throws.
     */
    static boolean interstitialLoading;

    GameScreen gameScreen;
    ShangHaiPickRed activity;

    private RelativeLayout container;

    /**
     * Display width in pixels, recorded as a side effect of getAdaptiveBannerSize; createAds reads
     * it to place the medium ad.
     */
    float screenWidth;


    /**
     * Ad ready to show. It is null until a load succeeds, and null again after it is shown or
     * fails to show, which makes showInterstitial start a new load instead of showing.
     */
    InterstitialAd interstitial;
    ConsentInformation consentInfo;
    ConsentForm consentForm;
    static boolean pending = false;


    public AdManager()
    {
        bannerEnabled = true;
        mediumEnabled = false;
        mediumLoadRequested = false;
        active = false;
        initStarted = false;
        sdkState = 0;
        bannerVisible = false;
        mediumVisible = false;
        bannerHeight = 50;
        bannerState = 0;
        mediumState = 0;
        mediumShowCount = 0;
        mediumShownTotal = 0;
        lastShownTime = 0;
        interstitialState = 0;
        container = null;
        screenWidth = 0;
    }

    /**
     * Requests current consent information for the activity and, on success with a form available,
     * loads the consent form; ConsentLoadListener then shows that form when consent is required.
     * AdSdkInitThread calls this on the UI thread.
     */
    public final void init(ShangHaiPickRed activity)
    {
        this.activity = activity;

        try
        {
            // setTagForUnderAgeOfConsent(false) sends the request without marking the user as
            // under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInfo = UserMessagingPlatform.getConsentInformation(activity);
            consentInfo.requestConsentInfoUpdate(
                    this.activity,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener()
                    {
                        @Override
                        public void onConsentInfoUpdateSuccess()
                        {
                            if (consentInfo.isConsentFormAvailable())
                            {
                                // The callback runs after the request completes, so it takes the
                                // activity stored at that moment and skips loading the form when
                                // none is set.
                                ShangHaiPickRed current = AdManager.this.activity;
                                if (current != null)
                                {
                                    try
                                    {
                                        UserMessagingPlatform.loadConsentForm(current, new ConsentLoadListener(AdManager.this), new ConsentFailureListener(AdManager.this));
                                    } catch (Exception ex)
                                    {

                                    }
                                }
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener()
                    {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError)
                        {

                        }
                    });
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Can be called from any thread: a new thread posts hideBanner to the UI thread, because
     * Android views may only be changed there.
     */
    public final void requestHideBanner()
    {
        if (!active)
            return;

        if (!bannerEnabled)
            return;

        Thread thr = new Thread()
        {
            public final void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        hideBanner(AdManager.this);
                    }
                });
            }
        };
        thr.start();
    }

    /**
     * Records the wish to show even when no view exists yet, so BannerAdListener can reveal the
     * banner once it loads. The height is measured again because the adaptive size follows the
     * current display width.
     */
    static void showBanner(AdManager manager)
    {
        if (manager.active)
        {
            if (manager.bannerEnabled)
            {
                manager.bannerVisible = true;
                if (manager.bannerView != null)
                {
                    manager.bannerView.setVisibility(View.VISIBLE);
                    manager.bannerHeight = manager.getBannerHeight();
                }
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden banner also gives up its layout space.
     */
    static void hideBanner(AdManager manager)
    {
        if (!manager.active)
            return;

        if (!manager.bannerEnabled)
            return;

        manager.bannerVisible = false;
        if (manager.bannerView != null)
        {
            manager.bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of requestHideBanner; the UI thread runs showBanner.
     */
    public final void requestShowBanner()
    {
        if (!active)
            return;

        if (!bannerEnabled)
            return;

        Thread thr = new Thread()
        {
            public final void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        showBanner(AdManager.this);
                    }
                });
            }
        };
        thr.start();
    }

    /**
     * Converts the display width from pixels to density-independent units, which the anchored
     * adaptive size expects: 1080 px at density 3.0 gives 360. The pixel width is also stored in
     * screenWidth.
     */
    private AdSize getAdaptiveBannerSize()
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;

        float density = metrics.density;
        int adWidth = (int) (screenWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.activity, adWidth);
    }

    /**
     * Builds a fresh adaptive size on each call instead of reading the cached bannerHeight.
     */
    public final int getBannerHeight()
    {
        return getAdaptiveBannerSize().getHeightInPixels(this.activity);
    }

    /**
     * Creates views and adds them to container, so it runs on the UI thread. The game screen,
     * activity and container references are updated on every call, but the views, SDK setup and
     * first loads are created only while active is still false.
     */
    final void createAds(GameScreen gameScreen, ShangHaiPickRed activity, RelativeLayout container)
    {
        this.gameScreen = gameScreen;
        this.activity = activity;
        this.container = container;

        if (active)
            return;

        active = true;
        if (!initStarted)
        {
            initStarted = true;
            sdkState = 1;
            new AdSdkInitThread(this).start();
        }

        bannerEnabled = true;

        // The banner sits in its own full-width wrapper at the top, centred, and is brought to the
        // front so other children of the container do not cover it.
        RelativeLayout.LayoutParams bannerParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bannerParms.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout bannerLayout = new RelativeLayout(activity);
        bannerLayout.setLayoutParams(bannerParms);
        bannerView = new AdView(activity);
        bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdSize adSize = getAdaptiveBannerSize();
        bannerView.setAdSize(adSize);
        // Caches the height now so it is known before the banner has loaded.
        bannerHeight = adSize.getHeightInPixels(activity);
        bannerLayout.addView(bannerView);
        container.addView(bannerLayout);
        container.bringChildToFront(bannerLayout);

        // getAdaptiveBannerSize normally sets screenWidth above; this measures again if the width
        // is still zero.
        if (screenWidth == 0)
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }

        RelativeLayout.LayoutParams mediumParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mediumParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mediumParms.addRule(RelativeLayout.CENTER_VERTICAL);
        // Right margin in pixels: 60 by default, 40 on displays 960 px wide or narrower, and 5
        // when the rectangle leaves less than half the width free.
        mediumParms.rightMargin = 60;

        if (screenWidth <= 960)
        {
            mediumParms.rightMargin = 40;
        }

        int mediumViewWidth = AdSize.MEDIUM_RECTANGLE.getWidthInPixels(activity);
        float freeSpaceRight = screenWidth - mediumViewWidth;
        // Example: on a display 1080 px wide at density 2 the 300 dp rectangle is 600 px, leaving
        // 480, which is below 540, so the margin becomes 5. At 1920 px wide, 1320 is not below
        // 960, so the margin stays 60.
        if (freeSpaceRight < screenWidth / 2)
        {
            mediumParms.rightMargin = 5;
        }

        RelativeLayout mediumLayout = new RelativeLayout(activity);
        mediumLayout.setLayoutParams(mediumParms);
        mediumView = new AdView(activity);
        mediumView.setAdUnitId("YOUR_MEDIUM_AD_UNIT_ID");
        mediumView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mediumLayout.addView(mediumView);
        container.addView(mediumLayout);
        container.bringChildToFront(mediumLayout);

        // Starts the medium show clock, so the first hide measures from here.
        lastShownTime = System.currentTimeMillis();
        // The listener is attached before loadAd so the result of this load updates bannerState.
        bannerView.setAdListener(new BannerAdListener(this));
        // State 1 holds MediumLoadThread back until this banner load succeeds or fails.
        bannerState = 1;
        bannerView.loadAd(new AdRequest.Builder().build());
        // Set before the thread starts, so a hideMediumAd in the meantime does not start a second
        // medium load.
        mediumLoading = true;
        new MediumLoadThread(this).start();
    }

    /**
     * Shows the stored interstitial if there is one; otherwise it starts a load, so a first call
     * may only load and a later call shows. The decision runs in a runnable posted to the UI
     * thread.
     */
    public final void showInterstitial()
    {
        if (!active)
            return;

        Thread thr = new Thread()
        {
            public final void run()
            {
                super.run();

                activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        if (interstitial != null)
                        {
                            // setAdState(0) reaches the game before the ad covers the screen;
                            // InterstitialCallback sets 2 when the ad is dismissed.
                            if (gameScreen != null)
                                gameScreen.setAdState(0);
                            interstitial.show(activity);
                        } else
                        {
                            if (active)
                            {
                                if (!interstitialLoading)
                                {
                                    interstitialLoading = true;
                                    new InterstitialLoadThread(AdManager.this).start();
                                }
                            }
                        }
                    }
                });
            }
        };
        thr.start();
    }

    /**
     * Only when mediumState is at least 2, so not while the ad is idle or loading, does the show
     * count and restart the clock that hideMediumAd reads.
     */
    static void showMedium(AdManager manager)
    {
        if (manager.active)
        {
            manager.mediumVisible = true;
            if (manager.mediumView != null)
            {
                manager.mediumView.setVisibility(View.VISIBLE);
                if (manager.mediumState >= 2)
                {
                    manager.mediumShowCount++;
                    manager.lastShownTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Adds the time since the last show to mediumShownTotal. Past 3000 ms the counters reset and a
     * new medium ad is requested: 2000 ms and then 1500 ms make 3500, which triggers a reload.
     */
    static void hideMediumAd(AdManager manager)
    {
        if (!manager.active)
            return;

        boolean wasVisible = manager.mediumVisible;
        manager.mediumVisible = false;
        // The visibility wish is cleared even without a view, so a later load leaves the ad
        // hidden.
        if (manager.mediumView == null)
            return;

        manager.mediumView.setVisibility(View.GONE);

        // Only a hide that ends a show counts its time.
        if (wasVisible && manager.mediumShowCount > 0)
            if (manager.mediumState >= 2)
            {
                long now = System.currentTimeMillis();
                manager.mediumShownTotal += (now - manager.lastShownTime);
                if (manager.mediumShownTotal > 3000)
                {
                    manager.lastShownTime = System.currentTimeMillis();
                    manager.mediumShowCount = 0;
                    manager.mediumShownTotal = 0;
                    if (manager.active)
                        if (!AdManager.mediumLoading)
                        {
                            AdManager.mediumLoading = true;
                            new MediumLoadThread(manager).start();
                        }
                }
            }
    }

    /**
     * Called after each successful load. The callback clears interstitial once the ad is shown and
     * starts the next load when it is dismissed.
     */
    static void setInterstitialCallback(AdManager manager)
    {
        if (manager.interstitial == null) return;

        manager.interstitial.setFullScreenContentCallback(new InterstitialCallback(manager));
    }

}
