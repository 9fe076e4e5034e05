/*
 * Loads one interstitial ad. The thread waits for SDK setup, then posts the load request to the UI
 * thread. A successful load stores the ad on the manager, attaches the full-screen callback and
 * clears interstitialLoading; a failure clears the ad, sets state 3 and also clears the flag.
 * Callers set interstitialLoading before starting this thread, which keeps a second load from
 * starting while one is under way.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

final class InterstitialLoadThread extends Thread
{
    final AdManager manager;

    InterstitialLoadThread(AdManager manager)
    {
        super();
        this.manager = manager;
    }

    public final void run()
    {
        super.run();

        // Busy-waits until sdkState reaches 2, and gives up after 10000 ms so the load is still
        // tried. A failed setup, state 3, also ends the wait at once because 3 is not below 2.
        long start = System.currentTimeMillis();
        while (manager.sdkState < 2)
        {
            long mid = System.currentTimeMillis();
            if (mid - start >= 10000)
                break;
        }

        manager.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                try
                {
                    // State 1 makes MediumLoadThread wait until this load finishes.
                    manager.interstitialState = 1;

                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(
                            manager.activity,
                            "YOUR_INTERSTITIAL_AD_UNIT_ID",
                            adRequest,
                            new InterstitialAdLoadCallback()
                            {
                                @Override
                                public void onAdLoaded(InterstitialAd loadedAd)
                                {
                                    manager.interstitial = loadedAd;

                                    Log.d("GameAds", "admob Interstitial loaded");

                                    manager.interstitialState = 2;
                                    manager.interstitialLoading = false;

                                    // Attached right after the ad is stored and before any show,
                                    // so show and dismiss events reach InterstitialCallback.
                                    AdManager.setInterstitialCallback(manager);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError)
                                {
                                    Log.i("GameAds", loadAdError.toString());

                                    manager.interstitialState = 3;
                                    manager.interstitial = null;
                                    manager.interstitialLoading = false;
                                }
                            });
                }
                catch (Exception ex)
                {
                    // Clearing the flag here lets a later showInterstitial start another load if
                    // building or sending the request throws.
                    manager.interstitialLoading = false;
                }
            }
        });
    }

}
