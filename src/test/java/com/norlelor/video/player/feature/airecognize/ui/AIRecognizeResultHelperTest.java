package com.norlelor.video.player.feature.airecognize.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The recognize result panel's tabs: which tabs it builds and which one it opens on. */
@RunWith(RobolectricTestRunner.class)
public class AIRecognizeResultHelperTest {

    @Before
    public void setUp() {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
    }

    private static RecognizeResultBean bean(String resType, int type) {
        RecognizeResultBean bean = new RecognizeResultBean();
        bean.setResType(resType);
        bean.setResId(resType + type);
        bean.setType(type);
        return bean;
    }

    @Test
    public void resultTabsOpenOnTheFirstTimedResult() {
        RecognizeResultBean star = bean("star", 0);
        RecognizeResultBean timed = bean("star", 2);
        // No event card or campaign is configured: the tabs are the recognized results as given.
        List<RecognizeResultBean> tabs = AIRecognizeResultHelper.buildTabItems(Arrays.asList(star, timed, bean("bgm", 2)));
        assertEquals(3, tabs.size());
        assertSame(star, tabs.get(0));
        assertEquals(1, AIRecognizeResultHelper.getTabSelection(tabs));
    }

    @Test
    public void withoutTimedResultTheCollectTabNeedsAnAllowedStarElseTheFirstEventTab() {
        List<RecognizeResultBean> tabs = Arrays.asList(bean("star", 0), bean("collect", 0), bean("event_H5", 0), bean("event_H5", 1));
        // No star of the current card event is allowed, so the collect tab is passed over.
        assertEquals(2, AIRecognizeResultHelper.getTabSelection(tabs));
        assertEquals(0, AIRecognizeResultHelper.getTabSelection(Arrays.asList(bean("star", 0), bean("bgm", 1))));
    }
}
