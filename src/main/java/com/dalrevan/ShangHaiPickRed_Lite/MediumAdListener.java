/*
 * Receives medium rectangle load results. On success it sets mediumState to 2 and, if the game
 * already asked for the ad, calls showMedium so the show is counted; on failure it sets state 3.
 * The first MediumLoadThread attaches it.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class MediumAdListener extends AdListener
{
    final AdManager manager;

    MediumAdListener(AdManager manager)
    {
        this.manager = manager;
    }

    public final void onAdLoaded()
    {
        manager.mediumState = 2;
        Log.d("GameAds", "admob medium loaded");

        if (manager.mediumVisible)
            AdManager.showMedium(manager);
    }

    public final void onAdFailedToLoad(LoadAdError loadAdError)
    {
        Log.d("GameAds", "admob medium:" + loadAdError.toString());
        manager.mediumState = 3;
    }
}
