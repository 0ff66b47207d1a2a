/*
 * SpannableString that colors keywords. Callers add Keyword text and color pairs, then
 * applyKeywordColors marks them in list order; setAllTextColor colors the whole text. Matching
 * runs against a String copy of the text taken in the constructor.
 */
package com.norlelor.video.app.opr.live.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Iterator;

public class KeywordSpannable extends SpannableString {
    private ArrayList<Keyword> keywords = new ArrayList<>();
    private String text;

    public static class Keyword {
        private int color;
        private String text;

        public Keyword(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }
    }

    public KeywordSpannable(CharSequence charSequence) {
        super(charSequence);
        this.text = charSequence.toString();
    }

    /**
     * Colors each keyword, searching for every one after the end of the previous match.
     */
    public KeywordSpannable applyKeywordColors() {
        int i = 0;
        Iterator<Keyword> it = this.keywords.iterator();
        while (true) {
            int searchFrom = i;
            if (it.hasNext()) {
                Keyword keyword = it.next();
                String text = keyword.getText();
                Integer color = Integer.valueOf(keyword.getColor());
                // Only the first occurrence at or after the cursor is colored, and a miss leaves
                // the cursor where it was. Example: in "abcab" with keywords ab and ab, the first
                // spans 0 to 2 and the second, searched from 2, spans 3 to 5; a third ab would
                // find nothing.
                if (this.text.substring(searchFrom).contains(text)) {
                    i = this.text.indexOf(text, searchFrom);
                    searchFrom = text.length() + i;
                    setSpan(new ForegroundColorSpan(color.intValue()), i, searchFrom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i = searchFrom;
                }
            } else {
                return this;
            }
        }
    }

    public void setAllTextColor(int color) {
        setSpan(new ForegroundColorSpan(color), 0, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void addKeyword(Keyword keyword) {
        this.keywords.add(keyword);
    }
}
