package com.work.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * The text with the value in it drawn in the colour (as "Status: Online", made from a string
     * resource formatted with the value); a value the text lacks colours nothing.
     */
    public static SpannableString getTextHighlight(String text, CharSequence value, int color) {
        SpannableString span = new SpannableString(text);
        // A null or empty value gives -1, so nothing is coloured; with the value there more than
        // once, only its last occurrence is.
        int start = value == null || value.length() == 0 ? -1 : text.lastIndexOf(value.toString());
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The content with each of the given words made a link in the colour: a tap calls the listener
     * with the word as the view's tag.
     */
    public static SpannableString getClickSpan(String content, List<String> words, View.OnClickListener listener, int color) {
        SpannableString span = new SpannableString(content);
        for (String word : words) {
            // Only a word's first occurrence becomes a link; later ones stay plain.
            int start = content.indexOf(word);
            if (start < 0) continue;
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // All words share one listener, so the word reaches it as the tag.
                    widget.setTag(word);
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    // No underline: the colour alone marks the link.
                    ds.setUnderlineText(false);
                }
            }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The part of text between start and end, looked for from index from on: an empty start means
     * from the beginning, an empty end (or an end not found) up to the end.
     */
    public static String subStr(String text, String start, String end, int from) {
        int begin = start.isEmpty() ? from : text.indexOf(start, from);
        if (begin < 0) {
            // A start that is not found gives "", not null.
            return "";
        }
        begin += start.length();
        int stop = end.isEmpty() ? -1 : text.indexOf(end, begin);
        // subStr("a=1;b=2", "b=", ";", 0) gives "2": begin is 4 + 2 = 6, and no ";" follows.
        return stop < 0 ? text.substring(begin) : text.substring(begin, stop);
    }
}
