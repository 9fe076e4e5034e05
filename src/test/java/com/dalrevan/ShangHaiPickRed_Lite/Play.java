package com.dalrevan.ShangHaiPickRed_Lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the game on an 800x480 landscape screen, delivers each tap of -Dtaps="x,y x,y"
 * with -Dframes (default 120) frames between, prints the log and saves the screen after each tap
 * as target/screen-N.png. Run it with mvn -q test -Dtest=Play -Dtaps="...".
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
        View screen = Robolectric.buildActivity(ShangHaiPickRed.class).setup().get().getWindow().getDecorView();
        int frames = Integer.parseInt(System.getProperty("frames", "120"));
        String taps = System.getProperty("taps", "").trim();
        String[] list = taps.isEmpty() ? new String[0] : taps.split("\\s+");
        for (int i = 0; i <= list.length; i++)
        {
            if (i > 0)
            {
                String[] xy = list[i - 1].split(",");
                long now = SystemClock.uptimeMillis();
                screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                System.out.println("tap " + list[i - 1]);
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            for (int f = 0; f < frames; f++)
            {
                Thread.sleep(2);
                ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
                screen.draw(new Canvas(bitmap));
            }
            try (FileOutputStream out = new FileOutputStream("target/screen-" + i + ".png"))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen-" + i + ".png");
        }
    }
}
