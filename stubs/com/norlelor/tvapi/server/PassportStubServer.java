/*
 * Stand-in for the passport sign-in service (the passport host of PassportApi and the profile host
 * of UserProfileFetcher), which can't be had here: a small HTTP server on 127.0.0.1 holding one
 * account (a phone number, its password and the SMS code it "sends"). Answers in the passport's
 * form {"code", "msg", "data"}; "A00000" is success, as the passport requests check.
 *   GET  /apis/user/check_account.action       data "true" when account is the held number, else "false".
 *   POST /apis/phone/secure_send_cellphone_authcode.action
 *                    "sends" the code to the held number (cellphoneNumber, encrypted by the client
 *                    with its agent type); another number: B00002.
 *   POST /apis/reglogin/tv_cellphone_reg.action
 *                    the held number with the sent code (authCode) signs in: data {authcookie,
 *                    token, isNewUser false}; a wrong code, or none sent yet: B00001.
 *   POST /apis/reglogin/tv_login.action
 *                    the held number (email) with its password (passwd, signed by the client with its
 *                    agent type) signs in: data {authcookie, uid}; a wrong one: P00117.
 *   GET  /apis/qrcode/gen_login_token.action
 *                    a QR login token made from the request (agenttype, token_type, device_id and a
 *                    count), valid for 300 s: data {token, expire}.
 *   GET  /apis/qrcode/is_token_login.action
 *                    a token that scan(token) marked scanned signs the held account in (data
 *                    {authcookie, uid}); issued but not scanned: A00001; expired or never issued: P00501.
 *   GET  /apis/user/info.action, /apis/profile/info.action
 *                    the user of an issued authcookie (uid, name, phone; no VIP); another: B00005.
 */
package com.norlelor.tvapi.server;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.util.SignUtils;
import com.norlelor.tvapi.tv3.util.SignUtils2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PassportStubServer {
    private final HttpServer server;
    private final String phone;
    private final String password;
    private final String smsCode;
    private final String uid;
    private final Set<String> cookies = ConcurrentHashMap.newKeySet();
    private volatile boolean codeSent;
    /** QR login token -> when it expires (ms); scanned tokens are kept apart. */
    private final Map<String, Long> qrTokens = new ConcurrentHashMap<String, Long>();
    private final Set<String> scanned = ConcurrentHashMap.newKeySet();
    /** QR login token -> how many times the client asked whether it signed in. */
    private final Map<String, Integer> polls = new ConcurrentHashMap<String, Integer>();

    public PassportStubServer(String phone, String password, String smsCode) throws IOException {
        this.phone = phone;
        this.password = password;
        this.smsCode = smsCode;
        this.uid = String.valueOf(Math.abs((long) phone.hashCode()));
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

    public void stop() {
        server.stop(0);
    }

    /** How many times the client asked whether the QR token signed in. */
    public int polls(String token) {
        return polls.getOrDefault(token, 0);
    }

    /** The phone app's scan and confirm of a QR token; false for a token never issued. */
    public boolean scan(String token) {
        return qrTokens.containsKey(token) && scanned.add(token);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String agenttype = String.valueOf(query.get("agenttype"));
        JSONObject out;
        if (path.endsWith("/user/check_account.action")) {
            out = ok(String.valueOf(phone.equals(query.get("account"))));
        } else if (path.endsWith("/phone/secure_send_cellphone_authcode.action")) {
            String encrypted = SignUtils2.encryptAccount(phone, agenttype);
            if (!encrypted.isEmpty() && encrypted.equals(query.get("cellphoneNumber"))) {
                codeSent = true;
                out = ok(null);
            } else {
                out = error("B00002", "获取短信验证码失败");
            }
        } else if (path.endsWith("/reglogin/tv_cellphone_reg.action")) {
            if (codeSent && phone.equals(query.get("cellphoneNumber")) && smsCode.equals(query.get("authCode"))) {
                JSONObject data = new JSONObject();
                data.put("authcookie", issueCookie());
                data.put("token", UUID.randomUUID().toString());
                data.put("isNewUser", false);
                out = ok(data);
            } else {
                out = error("B00001", "验证码输入错误或已经过期，请重新输入");
            }
        } else if (path.endsWith("/reglogin/tv_login.action")) {
            if (phone.equals(query.get("email")) && SignUtils.sign(password, agenttype).equals(query.get("passwd"))) {
                JSONObject data = new JSONObject();
                data.put("authcookie", issueCookie());
                data.put("uid", uid);
                out = ok(data);
            } else {
                out = error("P00117", "帐号或密码错误");
            }
        } else if (path.endsWith("/qrcode/gen_login_token.action")) {
            String token = SignUtils.sign(agenttype + "|" + query.get("token_type") + "|" + query.get("device_id")
                    + "|" + qrTokens.size(), agenttype);
            qrTokens.put(token, System.currentTimeMillis() + 300 * 1000L);
            JSONObject data = new JSONObject();
            data.put("token", token);
            data.put("expire", 300);
            out = ok(data);
        } else if (path.endsWith("/qrcode/is_token_login.action")) {
            Long expires = qrTokens.get(String.valueOf(query.get("token")));
            polls.merge(String.valueOf(query.get("token")), 1, Integer::sum);
            if (expires == null || expires < System.currentTimeMillis()) {
                out = error("P00501", "二维码已失效");
            } else if (!scanned.contains(query.get("token"))) {
                out = error("A00001", "未扫码");
            } else {
                JSONObject data = new JSONObject();
                data.put("authcookie", issueCookie());
                data.put("uid", uid);
                out = ok(data);
            }
        } else if (path.endsWith("/user/info.action") || path.endsWith("/profile/info.action")) {
            String cookie = query.get("authcookie");
            if (cookie != null && cookies.contains(cookie)) {
                JSONObject user = new JSONObject();
                user.put("uid", Long.parseLong(uid));
                user.put("uid_str", uid);
                user.put("username", phone);
                user.put("nickname", "user" + phone.substring(phone.length() - 4));
                user.put("phone", phone);
                JSONObject data = new JSONObject();
                data.put("authcookie", cookie);
                data.put("uid", uid);
                data.put("userinfo", user);
                out = ok(data);
            } else {
                out = error("B00005", "获取用户信息失败");
            }
        } else {
            out = error("P00404", "unknown api " + path);
        }
        byte[] body = out.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private String issueCookie() {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        cookies.add(cookie);
        return cookie;
    }

    private static JSONObject ok(Object data) {
        JSONObject out = new JSONObject();
        out.put("code", "A00000");
        out.put("msg", "");
        if (data != null) {
            out.put("data", data);
        }
        return out;
    }

    private static JSONObject error(String code, String msg) {
        JSONObject out = new JSONObject();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }
}
