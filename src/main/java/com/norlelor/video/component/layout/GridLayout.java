package com.norlelor.video.component.layout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a fixed number of items: setNumRows gives every row the same count, a
 * NumRowsController gives each row its own (its last count repeats).
 */
public class GridLayout extends BlockLayout {
    private NumRowsController mNumRowsController;

    public interface CountCallback {
        int count();
    }

    public static class NumRowsController {
        private final List<Integer> mCounts = new ArrayList<>();
        private final List<CountCallback> mCallbacks = new ArrayList<>();

        public void add(int count, CountCallback callback) {
            mCounts.add(count);
            mCallbacks.add(callback);
        }

        public int getCount(int row) {
            if (mCallbacks.isEmpty()) {
                return 0;
            }
            int index = Math.min(row, mCallbacks.size() - 1);
            CountCallback callback = mCallbacks.get(index);
            return callback != null ? callback.count() : mCounts.get(index);
        }
    }

    public void setNumRowsController(NumRowsController controller) {
        mNumRowsController = controller;
    }

    @Override
    public int getNumRows(int row) {
        if (mNumRowsController != null) {
            int count = mNumRowsController.getCount(row);
            if (count > 0) {
                return count;
            }
        }
        return super.getNumRows(row);
    }

    /**
     * The column that the adapter position takes in its row.
     */
    public int getColumn(int position) {
        int index = position - getFirstPosition();
        int row = 0;
        while (index >= getNumRows(row)) {
            index -= getNumRows(row);
            row++;
        }
        return index;
    }

    @Override
    protected int getRowItemCount(int row, int index, View[] children, int available) {
        return getNumRows(row);
    }
}
