// Stand-in for the consent SDK's ConsentRequestParameters (not served here).
package com.google.android.ump;

public final class ConsentRequestParameters
{
    final boolean tagForUnderAgeOfConsent;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent)
    {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    /**
     * Unlike the real builder, this one accepts no debug settings.
     */
    public static final class Builder
    {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tag)
        {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build()
        {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
