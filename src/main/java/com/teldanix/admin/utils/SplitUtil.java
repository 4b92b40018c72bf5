package com.teldanix.admin.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds phone numbers and web addresses in a text.
 */
public class SplitUtil {
    /**
     * Mobile numbers (13812345678), numbers with an area code (010-12345678) and service numbers
     * (400-123-4567), not inside a longer run of digits.
     */
    private static final Pattern NUMBER = Pattern.compile("(?<!\\w)(1[3-9]\\d{9}|0\\d{2,3}-\\d{7,8}|400-?\\d{3}-?\\d{4})(?!\\d)");
    /**
     * A match ends at whitespace or at any character outside the set. A period or comma right
     * after an address stays in the match.
     */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#@!$&*+,;=%]+");

    /**
     * The phone numbers in the text, in order (a new list the caller may change).
     */
    public static List<String> getNumbers(String text) {
        return find(NUMBER, text);
    }

    /**
     * The http and https addresses in the text, in order (a new list the caller may change).
     */
    public static List<String> getUrls(String text) {
        return find(URL, text);
    }

    private static List<String> find(Pattern pattern, String text) {
        List<String> found = new ArrayList<>();
        // Null text gives an empty list, never null.
        if (text != null) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // Matches never overlap; the scan resumes after the end of each one.
                found.add(matcher.group());
            }
        }
        return found;
    }
}
