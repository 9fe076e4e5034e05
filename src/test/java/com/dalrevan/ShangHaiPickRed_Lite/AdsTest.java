/*
 * Runs the whole activity under Robolectric on an 800 by 480 landscape screen with native
 * graphics, and checks the banner, medium rectangle, interstitial and consent flows by AdManager's
 * fields and by counting AD pixels in drawn frames. Ads load on background threads, so every check
 * waits through Game.until. Log counts cover every Game built in the same test.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest
{
    /**
     * Opaque RGB that marks ad content in the pixel counts.
     */
    static final int AD = 0xFFC800;

    /**
     * Counts exact matches of the message among all logs so far.
     */
    static int logs(String message)
    {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.equals(message))
                n++;
        return n;
    }

    @Test
    public void bannerLoadsAtStartAndShowsOnceTheMessageCloses() throws Exception
    {
        Game game = new Game();
        // Loaded (state 2) but kept GONE while the opening message is open, so the top 40 rows
        // show no AD.
        assertTrue(game.until(() -> game.ads.bannerState == 2 && game.ads.bannerView.getVisibility() == View.GONE));
        game.frames(1);
        assertEquals(0, game.count(0, 0, 800, 40, AD));

        game.closeMessage();
        assertTrue(game.until(() -> game.ads.bannerVisible));
        game.frames(1);
        assertEquals(View.VISIBLE, game.ads.bannerView.getVisibility());
        // More than 30000 AD pixels in the banner's rows show it drawn above the shifted game.
        assertTrue(game.count(0, 0, 800, game.ads.bannerHeight, AD) > 30000);
    }

    @Test
    public void mediumShowsWhileTheMessageIsOpenAndReloadsAfterThreeSecondsShown() throws Exception
    {
        Game game = new Game();
        assertTrue(game.until(() -> game.ads.mediumState == 2 && game.ads.mediumVisible));
        game.frames(1);
        // The 300 by 250 area at 460, 115 has 75000 pixels; over 70000 AD shows the medium beside
        // the message while the banner stays hidden.
        assertTrue(game.count(460, 115, 760, 365, AD) > 70000);
        assertFalse(game.ads.bannerVisible);

        // AdManager counts the time shown by the wall clock.
        Thread.sleep(3100);
        // Past three seconds shown, closing the message hides the medium, shows the banner and
        // loads the medium a second time.
        game.closeMessage();
        assertTrue(game.until(() -> game.ads.bannerVisible && logs("admob medium loaded") == 2));
        game.frames(1);
        assertEquals(View.GONE, game.ads.mediumView.getVisibility());
        assertEquals(0, game.count(460, 115, 760, 365, AD));

        // A pause starts MediumResetThread, after which the medium must not be visible.
        game.controller.pause();
        assertTrue(game.until(() -> !game.ads.mediumVisible));
    }

    @Test
    public void interstitialLoadsThenShowsWhileTheGamePausesAndGoesOnAfter() throws Exception
    {
        Game game = new Game();
        game.closeMessage();
        assertTrue(game.until(() -> game.ads.bannerVisible));
        // The third line reaches the limit and loads an interstitial, but the game is not paused
        // yet.
        for (int i = 0; i < GameScreen.LINES_BEFORE_INTERSTITIAL; i++)
        {
            game.tapPiece(i);
            game.frames(1);
        }
        assertTrue(game.until(() -> game.ads.interstitial != null));
        assertFalse(game.screen.adPaused);

        // The fourth line asks again and the ad shows: the game pauses and the banner is hidden.
        game.tapPiece(3);
        assertTrue(game.until(() -> game.screen.adPaused && !game.ads.bannerVisible));
        assertEquals(View.GONE, game.ads.bannerView.getVisibility());
        SpriteState sprite = game.screen.pieces[0].state;
        // Paused frames must not step the script, so position and delay counter stay put over 20
        // frames.
        int position = sprite.scriptPos;
        int counter = sprite.delayCounter;
        game.frames(20);
        assertEquals(position, sprite.scriptPos);
        assertEquals(counter, sprite.delayCounter);
        assertNull(game.ads.interstitial);

        // On dismissal the game goes on, adCount is 0 again and a new interstitial loads.
        assertTrue(game.until(() -> !game.screen.adPaused && game.ads.bannerVisible));
        assertEquals(0, game.screen.adCount);
        assertTrue(game.until(() -> game.ads.interstitial != null));
        assertEquals(1, logs("The ad was dismissed."));
    }

    @Test
    public void interstitialThatFailsToShowIsDroppedAndTheNextCallLoadsAnew() throws Exception
    {
        Game game = new Game();
        game.ads.showInterstitial();
        assertTrue(game.until(() -> game.ads.interstitial != null));
        // Finishing the activity makes the next show fail; the ad is dropped with state 3, the
        // following call loads anew, and nothing is ever shown.
        game.activity.finish();
        game.ads.showInterstitial();
        assertTrue(game.until(() -> game.ads.interstitialState == 3));
        assertNull(game.ads.interstitial);
        game.ads.showInterstitial();
        assertTrue(game.until(() -> game.ads.interstitial != null));
        assertEquals(0, logs("The ad was shown."));
    }

    @Test
    public void failedBannerLoadKeepsItHidden() throws Exception
    {
        Game game = new Game();
        assertTrue(game.until(() -> game.ads.bannerState == 2));
        // Reloading with the unit id replaced must end in state 3; the banner then stays hidden
        // even after the message closes.
        game.ads.bannerView.setAdUnitId("");
        game.ads.bannerView.loadAd(new AdRequest.Builder().build());
        assertTrue(game.until(() -> game.ads.bannerState == 3));
        game.closeMessage();
        game.frames(30);
        assertFalse(game.ads.bannerVisible);
        assertEquals(View.GONE, game.ads.bannerView.getVisibility());
        assertEquals(0, game.count(0, 0, 800, 40, AD));
    }

    @Test
    public void consentFormIsShownWhileRequiredAndNotOnceObtained() throws Exception
    {
        Game game = new Game();
        assertTrue(game.until(() -> game.ads.consentForm != null && logs("consent form shown") == 1));
        // The form is shown once and consent ends OBTAINED; a second Game in the same test gets a
        // form but shows none.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, game.ads.consentInfo.getConsentStatus());
        game.frames(10);
        assertEquals(1, logs("consent form shown"));

        Game again = new Game();
        assertTrue(again.until(() -> again.ads.consentForm != null));
        again.frames(10);
        assertEquals(1, logs("consent form shown"));
    }

    @Test
    public void failedConsentStepIsIgnoredAndAdsGoOn() throws Exception
    {
        Game game = new Game();
        assertTrue(game.until(() -> logs("consent form shown") == 1));
        // Clearing the stored consent and finishing the activity before init makes the consent
        // step fail: no form is shown and status is REQUIRED, yet an interstitial still loads.
        game.activity.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().clear().commit();
        game.activity.finish();
        game.ads.init(game.activity);
        game.frames(10);
        assertEquals(1, logs("consent form shown"));
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, game.ads.consentInfo.getConsentStatus());
        game.ads.showInterstitial();
        assertTrue(game.until(() -> game.ads.interstitial != null));
    }
}
