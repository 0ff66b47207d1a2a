/*
 * Process-wide cache of the AI news playlist that is currently playing. It listens on
 * `ExtendDataBus` for `AiNewsUpdateEvent` and stores the event's category, list and position. When
 * asked for a category, it answers from that cache if the category matches the stored one,
 * otherwise from the live repository. `unregister` stops listening and drops the cached category,
 * and `register` starts listening again.
 */
package com.norlelor.video.app.opr.log.ainews;

import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.repository.LiveRepository;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.ArrayList;
import java.util.List;

public class AiNewsDataProvider {
    private LiveCategory category;
    private LiveRepository dataSource;
    private int index;
    private List<LiveAINewsProgramModel> programs;
    private AiNewsUpdateSubscriber updateSubscriber;

    /**
     * Delivered on the main thread. An event is applied only when `ListUtils.isLegal` accepts its
     * list and index together; otherwise the previous state is kept unchanged.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class AiNewsUpdateSubscriber implements IDataBus.Observer<AiNewsUpdateEvent> {
        private AiNewsUpdateSubscriber() {
        }

        @Override
        public void update(AiNewsUpdateEvent event) {
            if (LogUtils.mIsDebug) {
                LogUtils.i("Live/LiveAINewsDataProvider", "updatePlayAiProgramEvent");
            }
            if (ListUtils.isLegal(event.programs, event.index)) {
                // The stored list is the event's own list object, not a copy.
                AiNewsDataProvider.this.index = event.index;
                AiNewsDataProvider.this.category = event.category;
                AiNewsDataProvider.this.programs = event.programs;
            }
        }
    }

    /**
     * The holder class is loaded only on the first `getInstance` call, so the constructor and its
     * bus registration run at that point, and only once.
     */
    private static final class SingletonHolder {
        private static final AiNewsDataProvider instance = new AiNewsDataProvider();

        private SingletonHolder() {
        }
    }

    public static AiNewsDataProvider getInstance() {
        return SingletonHolder.instance;
    }

    private boolean isSameCategory(LiveCategory category) {
        // Uses `LiveCategory.equals`. After `unregister` sets the stored category to null, this is
        // always false.
        return this.category != null && this.category.equals(category);
    }

    /**
     * Example: if the last event was for category A, `getPrograms(A)` returns the cached list
     * without a repository call, while `getPrograms(B)` queries the repository.
     */
    public List<LiveAINewsProgramModel> getPrograms(LiveCategory category) {
        if (isSameCategory(category)) {
            return this.programs;
        }
        return this.dataSource.getProgramsOf(category);
    }

    /** The AI news list that is playing (the last update event's), empty while none plays. */
    public List<LiveAINewsProgramModel> getNewsList() {
        return this.programs;
    }

    public LiveCategory getCategory() {
        return this.category;
    }

    /**
     * Needs `index` to be within the current list. Once `unregister` has emptied the list while
     * `index` is kept, this call cannot succeed until a new event arrives.
     */
    public LiveAINewsProgramModel getCurrentProgram() {
        return this.programs.get(this.index);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Recreates any state that is missing. It checks `isRegistered` first so a second `register`
     * call does not subscribe the same observer twice.
     */
    public void register() {
        if (this.programs == null) {
            this.programs = new ArrayList();
        }
        if (this.updateSubscriber == null) {
            this.updateSubscriber = new AiNewsUpdateSubscriber();
        }
        if (!ExtendDataBus.getInstance().isRegistered(this.updateSubscriber)) {
            ExtendDataBus.getInstance().register(this.updateSubscriber);
        }
    }

    public void unregister() {
        ExtendDataBus.getInstance().unRegister(this.updateSubscriber);
        this.category = null;
        if (this.programs != null) {
            this.programs.clear();
        }
    }

    /**
     * Registers with the bus right away, so a first `register` call finds the subscriber already
     * registered and only the missing-state checks do anything.
     */
    private AiNewsDataProvider() {
        this.updateSubscriber = new AiNewsUpdateSubscriber();
        this.dataSource = (LiveRepository) LiveComponentProvider.createLiveRepository();
        ExtendDataBus.getInstance().register(this.updateSubscriber);
        this.programs = new ArrayList();
    }
}
