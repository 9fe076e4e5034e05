/*
 * Runs the game as one View that redraws without pause: each onDraw stamps the frame time, shifts
 * the canvas down by the banner's height while the banner shows, applies any tap kept since the
 * last frame, steps each piece's script and sprite, then paints the label and the message box.
 * Touches only record a press, so taps are handled on the draw path, at most one per frame. The
 * constructor points the static fields of MessageBox and Piece at this view's objects, so a second
 * GameScreen repoints them.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import engine.Graphics;
import engine.Image;
import engine.TextRenderer;

/**
 * The game's view: draws one frame per onDraw and asks for the next. Taps are kept in a
 * CursorState and used by the next frame.
 */
public final class GameScreen extends View
{
    /**
     * Lines said before the game asks for an interstitial on each further line.
     */
    static final int LINES_BEFORE_INTERSTITIAL = 3;
    /**
     * Frames that a label stays, about two seconds.
     */
    static final int LABEL_FRAMES = 120;

    static Context context;

    /**
     * Set together by setAdState; while adPaused holds, onDraw keeps drawing but skips taps and
     * script steps.
     */
    public boolean adActive;
    public boolean adPaused;
    /**
     * Lines said so far; tap only ever raises it, and AdsTest expects it back at 0 after an
     * interstitial is dismissed.
     */
    public int adCount;
    /**
     * Assigned by the activity after construction, so onDraw and tap check it for null.
     */
    AdManager adManager;

    final Graphics graphics = new Graphics();
    final TextRenderer textRenderer = new TextRenderer();
    final MessageBox messageBox = new MessageBox();
    final TextMenu textMenu = new TextMenu();
    final Piece[] pieces = new Piece[4];
    final ShuffleBag shuffleBag = new ShuffleBag();
    final CursorState cursor = new CursorState();
    boolean messageOpen;

    public GameScreen(Context context)
    {
        super(context);
        GameScreen.context = context;
        ImageLoader imageLoader = new ImageLoader();
        MessageBox.screenCanvas = graphics;
        MessageBox.imageBank = imageLoader;
        MessageBox.timer = textRenderer;
        textMenu.screenCanvas = graphics;
        textMenu.imageBank = imageLoader;
        Piece.graphics = graphics;
        Piece.imageLoader = imageLoader;
        for (int i = 0; i < pieces.length; i++)
        {
            pieces[i] = new Piece();
            pieces[i].state = new SpriteState();
        }
        // The upper bound is the three lines of the first row, so next() hands out line indices
        // below 3.
        shuffleBag.high = Resources.textTable[0][0].length;
        shuffleBag.buffer = new int[shuffleBag.high];
        messageBox.pauseFrames = 3;
        // The text starts inside the frame, below the speaker's name box.
        messageBox.marginX = 24;
        messageBox.marginY = 27;
        // If opening or reading throws, ScriptInterpreter.code keeps what it held before.
        try
        {
            InputStream is = context.getAssets().open("script.bin");
            ScriptInterpreter.code = is.readAllBytes();
            is.close();
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        Graphics.screenWidth = w;
        Graphics.screenHeight = h;
        // Only the first layout, with old width 0, places the pieces and opens message 0 with its
        // top 132 above the bottom: y 348 on a 480-high screen.
        if (oldw == 0)
        {
            Piece.initPositions(pieces, new int[] {0, 1, 2, 3});
            messageBox.setMessage(0x0000, 24, h - 132, 456, 120, 1);
        }
    }

    /**
     * 0: an interstitial takes over and the game pauses; 2: it is gone and the game goes on.
     */
    void setAdState(int state)
    {
        // Any state but 0 clears both flags and shows the banner again.
        adActive = state == 0;
        adPaused = state == 0;
        if (state == 0)
            adManager.requestHideBanner();
        else
            adManager.requestShowBanner();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only presses are kept; a second press before the next frame replaces the first.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            cursor.posX = (int) event.getX();
            cursor.posY = (int) event.getY();
            cursor.pressed = true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        textRenderer.currentTime = System.currentTimeMillis();
        graphics.canvas = canvas;
        // Taps are shifted up by this same amount below, so they compare with piece positions in
        // game coordinates.
        int top = adManager != null && adManager.bannerVisible ? adManager.bannerHeight : 0;
        canvas.save();
        canvas.translate(0, top);
        if (!adPaused)
        {
            if (cursor.pressed)
                tap(cursor.posX, cursor.posY - top);
            for (Piece piece : pieces)
            {
                ScriptInterpreter.run(piece.state);
                piece.update();
            }
        }
        textMenu.paint();
        messageBox.drawText();
        canvas.restore();

        // The medium rectangle replaces the banner while the message box is open.
        if (messageOpen != (messageBox.text != null) && adManager != null)
        {
            messageOpen = !messageOpen;
            (messageOpen ? new BannerRefreshThread(adManager) : new BannerStartThread(adManager)).start();
        }
        invalidate();
    }

    private void tap(int x, int y)
    {
        cursor.pressed = false;
        // An open message takes every tap: while its page still appears the tap sets 0x20000,
        // which the tests show completes the page; once either tested flag is set, the other bit
        // moves it on.
        if (messageBox.text != null)
        {
            if ((messageBox.flags & (MessageBox.PAGE_WAITING | 0x10000000)) != 0)
                messageBox.flags |= 0x08000000;
            else
                messageBox.flags |= 0x20000;
            return;
        }
        // A piece's place is the area that its selection images 44 and 83 cover.
        Image selection = ImageLoader.getImage(44);
        for (int i = 0; i < pieces.length; i++)
        {
            Piece piece = pieces[i];
            // Only image 44's size is used, with the box 30 left of and 2 above drawX, drawY: a 60
            // by 90 image at 100, 200 takes x 70 to 129 and y 198 to 287.
            if (x >= piece.drawX - 30 && x < piece.drawX - 30 + selection.bitmap.getWidth()
                    && y >= piece.drawY - 2 && y < piece.drawY - 2 + selection.bitmap.getHeight())
            {
                for (Piece other : pieces)
                    other.flags &= ~0x4;
                piece.flags |= 0x4;
                // drawX 100 gives place 0, 200 gives 1, 320 or more gives 2.
                int place = piece.drawX < 160 ? 0 : piece.drawX < 320 ? 1 : 2;
                piece.drawLabel(place, 0, 1, textMenu, i, shuffleBag.next(), LABEL_FRAMES);
                // The count is not reset here, so with the limit 3 the third tap asks and so does
                // each later one.
                if (++adCount >= LINES_BEFORE_INTERSTITIAL && adManager != null)
                    adManager.showInterstitial();
                return;
            }
        }
    }
}
