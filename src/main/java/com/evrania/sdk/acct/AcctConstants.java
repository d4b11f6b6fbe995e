/*
 * Holds the shared constants for the account dialogs: result codes passed to callbacks, operation
 * codes, account type ids kept as strings, the two account management sources, the binding and
 * switch results, and language codes. RESPONSE_CANCEL and OP_CANCELLED share the value -1, so what
 * -1 means depends on which field the receiver expects.
 */
package com.evrania.sdk.acct;

public class AcctConstants {

    public final static int RESPONSE_OK = 200;
    public static final int RESPONSE_CANCEL = -1;

    public final static int OP_LOG_OUT = 100;
    public final static int OP_CANCELLED = -1;

    /**
     * Account types are strings, so a comparison must use the exact text, for example "2" rather
     * than the number 2.
     */
    public final static String ACCOUNT_TYPE_FACEBOOK = "2";
    public final static String ACCOUNT_TYPE_GOOGLE_GAMES = "3";
    public final static String ACCOUNT_TYPE_TWITTER = "6";
    public final static String ACCOUNT_TYPE_GOOGLE = "8";
    public final static String ACCOUNT_TYPE_LINE = "12";
    public final static String ACCOUNT_TYPE_GUEST = "5";
    public final static String ACCOUNT_TYPE_MEMBER = "111";

    public final static String ACCOUNT_MANAGEMENT_SOURCE_IN = "in";
    public final static String ACCOUNT_MANAGEMENT_SOURCE_OUT = "out";

    public static final int BOUND_SUCCESS = 1;

    public final static int SWITCH_TO_NEW_ACCOUNT = 2;
    public final static int SWITCH_TO_OLD_ACCOUNT = 3;

    public static class LanguageType {
        public static final String LANGUAGE_EN = "en";
        public static final String LANGUAGE_ZH_CN = "zh_CN";
        public static final String LANGUAGE_ZH_TW = "zh_TW";
        public static final String LANGUAGE_TH = "th";
        public static final String LANGUAGE_IN = "id";
        public static final String LANGUAGE_JA = "ja";
        public static final String LANGUAGE_KO = "ko";
        public static final String LANGUAGE_VI = "vi";
    }

}
