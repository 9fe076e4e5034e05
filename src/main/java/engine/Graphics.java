/*
 * GameScreen sets canvas each frame; every call then draws through one shared Paint, which
 * paint(color) resets to fill style before each use. All image calls end in drawRegionScaled,
 * which copies a source rectangle into a target rectangle of rounded scaled size, and a null image
 * draws nothing.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws images, boxes and text on the game's Canvas. Colours carry no alpha byte and are drawn
 * opaque; after beginBlend everything is drawn translucently until blendMode is 0 again.
 */
public final class Graphics
{
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Descent minus ascent of a 14-pixel font, ascent being negative; each constructor sets it
     * again.
     */
    public static int fontHeight;

    public Canvas canvas;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int blendMode;

    private final Rect source = new Rect();
    private final Rect target = new Rect();

    public Graphics()
    {
        paint.setTextSize(14);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        fontHeight = metrics.descent - metrics.ascent;
    }

    public static int rgb(int r, int g, int b)
    {
        // Parts are not masked, so each must be 0 to 255: rgb(150, 190, 235) is 0x96BEEB.
        return (r << 16) | (g << 8) | b;
    }

    public static int color(int r, int g, int b)
    {
        return rgb(r, g, b);
    }

    public void beginBlend()
    {
        blendMode = 1;
    }

    private Paint paint(int color)
    {
        paint.setStyle(Paint.Style.FILL);
        // Any alpha in the colour is overridden; only blending lowers it, to 128.
        paint.setColor(0xFF000000 | color);
        if (blendMode != 0)
            paint.setAlpha(128);
        return paint;
    }

    public int stringWidth(String text)
    {
        return (int) paint.measureText(text);
    }

    /**
     * Tile tile of the image's row of w by h tiles, at x, y.
     */
    public void drawRegion(Image image, int tile, int w, int h, int x, int y, int transform)
    {
        drawScaled(image, tile, w, h, x, y, 1.0f, 1.0f);
    }

    public void drawScaled(Image image, int tile, int w, int h, int x, int y, float scaleX, float scaleY)
    {
        // Tiles lie in one row: tile 3 of 16-pixel tiles starts at x 48, y 0.
        drawRegionScaled(image, tile * w, 0, w, h, x, y, scaleX, scaleY);
    }

    /**
     * The w by h rectangle at srcX, srcY of the image, scaled, at x, y.
     */
    public void drawRegionScaled(Image image, int srcX, int srcY, int w, int h, int x, int y, float scaleX, float scaleY)
    {
        if (image == null)
            return;
        source.set(srcX, srcY, srcX + w, srcY + h);
        // A width of 10 at scale 1.5 covers 15 pixels.
        target.set(x, y, x + Math.round(w * scaleX), y + Math.round(h * scaleY));
        canvas.drawBitmap(image.bitmap, source, target, paint(0));
    }

    public void drawImage(Image image, int x, int y)
    {
        if (image != null)
            drawImage(image, 0, 0, image.bitmap.getWidth(), image.bitmap.getHeight(), x, y);
    }

    public void drawImage(Image image, int srcX, int srcY, int w, int h, int x, int y)
    {
        drawRegionScaled(image, srcX, srcY, w, h, x, y, 1.0f, 1.0f);
    }

    public void fillRect(int left, int top, int right, int bottom, int color)
    {
        canvas.drawRect(left, top, right, bottom, paint(color));
    }

    public void drawChar(char c, int x, int y, int color, int outline, int mode)
    {
        drawMenuText(String.valueOf(c), x, y, color, outline);
    }

    public void drawString(String text, int x, int y, int color, int outline)
    {
        drawMenuText(text, x, y, color, outline);
    }

    /**
     * Text with its top at y, outlined in the second colour.
     */
    public void drawMenuText(String text, int x, int y, int color, int outline)
    {
        // With ascent -13 and y 10 the baseline is 23, so the text's top sits at y.
        float baseline = y - paint.ascent();
        // The outline is stroked 2 pixels wide first; paint(color) sets FILL again, so the fill
        // drawn over it has no stroke.
        paint(outline).setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawText(text, x, baseline, paint);
        canvas.drawText(text, x, baseline, paint(color));
    }
}
