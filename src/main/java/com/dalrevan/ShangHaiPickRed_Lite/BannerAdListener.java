/*
 * Receives banner load results. On success it sets bannerState to 2 and, if the game has already
 * asked for the banner, shows it and updates bannerHeight. On failure it sets state 3, which keeps
 * BannerStartThread from showing the banner.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class BannerAdListener extends AdListener
{
    final AdManager manager;

    BannerAdListener(AdManager manager)
    {
        this.manager = manager;
    }

    public final void onAdLoaded()
    {
        manager.bannerState = 2;
        Log.d("GameAds", "admob banner loaded");

        if (manager.bannerVisible)
        {
            manager.bannerView.setVisibility(View.VISIBLE);
            manager.bannerHeight = manager.getBannerHeight();
        }
    }

    public final void onAdFailedToLoad(LoadAdError loadAdError)
    {
        Log.d("GameAds", "admob banner:" + loadAdError.toString());
        manager.bannerState = 3;
    }
}
