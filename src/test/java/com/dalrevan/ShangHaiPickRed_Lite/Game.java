/*
 * Plays the started activity as a test driver: frames advance the main looper 16 ms and draw the
 * decor view into an 800 by 480 bitmap, which runs GameScreen.onDraw once, taps go through the
 * view tree, and count reads the last frame. until sleeps between frames so ad threads can finish.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The started activity as a player meets it: frames of 16 ms drawn into a bitmap, taps on the
 * screen, and the pixels of the last frame.
 */
final class Game
{
    final ActivityController<ShangHaiPickRed> controller;
    final ShangHaiPickRed activity;
    final GameScreen screen;
    final AdManager ads;
    final View root;
    final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    Game()
    {
        // Static flags outlive a test, so each Game clears them before the activity starts.
        AdManager.mediumLoading = false;
        AdManager.interstitialLoading = false;
        controller = Robolectric.buildActivity(ShangHaiPickRed.class).setup();
        activity = controller.get();
        screen = activity.gameScreen;
        ads = activity.adManager;
        root = activity.getWindow().getDecorView();
    }

    void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Erased so count sees only this frame's drawing.
            bitmap.eraseColor(Color.BLACK);
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * Draws frames, letting the ad threads run, until the condition holds; at most ten seconds.
     */
    boolean until(BooleanSupplier condition) throws InterruptedException
    {
        // 1000 rounds of a 10 ms sleep and one frame; the condition is tested once more after the
        // last.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            frames(1);
        }
        return condition.getAsBoolean();
    }

    void tap(int x, int y)
    {
        long now = SystemClock.uptimeMillis();
        // GameScreen keeps only the down event; the up completes the gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Closes the opening message: a tap on each of its two pages.
     */
    void closeMessage() throws InterruptedException
    {
        for (int i = 0; i < 2; i++)
        {
            // Waits for a wait flag so each tap moves past a finished page rather than completing
            // one still appearing.
            until(() -> (screen.messageBox.flags & (MessageBox.PAGE_WAITING | 0x10000000)) != 0);
            tap(400, 240);
            frames(1);
        }
    }

    /**
     * Taps piece i where it is drawn, the frame being lower by the banner's height while it shows.
     */
    void tapPiece(int i)
    {
        Piece piece = screen.pieces[i];
        // 40 below drawY lies within the hit box that starts 2 above drawY.
        tap(piece.drawX, piece.drawY + 40 + top());
    }

    int top()
    {
        return ads.bannerVisible ? ads.bannerHeight : 0;
    }

    /**
     * Counts the pixels of the colour (opaque RGB) in the rectangle.
     */
    int count(int left, int top, int right, int bottom, int rgb)
    {
        int n = 0;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == rgb)
                    n++;
        return n;
    }
}
