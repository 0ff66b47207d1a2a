package com.norlelor.video.app.opr.live.epg.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The AI news left column: the category list opens on the playing category, and moving to another
 * playing category selects it and tells the screen (code 1, the category's position).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAINewsLeftViewTest {

    private static LiveCategory category(String id) {
        LiveCategory category = new LiveCategory();
        category.setId(id);
        category.setName("category " + id);
        return category;
    }

    @Test
    public void categoryListFollowsThePlayingCategory() {
        // The application context, the epg interface factory and the cache, as the program's start
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveAINewsLeftView view = new LiveAINewsLeftView(activity);
        final List<int[]> changes = new ArrayList<>();
        view.setOnDataChangeListener((code, position) -> changes.add(new int[]{code, position}));

        LiveCategory a = category("a"), b = category("b"), c = category("c");
        LiveAINewsProgramModel program = new LiveAINewsProgramModel();
        program.setProgramId("p1");
        view.setPlayingItem(program, b, Arrays.asList(program));
        view.setCategoryList(new ArrayList<>(Arrays.asList(a, b, c)));
        assertEquals(b, view.getCategoryAdapter().getSelectedCategory());

        view.scrollToPlayingCategory(c);
        assertEquals(c, view.getCategoryAdapter().getSelectedCategory());
        assertEquals(1, changes.size());
        assertEquals(1, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
    }
}
