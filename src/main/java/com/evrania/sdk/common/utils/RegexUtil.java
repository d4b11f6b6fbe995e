package com.evrania.sdk.common.utils;

public class RegexUtil {
    /**
     * Same rule as AppUtil.checkEmail; null or empty gives false.
     */
    public static boolean validEmail(String email) {
        return AppUtil.checkEmail(email);
    }

    /**
     * 6 to 20 characters, none of them white space; null or empty gives false.
     */
    public static boolean validPassword(String password) {
        return AppUtil.check(password, "^\\S{6,20}$");
    }
}
