package com.evmemex.health.utils;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks. They only answer true or false; the callers show the messages.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static boolean validateEmail(EditText field) {
        return field.getText() != null && Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches();
    }

    /**
     * True only if every field holds at least min characters.
     */
    public static boolean validateLength(int min, EditText... fields) {
        for (EditText field : fields) {
            if (field.getText() == null || field.getText().length() < min) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only if every value holds at least min characters; null counts as too short.
     */
    public static boolean validateLength(int min, String... values) {
        for (String value : values) {
            if (value == null || value.length() < min) {
                return false;
            }
        }
        return true;
    }
}
