package com.norlelor.video.albumlist4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewTest {

    private static class NamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> names = new ArrayList<>();

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(100, 60));
            return new RecyclerView.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 60);
    }

    @Test
    public void changedDataIsAnimatedAndClicksReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalGridView grid = new HorizontalGridView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new ViewGroup.LayoutParams(600, 60));
        activity.setContentView(root);
        NamesAdapter adapter = new NamesAdapter();
        adapter.names.add("news");
        adapter.names.add("sports");
        grid.setAdapter(adapter);
        layout(grid);
        final List<String> events = new ArrayList<>();
        grid.setOnItemClickListener(new RecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
                events.add("click " + ((TextView) holder.itemView).getText());
            }
        });
        grid.setOnItemRecycledListener(new RecyclerView.OnItemRecycledListener() {
            @Override
            public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder) {
                events.add("recycled " + holder.getLayoutPosition());
            }
        });
        grid.setOnItemAnimatorFinishListener(new RecyclerView.OnItemAnimatorFinishListener() {
            @Override
            public void onItemAnimatorFinished() {
                events.add("animated");
            }
        });

        // an item put in front: the item that appears at the end fades in
        adapter.names.add(0, "movies");
        adapter.notifyDataSetChanged();
        layout(grid);
        assertEquals(3, grid.getChildCount());
        View sports = grid.getViewByPosition(2);
        assertEquals(200, sports.getLeft());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!grid.isAnimatorStart());
        assertEquals(0f, sports.getTranslationX(), 0.01f);
        assertEquals(1f, sports.getAlpha(), 0.01f);
        assertEquals("animated", events.get(events.size() - 1));

        // two items gone: their holders are recycled
        adapter.names.remove(2);
        adapter.names.remove(1);
        adapter.notifyDataSetChanged();
        layout(grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("recycled 2") && events.contains("recycled 1"));

        assertTrue(grid.requestFocus());
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("click movies", events.get(events.size() - 1));
    }
}
