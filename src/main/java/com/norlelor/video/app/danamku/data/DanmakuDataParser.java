/*
 * Turns the JSON bytes held by a StreamLoader source into a DanmakuList. load parses them with
 * fastjson into DanmakuData, buildDanmakuList walks the bls.ids groups, and createDanmaku makes at
 * most one danmaku per group through danmakuContext's factory, so that inherited context must be
 * set before load runs. On success load also stores the list in the inherited danmakus field and
 * sets resultCode to 1000. An IOException sets 1105, and any other outcome leaves both fields
 * untouched.
 */
package com.norlelor.video.app.danamku.data;

import app.danmaku.parser.StreamLoader;

import com.alibaba.fastjson.JSON;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.renberia.sdk.displayconfig.DanmakuStyleManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class DanmakuDataParser extends DanmakuParser {

    /**
     * The hash suffix tells apart log lines from separate parser instances.
     */
    private final String tag = "DanmakuDataParser@" + Integer.toHexString(hashCode());


    private DanmakuList buildDanmakuList(List<DanmakuData.DataBean.BlsBean.IdsBean> dataBeans) {
        DanmakuList list = new DanmakuListImpl();
        int size = ListUtils.getCount(dataBeans);
        // Indexes count only kept danmakus, so they stay gapless: three groups whose middle one
        // yields null get indexes 0 and 1.
        int posIndex = 0;
        for (int i = 0; i < size; i++) {
            BaseDanmaku danmaku = createDanmaku(dataBeans.get(i));
            if (danmaku != null) {
                danmaku.index = posIndex++;
                list.addItem(danmaku);
            }
        }
        return list;
    }

    @Override
    protected DanmakuList load() {
        DanmakuList danmakuList = new DanmakuListImpl();
        // The source must be a StreamLoader; a null source falls through and returns the empty
        // list.
        StreamLoader loader = (StreamLoader)this.source;
        if(loader != null && loader.getData() != null) {
            try {
                DanmakuData result = JSON.parseObject(loader.getData(), Charset.forName("UTF-8"), DanmakuData.class);
                if(result != null && result.data != null && result.data.bls != null && !ListUtils.isEmpty(result.data.bls.ids)) {
                    this.danmakus = danmakuList = buildDanmakuList(result.data.bls.ids);
                    LogUtils.d(tag, "json parse success size:", danmakuList.size());
                    this.resultCode = 1000;
                }
            } catch (IOException e) {
                this.resultCode = 1105;
                LogUtils.w(tag, "json parse IOException msg:", e.getMessage());
            }
        }
        return danmakuList;
    }

    /**
     * Returns null for a null group, an empty bs list, or a group whose entries all have empty or
     * emoji text; emoji entries are logged and skipped.
     */
    public BaseDanmaku createDanmaku(DanmakuData.DataBean.BlsBean.IdsBean bean) {
        BaseDanmaku danmaku = null;
        if (bean != null && !ListUtils.isEmpty(bean.bs)) {
            int size = ListUtils.getCount(bean.bs);
            // only the last usable entry of the group is returned
            for (int i = 0; i < size; i++) {
                DanmakuData.DataBean.BlsBean.IdsBean.BsBean b = bean.bs.get(i);
                if (!StringUtils.isEmpty(b.c)) {
                    if (DanmakuTypeUtils.isContainEmoji(b.c)) {
                        LogUtils.w(tag, "createDanmaku() text contain emoji, don't add to list; text:", b.c);
                        continue;
                    }

                    danmaku = danmakuContext.danmakuFactory.createDanmaku(com.norlelor.danmaku.core.type.DanmakuTypes.get(0), danmakuContext);
                    danmaku.setSender(0);
                    danmaku.text = b.c;
                    danmaku.setTop(false);

                    // t is in seconds and show time in milliseconds, so t = 12 gives 12000; a t of
                    // zero or less leaves the factory's show time.
                    if (bean.t > 0) {
                        danmaku.setShowTime(bean.t * 1000);
                    }
                    danmaku.setDanmakuId(b.id);
                    danmaku.setTextStyle(DanmakuStyleManager.getInstance().getTextStyle(0xFFEEEEEE));
                }
            }
        }
        return danmaku;
    }
}
