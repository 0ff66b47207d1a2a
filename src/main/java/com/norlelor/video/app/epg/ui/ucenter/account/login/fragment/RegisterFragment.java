/*
 * Runs the sign-up screen and acts as the passive view that RegisterPresenter drives. The form has
 * username, password, image-captcha and SMS-code boxes, an on-screen keyboard, a progress bar and
 * a tab that returns to the previous fragment. onAttach creates the presenter only when
 * loginActivity is set. onCreateView then looks up views, sets texts, links directional focus and
 * attaches listeners, and only after that lets the presenter load data, set up the keyboard and
 * fetch the first captcha. Clicks are routed by view id to presenter handlers, while focus changes
 * recolor hints and zoom the focused item. Several RegisterView members are aliases, so the
 * username box also holds the account and phone number.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.ucenter.account.login.view.RegisterView;
import com.norlelor.video.app.epg.ui.ucenter.account.login.phone.RegisterPresenter;
import com.norlelor.video.app.epg.widget.GALAKeyboard;
import com.norlelor.video.app.epg.widget.KeyListener;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.albumlist.CursorTextView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

/**
 * When presenter stays null, onCreateView skips all presenter setup and onClick ignores every
 * click, but focus coloring and zooming still work because they do not touch the presenter.
 */
public class RegisterFragment extends BaseLoginFragment implements View.OnClickListener, View.OnFocusChangeListener, RegisterView
{
    /**
     * Root of the inflated layout; initViews finds every other view through it, so it must be
     * assigned before initViews runs.
     */
    private View rootView;
    private View usernameView;
    private View passwordView;
    private View verifyCodeView;
    private View messageCodeView;
    private View changeTabView;
    
    // 对用户名的错误提示
    private View accountErrorView;
    /**
     * Each error view holds an icon epg_error_tip_icon and a text epg_error_tip_text, which the
     * matching show*Error method fills before revealing the view.
     */
    private View passwordErrorView;
    private View verifyCodeErrorView;
    private View messageErrorView;
    /**
     * All four boxes share the inner id epg_inputbox_cursor, so initViews finds each one under its
     * own row container rather than under rootView.
     */
    private CursorTextView usernameInput;
    private CursorTextView passwordInput;
    private CursorTextView verifyCodeInput;
    private CursorTextView messageCodeInput;
    private ImageView verifyImage;
    private Button messageButton;
    // 注册按钮
    private Button registerButton;
    /**
     * The presenter sets this keyboard's layout, key listener and confirm button through the
     * RegisterView methods below, and the keyboard's text buffer is kept in step through
     * updateKeyboardText.
     */
    private GALAKeyboard keyboard;
    // 用户名
    private TextView accountLabel;
    // 密码
    private TextView passwordLabel;
    // 验证码
    private TextView verifyCodeLabel;
    // 文字提示框
    private TextView changeTabText;
    /** 短信验证码 */
    private TextView messageCodeLabel;
    
    private ProgressBarGlobal progressBar;
    /**
     * Null whenever loginActivity was null at attach time; every use below checks for that.
     */
    private RegisterPresenter presenter;
    
