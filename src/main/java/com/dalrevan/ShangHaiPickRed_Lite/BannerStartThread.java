/*
 * Does the reverse of BannerRefreshThread on the UI thread: it hides the medium ad, which may
 * trigger a reload, and shows the banner unless its load has failed.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

final class BannerStartThread extends Thread
{
    final AdManager manager;

    BannerStartThread(AdManager manager)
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
                if (manager.bannerState < 3)
                    AdManager.showBanner(manager);
            }
        });
    }

}
