package com.norlelor.video.app.epg.ui.search.history;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The search page's history: saved keywords come back newest first, a repeated keyword is kept
 * once, and the table is trimmed to the newest entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {
    private final SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());

    @Test
    public void savedKeywordsComeBackNewestFirstWithoutDuplicates() {
        dao.save(new SearchRequest("movie", "101", "1"), 10, true);
        dao.save(new SearchRequest("drama", "102", "1"), 10, true);
        dao.save(new SearchRequest("movie", "103", "1"), 10, true);
        dao.save(new SearchRequest("", "104", "1"), 10, true);

        List<SearchRequest> history = dao.getHistory(0);
        assertEquals(2, history.size());
        assertEquals("movie", history.get(0).getQuery());
        assertEquals("103", history.get(0).getQpid());
        assertEquals("drama", history.get(1).getQuery());

        dao.clear();
        assertEquals(0, dao.getHistory(0).size());
    }

    @Test
    public void aKeywordWithSpacesAroundItIsKeptOnce() {
        dao.save(new SearchRequest(" movie ", "101", "1"), 10, true);
        dao.save(new SearchRequest(" movie ", "102", "1"), 10, true);

        List<SearchRequest> history = dao.getHistory(0);
        assertEquals(1, history.size());
        assertEquals("102", history.get(0).getQpid());
    }

    @Test
    public void historyIsTrimmedAndLimited() {
        for (int i = 0; i < 5; i++) {
            dao.save(new SearchRequest("kw" + i, "", "1"), 2, false);
        }
        // Each save keeps the newest two rows before inserting, so three rows remain.
        List<SearchRequest> all = dao.getHistory(0);
        assertEquals(3, all.size());
        assertEquals("kw4", all.get(0).getQuery());
        assertEquals("kw2", all.get(2).getQuery());
        assertEquals(1, dao.getHistory(1).size());
    }
}
