// Stand-in for the ad SDK's AdError (not served here).
package com.google.android.gms.ads;

public class AdError
{
    private final String message;

    public AdError(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + ": " + message;
    }
}
