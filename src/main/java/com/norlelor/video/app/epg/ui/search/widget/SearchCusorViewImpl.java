/*
 * Builds the search box's rotating hint text when the home AI feature is on, and uses the parent's
 * hint otherwise. Each call reads the saved hint ID and builds a 30 px SpannableString for that
 * ID. Parts of some hints are colored yellow to stand out. It then saves the next ID so the
 * following call shows the next hint: 1→2→3→4→5→1. After that it hands off to the parent's
 * hint-focus setup.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SearchCusorViewImpl extends SearchCursorView {
    public SearchCusorViewImpl(Context context) {
        super(context);
    }

    public SearchCusorViewImpl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SearchCusorViewImpl(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Overrides the parent's hint builder. It writes the shared mHintString field, which
     * initHintFocus in the parent then uses.
     */
    @Override // com.norlelor.video.app.epg.ui.search.widget.SearchCursorView
    public void setHintString() {
        LogUtils.d("EPG/widget/SearchCusorViewImpl", "setHintString().");
        // Without home AI support, the parent's own hint logic runs, and neither the rotation nor
        // initHintFocus is touched here.
        if (!FeatureSupportChecker.isHomeAiSupported()) {
            super.setHintString();
            return;
        }
        // The nested checks act as a switch on IDs 1–5. Any other saved ID builds no new hint and
        // saves nothing, so mHintString keeps whatever it held before.
        int savedHintID = getSavedHintID();
        if (savedHintID != 1) {
            if (savedHintID != 2) {
                if (savedHintID != 3) {
                    if (savedHintID != 4) {
                        if (savedHintID == 5) {
                            this.mHintString = new SpannableString("  试试pick你喜欢的明星吧~");
                            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE and span ends are
                            // exclusive. The string is 16 chars including the two leading spaces,
                            // so 0–16 sizes all of it.
                            this.mHintString.setSpan(new AbsoluteSizeSpan(ResourceUtil.getPx(30)), 0, 16, 33);
                            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 0, 12, 33);
                            // Chars 12–14 are the two-character word after "你喜欢的", and only that
                            // word is yellow.
                            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color)), 12, 14, 33);
                            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 14, 16, 33);
                            // Wraps the rotation back to the first hint.
                            saveHintString(1);
                        }
                    } else {
                        // Yellow covers 7–10, the three-character key name. The hint color covers
                        // the rest up to 16.
                        this.mHintString = new SpannableString("  在字母区按返回键也可以删除哦");
                        this.mHintString.setSpan(new AbsoluteSizeSpan(ResourceUtil.getPx(30)), 0, 16, 33);
                        this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 0, 7, 33);
                        this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color)), 7, 10, 33);
                        this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 10, 16, 33);
                        saveHintString(5);
                    }
                } else {
                    // Two yellow runs, 10–13 and 14–16, mark the two input styles. The single
                    // character at 13 between them keeps the hint color.
                    this.mHintString = new SpannableString("  输入片名/人名的首字母或全拼");
                    this.mHintString.setSpan(new AbsoluteSizeSpan(ResourceUtil.getPx(30)), 0, 16, 33);
                    this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 0, 10, 33);
                    this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color)), 10, 13, 33);
                    this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 13, 14, 33);
                    this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color)), 14, 16, 33);
                    saveHintString(4);
                }
            } else {
                // This 13-char hint has no yellow run, so the size span and the color span both
                // cover 0–13.
                this.mHintString = new SpannableString("  按住语音键，用语音搜索");
                this.mHintString.setSpan(new AbsoluteSizeSpan(ResourceUtil.getPx(30)), 0, 13, 33);
                this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 0, 13, 33);
                saveHintString(3);
            }
        } else {
            // For ID 1, yellow covers 9–12 and 13–16, the two name words. The slash at 12 keeps
            // the hint color.
            this.mHintString = new SpannableString("  用语音说：搜索节目名/明星名");
            this.mHintString.setSpan(new AbsoluteSizeSpan(ResourceUtil.getPx(30)), 0, 16, 33);
            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 0, 9, 33);
            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color)), 9, 12, 33);
            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.search_hint_text_color)), 12, 13, 33);
            this.mHintString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.albumview_yellow_color)), 13, 16, 33);
            saveHintString(2);
        }
        // Runs after every AI branch, including the no-match case, so focus setup uses whatever
        // mHintString holds at that point.
        super.initHintFocus();
    }
}
