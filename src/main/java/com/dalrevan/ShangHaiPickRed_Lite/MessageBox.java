/*
 * Message records are read from numbered asset files and drawn as a tiled 24-pixel box, with the
 * text revealed one character per pause period. setMessage must run first: it loads the text,
 * sizes the box and resets the page counters. drawText then runs once per frame, redrawing the
 * current page from charIndex and moving pageEndIndex forward. The text embeds %-codes for line
 * breaks, colours, page pauses and a speaker name, which is drawn in a second box above the main
 * one. The static canvas, image bank and timer are shared by all instances and must be assigned
 * before setMessage or drawText runs.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.content.res.AssetManager;

import java.io.InputStream;

import engine.ByteReader;
import engine.Graphics;
import engine.Image;
import engine.TextRenderer;

/**
 * Loads message text from asset files and draws it in a tiled box, revealing characters over
 * frames. Bits in flags carry the box state between frames.
 */
final class MessageBox {

    /**
     * The high bits of index choose the file and the low byte chooses the record, so index 0x103
     * opens msg2.bin and reads its record 3. It returns null when an exception escapes the inner
     * catches or when the record length is zero or negative.
     */
    static String loadMessage(int index) {

        byte[] header = new byte[2];
        byte[] data;
        int[] offsets;
        InputStream is;
        int numRead;
        int bytesRead;
        int length;
        long nBytesToSkip;

        try {
            int fileIndex;
            short recordCount;
            AssetManager assets = GameScreen.context.getAssets();
            fileIndex = (index >> 8) + 1;
            is = assets.open("msg" + fileIndex + ".bin");
            bytesRead = 0;
            // read may return fewer bytes than asked for, so the loop repeats until both count
            // bytes arrive or the stream ends.
            do {
                try {
                    bytesRead += numRead = is.read(header, bytesRead, 2 - bytesRead);
                } catch (Exception ex) {
                    break;
                }
            } while (numRead != -1 && bytesRead < 2);
            // The file starts with this record count, followed by one 2-byte offset per record;
            // data is sized to hold the whole offset table.
            recordCount = ByteReader.readShort(0, header);
            offsets = new int[recordCount];
            data = new byte[recordCount * 2];
            bytesRead = 0;
            do {
                try {
                    bytesRead += numRead = is.read(data, bytesRead, data.length - bytesRead);
                } catch (Exception ex) {
                    break;
                }
            } while (numRead != -1 && bytesRead < data.length);
            // 每条消息在文件中的偏移.
            for (int i = 0; i < recordCount; i++) {
                offsets[i] = ByteReader.readShort(i * 2, data);
            }
            // Closing and reopening the stream lets the skip below count from byte 0 of the file.
            is.close();
            // 跳过偏移表和前index条消息，将对应的内容读入缓冲区中.
            is = GameScreen.context.getAssets().open("msg" + fileIndex + ".bin");
            // Only the low byte selects the record within the file.
            index &= 0xFF;
            // Offsets are relative to the end of the offset table. With 3 records the table ends
            // at byte 8, so offset 20 is file byte 28.
            nBytesToSkip = (short) (data.length + 2) + offsets[index];
            try {
                do {
                    // skip can move fewer bytes than asked for, so the remainder is retried; an
                    // exception leaves the stream wherever it stopped.
                    long skipped = is.skip(nBytesToSkip);
                    if (skipped >= nBytesToSkip) {
                        break;
                    }
                    nBytesToSkip -= skipped;
                } while (nBytesToSkip > 0L);
            } catch (Exception ex) {
            }
            // A record's length is the gap to the next offset, so reading record i needs entry i +
            // 1 to exist. When it doesn't, the index error is caught by the outer catch and null
            // is returned.
            length = offsets[index + 1] - offsets[index];
            if (length <= 0) {
                is.close();
                return null;
            }
            data = new byte[length];
            bytesRead = 0;
            do {
                try {
                    bytesRead += numRead = is.read(data, bytesRead, length - bytesRead);
                } catch (Exception ex) {
                    break;
                }
            } while (numRead != -1 && bytesRead < length);
            is.close();
            return ByteReader.bytesToString(data);
        } catch (Exception ex) {
        }
        return null;
    }
    /**
     * These are static, so every message box draws to, loads images from and reads time from the
     * same objects.
     */
    static Graphics screenCanvas;
    static ImageLoader imageBank;
    static TextRenderer timer;
    static ByteReader textPaint;
    /**
     * Box size in pixels as passed to setMessage; drawText uses it for centring and for the right
     * and bottom text limits.
     */
    short boxWidth;
    short boxHeight;
    /**
     * Pixel width of the whole message text, used to centre the first line when hasDelay is set.
     */
    int textWidth = 0;
    int fullCols;
    /**
     * Tile count from the text width alone, without the extra column setMessage adds when the box
     * width is uneven.
     */
    int totalCols = 0;
    /**
     * Box height in 24-px tiles, rounded up.
     */
    int visibleRows;
    /**
     * Static scratch buffer that collects a speaker name; every instance shares it.
     */
    static StringBuffer textBuffer = new StringBuffer();
    String text;
    /**
     * Passed unchanged to drawChar for every character.
     */
    int mode;
    /**
     * Bits carried between calls: 0x2 and 0x4 centre the box, 0x10, 0x20 and 0x40 grow the border,
     * 0x20000 shows all text at once, 0x04000000 marks a full page, 0x02000000 the end of the
     * text, 0x10000000 the last page and 0x01000000 a finished box.
     */
    int flags;
    /**
     * Index in text where the current page starts; each drawText call redraws from here.
     */
    int charIndex;
    /**
     * Frames between newly revealed characters; pauseCounter counts them down across calls.
     */
    int pauseFrames;
    int pauseCounter;
    /**
     * Timer value at the last page turn or at finishing.
     */
    long lastTime;
    /**
     * 说话者的名字.
     */
    String speakerName;
    /**
     * 名字为"xxx"时显示的名字.
     */
    String defaultSpeaker;
    /**
     * 说话者名字的颜色.
     */
    int nameColor;
    /**
     * 名字框的列数.
     */
    int nameCols;
    /**
     * If the message can't be loaded, it returns after clearing only speakerName, so the rest of
     * the previous state stays in place.
     */
    final void setMessage(int messageId, int x, int y, int width, int height, int delay) {
        speakerName = null;
        text = loadMessage(messageId);
        if (text == null) {
            return;
        }

        // Replacing flags outright also clears PAGE_END_POINT and any page bits, so a finished box
        // draws again. Bit 0x10 makes the border grow two columns per drawText call.
        flags = 24;
        mode = 0x01;
        // One pixel of leading between lines.
        lineHeight = Graphics.fontHeight + 1;
        boxWidth = (short) width;
        boxHeight = (short) height;
        textWidth = screenCanvas.stringWidth(text);

        // Two tiles beyond the text width cover the border: 100 px of text gives 100/24 + 2 = 6
        // columns.
        int cols = screenCanvas.stringWidth(text) / 24 + 2;
        visibleCols = cols;
        totalCols = cols;
        // The extra column depends on the box width, not the text. With width 100, which is not a
        // multiple of 24, the border target becomes 7 while totalCols stays 6.
        if (width % 24 != 0) {
            visibleCols = cols + 1;
        }

        // A height of 50 gives 50/24 = 2, plus one for the remainder, so 3 rows.
        visibleRows = height / 24;
        if (height % 24 != 0) {
            visibleRows++;
        }

        // fullCols holds the full border width in columns. drawText caps visibleCols at it.
        fullCols = visibleCols;
        // 边框从零宽度开始展开.
        if ((flags & 0x70) != 0) {
            visibleCols = 0;
        }

        startTime = 0x00;

        lastTime = timer.currentTime;
        frameTime = timer.currentTime;
        boxX = x;
        boxY = y;
        if ((fontColor == 0) && (fontAlpha == 0)) {
            fontColor = colorTable[0x01];
            fontAlpha = alphaTable[0x00];
        }

        if ((marginX == 0) && (marginY == 0)) {
            marginX = 0;
            marginY = 0;
        }

        // The page starts at the first character, with nothing revealed yet.
        charIndex = 0;
        pageEndIndex = 0;
        // A positive delay makes drawText draw the main box itself. The value is kept in
        // delayFrames, and drawBox adds the cursor only when delayFrames is 1.
        if (delay > 0) {
            hasDelay = true;
            delayFrames = delay;
        } else {
            hasDelay = false;
        }
    }

