package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows a phone number in groups of 3, 4 and 4 digits ("138 0013 8000") as it is typed; the raw
 * number is the digits alone.
 */
public class PhoneNumberFormatter implements TextWatcher {
    private boolean formatting;

    public static String format(String phone) {
        String digits = digits(phone);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    private static String digits(CharSequence text) {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    out.append(text.charAt(i));
                }
            }
        }
        return out.toString();
    }

    public String getRawNumber(CharSequence text) {
        return digits(text);
    }

    /** Where the text ends once its last digit and the separator before it are gone; -1 when it holds no digit. */
    public int findDeleteEnd(CharSequence text) {
        int end = text.length() - 1;
        while (end >= 0 && !Character.isDigit(text.charAt(end))) {
            end--;
        }
        if (end < 0) {
            return -1;
        }
        while (end > 0 && !Character.isDigit(text.charAt(end - 1))) {
            end--;
        }
        return end;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
