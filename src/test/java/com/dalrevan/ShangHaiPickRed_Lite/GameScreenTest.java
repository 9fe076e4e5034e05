/*
 * Checks what a player sees through Game frames and pixel counts: the opening message's typing,
 * paging and closing, piece taps with their selection and label, the script asset's sprite,
 * message control codes, blended boxes, the text menu and Piece.update, the interpreter on a
 * hand-built program, and ShuffleBag's rounds. Colours are opaque RGB compared with masked pixels,
 * and positions follow the message top of 348 on a 480-high screen.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest
{
    static final int WHITE = 0xFFFFFF;
    /**
     * Colour of the message and label frames; a count of 0 shows the box is gone.
     */
    static final int FRAME = 0x96BEEB;
    static final int SELECTED = 0x96E1A0;

    /**
     * White pixels left in the opening message's box: fewer as more text shows.
     */
    static int white(Game game)
    {
        // The area, 336 by 72 pixels, lies inside the message box, whose top is at y 348.
        return game.count(48, 372, 384, 444, WHITE);
    }

    @Test
    public void openingMessageAppearsWaitsTurnsItsPageAndCloses() throws Exception
    {
        Game game = new Game();
        // After 7 frames and then 4 more, more text must cover the box.
        game.frames(7);
        int early = white(game);
        game.frames(4);
        int later = white(game);
        assertTrue(later < early);

        // A tap while the text appears shows the whole page at once; then it waits.
        game.tap(400, 240);
        game.frames(1);
        int page = white(game);
        assertTrue(page < later);
        game.frames(30);
        assertEquals(page, white(game));

        // The second tap turns to the next page, which differs and then waits too.
        game.tap(400, 240);
        game.frames(40);
        int second = white(game);
        assertNotEquals(page, second);
        game.frames(30);
        assertEquals(second, white(game));

        // The third tap closes the box, leaving no FRAME in the lower left.
        game.tap(400, 240);
        game.frames(2);
        assertEquals(0, game.count(0, 300, 460, 480, FRAME));
    }

    @Test
    public void tapOnAPieceSaysALineThatGoesAfterItsCountdown() throws Exception
    {
        Game game = new Game();
        game.closeMessage();
        assertTrue(game.until(() -> game.ads.bannerVisible));
        // The banner shows, so every check is shifted down by its height.
        int top = game.top();
        assertEquals(0, game.count(0, top, 480, top + 53, FRAME));

        game.tapPiece(0);
        game.frames(1);
        Piece piece = game.screen.pieces[0];
        // More than 5000 SELECTED pixels around the piece, a label frame at the top and frame 1
        // show the tap landed.
        assertTrue(game.count(piece.drawX - 28, piece.drawY + top, piece.drawX + 30, piece.drawY + top + 90, SELECTED) > 5000);
        assertTrue(game.count(0, top, 480, top + 53, FRAME) > 1000);
        assertEquals(1, piece.frame);

        // Selecting piece 2 clears bit 0x4 and the selection colour from piece 0.
        game.tapPiece(2);
        game.frames(1);
        assertEquals(0, game.count(piece.drawX - 28, piece.drawY + top, piece.drawX + 30, piece.drawY + top + 90, SELECTED));
        assertEquals(0, game.screen.pieces[0].flags & 0x4);
        assertEquals(0x4, game.screen.pieces[2].flags & 0x4);

        // After LABEL_FRAMES + 1 frames the label is gone and piece 2 is back to frame 0.
        game.frames(GameScreen.LABEL_FRAMES + 1);
        assertEquals(0, game.count(0, top, 480, top + 53, FRAME));
        assertEquals(0, game.screen.pieces[2].frame);
    }

    @Test
    public void spritesFollowTheScriptAssetOverFrames()
    {
        Game game = new Game();
        // Piece 3's image index over 13 frames, and its move type and targets after, must match
        // what script.bin gives.
        int[] images = new int[13];
        for (int i = 0; i < images.length; i++)
        {
            game.frames(1);
            images[i] = game.screen.pieces[3].state.imageIndex;
        }
        assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0}, images);
        SpriteState state = game.screen.pieces[3].state;
        assertEquals(50, state.moveType);
        assertEquals(20, state.targetX);
        assertEquals(60, state.targetY);
    }

    @Test
    public void messageControlCodesAndMissingRecords() throws Exception
    {
        Game game = new Game();
        MessageBox box = game.screen.messageBox;
        // Waits until the first page has finished appearing.
        assertTrue(game.until(() -> (box.flags & MessageBox.PAGE_WAITING) != 0));
        // %T: the name in colour 2 in its box above; %C4: blue text; %N: a second line.
        assertEquals("Mei", box.speakerName);
        assertTrue(game.count(24, 327, 144, 348, 0xFF0000) > 0);
        assertTrue(game.count(30, 372, 400, 444, 0x0000FF) > 0);
        // The band is 252 by 11 pixels, so fewer white than that shows the second line drawn in
        // it.
        assertTrue(game.count(48, 397, 300, 408, WHITE) < 252 * 11);
        // %P: the page ends behind it.
        String text = MessageBox.loadMessage(0);
        assertEquals(text.indexOf("%P") + 2, box.pageEndIndex);

        game.tap(400, 240);
        game.frames(40);
        // After the page turns, no blue text from the first page remains.
        assertEquals(0, game.count(30, 372, 400, 444, 0x0000FF));

        assertEquals("Second record.", MessageBox.loadMessage(1));
        // Records 5 and 0x0100 give null, and opening 5 draws no box at all.
        assertNull(MessageBox.loadMessage(5));
        assertNull(MessageBox.loadMessage(0x0100));
        box.setMessage(5, 24, 348, 408, 120, 1);
        game.frames(2);
        assertEquals(0, game.count(0, 300, 460, 480, FRAME));

        // A '%' before a letter that is no code is skipped, and the text goes on to its end.
        box.setMessage(0, 24, 348, 408, 120, 1);
        box.text = "%x off";
        // A daemon thread with a 10-second join turns a drawText that never returns into a failure
        // instead of a hang.
        Thread draw = new Thread(box::drawText);
        draw.setDaemon(true);
        draw.start();
        draw.join(10000);
        assertFalse(draw.isAlive());
        // After drawText returns, the box must reach flag 0x10000000 within until's limit.
        assertTrue(game.until(() -> (box.flags & 0x10000000) != 0));
    }

    @Test
    public void blendedBoxIsTranslucentAndRestoresTheBlendMode()
    {
        Game game = new Game();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        game.screen.graphics.canvas = new Canvas(bitmap);
        // A 3 by 3 box on black must restore blend mode 0 and leave blue between 100 and 135 at 2,
        // 2, showing a translucent fill.
        MessageBox.drawBlendedBox(0, 0, 3, 3);
        assertEquals(0, game.screen.graphics.blendMode);
        int pixel = bitmap.getPixel(2, 2);
        assertTrue(Color.blue(pixel) > 100 && Color.blue(pixel) < 135);
        // A fill afterwards is fully opaque, so the blend no longer applies.
        game.screen.graphics.fillRect(0, 0, 10, 10, FRAME);
        assertEquals(FRAME, bitmap.getPixel(2, 2) & 0xFFFFFF);
    }

    @Test
    public void textMenuCountdownAndPieceUpdate()
    {
        Game game = new Game();
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        game.screen.graphics.canvas = new Canvas(bitmap);
        TextMenu menu = game.screen.textMenu;

        // The label stays for its countdown + 1 paints.
        menu.setItems(new String[] {"Hi"}, 0, 0, 0xFFFFFF, 0x0E, 0, 0, 2);
        for (int i = 0; i < 3; i++)
        {
            bitmap.eraseColor(Color.BLACK);
            menu.paint();
            assertEquals(FRAME, bitmap.getPixel(1, 1) & 0xFFFFFF);
        }
        bitmap.eraseColor(Color.BLACK);
        menu.paint();
        assertEquals(0, bitmap.getPixel(1, 1) & 0xFFFFFF);

        Piece piece = game.screen.pieces[1];
        // With 0x40 set as well, update returns false, the timer stays at 2 and nothing is drawn
        // at the piece.
        piece.flags = 0x40 | 0x4;
        piece.setFrame(1, 2);
        bitmap.eraseColor(Color.BLACK);
        assertFalse(piece.update());
        assertEquals(2, piece.timer);
        assertEquals(0, bitmap.getPixel(piece.drawX, piece.drawY + 10) & 0xFFFFFF);

        // With 0x4, 0x10 and 0x1 set it draws the selection colour and the colour 0xD23232 30
        // pixels above drawY.
        piece.flags = 0x4 | 0x10 | 0x1;
        assertFalse(piece.update());
        assertEquals(SELECTED, bitmap.getPixel(piece.drawX, piece.drawY + 10) & 0xFFFFFF);
        assertEquals(0xD23232, bitmap.getPixel(piece.drawX, piece.drawY - 30) & 0xFFFFFF);
        piece.flags = 0x8;
        assertFalse(piece.update());
        assertEquals(1, piece.frame);
        // With only 0x1 set update returns true, resets frame to 0 and timer to -1, and stays so
        // on the next call.
        piece.flags = 0x1;
        assertTrue(piece.update());
        assertEquals(0, piece.frame);
        assertEquals(-1, piece.timer);
        assertTrue(piece.update());
        assertEquals(-1, piece.timer);
    }

    @Test
    public void scriptOpcodes()
    {
        // The program is swapped in and restored in finally, so later tests still run script.bin.
        byte[] saved = ScriptInterpreter.code;
        try
        {
            // One animation with two sequences: sequence 0 at byte 8, sequence 1 at byte 45.
            ScriptInterpreter.code = new byte[] {0, 1, 0, 0, 0, 4, 0, 41,
                    3, 0, (byte) 130, 10, 20, 4, 0, 7, 6, 0, 0, 5, -1, -3, 11, 0, 2, -4, 5, 31, 0, 30, 0,
                    32, 0, 9, 0, 1, 0, 2, 0, 3, 0, 4, 112, 0, 1,
                    5, 0, 2, 21, 0, 113, 0, 99};
            SpriteState sprite = new SpriteState();
            ScriptInterpreter.run(sprite);
            assertEquals(9, sprite.moveType);
            assertEquals(1, sprite.randomMin);
            assertEquals(2, sprite.randomMax);
            assertEquals(3, sprite.targetX);
            assertEquals(4, sprite.targetY);
            assertEquals(7, sprite.direction);
            assertEquals(5, sprite.offsetX);
            assertEquals(-3, sprite.offsetY);
            assertEquals(8 | 1, sprite.flags);
            assertEquals(1, sprite.sequence);

            // The next frame starts sequence 1: a delay of 2, image 1, and 113 runs the count down.
            ScriptInterpreter.run(sprite);
            assertEquals(1, sprite.imageIndex);
            assertEquals(2, sprite.delay);
            assertEquals(2, sprite.delayCounter);
            assertEquals(1, sprite.flags);

            // Opcode 11 keeps signed targets; opcode 3 triples x for move type 130.
            ScriptInterpreter.code[27] = 0;
            sprite = new SpriteState();
            ScriptInterpreter.run(sprite);
            assertEquals(1002, sprite.moveType);
            assertEquals(-4, sprite.targetX);
            assertEquals(5, sprite.targetY);
            assertEquals(0, sprite.scriptPos);
            ScriptInterpreter.code[22] = 0;
            sprite = new SpriteState();
            ScriptInterpreter.run(sprite);
            assertEquals(130, sprite.moveType);
            assertEquals(30, sprite.targetX);
            assertEquals(60, sprite.targetY);

            // A byte that is no opcode ends the frame and restarts the script.
            ScriptInterpreter.code[8] = 99;
            sprite = new SpriteState();
            ScriptInterpreter.run(sprite);
            assertEquals(0, sprite.scriptPos);
            assertEquals(0, sprite.moveType);
        }
        finally
        {
            ScriptInterpreter.code = saved;
        }
    }

    @Test
    public void shuffleBagHandsOutEveryValueOncePerRoundAndNeverTwiceInARow()
    {
        // Fifty fresh bags since the order is random: the first three calls give 0, 1 and 2 in
        // some order, leaving pos at -1, and thirty further draws never repeat the last value,
        // even across rounds.
        for (int n = 0; n < 50; n++)
        {
            ShuffleBag bag = new ShuffleBag();
            bag.low = 0;
            bag.high = 3;
            bag.buffer = new int[3];
            Set<Integer> first = new HashSet<Integer>();
            for (int i = 0; i < 3; i++)
                first.add(bag.next());
            assertEquals(3, first.size());
            assertEquals(-1, bag.pos);
            int last = -1;
            for (int i = 0; i < 30; i++)
            {
                int value = bag.next();
                assertNotEquals(last, value);
                last = value;
            }
        }

        // A bag of one value hands it out each time.
        ShuffleBag one = new ShuffleBag();
        // low is included and high is not, so 4 to 5 holds only 4.
        one.low = 4;
        one.high = 5;
        one.buffer = new int[1];
        for (int i = 0; i < 3; i++)
            assertEquals(4, one.next());
    }
}
