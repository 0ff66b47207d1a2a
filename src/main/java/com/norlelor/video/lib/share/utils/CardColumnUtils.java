/*
 * Splits a card's items into rows whose sizes come from the card style's comma-separated column
 * string. parseColumns turns that string into integers and maps "~" to -1. getColumnSpan turns a
 * row index into a row size, repeating the second-to-last value when "~" ends the list. groupItems
 * walks the items once and fills rows of those sizes in order.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Card Column工具类
 * 令uikit的CardInfoModel能够根据column属性进行数据分组
 */
public class CardColumnUtils {

    /**
     获取CardBody的column属性，并转换为List<Integer>，可以直接通过column拿到某个子item的列下标。
     @see #getColumnSpan
     若column值的含义为~，则转换为-1，并通过最后第二个元素的值获取真实的Column
     */
    private static List<Integer> parseColumns(CardBody body) {
        List<Integer> columns = new ArrayList<>();
        String column = body.getStyle().getColumn();
        if (column != null) {
            for (String s : column.split(",")) {
                // Empty parts are skipped, so "3,,2" gives [3, 2].
                if (s != null && !s.isEmpty()) {
                    if (s.equals("~")) {
                        columns.add(-1);
                    } else {
                        // A part that is neither "~" nor an integer makes Integer.valueOf throw
                        // NumberFormatException, and nothing here catches it.
                        columns.add(Integer.valueOf(s));
                    }
                }
            }
        }
        return columns;
    }

    /**
     * 根据Columns属性的index来返回column值
     * @param index 如果index小于columns数组长度，直接返回值，否则根据~规则处理。
     * @param columns
     * @return 0表示没找到有效的返回列数
     */
    private static int getColumnSpan(int index, List<Integer> columns) {
        int column;
        // Example with "3,2,~", parsed as [3, 2, -1]: index 0 gives 3, index 1 gives 2, and index
        // 2 hits -1, so it returns columns.get(1) = 2. Any index past the end also gives 2 because
        // the last entry is -1. With "3,2" an index past the end gives 0.
        if (index < columns.size()) {
            column = columns.get(index);
            if (column != -1) {
                return column;
            } else {
                // A list that holds only "~" has fewer than two entries, so it falls through to 0.
                if (columns.size() >= 2) {
                    return columns.get(columns.size() - 2);
                }
            }
        } else {
            if (columns.size() >= 2 && columns.get(columns.size() - 1) == -1) {
                return columns.get(columns.size() - 2);
            }
        }
        return 0;
    }

    /**
     * 根据Column和Card内部所有的Item，生成一个分组信息，即：List<List<ItemInfoModel>>, 每个List<ItemInfoModel>表示一个行里面的所有Model
     * e.g.
     * CardBody - Column列数：3,2,3,2,2
     * Items: [A,B,C, D,E, F,G,H, I,J, K,L]
     * 根据Column值生成的分组为：
     * List: [
     * [A,B,C],
     * [D,E],
     * [F,G,H],
     * [I,J],
     * [K,L]
     * ]
     */
    public static List<List<ItemInfoModel>> groupItemsByColumn(CardInfoModel model) {
        List<Integer> columns = parseColumns(model.getBody());
        List<ItemInfoModel> items = model.getBody().getItems();
        return groupItems(items, columns);
    }

    private static List<List<ItemInfoModel>> groupItems(List<ItemInfoModel> items, List<Integer> columns) {
        List<List<ItemInfoModel>> list = new ArrayList<>();
        if (ListUtils.isEmpty(items)) {
            return list;
        }

        int columnIndex = 0;
        // A span of 0 makes toIndex equal to fromIndex, so the next pass only moves on to the next
        // column. If every later span is also 0, grouping stops and the remaining items are left
        // out.
        int column = getColumnSpan(columnIndex, columns);
        int fromIndex = 0;
        // columnIndex is 0 here, so toIndex is just the first span.
        int toIndex = columnIndex + column;
        List<ItemInfoModel> group = null;
        for (int i = 0; i < items.size(); ) {
            ItemInfoModel item = items.get(i);
            if (group == null) {
                // An empty column list also stops here at once: size() - 1 is -1 and the span is
                // 0, so an empty list is returned. Example: columns [3, 2, -1] with 7 items gives
                // [A,B,C], [D,E], [F,G], because "~" keeps supplying spans of 2.
                if (column == 0 && columnIndex >= columns.size() - 1) {
                    break;
                }
                // A span of 0 before the last column still creates this group and adds it, so the
                // result holds an empty row for that column.
                group = new ArrayList<>(column);
                list.add(group);
            }

            if (i >= fromIndex && i < toIndex) {
                group.add(item);
                i++;
            }

            // Once the index reaches the end of the current row, the window moves forward by the
            // next span. Clearing group makes the next pass open a new row.
            if (i >= toIndex) {
                columnIndex++;
                column = getColumnSpan(columnIndex, columns);
                fromIndex = toIndex;
                toIndex = fromIndex + column;
                group = null;

            }
        }

        return list;
    }
}
