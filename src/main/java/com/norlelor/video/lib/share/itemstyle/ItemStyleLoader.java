package com.norlelor.video.lib.share.itemstyle;

import com.norlelor.tileui.style.Style;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.model.ItemStyle;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.style.ItemStyleConverter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Puts the item styles that cards name (tileui's primitive styles) into the style pool, when the
 * pool asks for them (DefaultStyleInflater). They come from the item style list the app keeps as
 * FlatBuffers (ItemStyleConverter) in its assets; without that file the pool keeps only the local
 * styles that views load themselves.
 */
public class ItemStyleLoader {
    private static final String TAG = "ItemStyleLoader";
    private static final String STYLE_LIST_ASSET = "itemstyle/item_styles.fb";
    private static final ItemStyleLoader INSTANCE = new ItemStyleLoader();

    public static ItemStyleLoader getInstance() {
        return INSTANCE;
    }

    public void initItemStyles() {
        ItemStyle[] styles;
        try (InputStream in = AppRuntimeEnv.get().getApplicationContext().getAssets().open(STYLE_LIST_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            styles = new ItemStyleConverter().parseStyles(ByteBuffer.wrap(out.toByteArray()));
        } catch (Exception e) {
            LogUtils.w(TAG, "initItemStyles: no item style list, ", e.getMessage());
            return;
        }
        int count = 0;
        if (styles != null) {
            for (ItemStyle style : styles) {
                // Entries without elements come back null from the converter.
                if (style != null) {
                    StylePool.getInstance().putStyle(Style.transform(style));
                    count++;
                }
            }
        }
        LogUtils.i(TAG, "initItemStyles: ", count, " styles");
    }
}
