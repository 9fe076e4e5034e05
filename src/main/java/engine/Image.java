/*
 * The bitmap is public and final; Graphics reads its size and pixels directly.
 */
package engine;

import android.graphics.Bitmap;

/**
 * A bitmap that ImageLoader returns and Graphics draws.
 */
public final class Image
{
    public final Bitmap bitmap;

    public Image(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
