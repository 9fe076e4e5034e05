/*
 * Requests a new medium rectangle ad once the other loads have settled. The thread waits, attaches
 * MediumAdListener the first time it finds the view, and then posts the load to the UI thread.
 * That runnable resets the show counters and clears mediumLoading when it is done.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

final class MediumLoadThread extends Thread
{
    final AdManager manager;

    MediumLoadThread(AdManager manager)
    {
        this.manager = manager;
    }

    public final void run()
    {
        super.run();
        // The loop skips its exit checks while an interstitial or banner load is in state 1, so it
        // does not end during those loads. Otherwise it ends when sdkState reaches 2 or 3, or
        // after 10000 ms.
        long start = System.currentTimeMillis();
        while (true)
        {
            if (manager.interstitialState == 1)
                continue;
            if (manager.bannerState == 1)
                continue;
            if (manager.sdkState >= 2)
                break;
            long now = System.currentTimeMillis();
            if (now - start >= 10000)
                break;
        }

        if (!manager.mediumLoadRequested)
        {
            if (manager.mediumView != null)
            {
                manager.mediumLoadRequested = true;
                manager.mediumView.setAdListener(new MediumAdListener(manager));
            }
        }

        manager.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                try
                {
                    // State 1 means a medium load is already in flight, so no second request is
                    // sent; mediumLoading is still cleared below so a later hide can ask again.
                    if (manager.mediumView != null && manager.mediumState != 1)
                    {
                        manager.mediumState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        manager.mediumView.loadAd(adRequest);
                        // The counters restart so that hideMediumAd measures show time for the new
                        // ad only.
                        manager.mediumShowCount = 0;
                        manager.mediumShownTotal = 0;
                        // The new ad stays hidden until the game asks for it.
                        if (!manager.mediumVisible)
                            manager.mediumView.setVisibility(View.GONE);
                    }
                    AdManager.mediumLoading = false;
                }
                catch (Exception ex)
                {
                    AdManager.mediumLoading = false;
                }
            }
        });
    }

}
