/*
 * Shows an input of up to six characters as six single-character cells, each paired with an
 * underline view from the inflated layout. Callers push the whole string through setText, and each
 * accepted change runs updateCursor, which writes one character per cell, colours the underlines
 * of filled cells and moves the blinking cursor to the first empty cell. Cursor stops happen at
 * once, while the start is posted to a Handler with a 200 delay, so the final blinking cell is
 * settled on a later message. startCursor sets the blink interval and redraws. setLineSpacing,
 * setLineWidth and setTextSize only adjust the underlines' layout and the cells' text size.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SMSInputCurorView extends RelativeLayout {
    private SMSCusorTextView cursorView1;
    private SMSCusorTextView cursorView2;
    private SMSCusorTextView cursorView3;
    private SMSCusorTextView cursorView4;
    private SMSCusorTextView cursorView5;
    private SMSCusorTextView cursorView6;
    /**
     * Cells in display order: cell i shows the character at text index i. Filled in initViews and
     * walked by applyTextSize.
     */
    private List<SMSCusorTextView> cursorViews;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    /**
     * Underlines in the same order as cursorViews, so underline i belongs to cell i.
     * updateLineColors and the layout setters walk this list.
     */
    private List<View> lineViews;
    /**
     * Upper bound checked by setText. It matches the six cells and the cases 0 to 6 in
     * updateCursor, so raising it also needs more cells and more cases.
     */
    private int maxLength = 6;
    /**
     * Current input. It starts empty and is replaced only through setText, which rejects null, so
     * updateCursor can read its length without a check.
     */
    private String text = "";
    /**
     * Blink interval given to startCursor on the cell that receives the cursor. It stays 650 until
     * startCursor(long) replaces it.
     */
    private long cursorInterval = 650;
    private Context context;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * view, and the delayed cursor runnables run there.
     */
    Handler handler = new Handler();

    public SMSInputCurorView(Context context) {
        super(context);
        initViews(context);
    }

    public SMSInputCurorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SMSInputCurorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every other method reads the cell and underline fields filled here, so this runs in each
     * constructor. The lookups happen after inflating into this view, so the layout must contain
     * all six cells and all six underlines.
     */
    private void initViews(Context context) {
        this.context = context;
        inflate(this.context, R.layout.epg_sms_input_cusor, this);
        cursorView1 = (SMSCusorTextView) findViewById(R.id.epg_txt_cursor_1);
        cursorView2 = (SMSCusorTextView) findViewById(R.id.epg_txt_cursor_2);
        cursorView3 = (SMSCusorTextView) findViewById(R.id.epg_txt_cursor_3);
        cursorView4 = (SMSCusorTextView) findViewById(R.id.epg_txt_cursor_4);
        cursorView5 = (SMSCusorTextView) findViewById(R.id.epg_txt_cursor_5);
        cursorView6 = (SMSCusorTextView) findViewById(R.id.epg_txt_cursor_6);

        this.cursorViews = new ArrayList(6);
        this.cursorViews.add(this.cursorView1);
        this.cursorViews.add(this.cursorView2);
        this.cursorViews.add(this.cursorView3);
        this.cursorViews.add(this.cursorView4);
        this.cursorViews.add(this.cursorView5);
        this.cursorViews.add(this.cursorView6);

        this.line1 = findViewById(R.id.epg_line_1);
        this.line2 = findViewById(R.id.epg_line_2);
        this.line3 = findViewById(R.id.epg_line_3);
        this.line4 = findViewById(R.id.epg_line_4);
        this.line5 = findViewById(R.id.epg_line_5);
        this.line6 = findViewById(R.id.epg_line_6);

        this.lineViews = new ArrayList();
        this.lineViews.add(this.line1);
        this.lineViews.add(this.line2);
        this.lineViews.add(this.line3);
        this.lineViews.add(this.line4);
        this.lineViews.add(this.line5);
        this.lineViews.add(this.line6);
    }

    /**
     * Highlights underlines 0 through lastIndex and paints the rest with the default line colour,
     * while -1 paints all of them default. For example, lastIndex 2 highlights underlines 0, 1 and
     * 2 and leaves 3 to 5 default.
     */
    private void updateLineColors(int lastIndex) {
        int lineSize = this.lineViews.size();
        for (int i = 0; i < lineSize; i++) {
            View lineView = this.lineViews.get(i);
            if (lastIndex == -1) {
                lineView.setBackgroundColor(ResourceUtil.getColor(R.color.keyboard_line));
            } else if (i <= lastIndex) {
                lineView.setBackgroundColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            } else {
                lineView.setBackgroundColor(ResourceUtil.getColor(R.color.keyboard_line));
            }
        }
    }

    /**
     * For a text length n, cells 0 to n-1 show the characters, the other cells are cleared and
     * underlines 0 to n-1 are highlighted. Cell n, the first empty one, is the target: every other
     * cell is stopped at once, and the target is started 200 later in a posted runnable.
     */
    private void updateCursor() {
        int textLength = this.text.length();
        switch (textLength) {
            // Empty input: all cells are cleared, no underline is highlighted and the first cell
            // becomes the target.
            case 0:
                this.cursorView1.setText("");
                this.cursorView2.setText("");
                this.cursorView3.setText("");
                this.cursorView4.setText("");
                this.cursorView5.setText("");
                this.cursorView6.setText("");
                this.updateLineColors(-1);
                // The first cell is left out of the stops because it is the target that the
                // runnable below starts with the current cursorInterval.
                this.cursorView2.stopCursor();
                this.cursorView3.stopCursor();
                this.cursorView4.stopCursor();
                this.cursorView5.stopCursor();
                this.cursorView6.stopCursor();
                // Runnables from earlier calls are not removed, and one still pending may start an
                // older target. This runnable repeats the stops before starting its own target,
                // and as the latest post with the same delay it runs last, so only the newest
                // target ends up started.
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView2.stopCursor();
                        SMSInputCurorView.this.cursorView3.stopCursor();
                        SMSInputCurorView.this.cursorView4.stopCursor();
                        SMSInputCurorView.this.cursorView5.stopCursor();
                        SMSInputCurorView.this.cursorView6.stopCursor();
                        SMSInputCurorView.this.cursorView1.startCursor(SMSInputCurorView.this.cursorInterval);
                    }
                }, 200);
                break;
            // Same pattern shifted by one: with one character the second cell is the target. Cases
            // 2 to 5 continue this, each targeting the cell right after the last filled one.
            case 1:
                this.cursorView1.setText(String.valueOf(this.text.charAt(0)));
                this.cursorView2.setText("");
                this.cursorView3.setText("");
                this.cursorView4.setText("");
                this.cursorView5.setText("");
                this.cursorView6.setText("");
                this.updateLineColors(0);
                this.cursorView1.stopCursor();
                this.cursorView3.stopCursor();
                this.cursorView4.stopCursor();
                this.cursorView5.stopCursor();
                this.cursorView6.stopCursor();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView1.stopCursor();
                        SMSInputCurorView.this.cursorView3.stopCursor();
                        SMSInputCurorView.this.cursorView4.stopCursor();
                        SMSInputCurorView.this.cursorView5.stopCursor();
                        SMSInputCurorView.this.cursorView6.stopCursor();
                        SMSInputCurorView.this.cursorView2.startCursor(SMSInputCurorView.this.cursorInterval);
                    }
                }, 200);
                break;
            case 2:
                this.cursorView1.setText(String.valueOf(this.text.charAt(0)));
                this.cursorView2.setText(String.valueOf(this.text.charAt(1)));
                this.cursorView3.setText("");
                this.cursorView4.setText("");
                this.cursorView5.setText("");
                this.cursorView6.setText("");
                this.updateLineColors(1);
                this.cursorView1.stopCursor();
                this.cursorView2.stopCursor();
                this.cursorView4.stopCursor();
                this.cursorView5.stopCursor();
                this.cursorView6.stopCursor();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView1.stopCursor();
                        SMSInputCurorView.this.cursorView2.stopCursor();
                        SMSInputCurorView.this.cursorView4.stopCursor();
                        SMSInputCurorView.this.cursorView5.stopCursor();
                        SMSInputCurorView.this.cursorView6.stopCursor();
                        SMSInputCurorView.this.cursorView3.startCursor(SMSInputCurorView.this.cursorInterval);
                    }
                }, 200);
                break;
            case 3:
                this.cursorView1.setText(String.valueOf(this.text.charAt(0)));
                this.cursorView2.setText(String.valueOf(this.text.charAt(1)));
                this.cursorView3.setText(String.valueOf(this.text.charAt(2)));
                this.cursorView4.setText("");
                this.cursorView5.setText("");
                this.cursorView6.setText("");
                this.updateLineColors(2);
                this.cursorView1.stopCursor();
                this.cursorView2.stopCursor();
                this.cursorView3.stopCursor();
                this.cursorView5.stopCursor();
                this.cursorView6.stopCursor();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView1.stopCursor();
                        SMSInputCurorView.this.cursorView2.stopCursor();
                        SMSInputCurorView.this.cursorView3.stopCursor();
                        SMSInputCurorView.this.cursorView5.stopCursor();
                        SMSInputCurorView.this.cursorView6.stopCursor();
                        SMSInputCurorView.this.cursorView4.startCursor(SMSInputCurorView.this.cursorInterval);
                    }
                }, 200);
                break;
            case 4:
                this.cursorView1.setText(String.valueOf(this.text.charAt(0)));
                this.cursorView2.setText(String.valueOf(this.text.charAt(1)));
                this.cursorView3.setText(String.valueOf(this.text.charAt(2)));
                this.cursorView4.setText(String.valueOf(this.text.charAt(3)));
                this.cursorView5.setText("");
                this.cursorView6.setText("");
                this.updateLineColors(3);
                this.cursorView1.stopCursor();
                this.cursorView2.stopCursor();
                this.cursorView3.stopCursor();
                this.cursorView4.stopCursor();
                this.cursorView6.stopCursor();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView1.stopCursor();
                        SMSInputCurorView.this.cursorView2.stopCursor();
                        SMSInputCurorView.this.cursorView3.stopCursor();
                        SMSInputCurorView.this.cursorView4.stopCursor();
                        SMSInputCurorView.this.cursorView6.stopCursor();
                        SMSInputCurorView.this.cursorView5.startCursor(SMSInputCurorView.this.cursorInterval);
                    }
                }, 200);
                break;
            case 5:
                this.cursorView1.setText(String.valueOf(this.text.charAt(0)));
                this.cursorView2.setText(String.valueOf(this.text.charAt(1)));
                this.cursorView3.setText(String.valueOf(this.text.charAt(2)));
                this.cursorView4.setText(String.valueOf(this.text.charAt(3)));
                this.cursorView5.setText(String.valueOf(this.text.charAt(4)));
                this.cursorView6.setText("");
                this.updateLineColors(4);
                this.cursorView1.stopCursor();
                this.cursorView2.stopCursor();
                this.cursorView3.stopCursor();
                this.cursorView4.stopCursor();
                this.cursorView5.stopCursor();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView1.stopCursor();
                        SMSInputCurorView.this.cursorView2.stopCursor();
                        SMSInputCurorView.this.cursorView3.stopCursor();
                        SMSInputCurorView.this.cursorView4.stopCursor();
                        SMSInputCurorView.this.cursorView5.stopCursor();
                        SMSInputCurorView.this.cursorView6.startCursor(SMSInputCurorView.this.cursorInterval);
                    }
                }, 200);
                break;
            // Full input: every cell shows a character and all six underlines are highlighted. No
            // cell is the target, so nothing is started.
            case 6:
                this.cursorView1.setText(String.valueOf(this.text.charAt(0)));
                this.cursorView2.setText(String.valueOf(this.text.charAt(1)));
                this.cursorView3.setText(String.valueOf(this.text.charAt(2)));
                this.cursorView4.setText(String.valueOf(this.text.charAt(3)));
                this.cursorView5.setText(String.valueOf(this.text.charAt(4)));
                this.cursorView6.setText(String.valueOf(this.text.charAt(5)));
                this.updateLineColors(5);
                this.cursorView1.stopCursor();
                this.cursorView2.stopCursor();
                this.cursorView3.stopCursor();
                this.cursorView4.stopCursor();
                this.cursorView5.stopCursor();
                this.cursorView6.stopCursor();
                // Still posted with the same delay so that it runs after any pending runnable from
                // an earlier update and stops the cursor that runnable starts.
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SMSInputCurorView.this.cursorView1.stopCursor();
                        SMSInputCurorView.this.cursorView2.stopCursor();
                        SMSInputCurorView.this.cursorView3.stopCursor();
                        SMSInputCurorView.this.cursorView4.stopCursor();
                        SMSInputCurorView.this.cursorView5.stopCursor();
                        SMSInputCurorView.this.cursorView6.stopCursor();
                    }
                }, 200);
                break;
        }
    }

    /**
     * Never null, since setText rejects null and the field starts empty.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Text length, or 0 when the field is null.
     */
    public int length() {
        return this.text != null ? this.text.length() : 0;
    }

    /**
     * Sets the left margin of underlines 2 to 6 only. The loop starts at index 1, so the first
     * underline keeps its layout margin. The cast needs RelativeLayout params on each underline,
     * and an underline without params is skipped.
     */
    private void setLineLeftMargin(int leftMargin) {
        if (!ListUtils.isEmpty(this.lineViews)) {
            int lineSize = this.lineViews.size();
            for (int i = 1; i < lineSize; i++) {
                View lineView = this.lineViews.get(i);
                LayoutParams params = (LayoutParams) lineView.getLayoutParams();
                if (params != null) {
                    params.leftMargin = leftMargin;
                    lineView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Gives all six underlines the same width. Views without layout params are skipped, and
     * setting the params again makes the view lay itself out anew.
     */
    private void applyLineWidth(int width) {
        if (!ListUtils.isEmpty(this.lineViews)) {
            for (View lineView : this.lineViews) {
                ViewGroup.LayoutParams params = lineView.getLayoutParams();
                if (params != null) {
                    params.width = width;
                    lineView.setLayoutParams(params);
                }
            }
        }
    }

    private void applyTextSize(int textSize) {
        if (!ListUtils.isEmpty(this.cursorViews)) {
            for (SMSCusorTextView cursorView : this.cursorViews) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textSize is taken as raw pixels rather
                // than scaled sp.
                cursorView.setTextSize(0, (float) textSize);
            }
        }
    }

    /**
     * The spacing becomes the left margin of every underline after the first (see
     * setLineLeftMargin).
     */
    public void setLineSpacing(int spacing) {
        setLineLeftMargin(spacing);
    }

    public void setLineWidth(int width) {
        applyLineWidth(width);
    }

    /**
     * Replaces the whole input rather than appending to it. Null, or text longer than maxLength,
     * is ignored without a redraw, so the previous text stays. For example, a seven-character
     * string leaves the current input unchanged.
     */
    public void setText(String text) {
        if (text != null && text.length() <= this.maxLength) {
            this.text = text;
            updateCursor();
        }
    }

    public void setTextSize(int textSize) {
        applyTextSize(textSize);
    }

    /**
     * Stores the interval, then redraws through updateCursor, so the current target cell starts
     * blinking with it after the 200 delay. With empty text that target is the first cell.
     */
    public void startCursor(long mills) {
        this.cursorInterval = mills;
        updateCursor();
    }
}
