/*
 * Runs a TV phone-number login screen where a focusable on-screen keypad fills either a
 * phone-number field or an SMS-code field, while an ILoginPresenter decides what each input means.
 * onActivityCreated builds the presenter, which then calls back through the ILoginView methods at
 * the end to switch modes, show tips, run the countdown, open the key-login page or close the
 * activity. Switching mode swaps the click listener on the shared keypad, so the same 14 keys act
 * differently in phone mode and SMS mode. Digits, deletes and clears update the visible field
 * first and then report the new value to the presenter. Views are bound in onViewCreated and the
 * presenter exists only from onActivityCreated, so keypad clicks and back presses depend on that
 * order.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.epg.ui.ucenter.account.login.helper.LoginDialogHelper;
import com.norlelor.video.app.epg.ui.ucenter.account.login.helper.SlideAnimationHelper;
import com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginParentFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.phone.LoginPhonePresenter2;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.KeyboardAdapter;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.KeyboardAdapter.KeyboardItem;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.KeyboardAdapter.KeyboardListener;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.PhoneNumberFormatter;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.SMSInputCurorView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.albumlist.CursorTextView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginFragment extends BaseLoginFragment implements BlocksView.OnItemFocusChangedListener, KeyboardListener, ILoginView {
    /**
     * Filled once by the static block and handed to every new KeyboardAdapter in initKeyboard; its
     * labels are read through ResourceUtil when the class initializes, so they stay the strings
     * current at that moment.
     */
    private static final List<KeyboardItem> KEYBOARD_ITEMS = new ArrayList(0);
    private ViewGroup rootLayout;
    private TextView smsCodeSendToView;
    private CursorTextView phoneInputView;
    private PhoneNumberFormatter phoneTextWatcher;
    private View phoneValidView;
    private View errorTipsLayout;
    private TextView errorTipsView;
    private SMSInputCurorView smsCodeInputView;
    private ListView keyboardListView;
    private KeyboardAdapter keyboardAdapter;
    private ILoginPresenter presenter;
    private LoginDialogHelper loginDialogHelper;
    private LoginParentFragment parentFragment;
    /**
     * Read from the "succ_to" argument, or -1 when it is absent; forwarded to the key page both as
     * an extra and as the navigation request code.
     */
    private int succToType;
    private String sportOpen;
    /**
     * Read from the activity intent's "fromType" extra, defaulting to -1. Like sportOpen, it is
     * only forwarded to the key page.
     */
    private int fromType;
    /**
     * One shared instance, passed to every slide animation started in showSmsCodeInput.
     */
    private final Animation.AnimationListener smsAnimationListener = new ClipAnimationListener();

    // Key clicks while the phone number is being entered
    private final BlocksView.OnItemClickListener phoneKeyListener = new BlocksView.OnItemClickListener() {
        // The digit is appended only when presenter.equalsKey accepts the current raw number with
        // this digit. After appending, select receives the new raw number read back from the
        // field, so the presenter always sees the same value the formatter produces.
        private void appendDigit(String digit) {
            if (PhoneLoginFragment.this.presenter.equalsKey(PhoneLoginFragment.this.getPhoneNumber(), digit)) {
                PhoneLoginFragment.this.phoneInputView.append(digit);
                PhoneLoginFragment.this.presenter.select(PhoneLoginFragment.this.getPhoneNumber());
                PhoneLoginFragment.this.hideErrorTips();
            }
        }

        // Reports an empty string to the presenter, matching the emptied field, and hides both the
        // valid marker and any tip.
        private void clearPhone() {
            PhoneLoginFragment.this.phoneInputView.setText("");
            PhoneLoginFragment.this.presenter.select("");
            PhoneLoginFragment.this.hideValidView();
            PhoneLoginFragment.this.hideErrorTips();
        }

        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            // Keys are looked up by layout position; a position with no item is ignored.
            KeyboardItem item = PhoneLoginFragment.this.keyboardAdapter.getKeyItem(holder.getLayoutPosition());
            if (item == null) {
                return;
            }
            int type = item.type;
            if (type == 1) {
                appendDigit(item.text);
            } else if (type == 2) {
                PhoneLoginFragment.this.deletePhoneDigit();
            } else if (type == 3) {
                clearPhone();
            } else if (type == 4) {
                // The tip is hidden before load so that any new tip the presenter shows starts
                // from a hidden layout.
                PhoneLoginFragment.this.hideErrorTips();
                PhoneLoginFragment.this.presenter.load(PhoneLoginFragment.this.getPhoneNumber());
            } else if (type == 5) {
                // In phone mode this key goes straight to requestClearPhone, while SMS mode first
                // asks for confirmation through the exit dialog.
                PhoneLoginFragment.this.requestClearPhone();
            }
        }
    };

    // Key clicks while the SMS code is being entered
    private final BlocksView.OnItemClickListener smsKeyListener = new BlocksView.OnItemClickListener() {
        private void appendDigit(String digit) {
            // Gated by presenter.matches on the current code. The whole code is reported each
            // time: with "12" shown and digit "3", put receives the phone number and "123".
            if (PhoneLoginFragment.this.presenter.matches(PhoneLoginFragment.this.smsCodeInputView.getText(), digit)) {
                PhoneLoginFragment.this.smsCodeInputView.setText(StringUtils.append(PhoneLoginFragment.this.smsCodeInputView.getText(), digit));
                PhoneLoginFragment.this.presenter.put(PhoneLoginFragment.this.getPhoneNumber(), PhoneLoginFragment.this.smsCodeInputView.getText());
                PhoneLoginFragment.this.hideErrorTips();
            }
        }

        private void clearCode() {
            PhoneLoginFragment.this.smsCodeInputView.setText("");
            PhoneLoginFragment.this.presenter.put(PhoneLoginFragment.this.getPhoneNumber(), "");
            PhoneLoginFragment.this.hideValidView();
            PhoneLoginFragment.this.hideErrorTips();
        }

        private void resendCode() {
            PhoneLoginFragment.this.hideErrorTips();
            // Only the tip is reset here; the send-key label changes later, when the presenter
            // calls setProgress or showSendCodeError.
            PhoneLoginFragment.this.presenter.remove(PhoneLoginFragment.this.getPhoneNumber());
        }

        private void confirmLeaveSmsInput() {
            // Only an action on the dialog leads to requestClearPhone, through
            // ClearPhoneDialogListener.
            PhoneLoginFragment.this.getLoginDialogHelper().showExitDialog(new ClearPhoneDialogListener());
        }

        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            KeyboardItem item = PhoneLoginFragment.this.keyboardAdapter.getKeyItem(holder.getLayoutPosition());
            if (item == null) {
                return;
            }
            int type = item.type;
            if (type == 1) {
                appendDigit(item.text);
            } else if (type == 2) {
                PhoneLoginFragment.this.deleteSmsDigit();
            } else if (type == 3) {
                clearCode();
            } else if (type == 4) {
                resendCode();
            } else if (type == 5) {
                confirmLeaveSmsInput();
            }
        }
    };

    /**
     * Finishes the activity on any dialog action, because the button index is ignored.
     */
    class FinishDialogListener implements DialogActionListener {
        FinishDialogListener() {
        }

        @Override
        public void onAction(BaseDialog2 dialog, int which) {
            PhoneLoginFragment.this.finishActivity();
        }
    }

    class ClearPhoneDialogListener implements DialogActionListener {
        ClearPhoneDialogListener() {
        }

        @Override
        public void onAction(BaseDialog2 dialog, int which) {
            PhoneLoginFragment.this.requestClearPhone();
        }
    }

    /**
     * Clipping is on while a slide runs, so the moving views are cut at the root's bounds, and it
     * is switched off afterward so children can draw past their bounds. The null checks cover an
     * animation event that arrives after the views are gone.
     */
    class ClipAnimationListener implements Animation.AnimationListener {
        ClipAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (PhoneLoginFragment.this.rootLayout != null) {
                PhoneLoginFragment.this.rootLayout.setClipToPadding(true);
                PhoneLoginFragment.this.rootLayout.setClipChildren(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (PhoneLoginFragment.this.rootLayout != null) {
                PhoneLoginFragment.this.rootLayout.setClipToPadding(false);
                PhoneLoginFragment.this.rootLayout.setClipChildren(false);
            }
        }
    }

    // Key types: 1 digit, 2 delete, 3 clear, 4 send code, 5 password
    static {
        int i;
        // The keys are listed in this order: positions 0 to 8 hold digits 1 to 9, then come clear
        // at 9, "0" at 10, delete at 11, send at 12 and password at 13.
        for (i = 1; i <= 9; i++) {
            KEYBOARD_ITEMS.add(new KeyboardItem(1, String.valueOf(i)));
        }
        KEYBOARD_ITEMS.add(new KeyboardItem(3, ResourceUtil.getStr(R.string.epg_login_btn_clear)));
        KEYBOARD_ITEMS.add(new KeyboardItem(1, "0"));
        KEYBOARD_ITEMS.add(new KeyboardItem(2, ResourceUtil.getStr(R.string.epg_login_btn_delete)));
        KEYBOARD_ITEMS.add(new KeyboardItem(4, ResourceUtil.getStr(R.string.epg_login_send_sms_code)));
        KEYBOARD_ITEMS.add(new KeyboardItem(5, ResourceUtil.getStr(R.string.epg_login_input_password)));
    }

    /**
     * "succ_to" is read back in onActivityCreated, and the whole argument bundle is also given to
     * presenter.restore.
     */
    public static PhoneLoginFragment newInstance(int succType, boolean isReqFocus) {
        Bundle args = new Bundle();
        args.putInt("succ_to", succType);
        args.putBoolean("auto_focus", isReqFocus);
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // support-v4 r7 has no nested fragments: the hosting login page sets itself as the target.
        if (getTargetFragment() instanceof LoginParentFragment) {
            this.parentFragment = (LoginParentFragment) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epg_fragment_phone_login_embed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootLayout = (ViewGroup) view.findViewById(R.id.epg_login_root);
        this.smsCodeSendToView = (TextView) view.findViewById(R.id.epg_login_tv_sms_code_send_to);
        this.phoneInputView = (CursorTextView) view.findViewById(R.id.epg_login_tv_phone);
        this.phoneInputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        this.phoneInputView.startCursor(650);
        this.phoneInputView.setHint(createPhoneHint());
        // The same formatter is kept in phoneTextWatcher, because getPhoneNumber and
        // deletePhoneDigit use it to convert between the shown text and the raw number.
        this.phoneInputView.addTextChangedListener(this.phoneTextWatcher = new PhoneNumberFormatter());
        this.phoneValidView = view.findViewById(R.id.epg_login_phone_valid);
        this.errorTipsLayout = view.findViewById(R.id.epg_login_layout_error_tips);
        this.errorTipsView = (TextView) view.findViewById(R.id.epg_login_tv_error_tips);
        this.smsCodeInputView = (SMSInputCurorView) view.findViewById(R.id.epg_login_tv_sms_code);
        initKeyboard(view);
        this.smsCodeInputView.setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28sp));
        this.smsCodeInputView.setLineWidth(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_40dp));
        this.smsCodeInputView.setLineSpacing(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_14dp));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This assumes the fragment is attached, so getActivity is not null at this point.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            this.sportOpen = intent.getStringExtra("sportOpen");
            this.fromType = intent.getIntExtra("fromType", -1);
        }
        if (getArguments() != null) {
            this.succToType = getArguments().getInt("succ_to", -1);
        }
        // Views are already bound by this lifecycle point, so presenter callbacks such as
        // setVisible or setEnabled can touch them. Until the presenter calls one of them, the
        // keypad has no click listener.
        this.presenter = new LoginPhonePresenter2(this);
        this.presenter.restore(getArguments());
        // fromSource, rpage, block, rseat, loginToast and incomSrc are fields inherited from
        // BaseLoginFragment.
        this.presenter.sendPingback(this.fromSource, this.rpage, this.block, this.rseat, this.loginToast, this.incomSrc);
        this.presenter.reset();
        this.presenter.onStart();
    }

    @Override
    public void onItemFocusChanged(final ViewGroup parent, final BlocksView.ViewHolder itemHolder, boolean hasCurrentFocus) {
        // The key is scaled to 1.1 while focused and back again when focus leaves, with 200 passed
        // as the animation length.
        AnimationUtil.zoomAnimation(itemHolder.itemView, hasCurrentFocus, 1.1f, 200);
    }

    @Override
    public boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        // 0 is KeyEvent.ACTION_DOWN. Key-up events return false, so only presses are handled.
        if (event.getAction() != 0) {
            return false;
        }
        switch (keyCode) {
            // Codes 19 to 22 are the D-pad up, down, left and right keys. At the top or bottom
            // edge the key shakes and the event is consumed, so focus stays on the keypad.
            case 19:
                if (this.keyboardAdapter.isTopEdge(view)) {
                    AnimationUtil.shakeAnimation(getActivity(), view, 33);
                    return true;
                }
                break;
            case 20:
                if (this.keyboardAdapter.isBottomEdge(view)) {
                    AnimationUtil.shakeAnimation(getActivity(), view, 130);
                    return true;
                }
                break;
            case 21:
                if (this.keyboardAdapter.isLeftEdge(view)) {
                    // At the left edge, focus moves to the parent page's login-mode entry 3.
                    this.parentFragment.requestLoginModeFocus(3);
                    return true;
                }
                break;
            case 22:
                // At the right edge the event is always consumed: focus goes to the adapter's
                // right neighbor if there is one, and otherwise the key shakes.
                if (this.keyboardAdapter.isRightEdge(view)) {
                    View recommendView = this.keyboardAdapter.findRightNeighbor(view);
                    if (recommendView != null) {
                        recommendView.requestFocus();
                    } else {
                        AnimationUtil.shakeAnimation(getActivity(), view, 66);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private CharSequence createPhoneHint() {
        SpannableString hintSpan = new SpannableString(ResourceUtil.getStr(R.string.epg_login_input_phone_hint));
        // The size span covers the whole hint string, so the hint is drawn at the 24sp dimension
        // whatever size the field text uses.
        hintSpan.setSpan(new AbsoluteSizeSpan(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24sp)), 0, hintSpan.length(), 33);
        return hintSpan;
    }

    public void finishActivity() {
        if (this.activity != null) {
            this.activity.finish();
        }
    }

    public void openKeyPage() {
        // Opens "/login/key" as page type 1 with the raw phone number and the tracking extras.
        // Because succToType is passed as the request code, the result comes back to the activity
        // under that code.
        ARouter.getInstance().build("/login/key").withInt("key_page_type", 1).withString("KEY_LOGIN_PHONE", getPhoneNumber()).withString("from_s1", this.fromSource).withString("s2_rpage", "account").withString("s3_block", "tv_login").withString("s4_rseat", "tv_login").withInt("succ_to", this.succToType).withString("sportOpen", this.sportOpen).withInt("fromType", this.fromType).navigation(this.activity, this.succToType);
    }

    public void openSecondKeyPage(Bundle bundle) {
        // Same navigation as openKeyPage, except that key_page_type is 2.
        ARouter.getInstance().build("/login/key").withInt("key_page_type", 2).withString("KEY_LOGIN_PHONE", getPhoneNumber()).withString("from_s1", this.fromSource).withString("s2_rpage", "account").withString("s3_block", "tv_login").withString("s4_rseat", "tv_login").withInt("succ_to", this.succToType).withString("sportOpen", this.sportOpen).withInt("fromType", this.fromType).navigation(this.activity, this.succToType);
    }

    public void onSmsCode(String smsCode) {
    }

    public void showVerifyDialog() {
        getLoginDialogHelper().showRegisterPrompt(new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog, int which) {
                // Any action on the register prompt sets the flag for the current number, because
                // the button index is ignored.
                PhoneLoginFragment.this.presenter.setFlag(PhoneLoginFragment.this.getPhoneNumber(), true);
            }
        });
    }

    public void showPhoneValid() {
        this.phoneValidView.setVisibility(View.VISIBLE);
        this.keyboardAdapter.focusSendKey();
    }

    public void clearSmsCode() {
        this.smsCodeInputView.setText("");
        this.keyboardAdapter.focusKeyboard();
    }

    @Override
    public void showToast(String tips) {
        IQToast.showText(tips);
    }

    public void onVerifyRequired() {
        showVerifyDialog();
    }

    /**
     * The wrong code is wiped and focus returns to the keypad before the tip is shown, so the user
     * can retype at once.
     */
    public void onSmsCodeError(String tips) {
        this.smsCodeInputView.setText("");
        this.keyboardAdapter.focusKeyboard();
        showErrorTips(tips);
    }

    public void onSendSmsCodeFailed(String tips) {
        showErrorTips(tips);
        // The send key then reads "resend", replacing any countdown text.
        showResendText();
    }

    public void showLeaveDialog() {
        getLoginDialogHelper().showExitDialog(new FinishDialogListener());
    }

    public void showErrorTips(String tips) {
        // Tips that StringUtils.isTrimEmpty reports as empty leave the tip area unchanged;
        // otherwise the tip is shown and shaken.
        if (!StringUtils.isTrimEmpty(tips)) {
            this.errorTipsView.setText(tips);
            this.errorTipsLayout.setVisibility(View.VISIBLE);
            AnimationUtil.shakeAnimation(getActivity(), this.errorTipsLayout, 17);
        }
    }

    public void showPhoneInput(String phone, boolean reqFocus) {
        // The "sent to" line is made INVISIBLE and keeps its space, while the SMS field is GONE.
        this.smsCodeSendToView.setVisibility(View.INVISIBLE);
        this.smsCodeInputView.setVisibility(View.GONE);
        this.phoneInputView.setVisibility(View.VISIBLE);
        this.phoneInputView.setText(phone);
        hideErrorTips();
        showSendText();
        // From here on, keypad clicks are handled as phone-mode keys.
        this.keyboardListView.setOnItemClickListener(this.phoneKeyListener);
        // A number the presenter already contains gets the valid marker and, when focus is
        // requested, focus on the send key; any other number focuses the default key.
        if (this.presenter.contains(phone)) {
            this.phoneValidView.setVisibility(View.VISIBLE);
            if (reqFocus) {
                this.keyboardAdapter.focusSendKey();
                return;
            }
            return;
        }
        if (reqFocus) {
            this.keyboardAdapter.focusDefaultKey();
        }
    }

    public void showSmsCodeInput(String displayPhone, boolean reqFocus) {
        // The number is formatted only for the "sent to" line; the presenter keeps the raw form.
        String displayPhone2 = PhoneNumberFormatter.format(displayPhone);
        this.smsCodeSendToView.setText(ResourceUtil.getStr(R.string.epg_login_sms_code_sent_to, displayPhone2));
        if (reqFocus) {
            // The slide runs only when focus is requested, and the views switch visibility
            // immediately in either case.
            SlideAnimationHelper.startSlideAnimations(this.phoneInputView, this.smsCodeSendToView, this.smsCodeInputView, this.smsAnimationListener);
        }
        this.smsCodeSendToView.setVisibility(View.VISIBLE);
        this.smsCodeInputView.setVisibility(View.VISIBLE);
        this.phoneInputView.setVisibility(View.INVISIBLE);
        hideValidView();
        hideErrorTips();
        // From here on, keypad clicks are handled as SMS-mode keys.
        this.keyboardListView.setOnItemClickListener(this.smsKeyListener);
        this.keyboardAdapter.focusKeyboard();
    }

    @Override
    public boolean onBackPressed() {
        // Back acts as backspace only when a digit key holds keypad focus and the visible field (0
        // is View.VISIBLE) has text; the phone field is checked first.
        if (!(this.keyboardListView == null || this.keyboardAdapter == null || !this.keyboardListView.hasFocus())) {
            KeyboardItem item = this.keyboardAdapter.getKeyItem(this.keyboardListView.getFocusPosition());
            if (item != null && item.type == 1) {
                if (this.phoneInputView.getVisibility() == 0 && this.phoneInputView.length() > 0) {
                    deletePhoneDigit();
                    return true;
                } else if (this.smsCodeInputView.getVisibility() == 0 && this.smsCodeInputView.length() > 0) {
                    deleteSmsDigit();
                    return true;
                }
            }
        }
        // Before onActivityCreated there is no presenter, so back is left to the host.
        if (this.presenter == null) {
            return false;
        }
        // Every other back press is consumed and passed to presenter.clearAll.
        this.presenter.clearAll();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (this.presenter != null) {
            // The presenter saves its state while the views still exist, before the base class
            // tears the view down.
            this.presenter.save();
        }
        super.onDestroyView();
    }

    public void restoreFocus() {
        // Focus goes to the send key only when the presenter contains the current number;
        // otherwise, or before setup, the root view requests focus.
        if (this.presenter == null || this.keyboardAdapter == null || !this.presenter.contains(getPhoneNumber())) {
            if (getView() != null) {
                getView().requestFocus();
            }
        } else {
            this.keyboardAdapter.focusSendKey();
        }
    }

    private void initKeyboard(View rootView) {
        this.keyboardListView = (ListView) rootView.findViewById(R.id.epg_login_layout_keyboard);
        this.keyboardListView.setOnItemFocusChangedListener(this);
        this.keyboardAdapter = new KeyboardAdapter(this.keyboardListView);
        this.keyboardAdapter.setKeyboardListener(this);
        this.keyboardListView.setAdapter(this.keyboardAdapter);
        // Earlier layouts are cleared first, so the layout manager ends up holding only this
        // adapter's layouts.
        this.keyboardListView.getLayoutManager().clear();
        this.keyboardListView.getLayoutManager().setLayouts(this.keyboardAdapter.getLayouts());
        this.keyboardAdapter.updateData(KEYBOARD_ITEMS);
    }

    private void requestClearPhone() {
        // Both "clear" paths, the direct phone-mode key and the SMS-mode dialog, end here in
        // presenter.addKey with the current raw number.
        this.presenter.addKey(getPhoneNumber());
    }

    private void deleteSmsDigit() {
        // Removes the last character and reports the shorter code: "123" becomes "12". The marker
        // and tip are hidden even when the code was already empty.
        int length = this.smsCodeInputView.length();
        if (length > 0) {
            this.smsCodeInputView.setText(this.smsCodeInputView.getText().substring(0, length - 1));
            this.presenter.put(getPhoneNumber(), this.smsCodeInputView.getText());
        }
        hideValidView();
        hideErrorTips();
    }

    private void deletePhoneDigit() {
        if (this.phoneInputView.length() > 0) {
            // The formatter chooses the cut point, so a separator it inserted can go together with
            // the digit. A negative index empties the field; for example, 4 on a five-character
            // text keeps the first four characters.
            int start = this.phoneTextWatcher.findDeleteEnd(this.phoneInputView.getText());
            CharSequence trim = "";
            if (start >= 0) {
                trim = this.phoneInputView.getText().subSequence(0, start);
            }
            this.phoneInputView.setText(trim);
            this.presenter.select(getPhoneNumber());
        }
        hideValidView();
        hideErrorTips();
    }

    private void hideValidView() {
        this.phoneValidView.setVisibility(View.GONE);
    }

    private void hideErrorTips() {
        this.errorTipsLayout.setVisibility(View.GONE);
    }

    private LoginDialogHelper getLoginDialogHelper() {
        // Created on first use with the hosting activity and the pingback source, then reused for
        // every later dialog.
        if (this.loginDialogHelper == null) {
            this.loginDialogHelper = new LoginDialogHelper(this.activity);
            this.loginDialogHelper.setPingbackRef(this.fromSource);
        }
        return this.loginDialogHelper;
    }

    private String getPhoneNumber() {
        // Returns null before onViewCreated; after that it returns the formatter's raw form of the
        // shown text.
        if (this.phoneInputView == null || this.phoneTextWatcher == null) {
            return null;
        }
        return this.phoneTextWatcher.getRawNumber(this.phoneInputView.getText());
    }

    private void showSendText() {
        TextView itemView = this.keyboardAdapter.getSendKeyTextView();
        if (itemView == null) {
            return;
        }
        itemView.setText(R.string.epg_login_send_sms_code);
    }

    private void showResendText() {
        TextView itemView = this.keyboardAdapter.getSendKeyTextView();
        if (itemView == null) {
            return;
        }
        itemView.setText(R.string.epg_login_resend_verify_code);
    }

    /**
     * A positive time shows the count-down string, for example one formatted with 30; zero or less
     * restores the "resend" label.
     */
    public void updateCountDown(int time) {
        TextView itemView = this.keyboardAdapter.getSendKeyTextView();
        if (itemView == null) {
            return;
        }
        if (time <= 0) {
            showResendText();
        } else {
            itemView.setText(ResourceUtil.getStr(R.string.epg_login_count_down, Integer.valueOf(time)));
        }
    }

    public void onLoginComplete() {
    }

    public void closePage() {
        finishActivity();
    }

    // The login contract's view (what LoginPhonePresenter2 calls), on this page's own members.
    @Override
    public void setVisible(String phone, boolean reqFocus) {
        showPhoneInput(phone, reqFocus);
    }

    @Override
    public void setEnabled(String phone, boolean reqFocus) {
        showSmsCodeInput(phone, reqFocus);
    }

    @Override
    public void enter() {
        showPhoneValid();
    }

    @Override
    public void start() {
        clearSmsCode();
    }

    @Override
    public void setProgress(int time) {
        updateCountDown(time);
    }

    @Override
    public void showTip(String tips) {
        showErrorTips(tips);
    }

    @Override
    public void setName(String tips) {
        // An SMS-code error clears the code, returns focus to the keypad and shows the tip.
        onSmsCodeError(tips);
    }

    @Override
    public void showSendCodeError(String tips) {
        onSendSmsCodeFailed(tips);
    }

    @Override
    public void update() {
        showVerifyDialog();
    }

    @Override
    public void show() {
        onVerifyRequired();
    }

    @Override
    public void refreshView() {
        openKeyPage();
    }

    @Override
    public void hideTip(String tips) {
        // The tip text is ignored; this opens the key page as type 2.
        openSecondKeyPage(null);
    }

    @Override
    public void restoreState(Bundle state) {
        openSecondKeyPage(state);
    }

    @Override
    public void stop() {
        showLeaveDialog();
    }

    @Override
    public void exit() {
        finishActivity();
    }

    @Override
    public void close() {
        // onLoginComplete does nothing here, so closing just finishes the activity.
        onLoginComplete();
        closePage();
    }

    /** This page shows no loading title. */
    @Override
    public void setHeading(String title) {
    }

    @Override
    public void hide() {
    }
}
