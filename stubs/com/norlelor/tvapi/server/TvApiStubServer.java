/*
 * Stand-in for the TV API server (the itv host), which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers from the request as the server does.
 *   POST /api/register   registers the device of the JSON body (deviceId and mac are required)
 *                        and issues its credentials; a device that registers again keeps its
 *                        unique id and gets a new authorization.
 *   GET  /itv/devRegister/<registerKey>/<secretKey>
 *                        (ItvApi's tv40_register, the device check) a secretKey that is the hash of
 *                        registerKey and the apkVer header's version is issued an apiKey and authId;
 *                        the file's "upgrade" ({"version", "apk": the apk's text}) is
 *                        offered (version, url: /itv/apk/<version>.apk of this server, md5) unless
 *                        apkVer is that version; /itv/apk/<version>.apk serves the apk's bytes.
 *   GET  /api/time       the server clock.
 *   GET  /api/tabinfo    the tabs of the data file; needs an issued Authorization (else HTTP 401)
 *                        and a deviceId (else code E000001).
 *   GET  /api/page/render
 *                        the page of the data file named by pageId; needs an issued
 *                        Authorization (else HTTP 401); an unknown page gives code E000404; a
 *                        cardRelationId that names a card of the page (a card's "all" view) gives
 *                        the page with that card alone.
 *   GET  /api/epgInfo/<qipuId>
 *                        (ITVApi.epgInfoApi) as /api/detail/epg below; needs an issued Authorization.
 * The data server's (ServerUrlHelper.getBaseUrl()) ranking calls, answered by the same stand-in:
 *   GET  /api/bi/rank/headers
 *                        the charts of the data file (the one named by headChart first); with a
 *                        chnId other than "-1" only the charts holding an album of that channel;
 *                        with a qipuId only the charts holding that album, each with its rank there.
 *   GET  /api/bi/rank/charts
 *                        one page (pn from 1, ps) of the chart named by charts: the albums of the
 *                        channel chnId ("-1": all) ranked by the chart's "sortBy" field, highest
 *                        first; isNextPage "1" while more follow.
 * The data server's detail calls (the album detail repository), answered from the same file (the
 * data server's calls, ranking and detail, need no issued Authorization):
 *   GET  /api/detail/epg        the EPG data of the album or episode qipuId; unknown: code E000404.
 *   GET  /api/detail/album      the EPG data of the album's episodes (the album itself if it has none).
 *   GET  /api/detail/episodes   one page (pageNum from 1, pageSize) of the album qipuId's episodes, in order.
 *   GET  /api/detail/auth       whether the video may be played: free albums yes; VIP albums no
 *                               (nobody paid: billing answers unpaid); presale/auth and subscribe: no.
 *   GET  /api/detail/price, /api/detail/purchase, /api/detail/presale
 *                               the price from the file of the album qipuId (or of the video tvId), with
 *                               nothing bought.
 *   GET  /api/detail/rank       the album's best place among the charts (within its channel).
 *   GET  /api/detail/cover, guide, banner, vod
 *                               none in the file: code "0" without data.
 *   GET  /api/playinfo/<tvId>   (the player's PlayInfoApiDataModel, through the SDK's data host) the
 *                               video's qipuId, barrage (the danmaku cloud switch: the file's "barrage" of
 *                               the episode or album, 0 when none) and albumPic; unknown video: HTTP 404.
 * The album list (ITVApi.albumListApi, the channel pages):
 *   GET  /api/albumList         one page (pn from 1, ps) of the albums of channel chnId, in the file's
 *                               order; tagValues (comma-separated) keeps the albums whose "tags" hold
 *                               each value; total: how many match.
 * The channel list (ContentApi.requestChannelList, ChannelDataProvider):
 *   GET  /api/chnList           num entries from pos (from 1) of the file's "channels" ({"id", "name",
 *                               "recResGroupId", ...}) as data, with total and hasMore; the file's
 *                               "detailPage" (detailPageId, singleDetailPageId) as detailPage.
 * The carousel (ITVApi.tv40LiveChnList, tv40CurrLiveList: the ITV group's host; the path's authId is
 * not checked), code N000000:
 *   GET  /itv/liveChnList/<authId>/../..?t=
 *                               the file's "carouselChannels" ({"id", "name", "sid", "tags": [names],
 *                               "programs"}) without their tags and programmes as data, each tag name
 *                               with its channels' ids as tags, and t: the list's version (when the server
 *                               started); none when the t asked for is that version or later.
 *   GET  /itv/currLiveList/<authId>/<ids>
 *                               for each known channel of ids (comma-separated): cid and live, the programme on
 *                               now by the server clock and the one after it ({"id", "name", "bt", "et"}: ms); a
 *                               channel's "programs" ({"id", "name", "minutes"}) play in a loop, back to back,
 *                               from the epoch.
 * The intent search (ITVApi.searchIntentApi, an intent search's "view all"):
 *   GET  /api/search            one page (pn from 1, ps) of the albums matching every term of kv
 *                               ("field=term&..."): an entity_name or real_query term is in the album's
 *                               name (letters in either case), any other term among its "tags";
 *                               total and docs: how many match.
 * The search page's calls (the data server's), computed from the file's albums by SearchStubServer's code:
 *   GET  /api/search with a key and no kv
 *                               the albums whose name holds key (of channel chnId), paged by pn and ps.
 *   GET  /api/suggest           the album names holding key, those starting with it first.
 *   GET  /api/recommendedHotWords
 *                               one ranking list of the albums' names, in the file's order.
 * The dynamic data (DynamicRequestTask: ITVApi.funcsApi, imgDocs), the same for every device, no Authorization needed:
 *   GET  /api/funcs             the data file's "funcs" switches, as {"code": "0", "funcs": {...}}.
 *   GET  /api/imgDocs           the data file's "imgDocs" entries (key -> value, "extends") and "cormrkUrl".
 * The star, resource group and resource calls (ApiRegistry's api host), the data server's
 * recommendation and the point system's calls (the community host), none checking Authorization:
 *   GET  /api/starInfo          a JSON array of the file's "stars" whose id is qipuId (empty if none).
 *   GET  /api/starVideos        one page (pn from 1, ps) of the albums whose "stars" hold qipuId, of the
 *                               channels chnIds (comma-separated; empty: all), as "epg", with the
 *                               channels of the star's albums as "starChnList"; total and docs.
 *   GET  /api/resgroup/<id>     the file's "resgroups" entry id as {"res", "kv"}; unknown: code E000404.
 *   GET  /api/res               num entries from pos (from 0) of the file's "resources" entry resId, as
 *                               "epg", each "pic" (a name in the file's "pictures") made a URL of
 *                               this server; unknown: code E000404.
 *   GET  /api/pls/<id>          the file's "playLists" entry id (its fields, its videos "epg") with num of
 *                               its videos from pos (from 0) as "epg", total, pos and hasMore; unknown: code E000404.
 *   GET  /pics/<name>           the file's "pictures" entry name (its text as the bytes); unknown: 404.
 *   GET  /api/bi/uni/general    (the data server's recommendation) up to retNum of the file's
 *                               "shortVideos" whose "tags" hold tag, as data.epg.
 *   GET  /score/task/list       the file's "pointTasks" of typeCode and channelCode (none given: all),
 *                               each with the user's (authCookie, else deviceId) points so far as
 *                               continuousScore; code A00000, data [[...]].
 *   GET  /score/add             adds the task typeCode's score to the user's points (kept while the
 *                               server runs); unknown task: code E000404.
 *   GET  /score/get_task_info   the user's points as totalScore; /score/task/complete: done.
 * The start's jobs (the data host's device and menu calls; the WeChat-bind, community, config and
 * static hosts, pointed here by the tests):
 *   GET  /api/isNewDev          isNewDev: whether devNo asks for the first time (the server remembers
 *                               each devNo it answered); noAdDay: the file's "noAdDay".
 *   GET  /api/bi/playerMenus    the file's "playerMenus" ({"id": chnId, "progressBar": [{"key", "sorted",
 *                               "vip"}]}) as data[].playerMenus; a "vip" item is locked unless vipType is "1".
 *   GET  /apis/wechat/isDeviceBind, /apis/wechat/isBindWechatId
 *                               data.bind 1 when the file's "wechatBinds" pairs wechatId with deviceId
 *                               (isBindWechatId: with uid, the signed-in user's).
 *   GET  /openApi/lottery/init  the file's "lotteries" entry lotteryCode (start_time, end_time) as data.
 *   GET  /uniform/cnf           the file's "videoSources" ({"key", "value"}) as data.keyword.
 *   GET  /ext/tv/app/dynamic_config_epg.json
 *                               (the web config's static host) the file's "deviceList" (lists of device models).
 * The data file is JSON: {"tabs": [...], "pages": {"<pageId>": {...}},
 *   "albums": [{"qipuId": 1, "name": "...", "chnId": 1, "playCount": 10, "isVip": false, "price": 0,
 *               "episodes": [{"qipuId": 11, "name": "...", "order": 1}, ...], ...}, ...],
 *   "charts": [{"chart": "hot", "title": "...", "sortBy": "playCount"}, ...]}.
 */
