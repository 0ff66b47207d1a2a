package com.norlelor.video.app.epg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The login pages' on-screen keyboard: rows of key buttons made from a string-array resource
 * (initKeyLayout), then the confirm key. A click hands the key's text to the KeyListener, a focus
 * hands it as focused; the confirm key is enabled while the input it confirms holds text.
 */
public class GALAKeyboard extends LinearLayout {
    private final List<Button> keys = new ArrayList<Button>();
    private Button confirmKey;
    private KeyListener keyListener;

    public GALAKeyboard(Context context) {
        this(context, null);
    }

    public GALAKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * columns keys a row, the keys' texts from the string array keysArrayRes.
     */
    public void initKeyLayout(int columns, int keysArrayRes) {
        removeAllViews();
        keys.clear();
        String[] texts = getResources().getStringArray(keysArrayRes);
        LinearLayout row = null;
        for (int i = 0; i < texts.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            row.addView(newKey(texts[i]));
        }
        confirmKey = newKey("");
        addView(confirmKey);
    }

    private Button newKey(String text) {
        Button key = new Button(getContext());
        key.setText(text);
        key.setFocusable(true);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyListener != null) {
                    keyListener.onItemClicked(((Button) v).getText().toString());
                }
            }
        });
        key.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && keyListener != null) {
                    keyListener.onItemFocused(((Button) v).getText().toString());
                }
            }
        });
        keys.add(key);
        return key;
    }

    public void setConfirmTextAndDrawable(int textResId, int drawableResId) {
        confirmKey.setText(textResId);
        if (drawableResId != 0) {
            confirmKey.setBackgroundResource(drawableResId);
        }
    }

    /** The text the keys are typing into. */
    public void updateTextBuffer(String textBuffer) {
        if (confirmKey != null) {
            confirmKey.setEnabled(textBuffer != null && textBuffer.length() > 0);
        }
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /** Focuses the key at that index; an index past the keys focuses the confirm key. */
    public void restoreFocus(int index) {
        if (!keys.isEmpty()) {
            keys.get(Math.min(index, keys.size() - 1)).requestFocus();
        }
    }
}
