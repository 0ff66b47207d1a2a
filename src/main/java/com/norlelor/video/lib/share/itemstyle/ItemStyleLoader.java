package com.norlelor.video.lib.share.itemstyle;

import com.norlelor.tileui.style.Style;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.model.ItemStyle;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.style.ItemStyleConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Puts the primitive item styles into tileui's style pool when the pool asks for them
 * (DefaultStyleInflater): the style list the app carries in its assets, a FlatBuffers
 * FlatStyleList, read by ItemStyleConverter. The items name these styles (style.name, e.g.
 * "titleout"); views with a style file of their own load it as a local style.
 */
public class ItemStyleLoader {
    private static final String TAG = "ItemStyleLoader";
    private static final String STYLE_LIST_ASSET = "itemstyle/style_list.bin";
    private static final ItemStyleLoader INSTANCE = new ItemStyleLoader();

    public static ItemStyleLoader getInstance() {
        return INSTANCE;
    }

    public void initItemStyles() {
        ItemStyle[] styles;
        try (InputStream in = AppRuntimeEnv.get().getApplicationContext().getAssets().open(STYLE_LIST_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            styles = new ItemStyleConverter().parseStyles(ByteBuffer.wrap(out.toByteArray()));
        } catch (IOException e) {
            LogUtils.e(TAG, "initItemStyles: can't read " + STYLE_LIST_ASSET, e);
            return;
        }
        if (styles == null) {
            LogUtils.i(TAG, "initItemStyles: the style list is empty");
            return;
        }
        for (ItemStyle style : styles) {
            if (style != null) {
                StylePool.getInstance().putStyle(Style.transform(style));
            }
        }
        LogUtils.i(TAG, "initItemStyles: " + styles.length + " primitive styles");
    }
}
