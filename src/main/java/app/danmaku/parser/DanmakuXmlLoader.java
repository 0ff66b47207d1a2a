/*
 * Loads danmakus from an XML stream with a SAX parser. The SAX handler pushes an element handler
 * for each bulletInfo element and forwards nested elements to it. When a bulletInfo closes, the
 * element handler passes its danmaku back to addDanmaku, which copies it into a factory-built
 * danmaku. After parsing, collectDanmakus links replies to their parents, and load logs
 * getStatistics, which includes the rejections both handlers record in filteredCounts.
 */
package app.danmaku.parser;

import android.graphics.Color;
import android.text.TextUtils;

import com.norlelor.danmaku.common.type.ContentTypes;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.parser.base.DanmakuSource;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuIterator;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.SimpleDanmaku;
import com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl;
import com.norlelor.danmaku.danmaku.util.LogDispatcher;
import danmaku.loader.xml.HandlerStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XML 弹幕数据解析器
 *
 */
public class DanmakuXmlLoader extends DanmakuParser {

    /**
     * Keys are either a content type number as a string, from copyDanmaku, or "versionFilter",
     * from the element handler. The map lives as long as the loader, so repeated loads add to the
     * same counts.
     */
    private HashMap<String, Integer> filteredCounts = new HashMap<>();

    static {
        // 使用 XMLPULL 的 SAX2 驱动实现
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    /**
     * The no-argument createXMLReader takes its driver class from the org.xml.sax.driver property
     * set in the static block. A null source returns an empty list with resultCode unchanged. A
     * parse failure sets 1100, 1102 or 1103 by exception type and also returns an empty list.
     */
    @Override
    public DanmakuList load() {
        if (source != null) {
            DanmakuSource<?> uriSource = (StreamLoader) source;
            try {
                // 使用SAX解析XML
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                DanmakuSaxHandler contentHandler = new DanmakuSaxHandler();
                xmlReader.setContentHandler(contentHandler);
                xmlReader.parse(new InputSource((InputStream) uriSource.getData()));
                // Parent linking waits until the whole document is parsed, so a reply may precede
                // its parent in the stream.
                danmakus = contentHandler.collectDanmakus();
                resultCode = 1000;
                LogDispatcher.warn("[danmaku][load]", "parse end,danmakus:%s", getStatistics());
                return danmakus;
            } catch (SAXException e) {
                resultCode = 1100;
                LogDispatcher.warn("[danmaku][load]", "parse SAXException code:%d;msg:%s", resultCode, e.getMessage());
            } catch (IOException e) {
                resultCode = 1102;
                LogDispatcher.warn("[danmaku][load]", "parse IOException code:%d;msg:%s", resultCode, e.getMessage());
            } catch (Exception e) {
                resultCode = 1103;
                LogDispatcher.warn("[danmaku][load]", "parse Exception code:%d;msg:%s", resultCode, e.getMessage());
            }
        }
        return new DanmakuListImpl();
    }

    /**
     * Builds JSON with size, the show times of the first and last list items, and a count per
     * content type keyed by its number. It also adds a "filtered" object copied from
     * filteredCounts. For example, two type-1 danmakus and one version rejection give "1":2 and
     * "filtered":{"versionFilter":1}. The result is "empty" for a null or empty list, or if
     * building throws.
     */
    public String getStatistics() {
        String statistics = "empty";
        int size = danmakus == null ? 0 : danmakus.size();
        if (size <= 0) {
            return statistics;
        }
        try {
            JSONObject json = new JSONObject();
            DanmakuList danmakuList = danmakus;
            long startTime = danmakuList.first() == null ? 0 : danmakuList.first().getShowTime();
            long endTime = danmakuList.last() == null ? 0 : danmakuList.last().getShowTime();
            DanmakuIterator itr = danmakuList.iterator();
            BaseDanmaku danmaku = null;
            json.put("size", size);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            while (itr.hasNext()) {
                danmaku = itr.next();
                String type = "" + danmaku.contentType;
                // optInt gives 0 for a type not yet seen, so the first danmaku of a type stores 1.
                int v = json.optInt(type, 0);
                v++;
                json.put(type, v);
            }
            if (filteredCounts != null && filteredCounts.size() > 0) {
                JSONObject filteredJson = new JSONObject();
                Iterator<String> keys = filteredCounts.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    filteredJson.put(key, filteredCounts.get(key));
                }
                json.put("filtered", filteredJson);
            }
            statistics = json.toString();
        } catch (Exception e) {
        }
        return statistics;
    }

