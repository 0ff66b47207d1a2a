package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.sccngitv.rzd.R;

/**
 * The search box: shows the typed keyword, and the hint while nothing is typed. Subclasses may
 * rotate several hints; the number of the next one is kept across starts.
 */
public class SearchCursorView extends TextView {
    private static final String PREFERENCE = "search_cursor_view";
    private static final String KEY_HINT_ID = "hint_id";

    protected SpannableString mHintString;

    public SearchCursorView(Context context) {
        super(context);
    }

    public SearchCursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The plain hint. */
    public void setHintString() {
        mHintString = new SpannableString(getContext().getString(R.string.search_cursor_hint));
        initHintFocus();
    }

    /** The number of the hint to show next; 1 when none was saved. */
    protected int getSavedHintID() {
        return AppPreference.get(getContext(), PREFERENCE).getInt(KEY_HINT_ID, 1);
    }

    protected void saveHintString(int hintId) {
        AppPreference.get(getContext(), PREFERENCE).save(KEY_HINT_ID, hintId);
    }

    /** Shows the chosen hint in the empty box. */
    protected void initHintFocus() {
        setHint(mHintString);
    }
}
