/*
 * Caches decoded images by number in one static map, so each asset is opened at most once per
 * process.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

import engine.Image;

/**
 * Reads image N from the asset imgN.png once; null where there is none.
 */
final class ImageLoader
{
    static final HashMap<Integer, Image> images = new HashMap<Integer, Image>();

    static Image getImage(int number)
    {
        // containsKey rather than a null test keeps a failed load cached as null, so it is not
        // retried.
        if (!images.containsKey(number))
        {
            Image image = null;
            try
            {
                InputStream is = GameScreen.context.getAssets().open("img" + number + ".png");
                image = new Image(BitmapFactory.decodeStream(is));
                is.close();
            }
            catch (Exception ex)
            {
            }
            images.put(number, image);
        }
        return images.get(number);
    }
}
