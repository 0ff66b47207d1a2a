package com.norlelor.video.app.albumlist.listpage.multimenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter menu of a channel's list: a row of tags for each filter (TwoLevelTag), one tag
 * checked in each row (the row's first, or the default place, until another is clicked). The tags
 * checked make one Tag: their values joined by commas (a value of "" or "id_invalid" asks for
 * nothing), their names in the name list; a row whose tags have ttype "sort" gives the sort.
 */
public class MultiMenuPanel extends LinearLayout {
    /** What the scroller around the panel hears. */
    public interface Listener {
        void onItemClicked(View item);

        void onRowSelected(View item, int row, int column);

        String getTitle();

        void onChildFocusChanged(View before, View after);

        void onPanelChanged();
    }

    /** What the list with the panel hears. */
    public interface OnMenuPanelListener {
        String getDataTagId();

        void onFocusMoved(View itemView, View targetView);

        void onFocusToContent(View targetView);

        void onTagChecked();

        void onItemFocused(View itemView, int row, int column);
    }

    private static final String SORT_TYPE = "sort";
    private final List<TwoLevelTag> rows = new ArrayList<>();
    private final List<Integer> checked = new ArrayList<>();
    private Listener listener;
    private OnMenuPanelListener menuListener;
    private int defaultSelectPos;
    private int panelStyle;
    private View focused;
    private View nextFocusRightView;
    private View nextFocusDownView;

    public MultiMenuPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setPanelStyle(int style) {
        this.panelStyle = style;
    }

    public void setMeltiMenuPanelListener(Listener listener) {
        this.listener = listener;
    }

    public void setMenuPanelListener(OnMenuPanelListener listener) {
        this.menuListener = listener;
    }

    public void setDefaultSelectPos(int pos) {
        this.defaultSelectPos = pos;
    }

    public void setNextFocusRightView(View view) {
        this.nextFocusRightView = view;
    }

    public void setNextFocusDownView(View view) {
        this.nextFocusDownView = view;
    }

    public void fillData(List<TwoLevelTag> data, int channelId) {
        rows.clear();
        checked.clear();
        if (data != null) {
            for (TwoLevelTag row : data) {
                rows.add(row);
                checked.add(row.tags != null && defaultSelectPos < row.tags.size() ? defaultSelectPos : 0);
            }
        }
        rebuild();
    }

    /** Checks the tags with the given values, each in the row that holds it. */
    public void selectTargetTag(String[] tagIds, boolean notify) {
        for (String id : tagIds) {
            for (int r = 0; r < rows.size(); r++) {
                List<ThreeLevelTag> tags = rows.get(r).tags;
                for (int c = 0; tags != null && c < tags.size(); c++) {
                    if (tags.get(c).v != null && tags.get(c).v.equals(id)) {
                        checked.set(r, c);
                    }
                }
            }
        }
        rebuild();
        if (notify && menuListener != null) {
            menuListener.onTagChecked();
        }
    }

    /** An empty row at the end, to be filled (updateItem) or removed (removeItem); its index. */
    public int addPlaceholder() {
        TwoLevelTag placeholder = new TwoLevelTag();
        placeholder.tags = new ArrayList<>();
        rows.add(placeholder);
        checked.add(0);
        rebuild();
        return rows.size() - 1;
    }

    public void removeItem(int index) {
        if (index >= 0 && index < rows.size()) {
            rows.remove(index);
            checked.remove(index);
            rebuild();
        }
    }

    public void updateItem(int index, TwoLevelTag tag) {
        if (index >= 0 && index < rows.size()) {
            rows.set(index, tag);
            checked.set(index, 0);
            rebuild();
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getCheckedColumn(int row) {
        return row >= 0 && row < checked.size() ? checked.get(row) : -1;
    }

    public void requestFocus(int row, int column) {
        View item = getItem(row, column);
        if (item != null) {
            item.requestFocus();
        }
    }

    public View getFocusedView() {
        return focused != null && focused.hasFocus() ? focused : null;
    }

    /** The focused tag, with its row and column in position. */
    public View getFocusedView(int[] position) {
        View view = getFocusedView();
        if (view != null && position != null) {
            int[] place = (int[]) view.getTag();
            position[0] = place[0];
            position[1] = place[1];
        }
        return view;
    }

    public View getBottomChild() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public List<TwoLevelTag> getTagsList() {
        return rows;
    }

    /** The name of the focused tag (or of the last one focused). */
    public String getFocusedTag() {
        if (focused == null) {
            return null;
        }
        int[] place = (int[]) focused.getTag();
        ThreeLevelTag tag = tagAt(place[0], place[1]);
        return tag != null ? tag.n : null;
    }

    /** The tags checked, as the one tag the list loads. */
    public Tag getCheckedTag() {
        List<String> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String sort = null;
        String type = "";
        for (int r = 0; r < rows.size(); r++) {
            ThreeLevelTag tag = tagAt(r, checked.get(r));
            if (tag == null) {
                continue;
            }
            names.add(tag.n);
            if (SORT_TYPE.equals(tag.ttype)) {
                sort = tag.v;
            } else if (!TextUtils.isEmpty(tag.v) && !"id_invalid".equals(tag.v)) {
                values.add(tag.v);
            }
            if (r == 0 && tag.ttype != null) {
                type = tag.ttype;
            }
        }
        Tag result = new Tag(TextUtils.join(",", values), TextUtils.join(",", names), type, QLayoutKind.PORTRAIT);
        result.setNameList(names);
        result.setSortTagId(sort);
        return result;
    }

    /** The tag checked in the first row (the kind of album). */
    public Tag getCheckedTypeTag() {
        ThreeLevelTag tag = rows.isEmpty() ? null : tagAt(0, checked.get(0));
        return tag != null ? new Tag(tag.v, tag.n, tag.ttype, QLayoutKind.PORTRAIT) : new Tag("", "", "", QLayoutKind.PORTRAIT);
    }

    private ThreeLevelTag tagAt(int row, int column) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        List<ThreeLevelTag> tags = rows.get(row).tags;
        return tags != null && column >= 0 && column < tags.size() ? tags.get(column) : null;
    }

    private View getItem(int row, int column) {
        if (row < 0 || row >= getChildCount()) {
            return null;
        }
        ViewGroup line = (ViewGroup) getChildAt(row);
        return column >= 0 && column < line.getChildCount() ? line.getChildAt(column) : null;
    }

    private void rebuild() {
        removeAllViews();
        for (int r = 0; r < rows.size(); r++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            List<ThreeLevelTag> tags = rows.get(r).tags;
            for (int c = 0; tags != null && c < tags.size(); c++) {
                line.addView(createItem(tags.get(c), r, c));
            }
            addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (listener != null) {
            listener.onPanelChanged();
        }
    }

    private View createItem(ThreeLevelTag tag, final int row, final int column) {
        TextView item = new TextView(getContext());
        item.setText(tag.n);
        item.setFocusable(true);
        item.setTag(new int[]{row, column});
        item.setSelected(checked.get(row) == column);
        if (nextFocusRightView != null && nextFocusRightView.getId() != NO_ID) {
            item.setNextFocusRightId(nextFocusRightView.getId());
        }
        if (row == rows.size() - 1 && nextFocusDownView != null && nextFocusDownView.getId() != NO_ID) {
            item.setNextFocusDownId(nextFocusDownView.getId());
        }
        item.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                View before = focused;
                focused = v;
                if (listener != null) {
                    listener.onChildFocusChanged(before, v);
                    listener.onRowSelected(v, row, column);
                }
                if (menuListener != null) {
                    menuListener.onItemFocused(v, row, column);
                }
            }
        });
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focused = v;
                if (listener != null) {
                    listener.onItemClicked(v);
                }
                if (checked.get(row) == column) {
                    return;
                }
                checked.set(row, column);
                ViewGroup line = (ViewGroup) v.getParent();
                for (int c = 0; c < line.getChildCount(); c++) {
                    line.getChildAt(c).setSelected(c == column);
                }
                if (menuListener != null) {
                    menuListener.onTagChecked();
                }
            }
        });
        return item;
    }
}
