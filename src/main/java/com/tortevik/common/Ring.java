/*
 * Maps growing integer indexes to MemBlocks through 64-slot BlockArray pages kept in a SparseArray
 * keyed by page number. Valid indexes lie in [_min, _max). set grows _max one page at a time, and
 * shift moves the window forward by turning the lowest pages, cleared, into new top pages, so page
 * objects are reused. size reports one past the highest index set since the last clear, not how
 * many blocks are stored.
 */
package com.tortevik.common;

import android.util.SparseArray;

import com.tortevik.common.utils.LoggerUtil;

public class Ring
{
    static final int Array_Size = 64;

    Ring()
    {

    }

    /**
     * Read without locking, unlike get and set.
     */
    public int min()
    {
        return _min;
    }

    public int size()
    {
        return _maxIndex;
    }

    public void clear()
    {
        synchronized (Ring.this)
        {
            _min = 0;
            _maxIndex = 0;

            // Page keys run from the old _min / 64 up to _max / 64 - 1, all inside the 0.._max /
            // 64 - 1 this loop scans. Clearing a page only drops its references; the MemBlocks are
            // not returned to any pool.
            for (int i = 0; i < _max; i += Array_Size)
            {
                BlockArray ba = _list.get(i / Array_Size);

                if (null != ba)
                {
                    _list.remove(ba.order);

                    ba.clear();
                }
            }

            _list.clear();
            _max = 0;
        }
    }

    public synchronized MemBlock get(int index)
    {
        // With _min 64 and _max 192, index 130 passes and maps to page 2, slot 2.
        if (index < _min || index >= _max)
        {
            return null;
        }

        BlockArray ba = _list.get(index / Array_Size);

        if (null != ba)
        {
            return ba.get(index % Array_Size);
        }
        else
        {
            new Exception("this is a log").printStackTrace();

            LoggerUtil.w("GET BlockArray is null [ " + index + ", " + (index / Array_Size) + " ]");
            LoggerUtil.w("  min [ " + _min + " ]");
            LoggerUtil.w("  max [ " + _max + " ]");

            return null;
        }
    }

    /**
     * Grows the ring one 64-slot page at a time until index fits.
     */
    public synchronized void set(int index, MemBlock value)
    {
        if (index < _min)
        {
            LoggerUtil.w("out of range < min " + index + " [ " + _min + ", " + _max + " ]");
            return;
        }

        // Starting from _max 0, set(130, b) adds pages 0, 1 and 2 and leaves _max at 192.
        while (index >= _max)
        {
            synchronized (Ring.this)
            {
                _list.put(_max / Array_Size, new BlockArray(_max / Array_Size));
                _max += Array_Size;
            }
        }

        BlockArray ba = _list.get(index / Array_Size);

        if (null != ba)
        {
            ba.set(index % Array_Size, value);

            // Writing below the highest index leaves _maxIndex unchanged.
            if (index >= _maxIndex)
            {
                _maxIndex = index + 1;
            }
        }
        else
        {
            new Exception("this is a log").printStackTrace();

            LoggerUtil.w("SET BlockArray is null [ " + index + ", " + (index / Array_Size) + " ]");
            LoggerUtil.w("  min [ " + _min + " ]");
            LoggerUtil.w("  max [ " + _max + " ]");
        }
    }

    // moves the lowest arrays to the top of the ring until _min reaches newMin
    void shift(int newMin)
    {
        // Only page-aligned targets above the current _min are accepted; any other value is
        // silently ignored.
        if ((newMin % Array_Size) != 0) return;

        if (newMin <= _min)
        {
            return;
        }

        // With _min 0 and _max 192, shift(128) turns page 0 into page 3 and page 1 into page 4,
        // leaving _min 128 and _max 320, so the window stays 192 wide.
        while (_min < newMin)
        {
            synchronized (Ring.this)
            {
                BlockArray ba = _list.get(_min / Array_Size);

                if (null != ba)
                {
                    _list.remove(ba.order);

                    // order has to follow the page's new key, because remove is called with
                    // ba.order, both here and in clear.
                    ba.order = _max / Array_Size;
                    _list.put(ba.order, ba);

                    ba.clear();

                    _min += Array_Size;
                    _max += Array_Size;
                }
                else
                {
                    LoggerUtil.i("  min [ " + _min + " ]");
                    LoggerUtil.i("  max [ " + _max + " ]");
                    LoggerUtil.i("  BlockArray is null, min : " + _min + ", index : " + (_min / Array_Size));

                    break;
                }
            }
        }
    }

    private int _min = 0;
    private int _max = 0;
    private int _maxIndex = 0;
    /**
     * Keys are page numbers, that is index / Array_Size.
     */
    private final SparseArray<BlockArray> _list = new SparseArray<>();

    static class BlockArray
    {
        /**
         * Slot i holds index order * Array_Size + i.
         */
        MemBlock[] array = new MemBlock[Array_Size];
        int order;

        BlockArray(int order)
        {
            this.order = order;

            for (int i = 0; i < Array_Size; ++i)
            {
                array[i] = null;
            }
        }

        void clear()
        {
            for (int i = 0; i < Array_Size; i++)
            {
                if (null != array[i])
                {
                    array[i] = null;
                }
            }
        }

        MemBlock get(int index)
        {
            return array[index];
        }

        void set(int index, MemBlock value)
        {
            array[index] = value;
        }
    }
}
