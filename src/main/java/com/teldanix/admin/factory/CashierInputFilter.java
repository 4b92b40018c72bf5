package com.teldanix.admin.factory;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    private static final String MINUS = "-";
    private Pattern mPattern = Pattern.compile("([0-9]|\\.|-)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" rejects the typed text, and returning dest.subSequence(dstart, dend) keeps
        // the old text unchanged. A minus sign is accepted only as the first character in an empty
        // field, and only once.
        String sourceText = source.toString();
        String destText = dest.toString();
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(MINUS)) {
            if (!matcher.matches()) {
                return "";
            }
            if (sourceText.contains(MINUS)) {
                return "";
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (sourceText.contains(MINUS)) {
                    if (TextUtils.isEmpty(destText) && sourceText.lastIndexOf(MINUS) == 0) {
                        //允许负数
                    } else {
                        return "";
                    }
                }
            }
        }
        // The value is checked as the field will read, the new text in place of the selection, with
        // minus signs removed. For example, "2147483647" plus "0" gives 21474836470, which is above
        // Integer.MAX_VALUE, so the input is rejected.
        destText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        destText = destText.replace(MINUS, "");
        if (TextUtils.isEmpty(destText)) {
            destText = "0";
        }
        //限制最大值
        try {
            if (Double.parseDouble(destText) > Integer.MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (Exception e) {
            // Text that cannot be parsed, such as "1.2.", is rejected too.
            return dest.subSequence(dstart, dend);
        }
        // The new text replaces the selection.
        return sourceText;
    }
}
