/*
 * Swaps the top banner for the medium rectangle by posting one runnable to the UI thread that
 * shows the medium ad and then hides the banner. The thread itself only posts, so it ends at once.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

final class BannerRefreshThread extends Thread
{
    final AdManager manager;

    BannerRefreshThread(AdManager manager)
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
                try
                {
                    AdManager.showMedium(manager);
                    AdManager.hideBanner(manager);
                }
                catch (Exception ex)
                {
                }
            }
        });
    }

}