    /**
     * 以混合模式画信息框，画完后恢复混合模式.
     */
    static void drawBlendedBox(int x, int y, int cols, int rows) {
        // Image 87 holds the frame pieces; without it nothing is drawn and beginBlend is never
        // called.
        Image frameImage = imageBank.getImage(87);
        if (frameImage == null) {
            return;
        }

        // After the decrement, right and bottom are where the last tile starts: cols 4 puts tiles
        // at x, x+24, x+48 and x+72.
        cols--;
        rows--;
        int right = x + 24 * cols;
        int bottom = y + 24 * rows;

        screenCanvas.beginBlend();
        // Regions 0, 2, 5 and 7 are the four corners.
        screenCanvas.drawRegion(frameImage, 0, 24, 24, x, y, 0);
        screenCanvas.drawRegion(frameImage, 2, 24, 24, right, y, 0);
        screenCanvas.drawRegion(frameImage, 5, 24, 24, x, bottom, 0);
        screenCanvas.drawRegion(frameImage, 7, 24, 24, right, bottom, 0);

        int left = x + 24;
        int top = y + 24;
        int cx = left;
        int cy = top;
        // Regions 1 and 6 repeat along the top and bottom edges between the corners.
        for (int i = 1; i < cols; i++) {
            screenCanvas.drawRegion(frameImage, 1, 24, 24, cx, y, 0);
            screenCanvas.drawRegion(frameImage, 6, 24, 24, cx, bottom, 0);
            cx += 24;
        }

        // Regions 3 and 4 fill the left and right edges.
        for (int i = 1; i < rows; i++) {
            screenCanvas.drawRegion(frameImage, 3, 24, 24, x, cy, 0);
            screenCanvas.drawRegion(frameImage, 4, 24, 24, right, cy, 0);
            cy += 24;
        }

        // The interior between the edge tiles is filled white.
        for (int i = 1; i < rows; i++) {
            for (int j = 1; j < cols; j++) {
                screenCanvas.fillRect(left, top, right, bottom, Graphics.rgb(255, 255, 255));
            }
        }

        screenCanvas.blendMode = 0;
    }

