package base.dispatch.common.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group of listeners of one type, kept in the order they were added; a subclass fans each event
 * out to getListeners().
 */
public class ListenerGroup<T> {
    private final List<T> mListeners = new CopyOnWriteArrayList<T>();

    public boolean addListener(T listener) {
        if (listener == null || mListeners.contains(listener)) {
            return false;
        }
        return mListeners.add(listener);
    }

    /** Adds the listener at the given place in the order (0: heard first; past the end, e.g. Integer.MAX_VALUE: last). */
    public boolean addListener(int index, T listener) {
        if (listener == null || mListeners.contains(listener)) {
            return false;
        }
        mListeners.add(Math.max(0, Math.min(index, mListeners.size())), listener);
        return true;
    }

    public boolean removeListener(T listener) {
        return mListeners.remove(listener);
    }

    public void clear() {
        mListeners.clear();
    }

    public List<T> getListeners() {
        return new ArrayList<T>(mListeners);
    }
}
