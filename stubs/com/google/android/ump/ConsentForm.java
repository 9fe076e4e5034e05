// Stand-in for the consent SDK's ConsentForm (not served here): showing it records OBTAINED and
// reports dismissed later on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ConsentForm
{
    public interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information)
    {
        this.information = information;
    }

    public void show(Activity activity, final OnConsentFormDismissedListener listener)
    {
        Log.d("UMP", "consent form shown");
        // No form appears here; OBTAINED is recorded at once instead of after the user answers.
        information.record(ConsentInformation.ConsentStatus.OBTAINED);
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
