/*
 * Checks account names and passwords with fixed regular expressions. getUserNameType sorts a login
 * name into phone, e-mail or neither. Every check returns false for null instead of throwing.
 */
package com.normevik.modulebase.utils;

import java.util.regex.Pattern;

/**
 * Rules for account names and passwords.
 */
public class VerificationNamePwdUtils {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * An optional leading plus, then 6 to 15 digits only. Spaces, dashes and brackets fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");
    /** 6 to 16 letters and digits, with at least one of each. */
    private static final Pattern PWD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}$");

    public static boolean isEmailOk(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobilePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isPwdOk(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    /** 1 for a phone number, 2 for an e-mail address, 0 for neither. */
    public static int getUserNameType(String name) {
        if (isMobilePhone(name)) {
            return TYPE_PHONE;
        }
        return isEmailOk(name) ? TYPE_EMAIL : 0;
    }
}
