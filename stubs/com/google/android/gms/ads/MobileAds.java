// Stand-in for the ad SDK's MobileAds (not served here): setup completes at once, reported later
// on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds
{
    public static void initialize(Context context, final OnInitializationCompleteListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
