/*
 * Failure callback passed with every consent form load. Its handler is empty, so a failed load
 * leads to no further action.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

final class ConsentFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener
{
    final AdManager manager;

    ConsentFailureListener(AdManager manager)
    {
        super();
        this.manager = manager;
    }

    public final void onConsentFormLoadFailure(FormError formError)
    {
    }
}
