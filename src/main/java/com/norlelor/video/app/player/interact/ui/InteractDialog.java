/*
 * A two-button confirm/cancel dialog. onCreate inflates the layout and wires both buttons to the
 * DialogButtonListener, and focus goes to the confirm button at creation and again on every show.
 * As remote feedback, left on cancel, right on confirm, and up or down on either button shake the
 * button. The key then still goes on to the default dialog handling.
 */
package com.norlelor.video.app.player.interact.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlelor.video.widget.util.AnimationUtils;
import com.sccngitv.rzd.R;

public class InteractDialog extends Dialog {
    /**
     * Kept because the shake animations need a Context.
     */
    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private DialogButtonListener listener;

    public InteractDialog(@NonNull Context context) {
        super(context, R.style.interact_dialog);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    public void setDialogListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only ACTION_DOWN starts a shake, so a press and its release animate once. Every event,
        // shaken or not, still reaches super, so focus moves and clicks work as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (cancelButton.hasFocus()) {
                        AnimationUtils.shakeAnimation(context, cancelButton, View.FOCUS_LEFT, 500, 3, 4);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (confirmButton.hasFocus()) {
                        AnimationUtils.shakeAnimation(context, confirmButton, View.FOCUS_RIGHT, 500, 3, 4);
                    }
                    break;
                // Up and down both shake with FOCUS_DOWN. When confirm lacks focus, the cancel
                // button is shaken whether or not it holds focus.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (confirmButton.hasFocus()) {
                        AnimationUtils.shakeAnimation(context, confirmButton, View.FOCUS_DOWN, 500, 3, 4);
                    } else {
                        AnimationUtils.shakeAnimation(context, cancelButton, View.FOCUS_DOWN, 500, 3, 4);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_interact_dialog);
        titleView = (TextView) findViewById(R.id.player_interact_dialog_title);
        confirmButton = (Button) findViewById(R.id.player_interact_dialog_yes);
        cancelButton = (Button) findViewById(R.id.player_interact_dialog_no);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        confirmButton.requestFocus();
    }

    /**
     * Overridden to write into the layout's title view rather than the window title. Because of
     * that it depends on onCreate having already set titleView.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        super.show();
        // Requesting focus after super.show makes a reopened dialog start on confirm instead of on
        // the last focused button.
        confirmButton.requestFocus();
    }

    public interface DialogButtonListener {
        public void onConfirm();

        public void onCancel();
    }

}