    /**
     * Root of the handler stack, and collector of the copied danmakus plus a contentId map for
     * parent linking. load creates a new instance for each call.
     */
    public class DanmakuSaxHandler extends HandlerStack {
        private DanmakuList danmakus = new DanmakuListImpl();
        private Map<String, BaseDanmaku> danmakuMap = new HashMap<>();
        private int index = 0;

        /**
         * Rebuilds the scratch danmaku as the class the factory picks for its content type. An
         * unsupported type adds one to filteredCounts under its number and returns null, so
         * addDanmaku drops it.
         */
        private BaseDanmaku copyDanmaku(BaseDanmaku danmaku) {
            if (danmaku == null) {
                return null;
            }
            if (!ContentTypes.isSupported(danmaku.getContentType())) {
                String key = "" + danmaku.getContentType();
                int num = 1;
                if (filteredCounts.containsKey(key)) {
                    num += filteredCounts.get(key);
                }
                filteredCounts.put(key, num);
                return null;
            }
            BaseDanmaku node = danmakuContext.danmakuFactory.createDanmaku(ContentTypes.toDanmakuType(danmaku.getContentType()), danmakuContext);
            node.setContentType(danmaku.getContentType());
            node.setUserName(danmaku.getUserName());
            node.setPicL(danmaku.getPicL());
            node.setAvatarId(danmaku.getAvatarId());
            node.setIcon(danmaku.getIcon());
            node.setContent(danmaku.getContent());
            node.setShowTime(danmaku.getShowTime());
            node.text = danmaku.text;
            node.anchorId = danmaku.anchorId;
            node.setTextStyle(danmaku.getTextStyle());
            node.textShadowColor = danmaku.textShadowColor;
            node.setContentId(danmaku.getContentId());
            node.setUid(danmaku.getUid());
            node.setSenderAvatar(danmaku.getSenderAvatar());
            node.setLikeCount(danmaku.getLikeCount());
            node.setRichText(danmaku.isRichText());
            node.setParentId(danmaku.getParentId());
            node.setMentionedTitle(danmaku.getMentionedTitle());
            node.setMentionedTvid(danmaku.getMentionedTvid());
            node.setSubType(danmaku.getSubType());
            node.setAvatarVipLevel(danmaku.getAvatarVipLevel());

            // Content type 11 gets a translucent black background (alpha 102 of 255) and padding
            // 20.
            if (danmaku.contentType == 11) {
                node.setBackgroundColors(Color.argb(102, 0, 0, 0), 0, Color.argb(102, 0, 0, 0));
                node.setPadding(20);
            }
            node.setExtra(danmaku.getExtra());
            return node;
        }

        /**
         * Uses the same acceptance rules as the JSON loader. Indexes follow arrival order even for
         * danmakus later dropped for a null duration, and paint width is raised to at least
         * density * 16.
         */
        public void addDanmaku(BaseDanmaku danmaku) {
            BaseDanmaku node = copyDanmaku(danmaku);
            if (node == null) {
                return;
            }
            node.index = index++;
            if (node.text == null) {
                node.text = "";
            }
            float scaledWidth = density * 16.0F;
            if (node.getPaintWidth() < scaledWidth) {
                node.paintWidth = scaledWidth;
            }
            if (node.duration != null) {
                node.setDanmakuContext(danmakuContext);
                node.globalFlags = danmakuContext.globalFlags;
                danmakus.addItem(node);
                danmakuMap.put(node.getContentId(), node);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Forwarded only while a bulletInfo handler is on top; end tags that reach this stack
            // itself are ignored.
            DefaultHandler handler = current();
            if (handler != this) {
                handler.endElement(uri, localName, qName);
            }
        }

        /**
         * Attaches each reply to the danmaku its parentId names, then removes those parents from
         * the list after the scan. With duplicate contentIds, the later one is the parent found; a
         * parentId with no match is left as is.
         */
        public DanmakuList collectDanmakus() {
            DanmakuIterator it = danmakus.iterator();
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
            for (BaseDanmaku d : parents) {
                if (d != null) {
                    danmakus.removeItem(d);
                }
            }
            danmakuMap.clear();
            return danmakus;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // 新节点
            if (qName.equals("bulletInfo")) {
                // Each bulletInfo gets a fresh SimpleDanmaku, so no field carries over between
                // bullets. This stack is passed as both root and delegate so the element handler
                // can pop itself and call addDanmaku.
                push(new DanmakuElementHandler(this, this, new SimpleDanmaku(""), filteredCounts));
            } else {
                DefaultHandler handler = current();
                if (handler != this) {
                    handler.startElement(uri, localName, qName, attributes);
                }
            }
        }
    }
}
