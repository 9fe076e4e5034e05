// Stand-in for the consent SDK's ConsentInformation (not served here): the status is REQUIRED
// until a consent form has been shown, which records OBTAINED in the app's preferences. An update
// for a finishing activity fails. Results come later on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation
{
    /**
     * Only two statuses here; the real SDK also has UNKNOWN and NOT_REQUIRED, as int constants,
     * not an enum.
     */
    public enum ConsentStatus
    {
        REQUIRED, OBTAINED
    }

    public interface OnConsentInfoUpdateSuccessListener
    {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener
    {
        void onConsentInfoUpdateFailure(FormError error);
    }

    final Context context;
    private final SharedPreferences preferences;
    boolean updated;

    ConsentInformation(Context context)
    {
        this.context = context;
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(final Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener success, final OnConsentInfoUpdateFailureListener failure)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                updated = !activity.isFinishing();
                if (updated)
                    success.onConsentInfoUpdateSuccess();
                else
                    failure.onConsentInfoUpdateFailure(new FormError("the activity is finishing"));
            }
        });
    }

    /**
     * A form is available once the status has been updated.
     */
    public boolean isConsentFormAvailable()
    {
        return updated;
    }

    public ConsentStatus getConsentStatus()
    {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.REQUIRED.name()));
    }

    void record(ConsentStatus status)
    {
        preferences.edit().putString("status", status.name()).apply();
    }
}
