/*
 * Fills one danmaku from the child elements of a single bulletInfo element during SAX parsing. The
 * SAX handler pushes a new instance with a fresh danmaku when a bulletInfo starts. Each child
 * element's end arrives in onElementEnd with its text, which sets the matching field, and any
 * unlisted tag goes to the extra object. On the closing bulletInfo, the danmaku is passed to the
 * delegate's addDanmaku unless a content-type or version check marked it filtered, and the handler
 * then pops itself off the stack.
 */
package app.danmaku.parser;

import android.text.SpannableString;
import android.util.Pair;

import com.norlelor.danmaku.common.type.ContentTypes;
import com.norlelor.danmaku.danmaku.custom.DanmakuZVersion;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuExtra;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.norlelor.danmaku.log.DanmakuLogger;
import com.renberia.sdk.displayconfig.DanmakuStyleManager;
import app.danmaku.parser.DanmakuXmlLoader.DanmakuSaxHandler;
import danmaku.loader.xml.BaseXmlHandler;
import danmaku.loader.xml.HandlerStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DanmakuElementHandler extends BaseXmlHandler<DanmakuSaxHandler> {
    private static final String TAG = DanmakuElementHandler.class.getSimpleName();
    /**
     * The replacements run in list order, and &amp; runs first. So "&amp;lt;" ends up as "<"
     * rather than "&lt;".
     */
    private static final List<Pair<String, String>> ENTITY_REPLACEMENTS = new ArrayList<>();

    static {
        ENTITY_REPLACEMENTS.add(new Pair<String, String>("&amp;", "&"));
        ENTITY_REPLACEMENTS.add(new Pair<String, String>("&quot;", "\""));
        ENTITY_REPLACEMENTS.add(new Pair<String, String>("&gt;", ">"));
        ENTITY_REPLACEMENTS.add(new Pair<String, String>("&lt;", "<"));
    }

    /**
     * Owned by the loader and shared with its SAX handler. This class only adds to the
     * "versionFilter" key.
     */
    private HashMap<String, Integer> filteredCounts;

    /**
     * Scratch danmaku for the current bulletInfo. Every case below writes into it, and the SAX
     * handler later copies it into a factory-built danmaku.
     */
    private BaseDanmaku danmaku;

    public DanmakuElementHandler(HandlerStack rootHandler, DanmakuSaxHandler delegate,
                                 BaseDanmaku danmaku, HashMap<String, Integer> filteredCounts) {
        super(rootHandler, delegate);
        this.danmaku = danmaku;
        this.filteredCounts = filteredCounts;
    }

    /**
     * Only content, contentId, parentId, mentionedTitle and mentionedTvid pass through here; other
     * text is stored as read. The contains check skips the regex work when an entity is absent.
     * Neither patterns nor replacements hold regex metacharacters, so replaceAll acts as a plain
     * substring replace.
     */
    private String unescapeEntities(String value) {
        for (Pair<String, String> entity : ENTITY_REPLACEMENTS) {
            if (value.contains(entity.first)) {
                value = value.replaceAll(entity.first, entity.second);
            }
        }
        return value;
    }

    /**
     * Creates the extra on first use, so a tag with no case below still leaves an empty
     * DanmakuExtra attached. Numeric tags throw NumberFormatException on non-numeric text.
     */
    private void setDanmakuExtra(String tag, StringBuffer tagcontent) {
        Object o = danmaku.getExtra();
        DanmakuExtra ex;
        if(o == null) {
            ex = new DanmakuExtra();
            danmaku.setExtra(ex);
        }else{
            ex = (DanmakuExtra)o;
        }
        switch (tag) {
            case "dissCount":
                ex.setDissCount(Integer.parseInt(tagcontent.toString()));
                break;

            case "plusCount":
                ex.setPlusCount(Integer.parseInt(tagcontent.toString()));
                break;

            case "gagEventId":
                ex.setGagEventId(Long.parseLong(tagcontent.toString()));
                break;

            case "gagResources":
                ex.setGagResources(tagcontent.toString());
                break;

            case "snsTopicTitle":
                ex.setSnsTopicTitle(tagcontent.toString());
                break;

            case "snsTopicId":
                ex.setSnsTopicId(tagcontent.toString());
                break;

            case "halfScreenShow":
                ex.setHalfScreenShow(Integer.parseInt(tagcontent.toString()));
                break;

            case "src":
                ex.setSrc(Integer.parseInt(tagcontent.toString()));
                break;
        }
        danmaku.setExtra(ex);
    }

    @Override
    public void onElementEnd(String localTagName, StringBuffer tagContent) {
        switch (localTagName) {
            case "showTime"://弹幕展示时间 ms
                // Scaled by 1000, so "12" is stored as 12000.
                danmaku.setShowTime(Long.parseLong(tagContent.toString()) * 1000);
                break;

            case "content"://弹幕内容
                String content = unescapeEntities(tagContent.toString());
                danmaku.setContent(content);
                // This is the same rule as the JSON path: spannable content is always rich, and
                // plain content takes its flag from isRichContent.
                if(DanmakuTypeUtils.isSpannableContent(content)) {
                    danmaku.text = new SpannableString(content);
                    danmaku.setRichText(true);
                }else{
                    danmaku.text = content;
                    danmaku.setRichText(DanmakuTypeUtils.isRichContent(content));
                }
                break;

            case "color": //弹幕颜色
                // Hex color without alpha is made opaque by ORing 0xff000000; for example,
                // "00ff00" gives 0xff00ff00.
                danmaku.setTextStyle(DanmakuStyleManager.getInstance()
                        .getTextStyle(Integer.parseInt(tagContent.toString(), 16) | 0xff000000));
                danmaku.textShadowColor = 0x99000000;
                break;

            case "contentType": //弹幕类型
                danmaku.contentType = Integer.parseInt(tagContent.toString());
                // This flag only stops the add at the closing bulletInfo; this path does not write
                // to filteredCounts.
                danmaku.filtered = !ContentTypes.isSupported(danmaku.contentType);
                if (danmaku.filtered) {
                    DanmakuLogger.info(TAG, " type filtered, danmaku:%s", danmaku);
                }
                break;

            case "contentId"://弹幕ID
                danmaku.setContentId(unescapeEntities(tagContent.toString()));
                break;

            case "uid":
                danmaku.setUid(tagContent.toString());
                break;

            case "name": //用户昵称
                danmaku.setUserName(tagContent.toString());
                break;

            case "picL":
                danmaku.setPicL(tagContent.toString());
                break;

            case "icon":
                danmaku.setIcon(tagContent.toString());
                break;

            case "avatarVipLevel": //用户VIP级别
                danmaku.setAvatarVipLevel(Integer.parseInt(tagContent.toString()));
                break;

            case "avatarId":
                danmaku.avatarId = Integer.parseInt(tagContent.toString());
                break;

            case "anchorId":
                danmaku.anchorId = tagContent.toString();
                break;

            case "parentId":
                danmaku.setParentId(unescapeEntities(tagContent.toString()));
                break;

            case "mentionedTitle":
                danmaku.setMentionedTitle(unescapeEntities(tagContent.toString()));
                break;

            case "senderAvatar":
                danmaku.setSenderAvatar(tagContent.toString());
                break;

            case "likeCount":
                danmaku.setLikeCount(Integer.parseInt(tagContent.toString()));
                break;

            case "mentionedTvid":
                danmaku.setMentionedTvid(unescapeEntities(tagContent.toString()));
                break;

            case "subType":
                danmaku.setSubType(Integer.parseInt(tagContent.toString()));
                break;

            case "GPhone":
                if (!DanmakuZVersion.isSupported(tagContent.toString())) {
                    danmaku.versionFiltered = true;
                    DanmakuLogger.info(TAG, " version filtered, danmaku:%s", danmaku);
                    // Each rejected version adds one under "versionFilter": the first stores 1,
                    // and the next reads 1 and stores 2.
                    int count = 1;
                    if (filteredCounts.containsKey("versionFilter")) {
                        count += filteredCounts.get("versionFilter");
                    }
                    filteredCounts.put("versionFilter", count);
                }
                break;

            case "bulletInfo": // 结束当前标签，回到上层
                // A danmaku flagged by either check is dropped here and never reaches addDanmaku.
                if (!danmaku.versionFiltered && !danmaku.filtered) {
                    getDelegate().addDanmaku(danmaku);
                }
                // Popping removes this handler, so elements after this bulletInfo are no longer
                // forwarded to it.
                getRootHandler().pop();
                break;
            default:
                // Every tag not matched above goes here, whether or not setDanmakuExtra has a case
                // for it.
                setDanmakuExtra(localTagName, tagContent);
                break;
        }
    }
}