    /**
     * 画信息框的边框和白色底色.
     */
    final void drawBox(int x, int y, int cols, int rows) {
        // Image 86 supplies the cursor drawn at the end.
        Image cursorImage = imageBank.getImage(86);
        imageBank.getImage(85);

        // Nothing at all is drawn when image 87 is missing.
        Image frameImage = imageBank.getImage(87);
        if (frameImage == null) {
            return;
        }
        // 横向最多显示到cols列，纵向最多显示到rows行

        cols--;
        rows--;
        // Tile positions match drawBlendedBox: right and bottom are where the last column and row
        // start.
        int right = x + 24 * cols;
        int bottom = y + 24 * rows;

        screenCanvas.drawRegion(frameImage, 0, 24, 24, x, y, 0);
        screenCanvas.drawRegion(frameImage, 2, 24, 24, right, y, 0);
        screenCanvas.drawRegion(frameImage, 5, 24, 24, x, bottom, 0);
        screenCanvas.drawRegion(frameImage, 7, 24, 24, right, bottom, 0);

        int left = x + 24;
        int top = y + 24;
        int cx = left;
        int cy = top;
        for (int i = 1; i < cols; i++) {
            screenCanvas.drawRegion(frameImage, 1, 24, 24, cx, y, 0);
            screenCanvas.drawRegion(frameImage, 6, 24, 24, cx, bottom, 0);
            cx += 24;
        }

        for (int i = 1; i < rows; i++) {
            screenCanvas.drawRegion(frameImage, 3, 24, 24, x, cy, 0);
            screenCanvas.drawRegion(frameImage, 4, 24, 24, right, cy, 0);
            cy += 24;
        }

        for (int i = 1; i < rows; i++) {
            for (int j = 1; j < cols; j++) {
                screenCanvas.fillRect(left, top, right, bottom, Graphics.rgb(255, 255, 255));
            }
        }

        // The cursor uses the stored boxX and boxY, not x and y, so it ignores centring and growth
        // offsets. The check runs on every drawBox call, including the one for the speaker box.
        if (delayFrames == 1) {
            if (visibleCols >= 4) {
                screenCanvas.drawImage(cursorImage, 0x00, 0x00, 0x18, 0x18, boxX + 0x18, boxY + 60);
            }
        }
    }
    /**
     * Box origin as given to setMessage; drawText starts from it on each call.
     */
    int boxX;
    int boxY;
    /**
     * Border width currently drawn, in tiles; it grows toward fullCols.
     */
    int visibleCols;
    long startTime;
    /**
     * When true, drawText draws the main box itself and centres the first line.
     */
    boolean hasDelay;
    int delayFrames;
    long frameTime;

