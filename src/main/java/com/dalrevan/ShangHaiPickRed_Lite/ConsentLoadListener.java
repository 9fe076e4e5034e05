/*
 * Handles a loaded consent form: stores it on the manager and shows it only while the consent
 * status is REQUIRED. When the user dismisses the form, another load starts with a fresh pair of
 * listeners. The cycle repeats until the status is no longer REQUIRED, and from then on a newly
 * loaded form is only stored.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

final class ConsentLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener
{
    final AdManager manager;

    ConsentLoadListener(AdManager manager)
    {
        super();
        this.manager = manager;
    }

    public final void onConsentFormLoadSuccess(ConsentForm form)
    {
        manager.consentForm = form;
        if(manager.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
        {
            form.show(manager.activity,
                    new ConsentForm.OnConsentFormDismissedListener()
                    {
                        @Override
                        public void onConsentFormDismissed(FormError formError)
                        {
                            // The activity is read at dismissal time and the form is loaded again
                            // only if one is still set.
                            if(manager.activity != null)
                            {
                                try
                                {
                                    UserMessagingPlatform.loadConsentForm(manager.activity, new ConsentLoadListener(manager), new ConsentFailureListener(manager));
                                }
                                catch (Exception ex)
                                {

                                }
                            }
                        }
                    }
            );
        }
    }
}
