package com.norlelor.video.lib.share.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentViewTest {

    private ContentView create(Activity activity) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.contentEmptyLayout, "@layout/share_layout_empty")
                .addAttribute(R.attr.contentErrorLayout, "@layout/share_layout_error")
                .addAttribute(R.attr.contentLoadingLayout, "@layout/share_albumlist5_loading")
                .build();
        ContentView view = new ContentView(activity, attrs);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void loadingViewIsShownThenHiddenForTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentView contentView = create(activity);
        TextView content = new TextView(activity);
        contentView.addView(content);

        View loading = contentView.showLoadingView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.view_loading, loading.getId());
        assertSame(loading, contentView.getCurrentView());

        contentView.showContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(content, contentView.getCurrentView());
    }

    @Test
    public void errorAndEmptyViewsAreInflatedOnceAndReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentView contentView = create(activity);
        final List<String> clicks = new ArrayList<>();
        contentView.setContentListener(new ContentView.ContentViewClickListener() {
            @Override
            public void onEmptyViewClick(View view) {
                clicks.add("empty");
            }

            @Override
            public void onErrorViewClick(View view) {
                clicks.add("error");
            }
        });

        View error = contentView.showErrorView();
        assertSame(error, contentView.showErrorView());
        error.performClick();
        contentView.showEmptyView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.view_empty, contentView.getCurrentView().getId());
        assertEquals("[error, empty]", clicks.toString());
    }
}
