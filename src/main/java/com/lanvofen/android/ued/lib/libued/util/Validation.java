package com.lanvofen.android.ued.lib.libued.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class Validation {

    /** 6 to 20 letters or digits; used for the account and the password at registration */
    public static String UserNamePattern = "^[A-Za-z0-9]{6,20}$";
    public static String MailPattern = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    public static String PhonePattern = "^1[3-9]\\d{9}$";

    private static boolean matches(String pattern, String text) {
        return text != null && Pattern.matches(pattern, text);
    }

    /** an 11-digit mobile number */
    public static boolean isPhoneNumber(String text) {
        return matches(PhonePattern, text);
    }

    public static boolean validateIsNumber(String text) {
        return matches("^\\d+$", text);
    }

    public static boolean validateEmail(String text) {
        return matches(MailPattern, text);
    }

    public static boolean isEmail(String text) {
        return validateEmail(text);
    }

    /** a 5-digit verification code */
    public static boolean isValidateCode(String text) {
        return matches("^\\d{5}$", text);
    }

    /** 6 to 20 characters without spaces */
    public static boolean isPassword(String text) {
        return matches("^\\S{6,20}$", text);
    }
}