    @Override
    public void onAttach(Activity act)
    {
        super.onAttach(act);
        // The presenter is built only if the base class already holds a loginActivity after
        // super.onAttach; otherwise the screen shows but cannot act on input.
        if(loginActivity != null)
        {
            presenter = new RegisterPresenter(this);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent because the fragment machinery attaches the returned view
        // itself; the lint suppression above covers that null root.
        rootView = inflater.inflate(R.layout.epg_fragment_comm_register,null);
        
        // initViews must come first, because setupTexts, setupFocusLinks and setupListeners all
        // dereference the fields it assigns.
        initViews();
        
        setupTexts();
        
        setupFocusLinks();
        
        setupListeners();

        // Presenter calls run last so that every view the presenter writes back to (keyboard,
        // captcha image, inputs) already exists; setFromSource comes before initData and the
        // pingback setup that also take fromSource.
        if(presenter != null)
        {
            presenter.setFromSource(fromSource);
            presenter.initData();
            
            presenter.initKeyboard();
            presenter.refreshVerifyImage();
            // Passes the fixed labels "account" and "tvsignup" together with the source and page
            // fields held by the base class.
            presenter.initPingbackParams("account", "tvsignup", fromSource, rpage, block, rseat);
        }
        
        return rootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	Bundle bundle = getArguments();
        if (bundle != null)
        {
        	bundle.getInt("succ_to", -1);
		}
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


    /**
     * Takes a color resource id, resolves it with getColor2 and applies it only to a box whose
     * hint is non-empty. Ids other than the four input rows fall through and do nothing. getHint()
     * is dereferenced directly, which relies on setupTexts having set every hint.
     */
    private void updateHintColor(int viewId, int color)
    {
        if(viewId == R.id.epg_input_username_regist)
        {
            if(!StringUtils.isEmpty(usernameInput.getHint().toString()))
            {
                usernameInput.setHintTextColor(getColor2(color));
            }
        }
        else if(viewId == R.id.epg_input_password_regist)
        {
            if(!StringUtils.isEmpty(passwordInput.getHint().toString()))
            {
                passwordInput.setHintTextColor(getColor2(color));
            }
        }
        else if(viewId == R.id.epg_input_verification_code_regist)
        {
            if(!StringUtils.isEmpty(verifyCodeInput.getHint().toString()))
            {
                verifyCodeInput.setHintTextColor(getColor2(color));
            }
        }
        else if (viewId == R.id.epg_input_message_code)
        {
            if(!StringUtils.isEmpty(messageCodeInput.getHint().toString()))
            {
                messageCodeInput.setHintTextColor(getColor2(color));
            }
        }
    }

    /**
     * Only the eight form views react. For example, focus entering the password row turns its hint
     * gala_write, and leaving turns it back to hot_search, the color setupTexts starts with. Every
     * listed view is zoomed to 1.02 with 200 passed as the duration, and is scaled back when it
     * loses focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        int id = v.getId();
        if (id == R.id.epg_input_username_regist || id == R.id.epg_input_password_regist
                || id == R.id.epg_input_verification_code_regist || id == R.id.epg_input_message_code
                || id == R.id.epg_image_verify_regist || id == R.id.epg_btn_regist
                || id == R.id.epg_btn_message || id == R.id.epg_view_change_tab_regist)
        {

            if (id == R.id.epg_input_username_regist || id == R.id.epg_input_password_regist
                    || id == R.id.epg_input_verification_code_regist
                    || id == R.id.epg_input_message_code)
            {
                updateHintColor(v.getId(), 
                        hasFocus ? R.color.gala_write : R.color.hot_search);
            }

            // The change-tab row has no hint, so its label text is recolored instead.
            if (v.getId() == R.id.epg_view_change_tab_regist)
            {
                int id2 = hasFocus ? R.color.item_name_focus : R.color.change_tab_color_normal;
                changeTabText.setTextColor(getColor2(id2));
            }
            // These three sit side by side, so raising the focused one keeps its enlarged bounds
            // drawn over its neighbours instead of under them.
            if (id == R.id.epg_input_verification_code_regist || id == R.id.epg_input_message_code
                    || id == R.id.epg_image_verify_regist)
            {
                v.bringToFront();
            }
            AnimationUtil.zoomAnimation(v, hasFocus, 1.02f, 200);
        }
    }


    /**
     * Clicks are dropped entirely when either loginActivity or presenter is null, so no handler
     * below can see a null presenter.
     */
    @Override
    public void onClick(View v)
    {
        int id;
        if(loginActivity != null)
        {
            if(presenter != null)
            {
            	id = v.getId();
                if (id == R.id.epg_view_change_tab_regist)
                {
                    // Clears the base class back flag before popping this fragment off the back
                    // stack, which returns to the fragment shown before it.
                    setBack(false);
                    getFragmentManager().popBackStack();
                }
                else if (id == R.id.epg_input_username_regist)
                {
                    presenter.onUsernameClick();
                }
                else if (id == R.id.epg_input_password_regist)
                {
                    presenter.onPasswordClick();
                }
                else if (id == R.id.epg_input_verification_code_regist)
                {
                    presenter.onVerifyCodeClick();
                }
                else if (id == R.id.epg_input_message_code)
                {
                    presenter.onMessageCodeClick();
                }
                else if (id == R.id.epg_btn_regist)
                {
                    presenter.onRegisterClick();
                }
                else if (id == R.id.epg_image_verify_regist)
                {
                    // Tapping the captcha image asks for a new image, the same call onCreateView
                    // makes for the first one.
                    presenter.refreshVerifyImage();
                }
                else if (id == R.id.epg_btn_message)
                {
                    presenter.onMessageButtonClick();
                }
            }
        }
    }

    /**
     * Every focusable form view gets both listeners; keyboard input arrives separately through the
     * KeyListener that the presenter installs via setKeyListener.
     */
    private void setupListeners()
    {
        // 事件监听
        changeTabView.setOnFocusChangeListener(this);
        usernameView.setOnFocusChangeListener(this);
        passwordView.setOnFocusChangeListener(this);
        verifyCodeView.setOnFocusChangeListener(this);
        messageCodeView .setOnFocusChangeListener(this);
        verifyImage.setOnFocusChangeListener(this);
        messageButton.setOnFocusChangeListener(this);
        registerButton.setOnFocusChangeListener(this);
        
        changeTabView.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        verifyCodeView.setOnClickListener(this);
        messageCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verifyImage.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    /**
     * Lays focus out as a grid: the input boxes form the left column, the captcha image and SMS
     * button sit to the right of their rows, and the change tab is on the far right. A direction
     * that points to the view's own id keeps focus in place, so left from any box and up from the
     * username box do nothing. For example, right from the captcha box goes to the image, then
     * right again to the change tab. Down from the SMS box or button reaches the register button,
     * which has no links and uses default focus search.
     */
    private void setupFocusLinks()
    {
        usernameView.setNextFocusLeftId(usernameView.getId());
        usernameView.setNextFocusRightId(changeTabView.getId());
        usernameView.setNextFocusUpId(usernameView.getId());
        usernameView.setNextFocusDownId(passwordView.getId());
        
        passwordView.setNextFocusLeftId(passwordView.getId());
        passwordView.setNextFocusRightId(changeTabView.getId());
        passwordView.setNextFocusUpId(usernameView.getId());
        passwordView.setNextFocusDownId(verifyCodeView.getId());
        
        verifyCodeView.setNextFocusLeftId(verifyCodeView.getId());
        verifyCodeView.setNextFocusRightId(verifyImage.getId());
        verifyCodeView.setNextFocusUpId(passwordView.getId());
        verifyCodeView.setNextFocusDownId(messageCodeView.getId());
        
        verifyImage.setNextFocusUpId(passwordView.getId());
        verifyImage.setNextFocusLeftId(verifyCodeView.getId());
        verifyImage.setNextFocusRightId(changeTabView.getId());
        verifyImage.setNextFocusDownId(messageCodeView.getId());

        messageCodeView.setNextFocusLeftId(messageCodeView.getId());
        messageCodeView.setNextFocusRightId(messageButton.getId());
        messageCodeView.setNextFocusUpId(verifyCodeView.getId());
        messageCodeView.setNextFocusDownId(registerButton.getId());
        
        messageButton.setNextFocusUpId(verifyCodeView.getId());
        messageButton.setNextFocusLeftId(messageCodeView.getId());
        messageButton.setNextFocusRightId(changeTabView.getId());
        messageButton.setNextFocusDownId(registerButton.getId());

        // Left is not set here, so from the change tab only default focus search can move focus
        // back into the form.
        changeTabView.setNextFocusDownId(changeTabView.getId());
        changeTabView.setNextFocusRightId(changeTabView.getId());
        changeTabView.setNextFocusUpId(changeTabView.getId());
        
    }

    /**
     * Error views start INVISIBLE, which is the state the show*Error methods require before they
     * will display anything. Hints start in hot_search, the same color onFocusChange restores on
     * focus loss.
     */
    private void setupTexts()
    {
        // 更改tab的文字
        TextView changeTabTextView = (TextView) changeTabView.findViewById(R.id.epg_text_change_tab);
        // Looks up the same view that initViews already stored in changeTabText.
        changeTabTextView.setText(getString3(R.string.LoginTip));
        
        // 账号
        accountLabel.setText(getString3(R.string.Account));

        // 密码
        passwordLabel.setText(getString3(R.string.Password));

        // 验证码
        verifyCodeLabel.setText(getString3(R.string.Verifycode));
        
        messageCodeLabel.setText(getString3(R.string.IdentifyingCode));
        
        usernameInput.setHint(getString3(R.string.InputAccountHint2));
        passwordInput.setHint(getString3(R.string.InputPasswordHint1));
        verifyCodeInput.setHint(getString3(R.string.InputVerifycodeHint1));
        messageCodeInput.setHint(getString3(R.string.InputMessagecodeHint1));
        usernameInput.setHintTextColor(getColor2(R.color.hot_search));
        passwordInput.setHintTextColor(getColor2(R.color.hot_search));
        verifyCodeInput.setHintTextColor(getColor2(R.color.hot_search));
        messageCodeInput.setHintTextColor(getColor2(R.color.hot_search));
        
        accountErrorView.setVisibility(View.INVISIBLE); 
        passwordErrorView.setVisibility(View.INVISIBLE);
        verifyCodeErrorView.setVisibility(View.INVISIBLE);
        messageErrorView.setVisibility(View.INVISIBLE);
        
        // Clearing the transformation shows these three boxes as plain text; the password box
        // keeps whatever transformation its layout gives it.
        usernameInput.setTransformationMethod(null);
        verifyCodeInput.setTransformationMethod(null);
        messageCodeInput.setTransformationMethod(null);
    }

    /**
     * The username, password, captcha and SMS rows reuse one layout with epg_inputbox_tab for the
     * label and epg_inputbox_cursor for the input, so those lookups are scoped to each row.
     */
    private void initViews()
    {
        // 切换到登录的View
        changeTabView = rootView.findViewById(R.id.epg_view_change_tab_regist);
        usernameView = rootView.findViewById(R.id.epg_input_username_regist);
        passwordView = rootView.findViewById(R.id.epg_input_password_regist);
        verifyCodeView = rootView.findViewById(R.id.epg_input_verification_code_regist);
        messageCodeView = rootView.findViewById(R.id.epg_input_message_code);
        
        accountErrorView = rootView.findViewById(R.id.epg_error_account_regist); 
        passwordErrorView = rootView.findViewById(R.id.epg_error_password_regist);
        verifyCodeErrorView = rootView.findViewById(R.id.epg_error_verifycode_regist);
        messageErrorView = rootView.findViewById(R.id.epg_error_message);
        registerButton = (Button) rootView.findViewById(R.id.epg_btn_regist);
        messageButton = (Button)rootView.findViewById(R.id.epg_btn_message);
        verifyImage = (ImageView) rootView.findViewById(R.id.epg_image_verify_regist);
        keyboard = (GALAKeyboard) rootView.findViewById(R.id.epg_keyboard_comm_register);
        
        // 用户名
        accountLabel = (TextView) usernameView.findViewById(R.id.epg_inputbox_tab);
        passwordLabel = (TextView) passwordView.findViewById(R.id.epg_inputbox_tab);
        verifyCodeLabel = (TextView) verifyCodeView.findViewById(R.id.epg_inputbox_tab);
        
        changeTabText = (TextView) changeTabView.findViewById(R.id.epg_text_change_tab);
        messageCodeLabel = (TextView) messageCodeView.findViewById(R.id.epg_inputbox_tab);
        
        usernameInput = (CursorTextView) usernameView.findViewById(R.id.epg_inputbox_cursor);
        verifyCodeInput = (CursorTextView) verifyCodeView.findViewById(R.id.epg_inputbox_cursor);
        passwordInput = (CursorTextView) passwordView.findViewById(R.id.epg_inputbox_cursor);
        messageCodeInput = (CursorTextView) messageCodeView.findViewById(R.id.epg_inputbox_cursor); 
        progressBar = (ProgressBarGlobal) rootView.findViewById(R.id.epg_verify_pro_regist);
        progressBar.init(1);
    }
    
    /**
     * The cursor and text methods in this group forward straight to the matching CursorTextView;
     * offsetX is passed through unchanged.
     */
    @Override
    public void startUsernameCursor(long offsetX)
    {
        usernameInput.startCursor(offsetX);
    }
    
    @Override
    public void setUsername(String str)
    {
        usernameInput.setText(str);
    }
    
    @Override
    public void stopUsernameCursor()
    {
        usernameInput.stopCursor();
    }

    @Override
    public void startPasswordCursor(long offsetX)
    {
        passwordInput.startCursor(offsetX);
    }

    @Override
    public void setPassword(String str)
    {
        passwordInput.setText(str);
    }
    
    @Override
    public void stopPasswordCursor()
    {
        passwordInput.stopCursor();
    }
    
    @Override
    public void startVerifyCodeCursor(long offsetX)
    {
        verifyCodeInput.startCursor(offsetX);
    }

    @Override
    public void setVerifyCode(String str)
    {
        verifyCodeInput.setText(str);
    }
    
    @Override
    public void stopVerifyCodeCursor()
    {
        verifyCodeInput.stopCursor();
    }
    @Override
    public void startMessageCursor(long offsetX)
    {
        messageCodeInput.startCursor(offsetX);
    }
    
    @Override
    public void setMessageCode(String str)
    {
        messageCodeInput.setText(str);
    }
    
    @Override
    public void stopMessageCursor()
    {
        messageCodeInput.stopCursor();
    }

    /**
     * Acts only on a VISIBLE view, so a view the layout made GONE stays GONE; the other hide*Error
     * methods follow the same rule.
     */
    @Override
    public void hideAccountError()
    {
        if(accountErrorView != null && accountErrorView.getVisibility() == View.VISIBLE)
            accountErrorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hidePasswordError()
    {
        if(passwordErrorView != null && passwordErrorView.getVisibility() == View.VISIBLE)
            passwordErrorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideVerifyCodeError()
    {
        if(verifyCodeErrorView != null && verifyCodeErrorView.getVisibility() == View.VISIBLE)
            verifyCodeErrorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the keyboard's own buffer matched to the text the presenter has put into the active
     * box.
     */
    @Override
    public void updateKeyboardText(String str)
    {
        keyboard.updateTextBuffer(str);
    }

    @Override
    public void setKeyListener(KeyListener keyListener)
    {
        keyboard.setKeyListener(keyListener);
    }
    
    // 设置确定按钮的显示内容和显示背景
    @Override
    public void setConfirmButton(int stringId, int backgroundId)
    {
    	keyboard.setConfirmTextAndDrawable(stringId,backgroundId);
    }

    @Override
    public void initKeyboard(int layout, int xmlLayout)
    {
        keyboard.initKeyLayout(layout, xmlLayout);
    }

    /**
     * Shows only when the view is currently INVISIBLE. While an error is already shown, a new call
     * is ignored and the old text stays, so callers must hide it first to change the message. The
     * visible flag controls only the icon; the text and container are shown either way.
     */
    @Override
    public void showAccountError(boolean visible, String tips)
    {
        if(accountErrorView != null && accountErrorView.getVisibility() == View.INVISIBLE)
        {
        	ImageView iv_icon = (ImageView)accountErrorView.findViewById(R.id.epg_error_tip_icon);
			TextView tv = (TextView)accountErrorView.findViewById(R.id.epg_error_tip_text);
			iv_icon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
			tv.setText(tips);
            accountErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same show-only-when-INVISIBLE rule as showAccountError, applied to the password row.
     */
    @Override
    public void showPasswordError(boolean visible, String tips)
    {
        if(passwordErrorView != null && passwordErrorView.getVisibility() == View.INVISIBLE)
        {
        	ImageView iv_icon = (ImageView)passwordErrorView.findViewById(R.id.epg_error_tip_icon);
			TextView tv = (TextView)passwordErrorView.findViewById(R.id.epg_error_tip_text);
			iv_icon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
			tv.setText(tips);
            passwordErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule again, for the captcha row.
     */
    @Override
    public void showVerifyCodeError(boolean visible, String tips)
    {
        if(verifyCodeErrorView != null && verifyCodeErrorView.getVisibility() == View.INVISIBLE)
        {
        	ImageView iv_icon = (ImageView)verifyCodeErrorView.findViewById(R.id.epg_error_tip_icon);
			TextView tv = (TextView)verifyCodeErrorView.findViewById(R.id.epg_error_tip_text);
			iv_icon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
			tv.setText(tips);
            verifyCodeErrorView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Unlike the other three, tips here is a string resource id that is resolved through
     * getString3.
     */
    @Override
    public void showMessageError(boolean visible, int tips)
    {
        if(messageErrorView != null && messageErrorView.getVisibility() == View.INVISIBLE)
        {
        	ImageView iv_icon = (ImageView)messageErrorView.findViewById(R.id.epg_error_tip_icon);
			TextView tv = (TextView)messageErrorView.findViewById(R.id.epg_error_tip_text);
			iv_icon.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
			tv.setText(getString3(tips));
            messageErrorView.setVisibility(View.VISIBLE);
        }
    }
    

    @Override
    public void hideMessageError()
    {
        if(messageErrorView != null && messageErrorView.getVisibility() == View.VISIBLE)
            messageErrorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides only a progress bar that is currently VISIBLE; showProgress makes it visible whatever
     * its current state.
     */
    @Override
    public void hideProgress()
    {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showProgress()
    {
        if (progressBar != null)
        {		
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always answers true, whatever state the fragment is in.
     */
    @Override
    public boolean isAvailable()
    {
        return true;
    }
    
    /**
     * A null bitmap is passed straight to the ImageView.
     */
    @Override
    public void setVerifyImage(Bitmap bitmap)
    {
        if(verifyImage != null)
        {
            verifyImage.setImageBitmap(bitmap);
        }
    }
    
    /**
     * Each getter returns the current text of its CursorTextView, which is the text the presenter
     * wrote through the set* methods.
     */
    @Override
    public String getUsername()
    {
        return usernameInput.getText().toString();
    }

    @Override
    public String getPassword()
    {
        return passwordInput.getText().toString();
    }


    @Override
    public String getVerifyCode()
    {
        return verifyCodeInput.getText().toString();
    }

    @Override
    public String getMessageCode()
    {
        return messageCodeInput.getText().toString();
    }

    @Override
    public void setMessageButtonText(String str)
    {
        if(messageButton != null)
        {
            messageButton.setText(str);
        }
    }

    /**
     * Account and phone number (see getPhoneNumber below) both live in the username box, so these
     * aliases read and write the same text.
     */
    @Override
    public String getAccount()
    {
        return getUsername();
    }

    @Override
    public void setAccount(String account)
    {
        setUsername(account);
    }

    /**
     * Same as setVerifyImage, including its null check on the view.
     */
    @Override
    public void setCaptchaImage(Bitmap bitmap)
    {
        setVerifyImage(bitmap);
    }

    /**
     * Hides all four field errors; each one changes only if it is currently VISIBLE.
     */
    @Override
    public void clearErrors()
    {
        hideAccountError();
        hidePasswordError();
        hideVerifyCodeError();
        hideMessageError();
    }

    @Override
    public void setInputListener(KeyListener listener)
    {
        setKeyListener(listener);
    }

    @Override
    public void setVerifyCodeText(String text)
    {
        setVerifyCode(text);
    }

    /**
     * Checks the captcha row container. Nothing in this class changes its visibility, so the
     * answer comes from the layout.
     */
    @Override
    public boolean isVerifyCodeVisible()
    {
        return verifyCodeView != null && verifyCodeView.getVisibility() == View.VISIBLE;
    }

    /**
     * showLoading and hideLoading alias the progress bar methods above.
     */
    @Override
    public void showLoading()
    {
        showProgress();
    }

    @Override
    public void hideLoading()
    {
        hideProgress();
    }

    @Override
    public String getPhoneNumber()
    {
        return getUsername();
    }

    @Override
    public void setPhoneNumber(String phoneNumber)
    {
        setUsername(phoneNumber);
    }

    /*
     * RegisterView's members that nothing calls (RegisterPresenter tells the SMS request's result on the message
     * button itself): they change nothing.
     */
    @Override
    public void setCaptchaSize(int width, int height)
    {
    }

    @Override
    public void setTextSize(int textSize, int hintSize)
    {
    }

    @Override
    public void showVerifyCodeResult(boolean succ, int countdown)
    {
    }

    @Override
    public void showRegisterPage()
    {
    }

    @Override
    public void startSmsCountdown(long initialDelay)
    {
    }

    @Override
    public void showSmsSent()
    {
    }

    @Override
    public void setAreaCode(String areaCode)
    {
    }
}
