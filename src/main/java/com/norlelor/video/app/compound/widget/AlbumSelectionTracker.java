/*
 * Keeps two separate Category–Subject–Album triples for three linked list adapters: a committed
 * selection and a passing focus. Each adapter gets this tracker when it is attached. The select
 * and focus methods walk the category adapter's lists from category to subject to album and match
 * by reference, so an equal but different object is not found. Selecting redraws all three
 * adapters, while focusing only sets fields. A touch timestamp tells callers whether twenty
 * seconds have passed, and setCategoryAdapter must run before any lookup.
 */
package com.norlelor.video.app.compound.widget;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.compound.adapter.AlbumAdapter;
import com.norlelor.video.app.compound.adapter.CategoryAdapter;
import com.norlelor.video.app.compound.adapter.SecondListAdapter;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

public class AlbumSelectionTracker {
    private Album selectedAlbum;
    private Category selectedCategory;
    private Subject selectedSubject;
    private Album focusedAlbum;
    private Category focusedCategory;
    private Subject focusedSubject;
    /**
     * -1 means no touch is recorded, and 0 marks the first refresh made from that state.
     */
    private long lastTouchTime = -1;
    private CategoryAdapter categoryAdapter;
    private SecondListAdapter subjectAdapter;
    private AlbumAdapter albumAdapter;
    private int categoryIndex;


    public Album getSelectedAlbum() {
        return selectedAlbum;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * Recomputed on every call with indexOf, which compares with equals. It gives -1 when nothing
     * is selected or when the selected category is no longer in the adapter's list.
     */
    public int getCategoryIndex(){
        categoryIndex = categoryAdapter.getCategories().indexOf(selectedCategory);
        return categoryIndex;
    }

    public Subject getSelectedSubject() {
        return selectedSubject;
    }

    public Album getFocusedAlbum() {
        return focusedAlbum;
    }

    public Category getFocusedCategory() {
        return focusedCategory;
    }

    public Subject getFocusedSubject() {
        return focusedSubject;
    }

    /**
     * A stamp of -1 or 0 always counts as timed out, because the clock is far past 20000 ms. A
     * timeout rewinds the stamp to -1. Example: a stamp 25000 ms old gives true and a reset, and
     * one 1000 ms old gives false.
     */
    public boolean isTimedOut() {
        final int interval = 20000;
        boolean isTimeOut = (System.currentTimeMillis() - lastTouchTime) > interval;
        if (isTimeOut) {
            lastTouchTime = -1;
        }
        return isTimeOut;
    }

    public void setCategoryAdapter(CategoryAdapter adapter) {
        this.categoryAdapter = adapter;
        this.categoryAdapter.setSelectionHolder(this);
    }

    public void setAlbumAdapter(AlbumAdapter adapter) {
        this.albumAdapter = adapter;
        this.albumAdapter.setSelectionHolder(this);
    }

    /**
     * Starting from -1, the first call only stores 0, which isTimedOut still treats as timed out.
     * A second call records the wall clock and starts the window.
     */
    public void refreshTimestamp() {
        if (lastTouchTime == -1) {
            lastTouchTime = 0;
        } else {
            lastTouchTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops at the first match in category, then subject, then album order, so an album object
     * that sits in several subjects resolves to the earliest one. When nothing matches, the
     * selection stays and no adapter is redrawn.
     */
    public void selectAlbum(Album a) {
        boolean found = false;
        for (Category c : categoryAdapter.getCategories()) {
            List<Subject> tempSubjectList = c.subjectList;
            if (ListUtils.isEmpty(tempSubjectList)) {
                continue;
            }
            for (Subject s : tempSubjectList) {
                List<Album> tempAlbums = s.getContentList();
                if (ListUtils.isEmpty(tempAlbums)) {
                    continue;
                }
                for (Album album : tempAlbums) {
                    if (album != a) {
                        continue;
                    }
                    selectedAlbum = album;
                    selectedSubject = s;
                    selectedCategory = c;
                    found = true;
                    //需要刷新榜单以及专辑
                    categoryAdapter.notifyDataSetUpdate();
                    subjectAdapter.notifyDataSetUpdate();
                    albumAdapter.notifyDataSetUpdate();
                    break;
                }
                if (found) {
                    break;
                }
            }
            if (found) {
                break;
            }
        }
    }

    /**
     * Uses the same reference search as selectAlbum. An album that is not found leaves the
     * previous focus in place.
     */
    public void focusAlbum(Album a) {
        boolean found = false;
        for (Category c : categoryAdapter.getCategories()) {
            List<Subject> tempSubjectList = c.subjectList;
            if (ListUtils.isEmpty(tempSubjectList)) {
                continue;
            }
            for (Subject s : tempSubjectList) {
                List<Album> tempAlbums = s.getContentList();
                if (ListUtils.isEmpty(tempAlbums)) {
                    continue;
                }
                for (Album album : tempAlbums) {
                    if (album != a) {
                        continue;
                    }
                    focusedAlbum = album;
                    focusedSubject = s;
                    focusedCategory = c;
                    found = true;
                    break;
                }
                if (found) {
                    break;
                }
            }
            if (found) {
                break;
            }
        }
    }

    /**
     * Sets only the focused subject and category, and focusedAlbum keeps whatever value it had.
     */
    public void focusSubject(Subject s) {
        boolean found = false;
        for (Category c : categoryAdapter.getCategories()) {
            List<Subject> tempSubjectList = c.subjectList;
            if (ListUtils.isEmpty(tempSubjectList)) {
                continue;
            }
            for (Subject subject : tempSubjectList) {
                if (subject == s) {
                    focusedSubject = subject;

                    focusedCategory = c;
                    found = true;
                }
                if (found) {
                    break;
                }
            }
            if (found) {
                break;
            }
        }
    }

    /**
     * Clears the focused triple; the lists call it on every focus change and focus the new item
     * again when it gains focus. The selection stays.
     */
    public void reset() {
        focusedAlbum = null;
        focusedSubject = null;
        focusedCategory = null;
    }

    /**
     * The subject adapter gets this tracker through setController rather than setSelectionHolder.
     */
    public void setSubjectAdapter(SecondListAdapter adapter) {
        this.subjectAdapter = adapter;
        this.subjectAdapter.setController(this);
    }

}