    /**
     * 逐字绘制消息文本并处理%开头的控制码.
     */
    final void drawText() {

        char[] chars;
        int x;
        int y;
        int color;
        int charWidth;
        int alpha;
        int cx;
        int cy;
        int textLength;
        int charCount, clipBound, bottomBound;

        // Once PAGE_END_POINT is set, nothing is drawn, not even the box, until setMessage
        // replaces flags.
        if ((flags & PAGE_END_POINT) != 0) {
            // 已经结束
            return;
        }
        if (text == null) {
            return;
        }
        color = fontColor;
        alpha = fontAlpha;
        // textLength walks the text from the page start, because every call redraws the whole page
        // revealed so far.
        textLength = charIndex;
        cx = boxX;
        cy = boxY;
        // Centring uses the space left after the box's own offset: screen width 480, boxX 0 and
        // boxWidth 300 give cx 90.
        if ((flags & PAGE_HCENTER) != 0) {
            cx = (Graphics.screenWidth - (cx + boxWidth)) >> 1;
        }
        if ((flags & PAGE_VCENTER) != 0) {
            cy = (Graphics.screenHeight - (cy + boxHeight)) >> 1;
        }
        // In show-all mode the border jumps to full width.
        if ((flags & 0x20000) != 0) {
            visibleCols = fullCols;
        }
        // The border grows two tiles per call and stops at fullCols: with fullCols 7 it runs 2, 4,
        // 6, 7.
        if ((flags & 0x30) != 0) {
            visibleCols += 2;
            if (visibleCols >= fullCols) {
                visibleCols = fullCols;
            }
        }
        // This growth also recentres the box horizontally on its current width each call.
        if ((flags & 0x40) != 0) {
            visibleCols += 2;
            if (visibleCols >= fullCols) {
                visibleCols = fullCols;
            }
            cx = (Graphics.screenWidth - visibleCols * 24) >> 1;
        }
        // Shifting right by the hidden columns keeps the right edge fixed, so the border grows
        // leftwards.
        if ((flags & 0x20) != 0) {
            cx += (fullCols - visibleCols) * 24;
        }

        x = cx + marginX;
        y = cy + marginY;

        // Text wraps before clipBound, and a page ends when the next line would come within one
        // line of bottomBound.
        clipBound = cx + boxWidth - (marginX << 1);
        bottomBound = cy + boxHeight - marginY;

        frameTime = timer.currentTime;

        // The first line is centred within totalCols tiles: 6 tiles (144 px) and 100 px of text
        // put it 22 px right of boxX. Later lines restart at cx + marginX.
        if (hasDelay) {
            int i = totalCols * 24;
            x = boxX + ((i - textWidth) >> 1);
            drawBox(cx, cy, visibleCols, visibleRows);
        }

        chars = text.toCharArray();
        charCount = text.length();

        // Each pass handles one character or %-code. Drawing stops by break at the reveal pause, a
        // page end or the end of the text.
        while (true) {
            // Past the end revealed so far, a character is added only once pauseCounter drops to
            // zero or below. With pauseFrames 3 the counter goes 2, 1, 0 over three calls and is
            // then reset to 3. Show-all mode zeroes it, so no pause applies.
            if (textLength > pageEndIndex) {
                if ((flags & 0x20000) != 0) {
                    pauseCounter = 0;
                }
                if (--pauseCounter > 0) {
                    // 逐字显示的停顿.
                    break;
                }
                pauseCounter = pauseFrames;
                pageEndIndex = textLength;
            }

            // The show-all bit is dropped while a full page waits; bit 0x08000000 turns the page,
            // starting the next one at pageEndIndex and clearing both bits.
            if ((flags & PAGE_WAITING) != 0) {
                flags &= ~0x20000;
                if ((flags & 0x08000000) != 0) {
                    // 翻到下一页.
                    textLength = pageEndIndex;
                    charIndex = textLength;
                    x = cx + marginX;
                    y = cy + marginY;
                    lastTime = frameTime;
                    flags &= 0xf3ffffff;
                }
            }

            // Set on reaching the end of the text; the next calls show the page in full (0x20000)
            // and mark it as the last one (0x10000000).
            if ((flags & 0x02000000) != 0) {
                pageEndIndex = charIndex;
                flags = (flags & 0xfdffffff) | 0x10020000;
                break;
            }

            // On the last page, bit 0x08000000 without 0x00200000 finishes the box. Text and
            // speaker are dropped and PAGE_END_POINT is set, while the text-end, last-page,
            // advance and show-all bits are cleared.
            if ((flags & 0x10000000) != 0) {
                flags |= 0x20000;
                if ((flags & 0x08000000) != 0 && (flags & 0x00200000) == 0) {
                    text = null;
                    speakerName = null;
                    lastTime = frameTime;
                    flags = (flags | PAGE_END_POINT) & 0xe5fdffff;
                    break;
                }
            }

            // Reading past the end yields '\0', which marks the end of the text; a later pass then
            // stops.
            char c = ((textLength < charCount) ? chars[textLength] : '\0');
            if (c == '\0') {
                flags |= 0x02000000;
                continue;
            }
            // 忽略控制字符.
            if (c != '\t' && c != '\b' && c != '\ufeff') {
                if (c != '%') {
                    screenCanvas.drawChar(c, x, y, color, alpha, mode);
                    textLength++;
                    charWidth = (int) screenCanvas.paint.measureText("" + c);
                    // The character is drawn before the fit check, so a wrap moves only the
                    // following character to the next line.
                    if (x < clipBound - charWidth) {
                        x += charWidth;
                        continue;
                    }
                    // 换行.
                    x = cx + marginX;
                    y += lineHeight;
                    // The page ends one line early, when the new line would start within
                    // lineHeight of bottomBound.
                    if (y >= bottomBound - lineHeight) {
                        // 到页尾了.
                        pageEndIndex = textLength;
                        flags |= PAGE_WAITING;
                        break;
                    }
                    continue;
                }
                // A %-code costs no pause, so the next visible character appears without waiting.
                pauseCounter = 0;
                int next = textLength + 1;
                // A '%' as the last character halts drawing for this call.
                if (next >= charCount) {
                    break;
                }
                char code = chars[next];
                // %N and %Q both break the line and consume two characters, with the same page-end
                // check as wrapping.
                if (code == 'N' || code == 'Q') {
                    // 换行
                    x = cx + marginX;
                    y += lineHeight;
                    textLength += 2;
                    if (y >= bottomBound - lineHeight) {
                        pageEndIndex = textLength;
                        flags |= PAGE_WAITING;
                        break;
                    }
                    continue;
                }
                if (code == 'T') {
                    // 发言者名字
                    chars[next] = 't';
                    textLength += 2;
                    if (chars[textLength] == '\ufeff') {
                        textLength++;
                    }
                    nameColor = colorTable[chars[textLength] - 0x30];
                    textLength++;
                    // Empties the shared buffer before the name is collected.
                    textBuffer.delete(0, 32);
                    while (true) {
                        char ch = chars[textLength];
                        if (ch == '.') {
                            speakerName = textBuffer.toString();
                            if (speakerName.equals("xxx")) {
                                speakerName = defaultSpeaker;
                            }
                            int nameWidth = screenCanvas.stringWidth(speakerName) + 24;
                            // The name box width is in 24-px tiles, rounded up. A 60-px name gives
                            // 84, so 4.
                            nameCols = nameWidth / 24;
                            if (nameWidth % 24 != 0) {
                                nameCols++;
                            }
                            break;
                        }
                        textBuffer.append(ch);
                        textLength++;
                    }
                } else {
                    // %t and its text up to '.' are skipped without drawing.
                    if (code != 't') {
                        if (code == 'C') {
                            // 改变后面文字的颜色
                            int pos = textLength + 2;
                            if (pos >= charCount) {
                                break;
                            }
                            // The digit indexes both tables, so it must be '0' to '9': "%C2" picks
                            // colorTable[2] and alphaTable[2]. Colour starts again from fontColor
                            // on every call, since drawing restarts at charIndex.
                            int colorIndex = chars[pos] - 0x30;
                            color = colorTable[colorIndex];
                            alpha = alphaTable[colorIndex];
                            textLength += 3;
                            continue;
                        }
                        if (code == 'P') {
                            // 页面停顿
                            if ((flags & PAGE_WAITING) == 0) {
                                // The next page will start just after the two-character code.
                                pageEndIndex = textLength + 2;
                                flags |= PAGE_WAITING;
                            }
                            break;
                        }
                        // Any other code skips the '%' alone; the character after it is drawn.
                        textLength++;
                        continue;
                    }
                    while (chars[textLength] != '.') {
                        textLength++;
                    }
                }
            }
            // Moves past a skipped control character or the '.' that ends a %T or %t name.
            textLength++;
        }

        // Draw the speaker.
        if (speakerName != null) {
            // The name box is nameCols tiles wide and two tiles tall, and sits 21 px above the
            // main box.
            drawBox(cx, cy - 18 - 3, nameCols, 2);
            screenCanvas.drawString(speakerName, cx + 10, cy + 4 - 18 - 3, nameColor, 16777215);
        }
    }
    short marginX;
    /**
     * Index just past the last revealed character; when the page is full, it is where the next
     * page begins.
     */
    int pageEndIndex;
    int lineHeight;
    /**
     * Colour for each digit '0' to '9', used by %C and %T; alphaTable gives the matching alpha for
     * %C.
     */
    static int[] colorTable = {0x00FFFFFF, 0x00000000, 0x00FF0000, 0x0000FF00, 0x000000FF, 0x00FFFF00, 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0x00000000};
    short marginY;
    /**
     * Starting colour and alpha for each drawText call.
     */
    int fontColor;
    int fontAlpha;
    static int[] alphaTable = {0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00FF0000, 0x0000FF00, 0x000000FF, 0x00000000};
    /**
     * Set when the box has finished; drawText then returns at once.
     */
    static final int PAGE_END_POINT = 0x01000000;
    static final int PAGE_HCENTER = 0x00000002;
    static final int PAGE_VCENTER = 0x00000004;
    /**
     * Set when the page is full or at %P; the page holds until bit 0x08000000 turns it.
     */
    static final int PAGE_WAITING = 0x04000000;
}
