/*
 * Hides the medium ad on the UI thread through hideMediumAd, which adds its on-screen time and may
 * start a reload. The thread only posts the runnable.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

final class MediumResetThread extends Thread
{
    final AdManager manager;

    MediumResetThread(AdManager manager)
    {
        this.manager = manager;
    }

    public final void run()
    {
        super.run();
        manager.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                AdManager.hideMediumAd(manager);
            }
        });
    }

}
