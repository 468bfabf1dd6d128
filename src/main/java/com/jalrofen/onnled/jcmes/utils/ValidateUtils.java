package com.jalrofen.onnled.jcmes.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks typed account fields before they are sent: mainland mobile number, email, password length.
 */
public class ValidateUtils {

    /** 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** At least 6 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6;
    }
}
