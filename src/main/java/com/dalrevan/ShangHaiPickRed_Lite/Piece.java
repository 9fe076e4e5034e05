/*
 * Holds one on-screen piece and its drawing state and draws through the shared static graphics
 * context, which must be set before update or drawLabel runs. initPositions places the pieces, and
 * each update call counts down the frame timer and draws overlay images chosen by flag bits.
 * setFrame copies posX and the frame into the attached SpriteState, and drawLabel fills a TextMenu
 * with one text entry placed left, centre or right.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import engine.Graphics;

final class Piece
{
    int drawX;
    int drawY;
    int flags;
    static Graphics graphics;
    static ImageLoader imageLoader;
    
    int frame;
    int timer;
    
    SpriteState state;
    
    int posX;
    
    /**
     * The counter s runs from 1 to 5 and p = s % 5 is 0 only on the last pass. Pieces 0 to 3 get
     * their position and table values (piece 0 at 80,184; pieces 1 to 3 at y 320), and the fifth
     * pass does nothing. Both arrays need at least four entries.
     */
    final static void initPositions(final Piece[] array, final int[] piecePos)
    {
        int drawingY[] = {184, 320, 320, 320};
        int drawingX[] = {80, 86, 244, 400};
        
        for (int i = 0, s = 1; i < 5; i++, s++)
        {
            int p = s % 5;
            if (p != 0)
            {
                p--;
                array[p].posX = piecePos[p];
                array[p].drawX = drawingX[p];
                array[p].drawY = drawingY[p];
                array[p].flags = 1;
                array[p].timer = 0;
            }
        }
    }
    
    /**
     * Returns false when bit 0x40 is set (nothing is counted or drawn), when bit 0x10 draws image
     * 84 above the piece, or when bit 0x8 is set; otherwise it returns true.
     */
    final boolean update()
    {
        if ((flags & 0x40) != 0) return false;
        
        // A timer above zero counts down. At zero, setFrame(0, -1) moves to frame 0 and sets the
        // timer to -1 if the frame changed, and a negative timer stops the countdown. When the
        // frame was already 0 the timer stays 0 and the reset repeats on each call.
        if (timer > 0)
        {
            timer--;
        }
        else if (timer == 0)
        {
            setFrame(0, -1);
        }        
        
        // Bit 0x4 draws images 44 and 83 to the left of the piece position and slightly above it.
        if ((flags & 0x4) != 0)
        {
            graphics.drawImage(ImageLoader.getImage(44), drawX - 30, drawY - 2);
            graphics.drawImage(ImageLoader.getImage(83), drawX - 28, drawY - 1);
        }
        
        if ((flags & 0x10) != 0)
        {
            graphics.drawImage(ImageLoader.getImage(84), drawX - 23, drawY - 32 - 6);
            return false;
        }
        
        return (flags & 0x8) == 0;
    }
    
    /**
     * place selects 0 left, 1 centre or 2 right and must be in 0 to 2 because it indexes the
     * three-entry tables.
     */
    final void drawLabel(int place, int textPosition, int frame, final TextMenu textMenu, final int index, int num, final int destroyTime)
    {
        int[] arrowOffsetsX = {1, 1, 1};
        int[] arrowOffsetsY = {2, 2, 2};

        int[] basePosModifier =
        {64, 16, 32};
        // The anchor keeps bits 0xE and adds 64, 16 or 32 by place: place 1 gives 0xE | 16 = 30.
        int anchor = 0xE | basePosModifier[place];

        int[] basePosY =
        {0, 0, 0};
        int[] basePosX =
        {0, 0, 0};

        int textIndex = Resources.textRows[index];
        int textNum = Resources.textTable[textIndex][textPosition].length;        
        
        StringBuffer[] textBuffer = new StringBuffer[1];
        String[] textLabel = new String[1];
        textBuffer[0] = new StringBuffer(32);

        String[] text = Resources.textTable[textIndex][textPosition];
        
        // num wraps into the entries of this row: with 3 entries, num 5 selects entry 2.
        num %= textNum;

        // Rounds the text width down to a multiple of 24 and adds 48: text 50 px wide gives 24 *
        // (2 + 2) = 96.
        int width = (24 * (graphics.stringWidth(text[num]) / 24 + 2));
        int x;

        if (place == 0)
        {
            x = 0 + basePosX[place];
        }
        else if (place == 1)
        {
            // Subtraction binds before the shift: screen height 480 and width 144 give x = 168.
            x = (Graphics.screenHeight - width >> 1) + basePosX[place];
        }
        else
        {
            // Place 2 puts the label's right end at Graphics.screenHeight: 480 and width 96 give x
            // = 384.
            x = Graphics.screenHeight - width + basePosX[place];
        }
        
        // destroyTime becomes the piece's countdown timer only if the frame changes here.
        setFrame(frame, destroyTime);

        int arrowOffsetX = arrowOffsetsX[place];
        int arrowOffsetY = arrowOffsetsY[place];
        // The buffer is cleared before appending, so the label holds only the selected entry.
        textBuffer[0].delete(0, textBuffer[0].length());
        textBuffer[0].append(Resources.textTable[textIndex][textPosition][num]);
        textLabel[0] = textBuffer[0].toString();
        textMenu.setItems(textLabel, x, Graphics.color(0, 0, 0), Graphics.color(255, 255, 255), anchor, arrowOffsetX, arrowOffsetY, destroyTime);
    }
    
    /**
     * The timer is replaced only when the frame changes, so asking for the same frame keeps the
     * running countdown. On each call state receives posX plus 10 and the frame number as its
     * position, so state must be set first.
     */
    final void setFrame(int f, final int timer)
    {
        if (frame != f)
        {
            frame = f;
            this.timer = timer;            
        }
        state.posX = 10 + posX;
        state.posY = frame;
    }
}
