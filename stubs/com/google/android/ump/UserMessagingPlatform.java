// Stand-in for the consent SDK's UserMessagingPlatform (not served here): one ConsentInformation
// per application; a form loads once the consent information has been updated, and fails before.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform
{
    public interface OnConsentFormLoadSuccessListener
    {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener
    {
        void onConsentFormLoadFailure(FormError error);
    }

    private static ConsentInformation information;

    public static ConsentInformation getConsentInformation(Context context)
    {
        if (information == null || information.context != context.getApplicationContext())
            information = new ConsentInformation(context.getApplicationContext());
        return information;
    }

    public static void loadConsentForm(final Context context, final OnConsentFormLoadSuccessListener success,
            final OnConsentFormLoadFailureListener failure)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                // This stub builds the form locally from the cached consent information, whereas
                // the real SDK downloads the form and can also fail for network reasons.
                ConsentInformation info = getConsentInformation(context);
                if (info.isConsentFormAvailable())
                    success.onConsentFormLoadSuccess(new ConsentForm(info));
                else
                    failure.onConsentFormLoadFailure(new FormError("no consent information"));
            }
        });
    }
}
