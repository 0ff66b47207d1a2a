package com.norlelor.tileui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils.TruncateAt;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.style.Style;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.model.ItemStyle;
import com.norlelor.tileui.tile.Line;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.TileUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileStyleTest {
    // the form of a local style file: a relative layout with a picture, a title under it and a
    // badge on the picture's top right corner
    private static final String STYLE = "{\"name\":\"local_test_card\",\"layout\":\"relative\",\"elements\":["
            + "{\"id\":\"ID_IMAGE\",\"type\":\"image\",\"image\":\"iqui_subscribe_medium_icon\",\"w\":\"fill\",\"h\":\"200\"},"
            + "{\"id\":\"ID_TITLE\",\"type\":\"text\",\"text\":\"title\",\"font_size\":24,\"w\":\"fill\",\"h\":\"40\","
            + "\"below\":\"ID_IMAGE\",\"mg_t\":10},"
            + "{\"id\":\"ID_CORNER\",\"type\":\"image\",\"image\":\"iqui_subscribe_medium_icon\",\"w\":\"50\",\"h\":\"30\",\"align_container\":\"right\","
            + "\"align_top\":\"ID_IMAGE\"}]}";

    @Test
    public void itemStyleDrawsItsTilesWhereTheRulesSay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TileUi.attachContext(activity);
        ItemStyle itemStyle = JSON.parseObject(STYLE, ItemStyle.class);
        assertEquals(3, itemStyle.elements.length);
        Style style = Style.transform(itemStyle);
        assertTrue(style.parseIfNeed());
        StylePool.getInstance().putStyle(style);

        TileGroup group = new TileGroup(activity);
        assertTrue(group.setStyle("local_test_card", null));
        assertEquals(3, group.getTileCount());
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 300, 300);

        float scale = activity.getResources().getDisplayMetrics().widthPixels / 1920f;
        Tile image = group.getTile("ID_IMAGE");
        Tile title = group.getTile("ID_TITLE");
        Tile corner = group.getTile("ID_CORNER");
        assertNotNull(title);
        assertEquals(300, image.getMeasuredWidth());
        // the title sits below the picture, its top margin apart
        assertEquals(image.getBottom() + (int) Math.floor(10 * scale), title.getBottom() - title.getMeasuredHeight());
        // the badge keeps to the group's right edge, level with the picture's top
        assertEquals(300, corner.getRight());
        assertEquals(image.getBottom() - image.getMeasuredHeight(), corner.getBottom() - corner.getMeasuredHeight());
    }

    @Test
    public void textOverEightLinesEndsItsLastLineInAnEllipsis() {
        TileUi.attachContext(Robolectric.buildActivity(Activity.class).setup().get());
        TextTile text = new TextTile();
        text.setFontSize(20);
        text.setMaxLines(8);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            words.append("word").append(i).append(' ');
        }
        text.setText(words.toString());
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));

        Line last = text.getLine(text.getLineCount() - 1);
        assertEquals(TruncateAt.END, last.ellipsize);
    }
}
