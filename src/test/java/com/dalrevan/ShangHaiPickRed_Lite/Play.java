/*
 * Builds one Game and steps it through a fixed script of taps, all against the same running state.
 * The loop makes one more pass than there are taps, so the pass before any tap only lets the
 * opening screen settle. Each pass ends by encoding the game's bitmap to disk.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start: runs the game on an 800x480 landscape screen, delivers each tap of -Dtaps="x,y x,y"
 * with -Dframes (default 120) frames between, prints the log and saves the screen before the first
 * tap and after each one as target/screen-N.png. Run it with mvn -q test -Dtest=Play -Dtaps="...".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
    @Test
    public void play() throws Exception
    {
        ShadowLog.stream = System.out;
        Game game = new Game();
        int frames = Integer.parseInt(System.getProperty("frames", "120"));
        String taps = System.getProperty("taps", "").trim();
        // A blank property gives no taps rather than one empty entry that would fail to parse;
        // "10,20 30,40" gives two entries, so three screens are saved.
        String[] list = taps.isEmpty() ? new String[0] : taps.split("\\s+");
        for (int i = 0; i <= list.length; i++)
        {
            if (i > 0)
            {
                String[] xy = list[i - 1].split(",");
                game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                System.out.println("tap " + list[i - 1]);
            }
            for (int f = 0; f < frames; f++)
            {
                // Lets the ad threads run between frames.
                Thread.sleep(2);
                game.frames(1);
            }
            // The target folder must already exist, because FileOutputStream does not create
            // missing directories and throws instead.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + i + ".png"))
            {
                game.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen-" + i + ".png");
        }
    }
}
