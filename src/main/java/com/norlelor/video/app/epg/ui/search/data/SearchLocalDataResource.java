/*
 * Keeps search cards in one local list and serves them a page at a time, advancing the page number
 * held in DataResource. A total size of -1 means the total is unknown.
 */
package com.norlelor.video.app.epg.ui.search.data;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalDataResource extends DataResource<List<SearchCardItem>> {
    public SearchLocalDataResource() {
        // Installs the list through the base setter because the override below clears getData()
        // first, which would fail while the field is still null.
        super.setData(new ArrayList<>(0));
        clear();
    }

    private void calcPageNo(boolean z) {
        int pageNo = getPageNo();
        // A paged read advances the page. A non-paged read sets the page to 2, so the next paged
        // read continues after the first page.
        setPageNo(z ? pageNo + 1 : 2);
    }

    public void addData(List<SearchCardItem> list) {
        if (!ListUtils.isEmpty(list)) {
            ((List) getData()).addAll(list);
        }
    }

    public void clear() {
        getData().clear();
        setPageNo(1);
        setTotalSize(-1);
    }

    public List<SearchCardItem> getData(boolean z) {
        List<SearchCardItem> list = (List) getData();
        if (ListUtils.isEmpty(list)) {
            return list;
        }
        int pageNo = getPageNo();
        int pageSize = getPageSize();
        int i = 0;
        // Example: page 2, size 10 and 25 items returns items 10 to 19 and moves to page 3. Next,
        // 20 to 30 overflows, so items 20 to 24 come back only if the total is known and at most
        // 25; otherwise the result is null.
        if (z) {
            i = (pageNo - 1) * pageSize;
        }
        int i2 = pageSize + i;
        if (i2 <= list.size()) {
            calcPageNo(z);
            return new ArrayList<>(list.subList(i, i2));
        }
        long totalSize = getTotalSize();
        if (totalSize > 0 && totalSize <= ((long) list.size()) && i < list.size()) {
            calcPageNo(z);
            return new ArrayList<>(list.subList(i, list.size()));
        } else {
            return null;
        }
    }

    public int getDataSize() {
        return ListUtils.getCount((List) getData());
    }

    public boolean hasMoreData() {
        long totalSize = getTotalSize();
        // A negative total means unknown, so more data is assumed. With page 4, size 10 and total
        // 25, 30 < 25 is false.
        return totalSize < 0 || (getPageNo() - 1) * getPageSize() < totalSize;
    }

    @Override // com.norlelor.video.app.epg.ui.search.data.DataResource
    public void setData(List<SearchCardItem> list) {
        getData().clear();
        if (!ListUtils.isEmpty(list)) {
            ((List) getData()).addAll(list);
        }
        setPageNo(1);
    }
}
