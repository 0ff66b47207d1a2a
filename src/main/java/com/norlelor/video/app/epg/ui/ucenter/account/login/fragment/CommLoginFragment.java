/*
 * Shows an account-and-password login form with an on-screen keyboard, and serves as the LoginView
 * that LoginPresenter drives. Clicks on the inputs, the login button and the verify image go
 * straight to the presenter. The presenter then calls back through the LoginView methods here to
 * fill text, move cursors, show or hide errors and toggle the loading indicator. The presenter is
 * created only in onAttach, and only if loginActivity is set. onCreateView must wire every view
 * field before it starts the presenter, because the callbacks dereference those fields. Focus
 * changes recolor hints, raise the verify controls above their siblings and run a zoom animation.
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

import com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView;
import com.norlelor.video.app.epg.ui.ucenter.account.login.phone.LoginPresenter;
import com.norlelor.video.app.epg.widget.GALAKeyboard;
import com.norlelor.video.app.epg.widget.KeyListener;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.albumlist.CursorTextView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class CommLoginFragment extends BaseLoginFragment implements View.OnClickListener, View.OnFocusChangeListener, LoginView
{
    /**
     * Inflated in onCreateView; every lookup in initViews searches under it, so it must be set
     * before any other setup step runs.
     */
    private View rootView;

    /**
     * The username, password and verify-code boxes share one inner layout: each holds children
     * with ids epg_inputbox_tab and epg_inputbox_cursor.
     */
    private View usernameView;

    private View passwordView;

    private View verifyCodeView;

    /**
     * Each error view holds an icon and a text with the same child ids, and is switched between
     * VISIBLE and INVISIBLE (never GONE), so its space in the layout is always kept.
     */
    private View accountErrorView;

    private View passwordErrorView;

    private View verifyCodeErrorView;

    /**
     * The register switch: focusing it recolors changeTabText, and clicking it replaces this
     * fragment with RegisterFragment.
     */
    private View changeTabView;

    private TextView usernameTabText;

    private TextView passwordTabText;

    private TextView verifyCodeTabText;

    private TextView changeTabText;

    /**
     * Display fields for the three inputs; the presenter writes into them through the set*
     * methods, and getUsername, getPassword and getVerifyCode read them back.
     */
    private CursorTextView usernameCursorText;

    private CursorTextView passwordCursorText;

    private CursorTextView verifyCodeCursorText;

    private Button loginButton;

    private ImageView verifyImage;

    /**
     * The presenter sets this keyboard's key layout, confirm key and key listener through
     * initKeyboard, setConfirmButton and setKeyListener.
     */
    private GALAKeyboard keyboard;

    private ProgressBarGlobal loadingProgress;

    /**
     * Stays null if loginActivity was null at attach time, and then onCreateView skips all
     * presenter setup and onClick ignores every click.
     */
    private LoginPresenter presenter;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // loginActivity is read right after super.onAttach; the presenter is built only if it is
        // non-null at this point.
        if (loginActivity != null)
        {
            // The presenter gets this fragment as its view, together with the inherited handler
            // field.
            presenter = new LoginPresenter(this, handler);
        }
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

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null parent means the layout params on the XML root are not resolved
        // against a parent; the SuppressLint annotation silences the lint warning about this.
        rootView = inflater.inflate(R.layout.epg_fragment_comm_login, null);

        // initViews has to run first: initContent, setFocusLinks and setListeners all dereference
        // the fields it fills, and would throw a NullPointerException on any field still unset.
        initViews();

        initContent();

        setFocusLinks();

        setListeners();

        // The presenter steps run only after the views are wired, so any LoginView call the
        // presenter makes during init or start finds the fields already set.
        if (presenter != null)
        {
            // The pingback parameters are passed in before init, start and the page-show pingback.
            presenter.setPingbackParams(fromSource, rpage, block, rseat);

            presenter.init();

            presenter.start();

            presenter.sendPageShowPingback("account", "tvlogin");
        }

        return rootView;
    }

    private void initViews()
    {
        changeTabView = rootView.findViewById(R.id.epg_view_change_tab);

        usernameView = rootView.findViewById(R.id.epg_input_username);

        passwordView = rootView.findViewById(R.id.epg_input_password);

        verifyCodeView = rootView.findViewById(R.id.epg_input_verification_code);

        accountErrorView = rootView.findViewById(R.id.epg_error_account);

        passwordErrorView = rootView.findViewById(R.id.epg_error_password);

        verifyCodeErrorView = rootView.findViewById(R.id.epg_error_verifycode);

        loginButton = (Button) rootView.findViewById(R.id.epg_btn_login);

        verifyImage = (ImageView) rootView.findViewById(R.id.epg_image_verify);

        keyboard = (GALAKeyboard) rootView.findViewById(R.id.epg_keyboard_comm_login);

        // The tab and cursor children are looked up inside each box rather than from rootView,
        // because all three boxes use the same child ids. findViewById from the root would return
        // only the first match.
        usernameTabText = (TextView) usernameView.findViewById(R.id.epg_inputbox_tab);

        passwordTabText = (TextView) passwordView.findViewById(R.id.epg_inputbox_tab);

        verifyCodeTabText = (TextView) verifyCodeView.findViewById(R.id.epg_inputbox_tab);

        changeTabText = (TextView) changeTabView.findViewById(R.id.epg_text_change_tab);

        usernameCursorText = (CursorTextView) usernameView.findViewById(R.id.epg_inputbox_cursor);

        verifyCodeCursorText = (CursorTextView) verifyCodeView.findViewById(R.id.epg_inputbox_cursor);

        passwordCursorText = (CursorTextView) passwordView.findViewById(R.id.epg_inputbox_cursor);

        loadingProgress = (ProgressBarGlobal) rootView.findViewById(R.id.epg_verify_pro_login);
        loadingProgress.init(1);

    }

    private void initContent()
    {
        // Same parent and id as changeTabText in initViews, so regTip is that same TextView, given
        // its text here.
        TextView regTip = (TextView) changeTabView.findViewById(R.id.epg_text_change_tab);

        regTip.setText(getString3(R.string.RegisterTip));

        usernameTabText.setText(getString3(R.string.Account));

        passwordTabText.setText(getString3(R.string.Password));

        verifyCodeTabText.setText(getString3(R.string.Verifycode));

        usernameCursorText.setHint(getString3(R.string.InputAccountHint1));

        passwordCursorText.setHint(getString3(R.string.InputPasswordHint1));

        verifyCodeCursorText.setHint(getString3(R.string.InputVerifycodeHint1));

        // All three hints start in the unfocused colour, the same one onFocusChange restores when
        // a box loses focus.
        usernameCursorText.setHintTextColor(getColor2(R.color.hot_search));
        passwordCursorText.setHintTextColor(getColor2(R.color.hot_search));
        verifyCodeCursorText.setHintTextColor(getColor2(R.color.hot_search));

        accountErrorView.setVisibility(View.INVISIBLE);

        passwordErrorView.setVisibility(View.INVISIBLE);

        verifyCodeErrorView.setVisibility(View.INVISIBLE);

        // The verify-code row and its image start hidden. While the row stays INVISIBLE,
        // isVerifyCodeVisible returns false to the presenter.
        verifyCodeView.setVisibility(View.INVISIBLE);

        verifyImage.setVisibility(View.INVISIBLE);

        // A null transformation shows the username and verify code as typed; the password box is
        // not touched here, so it keeps whatever transformation it already has.
        usernameCursorText.setTransformationMethod(null);

        verifyCodeCursorText.setTransformationMethod(null);
    }

    private void setFocusLinks()
    {
        // D-pad focus graph: left and up from the username box point back at itself, so focus
        // cannot leave the form that way, and right from any input goes to the register switch.
        usernameView.setNextFocusLeftId(usernameView.getId());
        usernameView.setNextFocusRightId(changeTabView.getId());
        usernameView.setNextFocusUpId(usernameView.getId());
        usernameView.setNextFocusDownId(passwordView.getId());

        passwordView.setNextFocusLeftId(passwordView.getId());
        passwordView.setNextFocusRightId(changeTabView.getId());
        passwordView.setNextFocusUpId(usernameView.getId());
        passwordView.setNextFocusDownId(loginButton.getId());

        // Links for the verify-code row are set even while it is hidden, so they already apply
        // when the row is shown.
        verifyCodeView.setNextFocusLeftId(verifyCodeView.getId());
        verifyCodeView.setNextFocusRightId(verifyImage.getId());
        verifyCodeView.setNextFocusUpId(passwordView.getId());
        verifyCodeView.setNextFocusDownId(loginButton.getId());

        verifyImage.setNextFocusUpId(passwordView.getId());
        verifyImage.setNextFocusLeftId(verifyCodeView.getId());
        verifyImage.setNextFocusRightId(changeTabView.getId());
        verifyImage.setNextFocusDownId(loginButton.getId());

        // The register switch sends down, right and up back to itself; left is not set, so
        // Android's default focus search decides where focus goes from it.
        changeTabView.setNextFocusDownId(changeTabView.getId());
        changeTabView.setNextFocusRightId(changeTabView.getId());
        changeTabView.setNextFocusUpId(changeTabView.getId());
    }

    private void setListeners()
    {
        // All six controls share this fragment as their focus and click listener, and
        // onFocusChange and onClick tell them apart by view id. The keyboard is not registered
        // here.
        changeTabView.setOnFocusChangeListener(this);
        usernameView.setOnFocusChangeListener(this);
        passwordView.setOnFocusChangeListener(this);
        verifyCodeView.setOnFocusChangeListener(this);
        verifyImage.setOnFocusChangeListener(this);
        loginButton.setOnFocusChangeListener(this);

        changeTabView.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        verifyCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        verifyImage.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View view, boolean isFocused)
    {
        int id = view.getId();
        // Only the six ids registered in setListeners get past this guard; any other view returns
        // with no recolor and no animation.
        if (id != R.id.epg_input_username && id != R.id.epg_input_password && id != R.id.epg_input_verification_code
                && id != R.id.epg_image_verify && id != R.id.epg_btn_login && id != R.id.epg_view_change_tab)
        {
            return;
        }

        // update hint color
        if (id == R.id.epg_input_username || id == R.id.epg_input_password || id == R.id.epg_input_verification_code)
        {
            // Focus gain switches the hint to gala_write and focus loss back to hot_search, but
            // updateHintColor skips a box whose hint is empty.
            updateHintColor(id, isFocused ? R.color.gala_write : R.color.hot_search);
        }

        // update TextView color
        if (id == R.id.epg_view_change_tab)
        {
            // Only the register switch recolors its label, using item_name_focus when focused and
            // change_tab_color_normal otherwise.
            int resId = isFocused ? R.color.item_name_focus : R.color.change_tab_color_normal;
            changeTabText.setTextColor(getColor2(resId));
        }

        // Must run before the animation, so the verify-code row or image draws above its
        // neighbours while it is scaled up.
        bringToFrontIfNeeded(view, id);

        // The same call runs for focus gain and loss; isFocused tells the animation which way to
        // go.
        AnimationUtil.zoomAnimation(view, isFocused, 1.02f, 200);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // With no activity or presenter, every click is dropped, the register switch included.
        if (loginActivity == null || null == presenter)
        {
            return;
        }

        int id = v.getId();
        if (id == R.id.epg_view_change_tab)
        {
            // setBack(false) is called before the swap. RegisterFragment receives this fragment's
            // own argument Bundle, so whatever the caller passed to login reaches it unchanged.
            setBack(false);

            loginActivity.onFragmentChanged(new RegisterFragment(), getArguments());
        }
        else if (id == R.id.epg_input_username)
        {
            // Input clicks only notify the presenter; this fragment keeps no input state, and any
            // text change comes back through setUsername, setPassword or setVerifyCodeText.
            presenter.onUsernameClick();
        }
        else if (id == R.id.epg_input_password)
        {
            presenter.onPasswordClick();
        }
        else if (id == R.id.epg_input_verification_code)
        {
            presenter.onVerifyCodeClick();
        }
        else if (id == R.id.epg_btn_login)
        {
            presenter.onLoginClick();
        }
        else if (id == R.id.epg_image_verify)
        {
            presenter.onVerifyImageClick();
        }
    }

    /**
     * Recolors only the hint of the box that matches viewId. A box whose hint text is empty keeps
     * its current hint colour, and any other id changes nothing.
     */
    private void updateHintColor(int viewId, int resId)
    {
        if (viewId == R.id.epg_input_username)
        {
            if (!StringUtils.isEmpty(usernameCursorText.getHint().toString()))
            {
                usernameCursorText.setHintTextColor(getColor2(resId));
            }
        }
        else if (viewId == R.id.epg_input_password)
        {
            if (!StringUtils.isEmpty(passwordCursorText.getHint().toString()))
            {
                passwordCursorText.setHintTextColor(getColor2(resId));
            }
        }
        else if (viewId == R.id.epg_input_verification_code)
        {
            if (!StringUtils.isEmpty(verifyCodeCursorText.getHint().toString()))
            {
                verifyCodeCursorText.setHintTextColor(getColor2(resId));
            }
        }
    }

    private void bringToFrontIfNeeded(View view, int viewId)
    {
        // Only the verify-code row and image are raised; the other inputs animate in place.
        if (viewId == R.id.epg_input_verification_code || viewId == R.id.epg_image_verify)
        {
            view.bringToFront();
        }
    }

    @Override
    public void onHiddenChanged(boolean arg0)
    {
        // arg0 false means the fragment is being shown again, so the keyboard gets its focus back
        // before the base class handles the change.
        if (!arg0)
        {
            if (null != keyboard)
            {
                keyboard.restoreFocus(101);
            }
        }
        super.onHiddenChanged(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#setVerifyCodeText(java.lang.String)
     */
    @Override
    public void setVerifyCodeText(String text)
    {
        verifyCodeCursorText.setText(text);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#setUsername(java.lang.String)
     */
    @Override
    public void setUsername(String username)
    {
        usernameCursorText.setText(username);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#stopUsernameCursor()
     */
    @Override
    public void stopUsernameCursor()
    {
        usernameCursorText.stopCursor();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#startUsernameCursor(long)
     */
    @Override
    public void startUsernameCursor(long delayTime)
    {
        usernameCursorText.startCursor(delayTime);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#startPasswordCursor(long)
     */
    @Override
    public void startPasswordCursor(long delayTime)
    {
        passwordCursorText.startCursor(delayTime);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#setConfirmButton(int, int)
     */
    @Override
    public void setConfirmButton(int textResId, int imageResId)
    {
        // Both the confirm key's label and its image are given as resource ids and passed to the
        // keyboard unchanged.
        keyboard.setConfirmTextAndDrawable(textResId, imageResId);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#setPassword(java.lang.String)
     */
    @Override
    public void setPassword(String password)
    {
        passwordCursorText.setText(password);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#updateKeyboardText(java.lang.String)
     */
    @Override
    public void updateKeyboardText(String textBuffer)
    {
        keyboard.updateTextBuffer(textBuffer);
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#setVerifyImage(android.graphics.Bitmap)
     */
    @Override
    public void setVerifyImage(Bitmap bitmap)
    {
        // This setter, isVerifyCodeVisible, the loading methods and the error methods check for
        // null, so they do nothing if called before onCreateView has set the field. The plain
        // setters and getters do not check.
        if (verifyImage != null)
        {
            verifyImage.setImageBitmap(bitmap);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#isVerifyCodeVisible()
     */
    @Override
    public boolean isVerifyCodeVisible()
    {
        // Returns false both before onCreateView and while the row is INVISIBLE, which is how
        // initContent leaves it.
        return (verifyCodeView != null && verifyCodeView.getVisibility() == View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#startVerifyCodeCursor(long)
     */
    @Override
    public void startVerifyCodeCursor(long delayTime)
    {
        verifyCodeCursorText.startCursor(delayTime);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#setKeyListener(com.norlelor.video.app.epg.widget.KeyListener)
     */
    @Override
    public void setKeyListener(KeyListener listener)
    {
        keyboard.setKeyListener(listener);
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#showLoading()
     */
    @Override
    public void showLoading()
    {
        if (loadingProgress != null)
        {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#hideLoading()
     */
    @Override
    public void hideLoading()
    {
        // Changes visibility only when the indicator is VISIBLE, so a second hideLoading in a row
        // does nothing.
        if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE)
        {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#getUsername()
     */
    @Override
    public String getUsername()
    {
        // Reads the displayed text each time; this and the other two getters need onCreateView to
        // have run, or the field is null.
        return usernameCursorText.getText().toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#getPassword()
     */
    @Override
    public String getPassword()
    {
        return passwordCursorText.getText().toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#getVerifyCode()
     */
    @Override
    public String getVerifyCode()
    {
        return verifyCodeCursorText.getText().toString();
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#initKeyboard(int, int)
     */
    @Override
    public void initKeyboard(int arg1, int arg2)
    {
        keyboard.initKeyLayout(arg1, arg2);
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#showAccountError(boolean, java.lang.String)
     */
    @Override
    public void showAccountError(boolean isLeftIcon, String errorMsg)
    {
        // Fills and shows the error only while it is hidden. If the account error already shows
        // "A", a call with "B" keeps "A"; hideAccountError must run first for "B" to appear.
        if (accountErrorView != null && accountErrorView.getVisibility() == View.INVISIBLE)
        {
            ImageView errIcon = (ImageView) accountErrorView.findViewById(R.id.epg_error_tip_icon);

            TextView errText = (TextView) accountErrorView.findViewById(R.id.epg_error_tip_text);

            // isLeftIcon false hides the icon with INVISIBLE, so the text keeps its position
            // whether or not the icon shows.
            errIcon.setVisibility(isLeftIcon ? View.VISIBLE : View.INVISIBLE);

            errText.setText(errorMsg);

            accountErrorView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#hideAccountError()
     */
    @Override
    public void hideAccountError()
    {
        if (accountErrorView != null && accountErrorView.getVisibility() == View.VISIBLE)
        {
            accountErrorView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#showPasswordError(boolean, java.lang.String)
     */
    @Override
    public void showPasswordError(boolean isLeftIcon, String errorMsg)
    {
        // Same show-only-when-hidden rule as showAccountError, applied to the password error.
        if (passwordErrorView != null && passwordErrorView.getVisibility() == View.INVISIBLE)
        {
            ImageView errIcon = (ImageView) passwordErrorView.findViewById(R.id.epg_error_tip_icon);

            TextView errText = (TextView) passwordErrorView.findViewById(R.id.epg_error_tip_text);

            errIcon.setVisibility(isLeftIcon ? View.VISIBLE : View.INVISIBLE);

            errText.setText(errorMsg);

            passwordErrorView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#hidePasswordError()
     */
    @Override
    public void hidePasswordError()
    {
        if (passwordErrorView != null && passwordErrorView.getVisibility() == View.VISIBLE)
        {
            passwordErrorView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#showVerifyCodeError(boolean, java.lang.String)
     */
    @Override
    public void showVerifyCodeError(boolean isLeftIcon, String errorMsg)
    {
        // Same rule again for the verify-code error; a second message is ignored until
        // hideVerifyCodeError runs.
        if (verifyCodeErrorView != null && verifyCodeErrorView.getVisibility() == View.INVISIBLE)
        {
            ImageView errIcon = (ImageView) verifyCodeErrorView.findViewById(R.id.epg_error_tip_icon);

            TextView errText = (TextView) verifyCodeErrorView.findViewById(R.id.epg_error_tip_text);

            errIcon.setVisibility(isLeftIcon ? View.VISIBLE : View.INVISIBLE);

            errText.setText(errorMsg);

            verifyCodeErrorView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#hideVerifyCodeError()
     */
    @Override
    public void hideVerifyCodeError()
    {
        if (verifyCodeErrorView != null && verifyCodeErrorView.getVisibility() == View.VISIBLE)
        {
            verifyCodeErrorView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#stopPasswordCursor()
     */
    @Override
    public void stopPasswordCursor()
    {
        // Stops only the password cursor; the presenter starts and stops each box's cursor on its
        // own.
        passwordCursorText.stopCursor();
    }

    /*
     * (non-Javadoc)
     * @see com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView#stopVerifyCodeCursor()
     */
    @Override
    public void stopVerifyCodeCursor()
    {
        verifyCodeCursorText.stopCursor();
    }

    /**
     * Alternate LoginView names that forward to the methods above, so both names behave the same,
     * null checks included.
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

    @Override
    public void setCaptchaImage(Bitmap bitmap)
    {
        setVerifyImage(bitmap);
    }

    /**
     * Hides all three errors; each hide does nothing when its view is already hidden, so
     * clearErrors can run at any time after onCreateView.
     */
    @Override
    public void clearErrors()
    {
        hideAccountError();
        hidePasswordError();
        hideVerifyCodeError();
    }

    @Override
    public void setInputListener(KeyListener listener)
    {
        setKeyListener(listener);
    }

    @Override
    public void setVerifyCode(String code)
    {
        setVerifyCodeText(code);
    }

    /**
     * Forwards to showLoading, so it keeps the same null check on loadingProgress.
     */
    @Override
    public void showProgress()
    {
        showLoading();
    }

    @Override
    public void hideProgress()
    {
        hideLoading();
    }

    /* LoginView's setCaptchaSize and setTextSize: nothing calls them, and they change nothing. */
    @Override
    public void setCaptchaSize(int width, int height)
    {
    }

    @Override
    public void setTextSize(int textSize, int hintSize)
    {
    }
}
