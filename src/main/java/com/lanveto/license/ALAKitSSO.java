package com.lanveto.license;

/**
 * Client API for SSO authentication with the Altair License Server.
 */
public class ALAKitSSO {
    /**
     * Native handle that every getter passes to ALAKit. This object is only usable while the
     * native ALAKitSSO it points to exists.
     */
    private long m_nativePtr;

    /**
     * Instantiates a new ALAKitSSO object
     *
     * @param pointer Pointer to the native ALAKitSSO.
     */
    ALAKitSSO(long pointer) {
        // Stores the handle as given, with no check or copy. The constructor is package-private,
        // so only this package creates instances.
        m_nativePtr = pointer;
    }

    /**
     * Gives the raw handle to package code only; it is not part of the public API.
     */
    long getNativePointer() {
        return m_nativePtr;
    }

    /**
     * Returns the descriptive message provided by the server.
     *
     * @return A descriptive message
     */
    public String getMessage() {
        // Each getter reads from the native object on every call. Nothing is cached here, so two
        // calls can return different values if the native side changes.
        return ALAKit.ALAKit_SSO_message_get(m_nativePtr, null);
    }

    /**
     * Returns the SSO error.
     *
     * @return Error from SSO.
     */
    public String getError() {
        return ALAKit.ALAKit_SSO_sso_error_get(m_nativePtr, null);
    }

    /**
     * Gets the complete Verification URL to be displayed. The URL contains the User Code.
     *
     * @return Returns the Verification URL complete.
     */
    public String getVerificationFullURL() {
        return ALAKit.ALAKit_SSO_verification_full_url_get(m_nativePtr, null);
    }

    /**
     * Gets the Verification URL to be displayed.
     *
     * @return Returns the Verification URL.
     */
    public String getVerificationBaseURL() {
        return ALAKit.ALAKit_SSO_verification_base_url_get(m_nativePtr, null);
    }

    /**
     * Gets the recommended poll interval.
     *
     * @return Returns the poll interval.
     */
    public int getPollInterval() {
        return ALAKit.ALAKit_SSO_poll_interval_get(m_nativePtr, null);
    }

    /**
     * RequestExpirySeconds specifies how long the current request is valid for.
     *
     * @return Returns the expiry time.
     */
    public int getRequestExpirySeconds() {
        // The value is returned as an int straight from native code, with no range check on the
        // Java side.
        return ALAKit.ALAKit_SSO_request_expiry_seconds_get(m_nativePtr, null);
    }

    /**
     * Gets the device code from the SSO Request.
     *
     * @return Returns the device code.
     */
    public String getDeviceCode() {
        return ALAKit.ALAKit_SSO_device_code_get(m_nativePtr, null);
    }

    /**
     * Gets the user code.
     *
     * @return Returns the user code.
     */
    public String getUserCode() {
        return ALAKit.ALAKit_SSO_user_code_get(m_nativePtr, null);
    }

    /**
     * Gets the authorization code from the SSO Request.
     *
     * @return Returns the authorization code.
     */
    public String getAuthCode() {
        return ALAKit.ALAKit_SSO_auth_code_get(m_nativePtr, null);
    }

    /**
     * Gets the refresh token from the SSO Request.
     *
     * @return Returns the refresh token.
     */
    public String getRefreshToken() {
        return ALAKit.ALAKit_SSO_refresh_token_get(m_nativePtr, null);
    }

    /**
     * Gets the access token from the SSO Request.
     *
     * @return Returns the access token.
     */
    public String getAccessToken() {
        return ALAKit.ALAKit_SSO_access_token_get(m_nativePtr, null);
    }

    /**
     * Gets the access token expiry.
     *
     * @return Returns the access token expiry.
     */
    public int getAccessTokenExpirySeconds() {
        return ALAKit.ALAKit_SSO_access_token_expiry_seconds_get(m_nativePtr, null);
    }
}
