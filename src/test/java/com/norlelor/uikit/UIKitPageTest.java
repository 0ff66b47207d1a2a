package com.norlelor.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.VerticalGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIKitPageTest {
    private static final int CARD_TYPE = 9101;
    private static final int ITEM_TYPE = 9102;

    public static class CellView extends TextView implements IViewLifecycle<Item> {
        public CellView(Context context) {
            super(context);
        }

        @Override
        public void onBind(Item item) {
            setText("item " + item.getModel().getId());
        }

        @Override
        public void onUnbind(Item item) {
        }

        @Override
        public void onShow(Item item) {
        }

        @Override
        public void onHide(Item item) {
        }
    }

    private Activity activity;
    private UIKitEngine engine;
    private BlocksView view;
    private int nextId = 1;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIKitBuilder builder = new UIKitBuilder(activity) {
        };
        builder.registerSpecialCard(CARD_TYPE, Card.class);
        builder.registerSpecialItem(ITEM_TYPE, Item.class, CellView.class);
        engine = builder.build();
        view = new VerticalGridView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(1920, 400));
        activity.setContentView(root);
        engine.bindView(view);
        engine.start();
    }

    private CardInfoModel card(String layout, String column, int items) {
        CardStyle style = new CardStyle();
        style.setLayout(layout);
        style.setColumn(column);
        CardBody body = new CardBody();
        body.setStyle(style);
        List<ItemInfoModel> models = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            ItemStyle itemStyle = new ItemStyle();
            itemStyle.setW(200);
            itemStyle.setH(150);
            ItemInfoModel model = new ItemInfoModel();
            model.setType(ITEM_TYPE);
            model.setId(nextId++);
            model.setStyle(itemStyle);
            models.add(model);
        }
        body.setItems(models);
        CardHeader header = new CardHeader();
        header.setStyle(new CardStyle());
        CardInfoModel card = new CardInfoModel();
        card.setType(CARD_TYPE);
        card.setId(nextId++);
        card.setBody(body);
        card.setHeader(header);
        return card;
    }

    private PageInfoModel page(CardInfoModel... cards) {
        PageInfoModel page = new PageInfoModel();
        List<CardInfoModel> list = new ArrayList<>();
        for (CardInfoModel card : cards) {
            list.add(card);
        }
        page.setCards(list);
        return page;
    }

    private void waitForItems(int count) throws InterruptedException {
        for (int i = 0; i < 6000 && view.getChildCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1920, 400);
        assertEquals(count, view.getChildCount());
    }

    private void press(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void pageWithTwoCardsLaysOutItemsAndMovesFocus() throws Exception {
        engine.setData(page(card("grid", "3", 3), card("list", null, 2)));
        waitForItems(5);

        View first = view.getViewByPosition(0);
        View second = view.getViewByPosition(1);
        View fourth = view.getViewByPosition(3);
        View fifth = view.getViewByPosition(4);
        // the grid card puts its three items in one row, the list card one under the other
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        assertTrue(fourth.getTop() >= first.getBottom());
        assertTrue(fifth.getTop() >= fourth.getBottom());
        assertEquals(200, first.getWidth());
        assertEquals(engine.getPage().getCards().get(1), engine.getPage().getItem(3).getParent());

        assertTrue(view.requestFocus());
        assertEquals(0, view.getFocusPosition());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, view.getFocusPosition());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(3, view.getFocusPosition());
        assertTrue(fourth.hasFocus());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, view.getFocusPosition());
        // the fifth item lies below the 400 pixel view, so the list scrolled it into sight
        assertTrue(view.getScrollY() > 0);
        assertTrue(view.isChildVisibleToUser(fifth, true));
    }

    @Test
    public void gridCardWhoseColumnsStartWithTildeShowsItsItems() throws Exception {
        engine.setData(page(card("grid", "~", 3), card("list", null, 1)));
        waitForItems(4);
        assertEquals(engine.getPage().getCards().get(1), engine.getPage().getItem(3).getParent());
    }

    @Test
    public void appendDataAddsACard() throws Exception {
        engine.setData(page(card("list", null, 1), card("list", null, 1)));
        waitForItems(2);
        engine.appendData(page(card("grid", "2", 2)));
        waitForItems(4);
        assertEquals(3, engine.getPage().getCards().size());
        assertEquals(view.getViewByPosition(2).getTop(), view.getViewByPosition(3).getTop());
    }

    @Test
    public void pagePoliciesHearTheViewLeaveAndReturnToItsWindow() throws Exception {
        final List<String> events = new ArrayList<>();
        engine.getPage().registerActionPolicy(new UserActionPolicy() {
            @Override
            public void onViewAttachedToWindow(View v) {
                events.add("attached");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                events.add("detached");
            }
        });
        ViewGroup root = (ViewGroup) view.getParent();
        root.removeView(view);
        root.addView(view);
        assertEquals(Arrays.asList("detached", "attached"), events);
    }
}
