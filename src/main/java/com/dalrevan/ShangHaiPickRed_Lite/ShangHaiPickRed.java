/*
 * Starts the game: onCreate builds the view inside a RelativeLayout, then creates one AdManager,
 * gives it to the view and lets it add its ads to the same container.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * Puts the full-size GameScreen into a RelativeLayout container and hands both to one AdManager.
 */
public final class ShangHaiPickRed extends Activity
{
    AdManager adManager;
    GameScreen gameScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gameScreen = new GameScreen(this);
        RelativeLayout container = new RelativeLayout(this);
        container.addView(gameScreen, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);
        adManager = new AdManager();
        gameScreen.adManager = adManager;
        adManager.createAds(gameScreen, this, container);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // AdsTest expects the medium rectangle to be hidden once this thread has run after a
        // pause.
        new MediumResetThread(adManager).start();
    }
}
