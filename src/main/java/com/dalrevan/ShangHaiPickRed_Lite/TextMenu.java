/*
 * A one-line menu box: setItems sizes a 24-px tiled frame from the first item's text, and paint
 * draws the frame, an optional cursor tile and the item text on each call. Bits of style choose
 * the frame image, fill, text alignment, cursor placement and screen centring, and bit 0x04 makes
 * the box clear itself after a number of paints. paint draws nothing before setItems or after
 * clearItems. screenCanvas and imageBank must be assigned before either call.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import engine.Graphics;
import engine.Image;

final class TextMenu {

    /**
     * Holds the caller's array itself, not a copy, so clearItems also nulls the caller's entries.
     */
    private String[] items;

    /**
     * These offsets shift only the cursor tile, not the frame or text.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int itemX = 0;
    private int itemY = 0;
    private int textColor = 0;
    private int textAlpha = 0;
    /**
     * Frame size in 24-px tiles; rowCount is always 2.
     */
    private int colCount = 0;
    private int rowCount = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Always 1 after setItems, so only the first item is drawn.
     */
    private int itemCount = 0;
    /**
     * Paints left before an auto-closing menu clears itself.
     */
    private int closeDelay = 0;
    Graphics screenCanvas;
    ImageLoader imageBank;

    /**
     * Returns without change when the first item is null. Only that item sets the width: 100 px of
     * text gives 100/24 + 2 = 6 columns, a box 144 px across and 48 px tall.
     */
    final void setItems(String[] itemList, int x, int color, int alpha, int flags, int dx, int dy, int delay) {
        if (itemList[0] == null) {
            return;
        }

        items = itemList;
        offsetX = dx;
        offsetY = dy;
        itemX = x;
        itemY = 0x00;
        textColor = color;
        textAlpha = alpha;

        style = flags;
        // The close delay is kept only for auto-closing menus.
        if ((style & 0x04) != 0) {
            closeDelay = delay;
        }
        colCount = screenCanvas.stringWidth(itemList[0]) / 0x18 + 0x02;
        rowCount = 0x02;
        itemWidth = colCount * 24;
        itemHeight = 48;

        // Bit 0x01 centres the box on screen, overriding x.
        if ((style & 0x01) != 0) {
            itemX = (Graphics.screenWidth - itemWidth) >> 1;
            itemY = (Graphics.screenHeight - 48) >> 1;
        }
        itemCount = 1;
    }

    /**
     * Does nothing when no items are set.
     */
    final void clearItems() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
        items = null;
        itemCount = 0;
        tempItems[0x00] = null;
        tempItems[0x01] = null;
        tempItems[0x02] = null;
        tempItems[0x03] = null;
    }

    final void paint() {

        Image frameImage;
        Image cursorImage;

        if (itemCount > 0x00) {
            if (items == null) {
                return;
            }
            int x = itemX;
            int y = itemY;
            int w = colCount;
            int h = rowCount;
            int i;
            int j;
            int right;
            int bottom;
            int left;
            int top;
            int cx;
            int cy;

            // Bit 0x08 uses frame image 87, otherwise 18; bit 0x80 replaces either with image 0.
            if ((style & 0x08) != 0) {
                frameImage = imageBank.getImage(87);
            } else {
                frameImage = imageBank.getImage(18);
            }

            if ((style & 128) != 0) {
                frameImage = imageBank.getImage(0);
            }

            cursorImage = imageBank.getImage(86);

            w--;
            h--;
            right = x + 24 * w;
            bottom = y + 24 * h;

            screenCanvas.drawScaled(frameImage, 0, 24, 24, x, y, 1.0f, 1.1f);
            screenCanvas.drawScaled(frameImage, 2, 24, 24, right, y, 1.0f, 1.1f);
            screenCanvas.drawScaled(frameImage, 5, 24, 24, x, bottom, 1.0f, 1.1f);
            screenCanvas.drawScaled(frameImage, 7, 24, 24, right, bottom, 1.0f, 1.1f);

            left = x + 0x18;
            top = y + 0x18;
            cx = left;
            cy = top;

            for (i = 1; i < w; i++) {
                screenCanvas.drawScaled(frameImage, 1, 24, 24, cx, y, 1.0f, 1.1f);
                screenCanvas.drawScaled(frameImage, 6, 24, 24, cx, bottom, 1.0f, 1.1f);
                cx += 24;
            }

            // Cursor placement: 0x40 at the left edge, 0x10 centred over the inner columns, 0x20
            // 68 px left of the right edge; the first of these bits found wins.
            if ((style & 0x40) != 0) {
                screenCanvas.drawRegionScaled(cursorImage, 24, 0, 24, 24, left + offsetX, bottom + offsetY + 10, 1.0f, 1.1f);
            } else if ((style & 16) != 0) {
                // With colCount 6 the span is 4, so the cursor sits 48 px right of x.
                int span = colCount >= 2 ? colCount - 2 : colCount;
                screenCanvas.drawRegionScaled(cursorImage, 24, 0, 24, 24, x + offsetX + (span / 2) * 24, bottom + offsetY + 10, 1.0f, 1.1f);
            } else if ((style & 0x20) != 0) {
                // After the top-edge loop cx equals right, so the cursor lands at right - 68.
                cx -= 68;
                screenCanvas.drawRegionScaled(cursorImage, 24, 0, 24, 24, cx + offsetX, bottom + offsetY + 10, 1.0f, 1.1f);
            }

            // 绘制竖线
            for (i = 1; i < h; i++) {
                screenCanvas.drawScaled(frameImage, 3, 24, 24, x, cy, 1.0f, 1.1f);
                screenCanvas.drawScaled(frameImage, 4, 24, 24, right, cy, 1.0f, 1.1f);
                cy += 24;
            }
            // 绘制方框的底色
            if ((style & 0x08) != 0) {
                // With 0x08 the interior is one fill, black under 0x80 and white otherwise;
                // without 0x08 it is tiled from the frame image.
                if ((style & 128) != 0) {
                    screenCanvas.fillRect(left, top, right, bottom, 0);
                } else {
                    screenCanvas.fillRect(left, top, right, bottom, Graphics.rgb(0xFF, 0xFF, 0xFF));
                }
            } else {
                y = top;
                for (i = 1; i < h; i++) {
                    x = left;
                    for (j = 1; j < w; j++) {
                        screenCanvas.drawRegionScaled(frameImage, 43, 0, 24, 24, x, y, 1.0f, 1.1f);
                        x += 24;
                    }
                    y += 24;
                }
            }

            // Bit 0x02 centres each item across the box width and the first line vertically in the
            // 48-px height; otherwise text starts 10 px in from the left at the box top.
            if ((style & 0x02) != 0) {
                y = itemY + ((itemHeight - Graphics.fontHeight) >> 1);
                for (i = 0; i < itemCount; i++) {
                    x = itemX + ((itemWidth - screenCanvas.stringWidth(items[i])) >> 1);
                    screenCanvas.drawMenuText(items[i], x, y, textColor, textAlpha);
                    y += Graphics.fontHeight;
                }
            } else {
                x = itemX + 10;
                y = itemY;
                for (i = 0; i < itemCount; i++) {
                    screenCanvas.drawMenuText(items[i], x, y, textColor, textAlpha);
                    y += Graphics.fontHeight;
                }
            }

            // The delay counts down one per paint and clears the menu at zero, so a delay of 2
            // shows it for three paints.
            if ((style & 0x04) != 0) {
                if (closeDelay == 0) {
                    clearItems();
                } else {
                    closeDelay--;
                }
            }
        }
    }
    /**
     * Style bits from setItems, read on every paint.
     */
    int style = 0;

    /**
     * Four scratch slots that clearItems nulls.
     */
    String[] tempItems = new String[4];
}
