package com.dalrevan.ShangHaiPickRed_Lite;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Attached to each loaded interstitial. On dismissal it resumes the game screen and preloads the
 * next ad.
 */
final class InterstitialCallback extends FullScreenContentCallback
{
    final AdManager manager;
    InterstitialCallback(AdManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent()
    {
        // Called when fullscreen content is dismissed.
        Log.d("GameAds", "The ad was dismissed.");
        // Clears the game's ad flags so play resumes.
        if(manager.gameScreen != null)
        {
            manager.gameScreen.setAdState(2);
            manager.gameScreen.adActive = false;
            manager.gameScreen.adPaused = false;
            manager.gameScreen.adCount = 0;
        }
        if (manager.active)
        {
            if (!manager.interstitialLoading)
            {
                manager.interstitialLoading = true;
                new InterstitialLoadThread(manager).start();
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
        // Called when fullscreen content failed to show.
        Log.d("GameAds", "The ad failed to show.");
        // Drops the ad, so the next showInterstitial starts a fresh load.
        manager.interstitial = null;
        manager.interstitialState = 3;
    }

    @Override
    public void onAdShowedFullScreenContent()
    {
        // Called when fullscreen content is shown.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        manager.interstitial = null;
        Log.d("GameAds", "The ad was shown.");
    }
}
