/*
 * Runnable that stores one day's programs in the adapter's cache under the event date of the first
 * program, but only when the save flag and the stability check both pass.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CacheWriteTask implements Runnable {
    final CacheWritingMapper mapper;
    final List programs;

    CacheWriteTask(CacheWritingMapper mapper, List programs) {
        this.mapper = mapper;
        this.programs = programs;
    }

    @Override
    public void run() {
        // Only cacheable days whose programs are all stable are stored.
        if (this.mapper.adapter.isSaveCache(this.mapper.saveFlag) && this.mapper.adapter.isAllStable(this.programs)) {
            Map<String, List<LiveProgramModel>> map = new HashMap<>(1);
            // The key comes from the first program only; isAllStable returns false for an empty
            // list, so get(0) runs only when there is an item.
            map.put(((LiveProgramModel) this.programs.get(0)).getEventDate(), this.programs);
            this.mapper.adapter.putCache(map);
        }
    }
}
