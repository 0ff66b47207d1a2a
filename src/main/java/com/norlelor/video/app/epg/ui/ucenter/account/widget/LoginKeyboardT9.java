/*
 * Lays out a T9-style on-screen keyboard for a login page and passes chosen characters to a
 * LoginPageController. Clicking a letter key or the numeric key hides that key and opens a
 * T9ExpandView chosen by key (MIN, MID or MAX). A choice made there comes back through appendText,
 * which sends the text to the controller, shows and focuses the hidden key again and closes the
 * expand view. clickedView links the two steps, so appendText and isExpandHide depend on onClick
 * having opened the expand view first. The capital key flips upperCase and rewrites the letter key
 * labels, and any key gaining focus recolors itself and closes an open expand view.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginPageController;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class LoginKeyboardT9 extends RelativeLayout implements T9InputListener,
    View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Paired by index with abcValues and with abcViews in initAbcViews: index 0 gives the key
     * showing "2" and "abc", index 7 gives "9" and "wxyz". The loop runs over abcValues.length, so
     * both arrays must match the eight entries of abcViews.
     */
    private final static String[] numValues = {"2", "3", "4", "5", "6", "7", "8", "9"};
    private final static String[] abcValues = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    private Context context;
    private T9CapitalView capitalView;      //大小写
    private T9NumView numView;        //空格
    private T9ABCView key2View;            //ABC
    private T9ABCView key3View;            //DEF
    private T9ABCView key4View;            //GHI
    private T9ABCView key5View;            //JKL
    private T9ABCView key6View;            //MNO
    private T9ABCView key7View;            //PQRS
    private T9ABCView key8View;            //TUV
    private T9ABCView key9View;            //WXYZ
    private TextView deleteView;        //删除
    private TextView symbolView;                             //符号
    private T9ExpandView expandView;            //扩展键

    /**
     * The key hidden by the last click that opened the expand view; appendText and isExpandHide
     * show and focus it again. It stays null until the first such click.
     */
    private View clickedView;
    private LoginPageController listener;
    private List<T9ABCView> abcViews;


    /**
     * Starts false and is flipped only by the capital key; it also picks the capital key's icon
     * and color while that key is unfocused.
     */
    private boolean upperCase;      //true 大写  false 小写

    public LoginKeyboardT9(Context context) {
        super(context);
        setupView(context);
    }

    public LoginKeyboardT9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public LoginKeyboardT9(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Only hides the expand view and leaves clickedView hidden; refreshT9 pairs this with showing
     * the keys again.
     */
    private void hideExpandView() {
        if (null != expandView && expandView.getVisibility() == View.VISIBLE) {
            expandView.setVisibility(View.INVISIBLE);
        }
    } 

    private void setupView(Context context) {
        this.context = context;
        // Inflating into this layout must come first, because every findViewById below looks up
        // the inflated children.
        inflate(context, R.layout.epg_view_login_keyboard_t9, this);

        capitalView = (T9CapitalView) findViewById(R.id.epg_login_t9_capital);
        numView = (T9NumView) findViewById(R.id.epg_login_t9_1);
        key2View = (T9ABCView) findViewById(R.id.epg_login_t9_2);
        key3View = (T9ABCView) findViewById(R.id.epg_login_t9_3);
        key4View = (T9ABCView) findViewById(R.id.epg_login_t9_4);
        key5View = (T9ABCView) findViewById(R.id.epg_login_t9_5);
        key6View = (T9ABCView) findViewById(R.id.epg_login_t9_6);
        key7View = (T9ABCView) findViewById(R.id.epg_login_t9_7);
        key8View = (T9ABCView) findViewById(R.id.epg_login_t9_8);
        key9View = (T9ABCView) findViewById(R.id.epg_login_t9_9);
        deleteView = (TextView) findViewById(R.id.epg_login_t9_delete);
        symbolView = (TextView) findViewById(R.id.epg_login_t9_symbol);
        expandView = (T9ExpandView) findViewById(R.id.epg_login_t9_expand);

        capitalView.setOnClickListener(this);       //大小写转换
        capitalView.setOnFocusChangeListener(this);
        numView.setOnClickListener(this);           //空格
        numView.setOnFocusChangeListener(this);
        // The delete key gets a key listener here instead of a click listener, so center and enter
        // presses on it are handled in onKey.
        deleteView.setOnKeyListener(this);
        symbolView.setOnClickListener(this);
        deleteView.setOnFocusChangeListener(this);
        symbolView.setOnFocusChangeListener(this);

        // Starts hidden; only onClick makes it visible.
        expandView.setVisibility(View.INVISIBLE);

        initAbcViews();

        // Turning clipping off lets children scaled up by the focus and click animations draw past
        // their own bounds and this layout's padding.
        setClipToPadding(false);
        setClipChildren(false);

        // Routes characters picked in the expand view back to appendText.
        expandView.setT9KeyListenter(this);         //T9展开块 键的点击事件

        upperCase = false;

        // Moving right from the symbol or delete key goes to the capital key, and moving left from
        // the capital key goes back to the symbol key.
        symbolView.setNextFocusRightId(capitalView.getId());
        deleteView.setNextFocusRightId(capitalView.getId());
        capitalView.setNextFocusLeftId(symbolView.getId());
    }

    private void initAbcViews() {
        abcViews = new ArrayList<>();
        abcViews.add(key2View);
        abcViews.add(key3View);
        abcViews.add(key4View);
        abcViews.add(key5View);
        abcViews.add(key6View);
        abcViews.add(key7View);
        abcViews.add(key8View);
        abcViews.add(key9View);

        // Gives each letter key its digit and letters and this class as click and focus listener,
        // so every letter key goes through onClick and onFocusChange.
        for (int i = 0; i < abcValues.length; i++) {
            abcViews.get(i).setNumValue(numValues[i]);
            abcViews.get(i).setABCValue(abcValues[i]);
            abcViews.get(i).setOnClickListener(this);
            abcViews.get(i).setOnFocusChangeListener(this);
        }
    }

    /**
     * Rebuilds each label from its current value, so "PQRS" becomes "pqrs"; the digit labels stay
     * as they are.
     */
    private void lowerCaseAbc() {
        if (!ListUtils.isEmpty(abcViews)) {
            for (T9ABCView abcView : abcViews) {
                abcView.setABCValue(abcView.getABCValue().toLowerCase());
            }
        }
    }

    private void upperCaseAbc() {
        if (!ListUtils.isEmpty(abcViews)) {
            for (T9ABCView abcView : abcViews) {
                abcView.setABCValue(abcView.getABCValue().toUpperCase());
            }
        }
    }

    /**
     * Called by the expand view with the chosen text. When no controller has been set, nothing
     * happens: the expand view stays open and the key stays hidden.
     */
    @Override
    public void appendText(String text) {
        if (null != listener) {
            listener.onMessage(text);
            clickedView.setVisibility(View.VISIBLE);
            clickedView.requestFocus();
            expandView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true when the expand view is already hidden. Otherwise it closes it, shows and
     * focuses the key that opened it, and returns false, so a caller can tell that this call
     * closed the expand view.
     */
    public boolean isExpandHide() {
        if (expandView.getVisibility() == View.VISIBLE) {
            clickedView.setVisibility(View.VISIBLE);
            clickedView.requestFocus();
            expandView.setVisibility(View.INVISIBLE);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View clickView) {
        AnimationUtil.clickScaleAnimation(clickView);
        int clickId = clickView.getId();
        // Delete and symbol forward to the controller's onEnter and onStop, and do nothing else
        // when no controller is set.
        if (clickId == R.id.epg_login_t9_delete) {      //删除
            if (null != listener) {
                listener.onEnter();
            }
        } else if (clickId == R.id.epg_login_t9_symbol) {     //符号按钮
            if (null != listener) {
                listener.onStop();
            }
        } else if (clickId == R.id.epg_login_t9_capital) {    //大小写转换
            // Flips the case flag and relabels all letter keys to match.
            if (upperCase) {
                upperCase = false;
                lowerCaseAbc();
            } else {
                upperCase = true;
                upperCaseAbc();
            }
        } else {
            // Any other id is treated as an expandable key. The numeric key gets the smallest
            // layout, keys 7 and 9 (four letters each) get the largest, and the others get the
            // middle one. The returned view replaces the expandView field.
            if (clickId == R.id.epg_login_t9_1) {       //空格 键，展开view显示 符号
                expandView = expandView.getTypeMIN();
            } else if (clickId == R.id.epg_login_t9_7 || clickId == R.id.epg_login_t9_9) {
                //7 9 展开view需要展开 四个
                expandView = expandView.getTypeMAX();
            } else {
                expandView = expandView.getTypeMID();
            }
            // Fills the expand view from the clicked key and places it by that key before it is
            // shown.
            expandView.setData(clickView);
            expandView.setLocation(clickView);

            // Raises this keyboard above its siblings in the parent before the expand view
            // appears.
            bringToFront();
            expandView.setVisibility(View.VISIBLE);  //展示扩展view
            expandView.requestDefaultFocus();

            // The key is hidden while it is expanded and remembered so appendText, isExpandHide or
            // refreshT9 can show it again.
            clickView.setVisibility(View.INVISIBLE);
            clickedView = clickView;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // refreshT9 runs on every focus gain, so moving focus onto any of these keys closes an
        // open expand view and shows every hidden key again.
        AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 200);
        refreshT9(hasFocus);
        int id = v.getId();
        if (id == R.id.epg_login_t9_capital) {
            // When the capital key loses focus, its icon and title color show the current case:
            // the highlighted icon and color for upper case, the default ones for lower case.
            if (!hasFocus) {        //没有焦点时，根据大小写 显示不同图片
                if (upperCase) {    //大写
                    capitalView.getIcon().setImageResource(R.drawable.epg_loginkeyboard_capital_icon);
                    capitalView.getTitle().setTextColor(ResourceUtil.getColor(R.color.local_common_focus_background_start_color));
                } else {            //小写
                    capitalView.getIcon().setImageResource(R.drawable.epg_loginkeyboard_capital_icon_default);
                    capitalView.getTitle().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_normal_color));
                }
            } else {
                capitalView.getIcon().setImageResource(R.drawable.epg_loginkeyboard_capital_icon_focus);
                capitalView.getTitle().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_focus_color));
            }
        } else if (id == R.id.epg_login_t9_1) {       //输入空格
            if (!hasFocus) {
                numView.getTxt_0().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_normal_color));
                numView.getTxt_1().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_normal_color));
                numView.getLine().setBackgroundColor(ResourceUtil.getColor(R.color.search_t9_line));
            } else {
                numView.getTxt_0().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_focus_color));
                numView.getTxt_1().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_focus_color));
                numView.getLine().setBackgroundColor(ResourceUtil.getColor(R.color.search_t9_line_focus));
            }
        } else {
            // Letter keys recolor both their digit and their letters between the normal and focus
            // colors.
            if (v instanceof T9ABCView) {
                if (!hasFocus) {
                    ((T9ABCView) v).getNum().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_normal_color));
                    ((T9ABCView) v).getABC().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_normal_color));
                } else {
                    ((T9ABCView) v).getNum().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_focus_color));
                    ((T9ABCView) v).getABC().setTextColor(ResourceUtil.getColor(R.color.login_keyboard_text_focus_color));
                }
            }
        }
    }

    /**
     * Called when a hardware key is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     * <p>Key presses in software keyboards will generally NOT trigger this method,
     * although some may elect to do so in some situations. Do not assume a
     * software input method has to be key-based; even if it is, it may use
     * key presses in a different way than you expect, so there is no way to
     * reliably catch soft input key presses.
     *
     * @param v       The view the key has been dispatched to.
     * @param keyCode The code for the physical key that was pressed
     * @param event   The KeyEvent object containing full information about
     *                the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events count, so one press calls onEnter once rather than on both down and
        // up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.epg_login_t9_delete:
                    if (null != listener && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_ENTER)) {     //BACK SPACE 点击按钮删除值
                        listener.onEnter();
                        AnimationUtil.clickScaleAnimation(deleteView);
                    }
                    break;
            }
        }
        // Always false, so after onEnter the event still goes on to the delete key's own handling.
        return false;
    }

    /**
     * Does nothing when isShown is false. Otherwise it closes the expand view and makes the
     * numeric and letter keys visible again, undoing the hiding done in onClick. The capital,
     * delete and symbol keys are not touched.
     */
    public void refreshT9(boolean isShown) {
        if (!isShown) {
            return;
        }
        hideExpandView();

        if (null != numView && numView.getVisibility() == View.INVISIBLE) {
            numView.setVisibility(View.VISIBLE);
        }

        if (!ListUtils.isEmpty(abcViews)) {
            for (T9ABCView abcView : abcViews) {
                if (abcView.getVisibility() == View.INVISIBLE) {
                    abcView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Focuses the key showing "5"/"jkl" if it was found.
     */
    public void setDefaultFocus() {
        if (null != this.key5View) {
            this.key5View.requestFocus();
        }
    }

    /**
     * Until this is set, delete, symbol and expand-view choices are dropped, but keys still
     * animate and expand.
     */
    public void setLoginKeyboardListenter(LoginPageController listenter) {
        this.listener = listenter;
    }

    public void setSymbolFocus() {
        if (null != this.symbolView) {
            this.symbolView.requestFocus();
        }
    }
}
