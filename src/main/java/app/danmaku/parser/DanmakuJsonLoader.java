/*
 * Loads danmakus from a JSON stream. load reads the stream with Gson into DanmakuResponse.
 * buildDanmakus turns each supported item into a typed danmaku through createDanmaku and
 * CommentItem.toDanmaku, then links replies to their parents. Success sets resultCode to 1000,
 * each caught exception type sets its own code, and any failure or missing data yields an empty
 * list.
 */
package app.danmaku.parser;

import android.text.TextUtils;

import com.norlelor.danmaku.common.type.ContentTypes;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.parser.base.DanmakuSource;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuIterator;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl;
import com.norlelor.danmaku.danmaku.util.LogDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import app.danmaku.data.DanmakuResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuJsonLoader extends DanmakuParser {

    /**
     * Keeps only items with a supported type and a non-null duration, indexed in input order. The
     * index is taken before the duration check, so a dropped item leaves a gap. Each kept danmaku
     * whose parentId matches a kept contentId gets that parent attached, and the parent is then
     * removed from the list. With duplicate contentIds, the map keeps the last one.
     */
    private DanmakuList buildDanmakus(List<DanmakuResponse.CommentItem> items) {
        Map<String, BaseDanmaku> danmakuMap = new HashMap<>();

        int index = 0;
        DanmakuList danmakuList = new DanmakuListImpl();
        for (DanmakuResponse.CommentItem info : items) {
            // A null or non-numeric contentType throws NumberFormatException, which load reports
            // as 1106.
            if(!ContentTypes.isSupported(Integer.parseInt(info.contentType))) {
                continue;
            }
            BaseDanmaku danmaku = createDanmaku(info);
            if(danmaku == null) {
                continue;
            }
            danmaku.index = index++;
            if (danmaku.text == null) {
                danmaku.text = "";
            }

            // Floor for the paint width: at density 2, any narrower danmaku is widened to 32.
            float scaledWidth = density * 16.0F;
            if (danmaku.getPaintWidth() < scaledWidth) {
                danmaku.paintWidth = scaledWidth;
            }
            if (danmaku.duration != null) {
                danmaku.setDanmakuContext(danmakuContext);
                danmaku.globalFlags = danmakuContext.globalFlags;
                danmakuList.addItem(danmaku);
                danmakuMap.put(danmaku.getContentId(), danmaku);
            }
        }
        DanmakuIterator it = danmakuList.iterator();
        List<BaseDanmaku> parents = new ArrayList<>();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            if (!TextUtils.isEmpty(danmaku.getParentId())) {
                BaseDanmaku d = danmakuMap.get(danmaku.getParentId());
                if (d != null) {
                    danmaku.setParentDanmaku(d);
                    parents.add(d);
                }
            }
        }
        // Removal runs after the scan rather than inside it, so the iterator walks an unchanged
        // list.
        for (BaseDanmaku d : parents) {
            if (d != null) {
                danmakuList.removeItem(d);
            }
        }
        danmakuMap.clear();
        return danmakuList;
    }

    private BaseDanmaku createDanmaku(DanmakuResponse.CommentItem item) {
        int type = Integer.parseInt(item.contentType);
        // The factory picks the danmaku class from the mapped type, and the raw type is stored
        // before toDanmaku fills the rest.
        BaseDanmaku danmaku = danmakuContext.danmakuFactory.createDanmaku(ContentTypes.toDanmakuType(type), danmakuContext);
        danmaku.setContentType(type);

        return item.toDanmaku(danmaku);
    }

    @Override
    protected DanmakuList load() {
        // Precondition: source is a StreamLoader whose data is an InputStream. This cast sits
        // outside the try.
        DanmakuSource<?> dataSource = (StreamLoader) source;
        BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) dataSource.getData()));
        try {
            Gson gson = new Gson();
            DanmakuResponse danmakuResponse = gson.fromJson(reader, DanmakuResponse.class);
            // A null response or a missing data array falls through to the empty list below,
            // without setting resultCode.
            if (danmakuResponse != null && danmakuResponse.getData() != null) {
                danmakus = buildDanmakus(danmakuResponse.getData());
                resultCode = 1000;
                return danmakus;
            }
        } catch (JsonIOException e) {
            resultCode = 1105;
            LogDispatcher.warn("[danmaku][load]", "json parse IOException code:%d;msg:%s", resultCode, e.getMessage());
        } catch (JsonSyntaxException e) {
            resultCode = 1104;
            LogDispatcher.warn("[danmaku][load]", "parse syntaxException code:%d;msg:%s", resultCode, e.getMessage());
        } catch (Exception e) {
            resultCode = 1106;
            LogDispatcher.warn("[danmaku][load]", "parse Exception code:%d;msg:%s", resultCode, e.getMessage());
        } finally {
            // Runs on every path, including the successful return.
            try {
                reader.close();
            } catch (IOException e ) {
                e.printStackTrace();
            }
        }
        return new DanmakuListImpl();
    }
}