package com.norlelor.tvapi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.share.data.search.server.SearchStubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TvApiStubServer {
    private final HttpServer server;
    private final JSONObject data;
    /** Issued authorization -> device id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final AtomicInteger registrations = new AtomicInteger();
    private final AtomicInteger refusedRegistrations = new AtomicInteger();
    /** Page id -> how often api/page/render was asked for it. */
    private final Map<String, AtomicInteger> pageRequests = new ConcurrentHashMap<String, AtomicInteger>();

    public TvApiStubServer(String dataJson) throws IOException {
        data = JSON.parseObject(dataJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** "127.0.0.1:port", the host to give the client. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public int registrations() {
        return registrations.get();
    }

    /** Registrations refused for lacking the device's id or MAC. */
    public int refusedRegistrations() {
        return refusedRegistrations.get();
    }

    public int pageRequests(String pageId) {
        AtomicInteger count = pageRequests.get(pageId);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject out = new JSONObject();
        JSONObject start;
        int status = 200;
        if ("/api/register".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            out = register(body == null ? new JSONObject() : body);
        } else if (devRegister(exchange, path)) {
            return;
        } else if ("/api/bi/rank/headers".equals(path)) {
            out = rankHeaders(query);
        } else if ("/api/bi/rank/charts".equals(path)) {
            out = rankCharts(query);
        } else if (com.norlelor.video.player.feature.airecognize.server.AIRecognizeServiceStandIn.serves(path)) {
            out = com.norlelor.video.player.feature.airecognize.server.AIRecognizeServiceStandIn.answer(data, path, query);
        } else if (path.startsWith("/api/detail/")) {
            out = detail(path.substring("/api/detail/".length()), query);
        } else if ("/api/albumList".equals(path)) {
            out = albumList(query);
        } else if ("/api/chnList".equals(path)) {
            out = channelList(query);
        } else if (path.startsWith("/itv/liveChnList/")) {
            out = carouselChannels(query);
        } else if (path.startsWith("/itv/currLiveList/")) {
            out = carouselPrograms(path.substring(path.lastIndexOf('/') + 1));
        } else if (path.startsWith("/api/playinfo/")) {
            out = playInfo(path.substring("/api/playinfo/".length()));
            status = out == null ? 404 : 200;
            out = out == null ? new JSONObject() : out;
        } else if ("/api/search".equals(path)) {
            out = isEmpty(query.get("kv")) && !isEmpty(query.get("key"))
                    ? SearchStubServer.search(array("albums"), query) : intentSearch(query);
        } else if ("/api/suggest".equals(path)) {
            out = SearchStubServer.suggest(array("albums"), query);
        } else if ("/api/recommendedHotWords".equals(path)) {
            out = SearchStubServer.hotWords(array("albums"));
        } else if ("/api/funcs".equals(path) || "/api/imgDocs".equals(path)) {
            out = dynamicData(path.substring("/api/".length()));
        } else if ("/api/time".equals(path)) {
            out.put("time", System.currentTimeMillis());
        } else if ((start = startJobs(path, query)) != null) {
            out = start;
        } else if (answerPages(exchange, path, query)) {
            return;
        } else if (auth == null || !tokens.containsKey(auth)) {
            status = 401;
            out.put("code", "E000401");
            out.put("msg", "unauthorized");
        } else if ("/api/tabinfo".equals(path)) {
            if (isEmpty(query.get("deviceId"))) {
                out.put("code", "E000001");
                out.put("msg", "deviceId required");
            } else {
                out.put("code", "0");
                out.put("data", data.getJSONArray("tabs"));
            }
        } else if ("/api/page/render".equals(path)) {
            pageRequests.putIfAbsent(String.valueOf(query.get("pageId")), new AtomicInteger());
            pageRequests.get(String.valueOf(query.get("pageId"))).incrementAndGet();
            JSONObject page = data.getJSONObject("pages").getJSONObject(String.valueOf(query.get("pageId")));
            if (page == null) {
                out.put("code", "E000404");
                out.put("msg", "page not found");
            } else {
                out.put("code", "0");
                out.put("data", cardOf(page, query.get("cardRelationId")));
            }
        } else if (path.startsWith("/api/epgInfo/")) {
            Map<String, String> byId = new HashMap<String, String>(query);
            byId.put("qipuId", path.substring("/api/epgInfo/".length()));
            out = detail("epg", byId);
        } else if ("/api/user/subscribeListV2".equals(path)) {
            out = SubscriptionStubServer.reminders(array("albums"), data.getJSONObject("bookings"), query);
        } else {
            status = 404;
            out.put("code", "E000404");
            out.put("msg", "no such api: " + path);
        }
        byte[] bytes = out.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** The device ids api/isNewDev has answered. */
    private final java.util.Set<String> knownDevices = ConcurrentHashMap.newKeySet();

    /** The start's jobs' calls (see the top); null for any other path. */
    private JSONObject startJobs(String path, Map<String, String> query) {
        JSONObject out = new JSONObject();
        out.put("code", "0");
        if ("/api/isNewDev".equals(path)) {
            out.put("isNewDev", knownDevices.add(String.valueOf(query.get("devNo"))));
            out.put("noAdDay", data.getIntValue("noAdDay"));
        } else if ("/api/bi/playerMenus".equals(path)) {
            JSONArray channels = new JSONArray();
            for (int i = 0; i < array("playerMenus").size(); i++) {
                JSONArray items = new JSONArray();
                for (Object entry : array("playerMenus").getJSONObject(i).getJSONArray("progressBar")) {
                    JSONObject item = new JSONObject(new HashMap<String, Object>((JSONObject) entry));
                    item.put("locked", item.getBooleanValue("vip") && !"1".equals(query.get("vipType")) ? 1 : 0);
                    items.add(item);
                }
                JSONObject channel = new JSONObject();
                channel.put("id", array("playerMenus").getJSONObject(i).get("id"));
                channel.put("playerMenus", Collections.singletonMap("progressBar", items));
                channels.add(channel);
            }
            out.put("data", channels);
        } else if ("/apis/wechat/isDeviceBind".equals(path) || "/apis/wechat/isBindWechatId".equals(path)) {
            String by = path.endsWith("isDeviceBind") ? "deviceId" : "uid";
            JSONObject pair = new JSONObject();
            pair.put("wechatId", query.get("wechatId"));
            pair.put(by, query.get(by));
            out.put("code", "N000000");
            out.put("data", Collections.singletonMap("bind", array("wechatBinds").contains(pair) ? 1 : 0));
        } else if ("/openApi/lottery/init".equals(path)) {
            JSONObject lotteries = data.getJSONObject("lotteries");
            JSONObject lottery = lotteries == null ? null : lotteries.getJSONObject(String.valueOf(query.get("lotteryCode")));
            out.put("code", lottery == null ? "E000404" : "A00000");
            out.put("data", lottery);
        } else if ("/uniform/cnf".equals(path)) {
            out.put("data", Collections.singletonMap("keyword", array("videoSources")));
        } else if ("/ext/tv/app/dynamic_config_epg.json".equals(path)) {
            out = data.containsKey("deviceList") ? data.getJSONObject("deviceList") : new JSONObject();
        } else {
            return null;
        }
        return out;
    }

    /** funcs: the file's switches; imgDocs: its image docs and corner-mark URLs (an absent one stays out). */
    private JSONObject dynamicData(String api) {
        JSONObject out = new JSONObject();
        out.put("code", "0");
        if ("funcs".equals(api)) {
            out.put("funcs", data.getJSONObject("funcs"));
        } else {
            out.put("imgDocs", data.getJSONArray("imgDocs"));
            out.put("cormrkUrl", data.getJSONArray("cormrkUrl"));
        }
        return out;
    }

    // The star, resource group and resource calls: one block, each answered from the data file.
    private boolean answerPages(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Object out;
        if ("/api/starInfo".equals(path)) {
            JSONArray stars = new JSONArray();
            for (int i = 0; i < array("stars").size(); i++) {
                if (array("stars").getJSONObject(i).getString("id").equals(query.get("qipuId"))) {
                    stars.add(array("stars").getJSONObject(i));
                }
            }
            out = stars;
        } else if ("/api/starVideos".equals(path)) {
            List<JSONObject> albums = new ArrayList<JSONObject>();
            JSONArray channels = new JSONArray();
            List<String> chnIds = isEmpty(query.get("chnIds")) ? null : java.util.Arrays.asList(query.get("chnIds").split(","));
            for (int i = 0; i < array("albums").size(); i++) {
                JSONObject album = array("albums").getJSONObject(i);
                JSONArray stars = album.getJSONArray("stars");
                if (stars == null || !stars.contains(query.get("qipuId"))) {
                    continue;
                }
                JSONObject chn = new JSONObject();
                chn.put("chnId", album.getIntValue("chnId"));
                chn.put("chnName", album.getString("chnName"));
                if (!channels.contains(chn)) {
                    channels.add(chn);
                }
                if (chnIds == null || chnIds.contains(album.getString("chnId"))) {
                    albums.add(album);
                }
            }
            JSONObject result = page(albums, query);
            result.put("code", "0");
            result.put("docs", albums.size());
            result.put("starChnList", channels);
            out = result;
        } else if (path.startsWith("/api/resgroup/")) {
            JSONObject groups = data.getJSONObject("resgroups");
            JSONObject group = groups == null ? null : groups.getJSONObject(path.substring("/api/resgroup/".length()));
            JSONObject result = new JSONObject();
            result.put("code", group == null ? "E000404" : "0");
            if (group != null) {
                result.putAll(group);
            }
            out = result;
        } else if ("/api/res".equals(path)) {
            JSONObject resources = data.getJSONObject("resources");
            JSONArray all = resources == null ? null : resources.getJSONArray(String.valueOf(query.get("resId")));
            JSONObject result = new JSONObject();
            result.put("code", all == null ? "E000404" : "0");
            if (all != null) {
                int pos = Math.max(0, parseInt(query.get("pos"), 0));
                int num = Math.max(1, parseInt(query.get("num"), 60));
                JSONArray epg = new JSONArray();
                for (Object entry : all.subList(Math.min(pos, all.size()), Math.min(all.size(), pos + num))) {
                    JSONObject item = new JSONObject(new HashMap<String, Object>((JSONObject) entry));
                    item.put("pic", "http://" + host() + "/pics/" + item.getString("pic"));
                    epg.add(item);
                }
                result.put("epg", epg);
                result.put("total", all.size());
            }
            out = result;
        } else if (path.startsWith("/api/pls/")) {
            JSONObject lists = data.getJSONObject("playLists");
            JSONObject list = lists == null ? null : lists.getJSONObject(path.substring("/api/pls/".length()));
            JSONObject result = new JSONObject();
            result.put("code", list == null ? "E000404" : "0");
            if (list != null) {
                JSONArray all = list.containsKey("epg") ? list.getJSONArray("epg") : new JSONArray();
                int pos = Math.max(0, parseInt(query.get("pos"), 0));
                int num = Math.max(1, parseInt(query.get("num"), 60));
                result.putAll(list);
                result.put("epg", all.subList(Math.min(pos, all.size()), Math.min(all.size(), pos + num)));
                result.put("total", all.size());
                result.put("pos", pos);
                result.put("hasMore", pos + num < all.size());
            }
            out = result;
        } else if ("/api/bi/uni/general".equals(path)) {
            JSONArray videos = new JSONArray();
            for (int i = 0; i < array("shortVideos").size() && videos.size() < parseInt(query.get("retNum"), 20); i++) {
                JSONArray tags = array("shortVideos").getJSONObject(i).getJSONArray("tags");
                if (tags != null && tags.contains(query.get("tag"))) {
                    videos.add(array("shortVideos").getJSONObject(i));
                }
            }
            JSONObject result = new JSONObject();
            result.put("code", "0");
            result.put("has_next", 0);
            result.put("data", new JSONObject(Collections.<String, Object>singletonMap("epg", videos)));
            out = result;
        } else if (path.startsWith("/score/")) {
            out = points(path.substring("/score/".length()), query);
        } else if (path.startsWith("/pics/")) {
            JSONObject pictures = data.getJSONObject("pictures");
            String picture = pictures == null ? null : pictures.getString(path.substring("/pics/".length()));
            byte[] bytes = picture == null ? new byte[0] : picture.getBytes("UTF-8");
            exchange.sendResponseHeaders(picture == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return true;
        } else {
            return false;
        }
        byte[] bytes = JSON.toJSONString(out).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
        return true;
    }

    /** The user (authCookie, else deviceId) -> the points earned while the server runs. */
    private final Map<String, Integer> points = new ConcurrentHashMap<String, Integer>();

    /** The point system (the community host's score calls), from the file's "pointTasks". */
    private JSONObject points(String call, Map<String, String> query) {
        String user = isEmpty(query.get("authCookie")) ? query.get("deviceId") : query.get("authCookie");
        int total = points.containsKey(user) ? points.get(user) : 0;
        JSONArray tasks = new JSONArray();
        for (int i = 0; i < array("pointTasks").size(); i++) {
            JSONObject task = array("pointTasks").getJSONObject(i);
            if ((isEmpty(query.get("typeCode")) || query.get("typeCode").equals(task.getString("code")))
                    && (isEmpty(query.get("channelCode")) || query.get("channelCode").equals(task.getString("channelCode")))) {
                JSONObject done = new JSONObject(new HashMap<String, Object>(task));
                done.put("continuousScore", total);
                tasks.add(done);
            }
        }
        JSONObject out = new JSONObject();
        out.put("code", "N000000");
        if ("task/list".equals(call)) {
            out.put("code", "A00000");
            out.put("data", Collections.singletonList(tasks));
        } else if ("add".equals(call)) {
            if (tasks.isEmpty()) {
                out.put("code", "E000404");
                return out;
            }
            points.put(user, total + tasks.getJSONObject(0).getIntValue("score"));
            tasks.getJSONObject(0).put("continuousScore", points.get(user));
            out.put("data", tasks.subList(0, 1));
        } else if ("get_task_info".equals(call)) {
            JSONObject info = new JSONObject(Collections.<String, Object>singletonMap("totalScore", total));
            out.put("data", isEmpty(query.get("authCookie")) ? new JSONObject(Collections.<String, Object>singletonMap(
                    "data", Collections.singletonList(info))) : Collections.singletonList(info));
        }
        return out;
    }

    private JSONObject albumList(Map<String, String> query) {
        List<JSONObject> albums = new ArrayList<JSONObject>();
        String chnId = query.get("chnId");
        String tagValues = query.get("tagValues");
        for (int i = 0; i < array("albums").size(); i++) {
            JSONObject album = array("albums").getJSONObject(i);
            if (!isEmpty(chnId) && !chnId.equals(album.getString("chnId"))) {
                continue;
            }
            boolean tagged = true;
            for (String value : isEmpty(tagValues) ? new String[0] : tagValues.split(",")) {
                JSONArray tags = album.getJSONArray("tags");
                tagged &= value.isEmpty() || (tags != null && tags.contains(value));
            }
            if (tagged) {
                albums.add(album);
            }
        }
        return page(albums, query);
    }

    /** The page with only the card cardId, when it holds one; else the page. */
    private static JSONObject cardOf(JSONObject page, String cardId) {
        JSONArray cards = page.getJSONArray("cards");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            if (cards.getJSONObject(i).getString("id").equals(cardId)) {
                JSONObject one = new JSONObject(new LinkedHashMap<String, Object>(page));
                JSONArray only = new JSONArray();
                only.add(cards.getJSONObject(i));
                one.put("cards", only);
                return one;
            }
        }
        return page;
    }

    private JSONObject channelList(Map<String, String> query) {
        JSONArray channels = array("channels");
        int pos = Math.max(1, parseInt(query.get("pos"), 1));
        int num = Math.max(1, parseInt(query.get("num"), 60));
        JSONArray list = new JSONArray();
        for (int i = pos - 1; i < channels.size() && list.size() < num; i++) {
            list.add(channels.get(i));
        }
        JSONObject out = new JSONObject();
        out.put("code", "0");
        out.put("data", list);
        out.put("pos", pos);
        out.put("total", channels.size());
        out.put("hasMore", pos - 1 + list.size() < channels.size());
        out.put("detailPage", data.getJSONObject("detailPage"));
        return out;
    }

    /** The carousel channel list's version: the data is the same since the server started. */
    private final long carouselVersion = System.currentTimeMillis();

    private JSONObject carouselChannels(Map<String, String> query) {
        JSONArray channels = new JSONArray();
        Map<String, JSONArray> tags = new LinkedHashMap<String, JSONArray>();
        for (int i = 0; parseLong(query.get("t")) < carouselVersion && i < array("carouselChannels").size(); i++) {
            JSONObject channel = new JSONObject(new LinkedHashMap<String, Object>(array("carouselChannels").getJSONObject(i)));
            JSONArray names = (JSONArray) channel.remove("tags");
            channel.remove("programs");
            channels.add(channel);
            for (Object name : names == null ? new JSONArray() : names) {
                tags.putIfAbsent(String.valueOf(name), new JSONArray());
                tags.get(String.valueOf(name)).add(channel.getString("id"));
            }
        }
        JSONArray tagList = new JSONArray();
        for (Map.Entry<String, JSONArray> tag : tags.entrySet()) {
            JSONObject one = new JSONObject();
            one.put("name", tag.getKey());
            one.put("cid", tag.getValue());
            tagList.add(one);
        }
        JSONObject out = new JSONObject();
        out.put("code", "N000000");
        out.put("data", channels);
        out.put("tags", tagList);
        out.put("t", carouselVersion);
        return out;
    }

    /** The programme on now and the next one of each channel asked for, from its loop of programmes. */
    private JSONObject carouselPrograms(String ids) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < array("carouselChannels").size(); i++) {
            JSONObject channel = array("carouselChannels").getJSONObject(i);
            JSONArray programs = channel.getJSONArray("programs");
            if (!java.util.Arrays.asList(ids.split(",")).contains(channel.getString("id")) || programs == null || programs.isEmpty()) {
                continue;
            }
            long loop = 0;
            for (int p = 0; p < programs.size(); p++) {
                loop += programs.getJSONObject(p).getLongValue("minutes") * 60000;
            }
            long begin = now - now % loop;
            JSONArray live = new JSONArray();
            for (int p = 0; live.size() < 2; p = (p + 1) % programs.size()) {
                long end = begin + programs.getJSONObject(p).getLongValue("minutes") * 60000;
                if (end > now) {
                    JSONObject program = new JSONObject();
                    program.put("id", programs.getJSONObject(p).get("id"));
                    program.put("name", programs.getJSONObject(p).get("name"));
                    program.put("bt", begin);
                    program.put("et", end);
                    live.add(program);
                }
                begin = end;
            }
            JSONObject detail = new JSONObject();
            detail.put("cid", channel.getString("id"));
            detail.put("live", live);
            list.add(detail);
        }
        JSONObject out = new JSONObject();
        out.put("code", "N000000");
        out.put("data", list);
        return out;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject intentSearch(Map<String, String> query) {
        List<JSONObject> albums = new ArrayList<JSONObject>();
        String kv = query.get("kv");
        for (int i = 0; i < array("albums").size(); i++) {
            JSONObject album = array("albums").getJSONObject(i);
            boolean matched = true;
            for (String pair : isEmpty(kv) ? new String[0] : kv.split("&")) {
                int at = pair.indexOf('=');
                String field = at < 0 ? "" : pair.substring(0, at);
                String term = pair.substring(at + 1);
                JSONArray tags = album.getJSONArray("tags");
                matched &= "entity_name".equals(field) || "real_query".equals(field)
                        ? String.valueOf(album.getString("name")).toLowerCase().contains(term.toLowerCase())
                        : tags != null && tags.contains(term);
            }
            if (matched) {
                albums.add(album);
            }
        }
        JSONObject result = page(albums, query);
        result.put("docs", albums.size());
        return result;
    }

    /** One page (pn from 1, ps) of the albums as "epg", with their "total". */
    private JSONObject page(List<JSONObject> albums, Map<String, String> query) {
        int page = Math.max(1, parseInt(query.get("pn"), 1));
        int pageSize = Math.max(1, parseInt(query.get("ps"), 20));
        JSONArray epg = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(albums.size(), page * pageSize); i++) {
            epg.add(albums.get(i));
        }
        JSONObject result = new JSONObject();
        result.put("epg", epg);
        result.put("total", albums.size());
        return result;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JSONArray array(String key) {
        JSONArray array = data.getJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    /** The albums of a channel ("-1" or none: all) ranked by the chart's field, highest first. */
    private List<JSONObject> ranked(JSONObject chart, String chnId) {
        List<JSONObject> albums = new ArrayList<JSONObject>();
        for (int i = 0; i < array("albums").size(); i++) {
            JSONObject album = array("albums").getJSONObject(i);
            if (isEmpty(chnId) || "-1".equals(chnId) || chnId.equals(album.getString("chnId"))) {
                albums.add(album);
            }
        }
        final String sortBy = chart.getString("sortBy");
        Collections.sort(albums, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.getDoubleValue(sortBy), a.getDoubleValue(sortBy));
            }
        });
        return albums;
    }

    private JSONObject chart(String name) {
        for (int i = 0; i < array("charts").size(); i++) {
            if (array("charts").getJSONObject(i).getString("chart").equals(name)) {
                return array("charts").getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject rankHeaders(Map<String, String> query) {
        String qipuId = query.get("qipuId");
        JSONArray titles = new JSONArray();
        for (int i = 0; i < array("charts").size(); i++) {
            JSONObject chart = array("charts").getJSONObject(i);
            List<JSONObject> albums = ranked(chart, query.get("chnId"));
            int rank = 0;
            for (int r = 0; r < albums.size() && !isEmpty(qipuId); r++) {
                if (qipuId.equals(albums.get(r).getString("qipuId"))) {
                    rank = r + 1;
                }
            }
            if (albums.isEmpty() || (!isEmpty(qipuId) && rank == 0)) {
                continue;
            }
            JSONObject title = new JSONObject();
            title.put("chart", chart.getString("chart"));
            title.put("title", chart.getString("title"));
            title.put("rank", rank);
            if (chart.getString("chart").equals(query.get("headChart"))) {
                titles.add(0, title);
            } else {
                titles.add(title);
            }
        }
        JSONObject out = new JSONObject();
        out.put("code", "0");
        out.put("data", titles);
        return out;
    }

    private JSONObject rankCharts(Map<String, String> query) {
        JSONObject out = new JSONObject();
        JSONObject chart = chart(String.valueOf(query.get("charts")));
        if (chart == null) {
            out.put("code", "E000404");
            out.put("msg", "no such chart");
            return out;
        }
        int pageSize = Integer.parseInt(query.containsKey("ps") ? query.get("ps") : "20");
        int page = Integer.parseInt(query.containsKey("pn") ? query.get("pn") : "1");
        List<JSONObject> albums = ranked(chart, query.get("chnId"));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(albums.size(), page * pageSize); i++) {
            JSONObject row = new JSONObject();
            row.put("rank", i + 1);
            row.put("qipu_id", albums.get(i).getString("qipuId"));
            row.put("epg", albums.get(i));
            rows.add(row);
        }
        JSONObject result = new JSONObject();
        result.put("chart", chart.getString("chart"));
        result.put("rankChartTitle", chart.getString("title"));
        result.put("total", albums.size());
        result.put("isNextPage", page * pageSize < albums.size() ? "1" : "0");
        result.put("data", rows);
        JSONArray list = new JSONArray();
        list.add(result);
        out.put("code", "0");
        out.put("data", list);
        return out;
    }

    private JSONObject album(String qipuId) {
        for (int i = 0; i < array("albums").size() && qipuId != null; i++) {
            if (qipuId.equals(array("albums").getJSONObject(i).getString("qipuId"))) {
                return array("albums").getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray episodes(JSONObject album) {
        JSONArray episodes = album.getJSONArray("episodes");
        return episodes != null ? episodes : new JSONArray();
    }

    /** The episode qipuId with its album's fields (albumId, chnId, isVip, price) as EPG data. */
    private JSONObject epg(String qipuId) {
        JSONObject found = album(qipuId);
        if (found != null) {
            return found;
        }
        for (int i = 0; i < array("albums").size(); i++) {
            JSONObject album = array("albums").getJSONObject(i);
            for (int e = 0; e < episodes(album).size(); e++) {
                JSONObject episode = episodes(album).getJSONObject(e);
                if (qipuId != null && qipuId.equals(episode.getString("qipuId"))) {
                    JSONObject epg = new JSONObject(new HashMap<String, Object>(episode));
                    epg.put("albumId", album.get("qipuId"));
                    epg.put("albumName", album.get("name"));
                    epg.put("chnId", album.get("chnId"));
                    epg.put("isVip", album.get("isVip"));
                    epg.put("vipCt", album.get("vipCt"));
                    epg.put("price", album.get("price"));
                    return epg;
                }
            }
        }
        return null;
    }

    /** The play info of the album or episode tvId: its qipuId, its (else its album's) "barrage", 0 when none, its album's picture. */
    private JSONObject playInfo(String tvId) {
        JSONObject video = epg(tvId);
        if (video == null) {
            return null;
        }
        JSONObject album = album(video.getString("albumId"));
        JSONObject out = new JSONObject();
        out.put("qipuId", Long.parseLong(tvId));
        out.put("barrage", (video.containsKey("barrage") || album == null ? video : album).getIntValue("barrage"));
        out.put("albumPic", (album != null ? album : video).getString("pic"));
        return out;
    }

    private JSONObject detail(String call, Map<String, String> query) {
        JSONObject out = new JSONObject();
        // the price of a video asked by its id alone (RPriceInfoJob's tvId request)
        String qipuId = query.containsKey("qipuId") ? query.get("qipuId") : query.get("tvId");
        JSONObject album = album(qipuId);
        JSONObject epg = epg(qipuId);
        out.put("code", "0");
        if ("cover".equals(call) || "guide".equals(call) || "banner".equals(call) || "vod".equals(call)) {
            return out;
        } else if (epg == null && !"presale/auth".equals(call) && !"subscribe".equals(call)) {
            out.put("code", "E000404");
            out.put("msg", "no such album: " + qipuId);
        } else if ("epg".equals(call)) {
            out.put("data", epg);
        } else if ("album".equals(call)) {
            JSONArray list = new JSONArray();
            for (int e = 0; album != null && e < episodes(album).size(); e++) {
                list.add(epg(episodes(album).getJSONObject(e).getString("qipuId")));
            }
            if (list.isEmpty()) {
                list.add(epg);
            }
            out.put("data", list);
        } else if ("episodes".equals(call)) {
            out.put("data", episodePage(album != null ? album : epg, query));
        } else if ("auth".equals(call)) {
            out.put("data", !epg.getBooleanValue("isVip"));
        } else if ("presale/auth".equals(call) || "subscribe".equals(call)) {
            out.put("data", false);
        } else if ("price".equals(call) || "purchase".equals(call) || "presale".equals(call)) {
            String price = String.valueOf(epg.getIntValue("price"));
            JSONObject data = new JSONObject();
            data.put("price", price);
            data.put("costPrice", price);
            data.put("realPrice", epg.getIntValue("price"));
            data.put("originPrice", epg.getIntValue("price"));
            data.put("supportViewingCard", false);
            data.put("supportPreSale", epg.getBooleanValue("presale"));
            data.put("rightType", 0);
            out.put("data", data);
        } else if ("rank".equals(call)) {
            JSONObject best = null;
            for (int i = 0; i < array("charts").size(); i++) {
                JSONObject chart = array("charts").getJSONObject(i);
                List<JSONObject> ranked = ranked(chart, epg.getString("chnId"));
                for (int r = 0; r < ranked.size(); r++) {
                    if (ranked.get(r).getString("qipuId").equals(qipuId) && (best == null || r + 1 < best.getIntValue("rank"))) {
                        best = new JSONObject();
                        best.put("chart", chart.getString("chart"));
                        best.put("title", chart.getString("title"));
                        best.put("rank", r + 1);
                    }
                }
            }
            out.put("data", best);
        } else {
            out.put("code", "E000404");
            out.put("msg", "no such api: " + call);
        }
        return out;
    }

    private JSONObject episodePage(JSONObject album, Map<String, String> query) {
        int pageSize = Integer.parseInt(query.containsKey("pageSize") ? query.get("pageSize") : "60");
        int page = Integer.parseInt(query.containsKey("pageNum") ? query.get("pageNum") : "1");
        JSONArray all = episodes(album);
        JSONArray epg = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            JSONObject item = new JSONObject();
            item.put("order", all.getJSONObject(i).getIntValue("order"));
            item.put("main", epg(all.getJSONObject(i).getString("qipuId")));
            epg.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("albumId", album.get("qipuId"));
        data.put("albumName", album.get("name"));
        data.put("chnId", album.get("chnId"));
        data.put("total", all.size());
        data.put("pos", (page - 1) * pageSize);
        data.put("hasMore", page * pageSize < all.size());
        data.put("epg", epg);
        return data;
    }

    private JSONObject register(JSONObject body) {
        JSONObject out = new JSONObject();
        String deviceId = body.getString("deviceId");
        String mac = body.getString("mac");
        if (isEmpty(deviceId) || isEmpty(mac)) {
            refusedRegistrations.incrementAndGet();
            out.put("code", "E000012");
            out.put("msg", "deviceId and mac are required");
            return out;
        }
        int n = registrations.incrementAndGet();
        String uniqueId = body.getString("uniqueId");
        if (isEmpty(uniqueId)) {
            uniqueId = md5(deviceId + "|" + mac + "|" + body.getString("uuid"));
        }
        String authorization = "Bearer " + md5(uniqueId + "|" + n);
        tokens.put(authorization, deviceId);
        JSONObject result = new JSONObject();
        result.put("authorization", authorization);
        result.put("passParam", md5(deviceId + "|pass"));
        result.put("drmEnableFlag", 1);
        result.put("manId", String.valueOf(Math.abs(deviceId.hashCode()) % 1000));
        result.put("subManId", String.valueOf(Math.abs(mac.hashCode()) % 100));
        result.put("uniqueId", uniqueId);
        result.put("encryptKey", md5(uniqueId).substring(0, 16));
        out.put("code", "0");
        out.put("data", result);
        return out;
    }

    /** The device check (itv/devRegister) and the offered apk's download (see the top); false for any other path. */
    private boolean devRegister(HttpExchange exchange, String path) throws IOException {
        JSONObject upgrade = data.getJSONObject("upgrade");
        byte[] bytes;
        if (path.startsWith("/itv/devRegister/")) {
            String[] keys = path.substring("/itv/devRegister/".length()).split("/");
            String apkVer = exchange.getRequestHeaders().getFirst("apkVer");
            JSONObject out = new JSONObject();
            if (keys.length < 2 || isEmpty(keys[0]) || isEmpty(apkVer) || !md5(keys[0] + "_" + apkVer).equals(keys[1])) {
                out.put("code", "E000012");
                out.put("msg", "registerKey, secretKey and apkVer do not match");
            } else {
                JSONObject result = new JSONObject();
                result.put("apiKey", md5(keys[0] + "|" + keys[1]));
                result.put("authId", md5(keys[0] + "|" + System.nanoTime()));
                result.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                if (upgrade != null && !apkVer.equals(upgrade.getString("version"))) {
                    result.put("version", upgrade.getString("version"));
                    result.put("url", "http://" + host() + "/itv/apk/" + upgrade.getString("version") + ".apk");
                    result.put("md5", md5(upgrade.getString("apk")));
                }
                out.put("code", "0");
                out.put("data", result);
            }
            bytes = out.toJSONString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
        } else if (path.startsWith("/itv/apk/")) {
            boolean offered = upgrade != null && path.equals("/itv/apk/" + upgrade.getString("version") + ".apk");
            bytes = offered ? upgrade.getString("apk").getBytes("UTF-8") : new byte[0];
            exchange.sendResponseHeaders(offered ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
        } else {
            return false;
        }
        exchange.getResponseBody().write(bytes);
        exchange.close();
        return true;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
