/*
 * Decides which player overlays may be on screen together, using a 3x3 grid of regions and
 * per-type priorities reported by registered IShowControllers. showView compares a newcomer with
 * every shown view. A higher-priority overlap blocks it and queues it in delayViewList; otherwise
 * the overlapping views are hidden, unless they allow coexistence, and queued if they still want
 * to show. delayShow marks a view current and shows it at once or after the longest hide delay.
 * When hideViewWithType frees regions, checkNextShowView re-shows queued views, highest priority
 * first.
 */
package com.norlelor.video.player.feature.ui.overlay;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerViewController {
    private static final String TAG = "Player/UI/PlayerViewController";
    private static volatile PlayerViewController instance;
    /**
     * Maps a view key to the state it shows or will show after a delay. A view counts as current
     * from delayShow on, so during a pending delay its regions already block other views.
     */
    private ConcurrentHashMap<Integer, ViewState> currentShowList = new ConcurrentHashMap();
    /**
     * Holds the latest state of each view that was blocked or displaced but still wants to show;
     * checkNextShowView drains it after a shown view hides.
     */
    private HashMap<Integer, ViewState> delayViewList = new HashMap();
    /**
     * Delayed shows travel as messages whose what is the view key and whose obj is the ViewState,
     * so removeMessages(viewKey) cancels one view's pending show.
     */
    private ShowHandler delayHandler = new ShowHandler();
    /**
     * Weakly held listeners told after each actual show. Collected entries are skipped but never
     * removed.
     */
    private ArrayList<WeakReference<ViewShowListener>> viewListeners = new ArrayList();
    private HashMap<Integer, WeakReference<IShowController>> viewControllers = new HashMap();

    private static class ViewState {
        private Bundle bundle;
        private int showType;

        public ViewState(int showTypeVal, Bundle bundleVal) {
            this.showType = showTypeVal;
            this.bundle = bundleVal;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("showType=").append(this.showType);
            sb.append(", bundle=");
            if (this.bundle == null) {
                sb.append("null");
            } else {
                sb.append(this.bundle.toString());
            }
            return sb.toString();
        }
    }

    /**
     * Bound to the main looper, so a delayed show reaches its controller on the UI thread.
     */
    class ShowHandler extends Handler {
        public ShowHandler() {
            super(Looper.getMainLooper());
        }

        public void handleMessage(Message msg) {
            LogUtils.i(PlayerViewController.TAG, " Handler.handleMessage(" + msg + " )");
            // A delay of -1 looks the controller up by key again and shows at once, without a
            // second onShowReady.
            PlayerViewController.this.delayShow(null, msg.what, (ViewState) msg.obj, -1);
        }
    }

    public PlayerViewController() {
    }

    public static PlayerViewController getInstance() {
        if (instance == null) {
            synchronized (PlayerViewController.class) {
                if (instance == null) {
                    instance = new PlayerViewController();
                }
            }
        }
        return instance;
    }

    /**
     * Handles one overlapping view that showView chose to displace and returns how many
     * milliseconds the newcomer should wait, with negative delays clamped to 0. It returns 0
     * without hiding when the view has no controller or state, or has the newcomer's own key.
     * _tempPriority is only logged.
     */
    private int priorityShow(int currentViewKey, ViewState currentViewType, int showViewKey, int _showType, int _tempPriority) {
        LogUtils.i(TAG, "priorityShow tempPriority=", Integer.valueOf(_tempPriority), " currentViewKey=", Integer.valueOf(currentViewKey), " currentViewType=", currentViewType, " showViewKey=", Integer.valueOf(showViewKey), " showType=", Integer.valueOf(_showType));
        IShowController mViewCtrl = getViewController(currentViewKey);
        if (mViewCtrl == null) {
            return 0;
        }
        if (currentViewKey == showViewKey) {
            return 0;
        }
        if (currentViewType == null) {
            return 0;
        }
        int delayTime = mViewCtrl.getHideDelayTime(showViewKey, _showType);
        if (delayTime < 0) {
            delayTime = 0;
        }
        // A view that may coexist stays shown, but its hide delay still counts toward the
        // newcomer's wait.
        if (mViewCtrl.canShowTogetherWith(showViewKey, _showType)) {
            return delayTime;
        }
        // Cancels the displaced view's pending delayed show so that it cannot reappear over the
        // newcomer.
        this.delayHandler.removeMessages(currentViewKey);
        // Queried before hiding. If true, the view's state is parked in delayViewList so that
        // checkNextShowView can restore it later.
        boolean isNeedShow = mViewCtrl.isNeedShow(currentViewType.showType, currentViewType.bundle);
        mViewCtrl.hide(this.currentShowList.get(Integer.valueOf(currentViewKey)).showType);
        if (isNeedShow) {
            this.delayViewList.put(Integer.valueOf(currentViewKey), this.currentShowList.get(Integer.valueOf(currentViewKey)));
        }
        LogUtils.i(TAG, "showByPriority hide =", Integer.valueOf(currentViewKey), " isNeedShow=", Boolean.valueOf(isNeedShow), " showViewKey=", Integer.valueOf(showViewKey), " mDelayViewList=", this.delayViewList.toString());
        this.currentShowList.remove(Integer.valueOf(currentViewKey));
        LogUtils.i(TAG, "showByPriority remove mCurrentShowList=", this.currentShowList.toString());
        return delayTime;
    }

    /**
     * Sorts a copy of the queue, then drops entries whose controller is gone or no longer wants to
     * show. Each entry that overlaps no other shown view is shown via delayShow with _delayTime. A
     * restored view joins currentShowList at once, so later entries in the same pass are checked
     * against it.
     */
    private void checkNextShowView(int _delayTime) {
        LogUtils.i(TAG, "checkNextShowView mDelayViewList=", this.delayViewList.toString());
        if (!ListUtils.isEmpty(this.delayViewList)) {
            List<Entry<Integer, ViewState>> list = new ArrayList(this.delayViewList.entrySet());
            if (this.delayViewList.size() > 1) {
                // Subtracting the first entry's priority from the second's sorts in descending
                // order, so priorities 3 and 7 put 7 first. Entries with a missing controller
                // compare as equal.
                Collections.sort(list, new Comparator<Entry<Integer, ViewState>>() {
                    public int compare(Entry<Integer, ViewState> entryO1, Entry<Integer, ViewState> entryO2) {
                        int i = 0;
                        IShowController leftView = PlayerViewController.this.getViewController(entryO2.getKey().intValue());
                        IShowController rightView = PlayerViewController.this.getViewController(entryO1.getKey().intValue());
                        if (!(leftView == null || rightView == null)) {
                            i = leftView.getPriority(entryO2.getValue().showType) - rightView.getPriority(entryO1.getValue().showType);
                        }
                        return i;
                    }
                });
            }
            Iterator<Entry<Integer, ViewState>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Entry<Integer, ViewState> temp = (Entry) iterator.next();
                int viewKey = temp.getKey().intValue();
                IShowController viewCtrl = getViewController(viewKey);
                if (viewCtrl == null || !viewCtrl.isNeedShow(temp.getValue().showType, temp.getValue().bundle)) {
                    LogUtils.i(TAG, "checkNextShowView not need show : ", Integer.valueOf(viewKey), " viewControllerCallback=", viewCtrl);
                    iterator.remove();
                    this.delayViewList.remove(Integer.valueOf(viewKey));
                } else {
                    LogUtils.i(TAG, "checkNextShowView NeedShow() viewKey=", Integer.valueOf(viewKey), " mCurrentShowList=", this.currentShowList.toString());
                    HashSet<Integer> showRegionList = viewCtrl.getRegion(temp.getValue().showType);
                    boolean hasDelete = false;
                    // hasDelete becomes true at the first other shown view that shares a region,
                    // and the scan stops there. Shown views without a controller cannot block.
                    for (Entry<Integer, ViewState> temp1 : this.currentShowList.entrySet()) {
                        if (temp1.getKey().intValue() != viewKey) {
                            if (hasDelete) {
                                break;
                            }
                            IShowController currentViewCallBack = getViewController(temp1.getKey().intValue());
                            if (currentViewCallBack != null) {
                                HashSet<Integer> currentRegionList = currentViewCallBack.getRegion(temp1.getValue().showType);
                                Iterator regionIterator = showRegionList.iterator();
                                while (regionIterator.hasNext()) {
                                    int showRegion = ((Integer) regionIterator.next()).intValue();
                                    if (currentRegionList != null && currentRegionList.contains(Integer.valueOf(showRegion))) {
                                        hasDelete = true;
                                        break;
                                    }
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    // A blocked view stays queued for the next pass. delayShow removes a shown one
                    // from delayViewList once it actually shows with the same type.
                    if (!hasDelete) {
                        delayShow(viewCtrl, viewKey, temp.getValue(), _delayTime);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Cancels all delayed shows and empties the queue. Shown views without a controller are
     * forgotten without a hide call; those whose controller answers isNeedClear are hidden with
     * the given type and forgotten. All other views stay shown.
     */
    private void clearViews(int type) {
        LogUtils.i(TAG, "clear");
        this.delayHandler.removeCallbacksAndMessages(null);
        this.delayViewList.clear();
        Iterator<Entry<Integer, ViewState>> iterator = this.currentShowList.entrySet().iterator();
        while (iterator.hasNext()) {
            int temp = ((Integer) ((Entry) iterator.next()).getKey()).intValue();
            IShowController viewController = getViewController(temp);
            if (viewController == null) {
                iterator.remove();
            } else if (viewController.isNeedClear()) {
                viewController.hide(type);
                iterator.remove();
            }
        }
    }

    /**
     * Marks the view current, then shows it now or defers it. -1 is the handler's return path and
     * skips onShowReady, which the first call already made. For example, delayTime 300 calls
     * onShowReady now and show 300 ms later through handleMessage.
     */
    private void delayShow(IShowController _showViewCallBack, int showViewKey, ViewState viewMode, int delayTime) {
        LogUtils.i(TAG, "delayShow showViewCallBack =", _showViewCallBack, " showViewKey=", Integer.valueOf(showViewKey), " viewMode=", viewMode.toString(), " delayTime=", Integer.valueOf(delayTime), " mDelayViewList=", this.delayViewList.toString());
        IShowController showViewCallBack = _showViewCallBack;
        // A null controller is resolved by key; if none is live, nothing is recorded or shown.
        if (showViewCallBack == null) {
            showViewCallBack = getViewController(showViewKey);
            if (showViewCallBack == null) {
                LogUtils.i(TAG, "delayShow showViewCallBack = null");
                return;
            }
        }
        setCurrentView(showViewKey, viewMode);
        if (delayTime != -1) {
            showViewCallBack.onShowReady(viewMode.showType, viewMode.bundle);
        }
        if (delayTime > 0) {
            Message msg = this.delayHandler.obtainMessage();
            msg.what = showViewKey;
            msg.obj = viewMode;
            this.delayHandler.sendMessageDelayed(msg, (long) delayTime);
            return;
        }
        // Removes the queue entry only when its type matches the one being shown, so a queued
        // request for another type survives.
        if (this.delayViewList.containsKey(Integer.valueOf(showViewKey)) && this.delayViewList.get(Integer.valueOf(showViewKey)).showType == viewMode.showType) {
            this.delayViewList.remove(Integer.valueOf(showViewKey));
        }
        showViewCallBack.show(viewMode.showType, viewMode.bundle);
        Iterator listenerIterator = this.viewListeners.iterator();
        while (listenerIterator.hasNext()) {
            WeakReference<ViewShowListener> temp = (WeakReference) listenerIterator.next();
            if (temp != null) {
                ViewShowListener listener = temp.get();
                if (listener != null) {
                    listener.onViewShown(showViewKey, viewMode.showType);
                }
            }
        }
    }

    /**
     * A bottom edge at most one third of the height removes the bottom and middle rows; a bottom
     * edge at most two thirds removes only 97, 98 and 99. For example, with height 1080 and bottom
     * 500, only the bottom row goes.
     */
    private void excludeBottomRegions(Rect rect, float width, float height, HashSet<Integer> list) {
        if (rect.bottom <= height / 3.0f) {
            list.remove(Integer.valueOf(97));
            list.remove(Integer.valueOf(98));
            list.remove(Integer.valueOf(99));
            list.remove(Integer.valueOf(94));
            list.remove(Integer.valueOf(95));
            list.remove(Integer.valueOf(96));
        } else if (rect.bottom > height / 3.0f && rect.bottom <= (height * 2.0f) / 3.0f) {
            list.remove(Integer.valueOf(97));
            list.remove(Integer.valueOf(98));
            list.remove(Integer.valueOf(99));
        }
    }

    /**
     * A left edge of at least two thirds of the width leaves only the right column. A left edge
     * from one third up to two thirds removes only the left column, 91, 94 and 97.
     */
    private void excludeLeftRegions(Rect rect, float width, float height, HashSet<Integer> list) {
        if (rect.left >= width / 3.0f) {
            if (rect.left < width / 3.0f || rect.left >= (2.0f * width) / 3.0f) {
                list.remove(Integer.valueOf(91));
                list.remove(Integer.valueOf(94));
                list.remove(Integer.valueOf(97));
                list.remove(Integer.valueOf(92));
                list.remove(Integer.valueOf(95));
                list.remove(Integer.valueOf(98));
                return;
            }
            list.remove(Integer.valueOf(91));
            list.remove(Integer.valueOf(94));
            list.remove(Integer.valueOf(97));
        }
    }

    /**
     * A right edge at most one third of the width leaves only the left column; a right edge at
     * most two thirds removes only 93, 96 and 99. An edge exactly on a boundary counts as not
     * entering the next column.
     */
    private void excludeRightRegions(Rect rect, float width, float height, HashSet<Integer> list) {
        if (rect.right <= width / 3.0f) {
            list.remove(Integer.valueOf(93));
            list.remove(Integer.valueOf(96));
            list.remove(Integer.valueOf(99));
            list.remove(Integer.valueOf(92));
            list.remove(Integer.valueOf(95));
            list.remove(Integer.valueOf(98));
        } else if (rect.right > width / 3.0f && rect.right <= (2.0f * width) / 3.0f) {
            list.remove(Integer.valueOf(93));
            list.remove(Integer.valueOf(96));
            list.remove(Integer.valueOf(99));
        }
    }

    /**
     * A top edge of at least two thirds of the height leaves only the bottom row. A top edge from
     * one third up to two thirds removes only 91, 92 and 93.
     */
    private void excludeTopRegions(Rect rect, float width, float height, HashSet<Integer> list) {
        if (rect.top >= height / 3.0f) {
            if (rect.top < height / 3.0f || rect.top >= (2.0f * height) / 3.0f) {
                list.remove(Integer.valueOf(91));
                list.remove(Integer.valueOf(92));
                list.remove(Integer.valueOf(93));
                list.remove(Integer.valueOf(94));
                list.remove(Integer.valueOf(95));
                list.remove(Integer.valueOf(96));
                return;
            }
            list.remove(Integer.valueOf(91));
            list.remove(Integer.valueOf(92));
            list.remove(Integer.valueOf(93));
        }
    }

    /**
     * Returns null for unregistered keys and for collected controllers, and drops the stale
     * registration in the second case.
     */
    private IShowController getViewController(int showViewKey) {
        if (!this.viewControllers.containsKey(Integer.valueOf(showViewKey))) {
            LogUtils.i(TAG, "getViewControllerCallBack showViewKey=", Integer.valueOf(showViewKey), " mViewMap no contain", this.viewControllers.toString());
            return null;
        }
        IShowController temp = (IShowController) ((WeakReference) this.viewControllers.get(Integer.valueOf(showViewKey))).get();
        if (temp == null) {
            removeViewController(showViewKey);
        }
        return temp;
    }

    private void setCurrentView(int showViewKey, ViewState viewMode) {
        LogUtils.i(TAG, "setCurrentViewCallBack viewMode=", viewMode.toString(), " viewKey=", Integer.valueOf(showViewKey));
        this.currentShowList.put(Integer.valueOf(showViewKey), viewMode);
    }

    /**
     * Checks the newcomer against every shown view. If any overlapping view has strictly higher
     * priority, the newcomer is blocked. Otherwise priorityShow handles the overlapping views, and
     * the newcomer waits for the longest returned delay. For example, hide delays of 200 and 500
     * give a delayTime of 500, or 0 when hasDelay is false.
     */
    public void showView(int _showViewKey, int _showType, int _tempPriority, boolean hasDelay, Bundle bundle) {
        LogUtils.i(TAG, "show showViewKey=", Integer.valueOf(_showViewKey), " mCurrentShowList=", this.currentShowList.toString(), " showType=", Integer.valueOf(_showType), " tempPriority=", Integer.valueOf(_tempPriority));
        IShowController viewCtrl = getViewController(_showViewKey);
        if (viewCtrl == null) {
            return;
        }
        ViewState viewMode = new ViewState(_showType, bundle);
        HashSet<Integer> showRegionList = viewCtrl.getRegion(_showType);
        // A view with no regions conflicts with nothing and is shown at once, displacing no other
        // view.
        if (showRegionList == null || showRegionList.size() == 0) {
            LogUtils.e(TAG, "show showRegionList is empty");
            delayShow(viewCtrl, _showViewKey, viewMode, 0);
            return;
        }
        int newPriority = _tempPriority;
        // -1 means the controller's own priority for this show type; showViewOfType and
        // showViewByKey pass it.
        if (_tempPriority == -1) {
            newPriority = viewCtrl.getPriority(_showType);
        }
        LogUtils.i(TAG, "show showViewKey = ", Integer.valueOf(_showViewKey), "  showRegionList =", showRegionList.toString(), " priority=", Integer.valueOf(newPriority));
        Iterator<Entry<Integer, ViewState>> iterator = this.currentShowList.entrySet().iterator();
        HashSet<Integer> deleteViews = new HashSet();
        boolean shouldShow = true;
        while (iterator.hasNext() && shouldShow) {
            Entry<Integer, ViewState> current = (Entry) iterator.next();
            int currentViewKey = current.getKey().intValue();
            ViewState currentViewMode = current.getValue();
            IShowController currentViewCallBack = getViewController(currentViewKey);
            if (currentViewCallBack != null) {
                int currentViewPriority = currentViewCallBack.getPriority(currentViewMode.showType);
                // A repeat of the same key, type and priority is skipped. The same key with
                // another type is compared like any other view; priorityShow then leaves it alone,
                // and setCurrentView replaces its state.
                if (currentViewKey != _showViewKey || currentViewMode.showType != _showType || currentViewPriority != newPriority) {
                    HashSet<Integer> currentRegionList = currentViewCallBack.getRegion(currentViewMode.showType);
                    if (currentRegionList == null) {
                        LogUtils.i(TAG, "delete currentViewKey = ", Integer.valueOf(currentViewKey), "  currentRegionList = null");
                    } else {
                        LogUtils.i(TAG, "delete currentViewKey = ", Integer.valueOf(currentViewKey), "  currentRegionList =", currentRegionList.toString(), " currentViewPriority=", Integer.valueOf(currentViewPriority), " tempPriority=", Integer.valueOf(newPriority));
                        Iterator regionIterator = showRegionList.iterator();
                        while (regionIterator.hasNext()) {
                            int showRegion = ((Integer) regionIterator.next()).intValue();
                            if (currentRegionList.contains(Integer.valueOf(showRegion))) {
                                LogUtils.i(TAG, "contains showRegion=", Integer.valueOf(showRegion));
                                // Ties go to the newcomer. One strictly higher-priority overlap
                                // blocks it and ends the scan.
                                if (newPriority >= currentViewPriority) {
                                    deleteViews.add(Integer.valueOf(currentViewKey));
                                    break;
                                } else {
                                    shouldShow = false;
                                    LogUtils.i(TAG, "shouldShow = false; newPriority=", Integer.valueOf(newPriority), " currentViewKey=", Integer.valueOf(currentViewKey), " currentViewPriority=", Integer.valueOf(currentViewPriority));
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    LogUtils.d(TAG, "has show the same view\u3001showtype and priority");
                }
            }
        }
        if (shouldShow) {
            Integer key;
            int delayTime = 0;
            Iterator deleteIterator = deleteViews.iterator();
            while (deleteIterator.hasNext()) {
                key = (Integer) deleteIterator.next();
                // Views are hidden only after the whole scan, so a blocked newcomer hides nothing.
                int tempDelayTime = priorityShow(key.intValue(), this.currentShowList.get(key), _showViewKey, _showType, newPriority);
                if (tempDelayTime > delayTime) {
                    delayTime = tempDelayTime;
                }
            }
            if (!hasDelay) {
                delayTime = 0;
            }
            delayShow(viewCtrl, _showViewKey, viewMode, delayTime);
        } else if (viewCtrl.isNeedShow(_showType, viewMode.bundle)) {
            this.delayViewList.put(Integer.valueOf(_showViewKey), viewMode);
        }
    }

    public void showViewWithBundle(int showViewKey, int showType, int priority, Bundle bundle) {
        showView(showViewKey, showType, priority, true, bundle);
    }

    public void showViewWithPriority(int showViewKey, int showType, int priority) {
        showView(showViewKey, showType, priority, true, null);
    }

    public void showViewOfType(int showViewKey, int showType) {
        showViewWithBundle(showViewKey, showType, -1, null);
    }

    public void showViewByKey(int showViewKey) {
        showViewWithBundle(showViewKey, 0, -1, null);
    }

    /**
     * Hides with type 2 every shown view that agrees to be cleared; resetViews does the same.
     */
    public void clearAll() {
        clearViews(2);
    }

    public void resetViews() {
        clearAll();
    }

    /**
     * Drops queued views, registered controllers and delayed shows, and empties the shown set.
     */
    public void unregisterAll() {
        LogUtils.i(TAG, "unregisterAll");
        this.delayViewList.clear();
        this.viewControllers.clear();
        this.delayHandler.removeCallbacksAndMessages(null);
        for (Integer viewKey : this.currentShowList.keySet()) {
            IShowController viewCtrl = getViewController(viewKey.intValue());
            if (viewCtrl != null) {
                viewCtrl.hide(1);
            }
        }
        this.currentShowList.clear();
    }

    /**
     * Only unregisters. A shown entry for this key stays in currentShowList until clearViews drops
     * it, but it no longer blocks other views because the checks skip views without a controller.
     */
    public void removeViewController(int showViewKey) {
        LogUtils.i(TAG, "cleanViewCallBack viewKey=", Integer.valueOf(showViewKey));
        if (this.viewControllers.containsKey(Integer.valueOf(showViewKey))) {
            this.viewControllers.remove(Integer.valueOf(showViewKey));
        }
    }

    public void hideView(int showViewKey) {
        hideViewWithType(showViewKey, 1);
    }

    /**
     * True only when no view is current; a view still waiting out a delay already counts as
     * current. PlayerKeyController relies on this to gate its pingback.
     */
    public boolean isCurrentShowEmpty() {
        return ListUtils.isEmpty(this.currentShowList);
    }

    // Regions 91..99 form a 3x3 grid over the content area, row by row from the top left.
    public HashSet<Integer> getRegionsForRect(Rect viewRect, float contentWidth, float contentHeight) {
        // A null rect occupies no region, so showView shows it at once. Otherwise all nine cells
        // start present and each edge test removes the cells the rect cannot touch. For example,
        // content 1920x1080 with a rect at left 1300, top 0, right 1920, bottom 300 keeps only 93.
        if (viewRect == null) {
            return new HashSet();
        }
        HashSet<Integer> list = new HashSet();
        list.add(Integer.valueOf(91));
        list.add(Integer.valueOf(92));
        list.add(Integer.valueOf(93));
        list.add(Integer.valueOf(94));
        list.add(Integer.valueOf(95));
        list.add(Integer.valueOf(96));
        list.add(Integer.valueOf(97));
        list.add(Integer.valueOf(98));
        list.add(Integer.valueOf(99));
        excludeLeftRegions(viewRect, contentWidth, contentHeight, list);
        excludeRightRegions(viewRect, contentWidth, contentHeight, list);
        excludeTopRegions(viewRect, contentWidth, contentHeight, list);
        excludeBottomRegions(viewRect, contentWidth, contentHeight, list);
        return list;
    }

    public IShowController.ViewStatus getViewStatus(int showViewKey) {
        IShowController viewCtrl = getViewController(showViewKey);
        if (viewCtrl != null) {
            return viewCtrl.getCurrentState();
        }
        return IShowController.ViewStatus.STATUS_INVALID;
    }

    /**
     * Hides one view and, if it was current, lets queued views take its place.
     */
    public void hideViewWithType(int showViewKey, int _hideType) {
        LogUtils.i(TAG, "hide hideViewkey=", Integer.valueOf(showViewKey), " type=", Integer.valueOf(_hideType));
        IShowController viewCtrl = getViewController(showViewKey);
        if (viewCtrl == null) {
            return;
        }
        // Cancels any pending delayed show first, so a view hidden during its delay does not pop
        // up later. hide is called even when the view was not current.
        this.delayHandler.removeMessages(showViewKey);
        viewCtrl.hide(_hideType);
        if (this.delayViewList.containsKey(Integer.valueOf(showViewKey))) {
            // Hide type 4 always discards the queued request; other types keep it only while the
            // controller still wants that state shown.
            if (_hideType == 4 || !viewCtrl.isNeedShow(this.delayViewList.get(Integer.valueOf(showViewKey)).showType, this.delayViewList.get(Integer.valueOf(showViewKey)).bundle)) {
                this.delayViewList.remove(Integer.valueOf(showViewKey));
            }
            LogUtils.i(TAG, "hide DelayViewList remove =", Integer.valueOf(showViewKey), " mDelayViewList=", this.delayViewList.toString());
        } else {
            LogUtils.i(TAG, "hide DelayViewList not contain =", Integer.valueOf(showViewKey));
        }
        if (this.currentShowList.containsKey(Integer.valueOf(showViewKey))) {
            this.currentShowList.remove(Integer.valueOf(showViewKey));
            LogUtils.i(TAG, "hide remove mCurrentShowList=", this.currentShowList.toString());
            // Restored views wait the hidden controller's getHideDelayTime(0, 0), clamped at 0. No
            // restore pass runs when the view was not current.
            checkNextShowView(Math.max(viewCtrl.getHideDelayTime(0, 0), 0));
        }
    }

    /**
     * There is no duplicate check: a listener added twice is notified twice per show.
     */
    public void addViewListener(ViewShowListener listener) {
        LogUtils.i(TAG, "registerView listener=", listener);
        this.viewListeners.add(new WeakReference(listener));
    }

    /**
     * Replaces any controller under this key. It is held weakly, so the caller must keep a strong
     * reference or the view stops being managed.
     */
    public void registerView(int showViewKey, IShowController showCtrl) {
        LogUtils.i(TAG, "registerView viewKey=", Integer.valueOf(showViewKey));
        this.viewControllers.put(Integer.valueOf(showViewKey), new WeakReference(showCtrl));
    }
}
