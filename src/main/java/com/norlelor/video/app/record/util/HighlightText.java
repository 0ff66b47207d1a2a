/*
 * Colors chosen substrings of a fixed text. Callers add HighlightRules, each pairing a substring
 * with a color, then call applyRules to place foreground spans, or colorAll to color the whole
 * text. Rules apply in the order they were added, which decides which occurrence each one matches.
 */
package com.norlelor.video.app.record.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

public class HighlightText extends SpannableString {
    private ArrayList<HighlightRule> rules;
    private String plainText;

    public HighlightText(CharSequence txt) {
        super(txt);
        rules = new ArrayList<>();
        // Searches run on this plain copy, so the offsets found match the span indices.
        plainText = txt.toString();
    }

    // Colors each rule's text in order, searching only after the previous match.
    public HighlightText applyRules() {
        int offset = 0;
        for (HighlightRule rule : rules) {
            String text = rule.getText();
            Integer color = rule.getColor();
            String restText = plainText.substring(offset);
            // A rule whose text does not appear after the offset is skipped and leaves the offset
            // unchanged.
            if (restText.contains(text)) {
                int start = plainText.indexOf(text, offset);
                int end = start + text.length();
                // Moving past the match keeps matches from overlapping: for "ab ab" with two "ab"
                // rules, the spans cover 0–2 and then 3–5.
                offset = end;
                setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public void colorAll(int color) {
        setSpan(new ForegroundColorSpan(color), 0, plainText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void addRule(HighlightRule rule) {
        rules.add(rule);
    }

    public static class HighlightRule {
        private String text;
        private int color;

        public HighlightRule(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
    }
}
