package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone login's number keyboard: its keys three a row (1-9; clear, 0, delete), then the send
 * and password keys. The keys hand their key events to the KeyboardListener, which keeps the focus
 * inside the keyboard at its edges.
 */
public class KeyboardAdapter extends BlocksView.Adapter<KeyboardAdapter.KeyViewHolder> {
    private static final int COLUMNS = 3;
    /** Key type of the send key (1 digit, 2 delete, 3 clear, 4 send code, 5 password). */
    private static final int TYPE_SEND = 4;

    /** One key: its type and its text. */
    public static class KeyboardItem {
        public final int type;
        public final String text;

        public KeyboardItem(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /** Hears the keys' key events; true consumes one. */
    public interface KeyboardListener {
        boolean handleKeyEvent(View view, int keyCode, KeyEvent event);
    }

    static class KeyViewHolder extends BlocksView.ViewHolder {
        KeyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final ListView listView;
    private final List<KeyboardItem> items = new ArrayList<KeyboardItem>();
    private final GridLayout layout = new GridLayout();
    private KeyboardListener keyboardListener;

    public KeyboardAdapter(ListView listView) {
        this.listView = listView;
        layout.setNumRows(COLUMNS);
    }

    public List<BlockLayout> getLayouts() {
        return Collections.<BlockLayout>singletonList(layout);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void updateData(List<KeyboardItem> keys) {
        items.clear();
        items.addAll(keys);
        layout.setItemCount(items.size());
        notifyDataSetChanged();
    }

    public KeyboardItem getKeyItem(int position) {
        return ListUtils.isLegal(items, position) ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView key = new TextView(parent.getContext());
        key.setLayoutParams(new BlocksView.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_91dp), ResourceUtil.getDimen(R.dimen.dimen_48dp)));
        key.setGravity(Gravity.CENTER);
        key.setFocusable(true);
        key.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyboardListener != null && keyboardListener.handleKeyEvent(v, keyCode, event);
            }
        });
        return new KeyViewHolder(key);
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        KeyboardItem item = getKeyItem(position);
        ((TextView) holder.itemView).setText(item == null ? "" : item.text);
    }

    private int sendKeyPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == TYPE_SEND) {
                return i;
            }
        }
        return -1;
    }

    private void focus(int position) {
        if (!ListUtils.isLegal(items, position)) {
            return;
        }
        listView.setFocusPosition(position);
        View view = listView.getViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        }
    }

    public void focusSendKey() {
        focus(sendKeyPosition());
    }

    /** The first key. */
    public void focusKeyboard() {
        focus(0);
    }

    public void focusDefaultKey() {
        focus(0);
    }

    public TextView getSendKeyTextView() {
        int position = sendKeyPosition();
        return position < 0 ? null : (TextView) listView.getViewByPosition(position);
    }

    public boolean isTopEdge(View view) {
        return listView.getViewPosition(view) < COLUMNS;
    }

    public boolean isBottomEdge(View view) {
        return listView.getViewPosition(view) >= (items.size() - 1) / COLUMNS * COLUMNS;
    }

    public boolean isLeftEdge(View view) {
        return listView.getViewPosition(view) % COLUMNS == 0;
    }

    public boolean isRightEdge(View view) {
        int position = listView.getViewPosition(view);
        return position % COLUMNS == COLUMNS - 1 || position == items.size() - 1;
    }

    /** Nothing lies right of the keyboard inside the page. */
    public View findRightNeighbor(View view) {
        return null;
    }
}
