/*
 * Starts the game once and checks its layout: the game screen and both ad views share one
 * container, with each ad view wrapped one level deeper, and the screen fills the 800 by 480
 * configuration. It then waits until the ads' sdkState reaches 2, draws ten frames and samples
 * pixels in a region of the bitmap for one colour.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
    @Test
    public void startShowsTheGameAndBothAdViewsAndSetsUpTheSdk() throws Exception
    {
        Game game = new Game();
        ViewGroup container = (ViewGroup) game.screen.getParent();
        assertSame(container, ((ViewGroup) game.ads.bannerView.getParent()).getParent());
        assertSame(container, ((ViewGroup) game.ads.mediumView.getParent()).getParent());
        assertEquals(800, game.screen.getWidth());
        assertEquals(480, game.screen.getHeight());
        assertTrue(game.until(() -> game.ads.sdkState == 2));
        game.frames(10);
        // GameScreen draws the opening message's box: its light blue frame.
        assertTrue(game.count(24, 348, 432, 468, 0x96BEEB) > 0);
    }
}
