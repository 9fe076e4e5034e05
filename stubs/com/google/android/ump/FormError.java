// Stand-in for the consent SDK's FormError (not served here).
package com.google.android.ump;

/**
 * The SDK's FormError also carries an error code, read by getErrorCode.
 */
public final class FormError
{
    private final String message;

    public FormError(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "FormError: " + message;
    }
}
