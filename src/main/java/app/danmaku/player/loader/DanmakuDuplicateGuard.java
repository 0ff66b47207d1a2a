package app.danmaku.player.loader;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuIterator;
import com.norlelor.danmaku.danmaku.model.DanmakuList;

/**
 * 维护一个缓存列表，用于过滤重复的弹幕数据
 */
public final class DanmakuDuplicateGuard {
    private DanmakuList cache = new com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl();

    /**
     * Two items match on time, uid, text and type; text must be non-null on the new one.
     */
    private boolean isSameDanmaku(BaseDanmaku newone, BaseDanmaku danmaku) {
        if (newone == danmaku) {
            return true;
        }
        if (newone == null || danmaku == null) {
            return false;
        }
        boolean sameTime = newone.getShowTime() == danmaku.getShowTime();
        boolean sameUid = android.text.TextUtils.equals(newone.getUid(), danmaku.getUid());
        boolean sameText = newone.text.equals(danmaku.text);
        boolean sameType = newone.getType() == danmaku.getType();
        return sameTime && sameUid && sameText && sameType;
    }

    void clear() {
        cache.clear();
    }

    /**
     * Only the first item of a batch is remembered.
     */
    void add(DanmakuList danmakus) {
        if (danmakus == null || danmakus.first() == null) {
            return;
        }
        cache.addItem(danmakus.first());
    }

    /**
     * Returns true when the batch's first item is already known; otherwise remembers it. An empty
     * batch is never a duplicate.
     */
    boolean addIfAbsent(DanmakuList danmakus) {
        if (danmakus == null || danmakus.isEmpty()) {
            return false;
        }
        BaseDanmaku newone = danmakus.first();
        DanmakuIterator it = cache.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            if (isSameDanmaku(newone, danmaku)) {
                com.norlelor.danmaku.log.DanmakuLogger.debug("DuplicatedGuard", "duplicate danmaku: " + newone);
                return true;
            }
        }
        cache.addItem(newone);
        return false;
    }

    public boolean isEmpty() {
        return cache.isEmpty();
    }
}
