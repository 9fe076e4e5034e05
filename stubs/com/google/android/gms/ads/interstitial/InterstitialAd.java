// Stand-in for the ad SDK's InterstitialAd (not served here): loads when it has an ad unit id;
// shown, it reports shown and, after a short display time, dismissed; on a finishing activity it
// fails to show. Results come later on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd
{
    /**
     * A fixed display time here; the SDK reports dismissal only when the user closes the ad.
     */
    static final long DISPLAY_MILLIS = 2000;

    private FullScreenContentCallback callback;

    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                if (adUnitId == null || adUnitId.isEmpty())
                    loadCallback.onAdFailedToLoad(new LoadAdError("no ad unit id"));
                else
                    loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        this.callback = callback;
    }

    public void show(final Activity activity)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                // With no callback nothing happens here, while the SDK's show displays the ad even
                // without one.
                if (callback == null)
                    return;
                if (activity == null || activity.isFinishing())
                {
                    callback.onAdFailedToShowFullScreenContent(new AdError("the activity is finishing"));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    public void run()
                    {
                        callback.onAdDismissedFullScreenContent();
                    }
                }, DISPLAY_MILLIS);
            }
        });
    }
}
