/*
 * Dialog that guards leaving child mode with a multiplication question. onInit registers for
 * activity lifecycle events, finds the views, draws two factors and four digit options, and wires
 * the option buttons; each click appends that digit to the result field. Once the field holds two
 * characters the answer is checked. A wrong answer shows an error style that clears after 500 ms,
 * while a right one reports the input through QuitCallback and dismisses after 300 ms.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.dialog.BaseDialog;
import com.norlelor.video.lib.share.common.widget.albumlist.CursorTextView;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

import java.util.HashSet;
import java.util.Set;

public class QuitChildModeDialog extends BaseDialog implements View.OnClickListener, IActivityLifeCycle {
    private TextView tvParent;
    /**
     * Four digit buttons; their count also sets how many distinct options generateQuestion must
     * collect.
     */
    private TextView[] optionViews = new TextView[4];


    private CursorTextView tvResult;
    private TextView tvMultiplier;
    private TextView tvMultiplicand;
    private RelativeLayout rlBg;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int multiplier;
    private int multiplicand;
    private LinearLayout llInput;
    /**
     * Optional; when it is null, a correct answer still closes the dialog without reporting.
     */
    private QuitCallback listener;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // count is the length of the replacing text. Since onClick and the reset both use
            // setText, count equals the new length, so a check runs at two digits and the reset to
            // empty triggers none.
            if (count >= 2) {
                handleInput(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void handleInput(String input) {
        if (!isAnswerCorrect(input)) {
            llInput.setBackgroundResource(R.drawable.epg_input_err_bg);
            tvResult.setTextColor(tvResult.getContext().getResources().getColor(R.color.red));
            AnimationUtil.horizontalTingleAnimation(llInput, 500);//平移动画

            // After the 500 ms shake, this restores the normal background, empty text and white
            // color so another answer can be entered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llInput.setBackgroundResource(R.drawable.epg_input_bg);
                    tvResult.setText("");
                    tvResult.setTextColor(tvResult.getContext().getResources().getColor(R.color.white));
                }
            }, 500);
        } else {
            if (listener != null) {
                listener.onResult(input);
            }

            // Dismissal waits 300 ms after the callback; if the dialog is dismissed sooner,
            // onDismiss removes this task.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 300);
        }
    }

    public interface QuitCallback {
        void onResult(String result);
    }

    private int randomInt(int min, int max) {
        // Returns min up to max - 1, because Math.random() stays below 1; for example,
        // randomInt(3, 9) yields 3 to 8.
        return min + (int) (Math.random() * (max - min));
    }

    private void generateQuestion() {
        // Factors 3..8 and 4..8 give products from 12 to 64, which are always two digits. Since 11
        // divides none of them, the tens and units digits differ, and both always appear among the
        // four options.
        multiplicand = randomInt(3, 9);
        multiplier = randomInt(4, 9);
        int answer = multiplicand * multiplier;
        int sceneManager = answer / 10;
        int start = answer % 10;

        Set<String> option = new HashSet<String>(4);
        option.add(String.valueOf(sceneManager));
        option.add(String.valueOf(start));

        // Random digits 0 to 8 fill the remaining slots, with duplicates absorbed by the set. For
        // example, 7 × 6 = 42 adds "4" and "2", then draws until two more distinct digits exist.
        while (option.size() < optionViews.length) {
            int value = randomInt(0, 9);
            option.add(String.valueOf(value));
        }

        // Buttons get the values in the set's iteration order, not the order they were added.
        String[] optionValues = option.toArray(new String[optionViews.length]);
        for (int i = 0; i < optionViews.length; i++) {
            optionViews[i].setText(optionValues[i]);
        }

        tvMultiplicand.setText(String.valueOf(multiplicand));
        tvMultiplier.setText(String.valueOf(multiplier));
    }

    private void initViews() {
        rlBg = (RelativeLayout) mRootView.findViewById(R.id.rl_bg);
        tvParent = (TextView) mRootView.findViewById(R.id.tv_parent);

        tvMultiplier = (TextView) mRootView.findViewById(R.id.tv_multiplier);
        tvMultiplicand = (TextView) mRootView.findViewById(R.id.tv_multiplicand);
        llInput = (LinearLayout) mRootView.findViewById(R.id.ll_input);
        tvResult = (CursorTextView) mRootView.findViewById(R.id.tv_result);
        optionViews[0] = (TextView) mRootView.findViewById(R.id.tv_options0);
        optionViews[1] = (TextView) mRootView.findViewById(R.id.tv_options1);
        optionViews[2] = (TextView) mRootView.findViewById(R.id.tv_options2);
        optionViews[3] = (TextView) mRootView.findViewById(R.id.tv_options3);
        tvResult.startCursor(650);
        Bitmap bitmap = DynamicResManager.get().loadByLocal("child_quit_dialog_bg");
        if (bitmap != null) {
            // Without the dynamic bitmap, the packaged background is used and the parent text is
            // shown too.
            rlBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            rlBg.setBackgroundResource(R.drawable.share_quit_child_bg);
            tvParent.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        for (int i = 0; i < optionViews.length; i++) {
            optionViews[i].setOnFocusChangeListener(new com.norlelor.video.lib.share.focuszoom.FocusZoomListener());
            optionViews[i].setOnClickListener(this);
        }

        tvResult.addTextChangedListener(inputWatcher);

        // The zoom listener is also called directly with true, so the first option's focused state
        // does not depend on requestFocus dispatching a change.
        optionViews[0].requestFocus();
        optionViews[0].getOnFocusChangeListener().onFocusChange(optionViews[0], true);
    }

    private boolean isAnswerCorrect(String answer) {
        int correct = multiplicand * multiplier;
        // Compares text rather than numbers after trimming whitespace; for example, product 42
        // matches "42" but not "24".
        return String.valueOf(correct).equals(answer.trim());
    }

    public void setListener(QuitCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityPause() {
        dismiss();
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The chosen digit is appended to the current text, and setText then fires inputWatcher.
        StringBuilder result = new StringBuilder(tvResult.getText().toString());
        if (id == R.id.tv_options0) {
            result.append(optionViews[0].getText().toString());
            tvResult.setText(result.toString());
        } else if (id == R.id.tv_options1) {
            result.append(optionViews[1].getText().toString());
            tvResult.setText(result.toString());
        } else if (id == R.id.tv_options2) {
            result.append(optionViews[2].getText().toString());
            tvResult.setText(result.toString());
        } else if (id == R.id.tv_options3) {
            result.append(optionViews[3].getText().toString());
            tvResult.setText(result.toString());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops pending reset and dismiss tasks so none run after dismissal, then stops lifecycle
        // callbacks to this dialog.
        handler.removeCallbacksAndMessages(null);
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    @Override
    protected void onInit(View view) {
        ActivityLifeCycleDispatcher.get().register(this);
        initViews();
        generateQuestion();
        bindListeners();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.epg_dialog_quit_child_mode;
    }

    public static QuitChildModeDialog newInstance() {
        return new QuitChildModeDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed size from dimension resources, centered, with no window animation, a
            // transparent background and a 0.9 dim behind it.
            params.width = (int) getActivity().getResources().getDimension(R.dimen.dimen_600dp);
            params.height = (int) getActivity().getResources().getDimension(R.dimen.dimen_460dp);
            params.gravity = Gravity.CENTER;
            params.windowAnimations = 0;
            window.setAttributes(params);
            window.setDimAmount(0.9F);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }
}
