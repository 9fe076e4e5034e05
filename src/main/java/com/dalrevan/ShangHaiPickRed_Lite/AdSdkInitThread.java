/*
 * Runs ad SDK setup off the UI thread. It starts MobileAds initialization, whose completion sets
 * sdkState to 2 so the waiting load threads can go on, then posts manager.init to the UI thread to
 * begin the consent request. If any step throws, sdkState becomes 3 and initStarted is cleared.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.util.Log;
import android.webkit.WebSettings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdSdkInitThread extends Thread
{
    final AdManager manager;

    AdSdkInitThread(AdManager manager)
    {
        this.manager = manager;
    }

    public final void run()
    {
        super.run();
        try
        {
            WebSettings.getDefaultUserAgent(manager.activity);

            MobileAds.initialize(manager.activity, new OnInitializationCompleteListener()
            {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
                {
                    Log.d("GameAds", "MobileAds Init.");

                    manager.sdkState = 2;
                }
            });

            // Posted right after initialize returns, not from its completion listener, so consent
            // is requested while SDK setup may still be running.
            manager.activity.runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    manager.init(manager.activity);
                }
            });

        }
        catch (Exception ex)
        {
            Log.d("GameAds", "MobileAds Init Error: 3");

            manager.sdkState = 3;
            manager.initStarted = false;
        }
    }

}
