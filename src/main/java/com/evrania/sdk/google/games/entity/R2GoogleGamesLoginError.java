/*
 * Holds a numeric error code and a description for a Google Games sign-in failure. The nested TYPE
 * enum fixes the client-side codes with their texts, and create() turns one of them into a new
 * error object. The description getter, setter and toString all use desc.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesLoginError {
    private int code = 0;
    private String desc = "";
    private String description = "";

    public R2GoogleGamesLoginError(int code, String desc) {
        super();
        this.code = code;
        this.desc = desc;
        this.description = desc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * Returns desc, which holds the constructor's text or the value from the last setDescription
     * call.
     */
    public String getDescription() {
        return desc;
    }

    public void setDescription(final String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "GoogleError [code=" + code + ",description=" + desc + "]";
    }

    /**
     * Each constant pairs a negative code with a fixed text; for example,
     * GOOGLE_SERIVCES_UNAVAILABLE yields code -5001.
     */
    public enum TYPE {
        // Client error
        GOOGLE_SERIVCES_UNAVAILABLE(-5001, "google services is not available on the device"),
        GOOGLE_SERIVCES_UNRESOLVED_ERROR(-5002, "errors (unresolved) from google services");

        private int mErrorCode;
        private String mErrorDescription;

        private TYPE(int code, String description) {
            this.mErrorCode = code;
            this.mErrorDescription = description;
        }

        public int getCode() {
            return mErrorCode;
        }

        public String getDesc() {
            return mErrorDescription;
        }

        /**
         * Create a R2GoogleGamesLoginError use this Type
         * 
         * @return R2GoogleGamesLoginError
         */
        public R2GoogleGamesLoginError create() {
            // Builds a new instance on each call, so changing a returned error's code or text
            // never touches the enum constant.
            return new R2GoogleGamesLoginError(mErrorCode, mErrorDescription);
        }

    }

}
