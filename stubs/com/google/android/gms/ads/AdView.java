// Stand-in for the ad SDK's AdView (not served here): loads when it has an ad unit id, fails with
// a LoadAdError when the id is empty, and once loaded shows one solid placeholder of its AdSize
// with the word "Ad". Results come later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class AdView extends View
{
    private String adUnitId = "";
    private AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context)
    {
        super(context);
    }

    /**
     * Settable repeatedly here; the SDK's AdView allows setting the id only once.
     */
    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        post(new Runnable()
        {
            public void run()
            {
                // A missing id reaches onAdFailedToLoad here, whereas the SDK's loadAd throws
                // IllegalStateException when the id or size is unset.
                loaded = adUnitId != null && !adUnitId.isEmpty();
                invalidate();
                if (listener == null)
                    return;
                if (loaded)
                    listener.onAdLoaded();
                else
                    listener.onAdFailedToLoad(new LoadAdError("no ad unit id"));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!loaded)
            return;
        paint.setColor(Color.rgb(255, 200, 0));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
