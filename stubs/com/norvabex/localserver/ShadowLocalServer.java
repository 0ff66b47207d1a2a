package com.norvabex.localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native local server library behind com.norvabex.localserver.LocalServer, which
 * can't be had here: a Robolectric shadow (list it in @Config(shadows=...)) doing its small work in
 * Java. startLocalServer serves HTTP on 127.0.0.1 at the given port; a task (startTask, or
 * CreateTask / CreateTaskByM3u8 and then StartTaskAsync) serves its local URL's path there by
 * pulling the task's pull URL (the m3u8 URL for a task made from one) over HTTP, the request's
 * query and Range handed on, and tells its callback that it started (OnStartTaskSuccess with its
 * boid and key). Tasks keep their parameters; an unknown task answers "" and -1. Return codes: 0
 * done, -1 refused.
 */
@Implements(LocalServer.class)
public class ShadowLocalServer {
    private static final class Task {
        String boid;
        String key;
        String pullUrl;
        String localPath;
        ILocalServerCallBack callback;
        boolean started;
        final Map<String, String> params = new HashMap<String, String>();
    }

    private static final Map<Integer, Task> TASKS = new HashMap<Integer, Task>();
    private static int nextId;
    private static ServerSocket server;

    @Resetter
    public static synchronized void reset() {
        stopLocalServerNative();
        TASKS.clear();
    }

    @Implementation
    protected static void setLocalServerEnvNative(String proxy, String bypass) {
    }

    @Implementation
    protected static synchronized int startLocalServerNative(String port) {
        if (server != null) {
            return 0;
        }
        try {
            final ServerSocket socket = new ServerSocket(Integer.parseInt(port.trim()), 16, InetAddress.getByName("127.0.0.1"));
            server = socket;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            final Socket client = socket.accept();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(client);
                                }
                            }, "LocalServerStandIn").start();
                        } catch (IOException e) {
                            // closed
                        }
                    }
                }
            }, "LocalServerStandIn");
            thread.setDaemon(true);
            thread.start();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static synchronized int stopLocalServerNative() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
        return 0;
    }

    @Implementation
    protected static int startTaskNative(ILocalServerCallBack cb, String boid, String key, String orgQuery,
                                         String pullUrl, String pullHost, String localUrl, String params,
                                         boolean keepAll) {
        int id = create(cb, boid, key, pullUrl, localUrl);
        return id < 0 ? -1 : start(id);
    }

    @Implementation
    protected static int stopTaskNative(String boid, String key) {
        return destroy(find(boid, key));
    }

    @Implementation
    protected static synchronized String getParamNative(String boid, String key, String param) {
        Task task = TASKS.get(find(boid, key));
        String value = task == null ? null : task.params.get(param);
        return value == null ? "" : value;
    }

    @Implementation
    protected static synchronized int setParamNative(String boid, String key, String param, String value) {
        Task task = TASKS.get(find(boid, key));
        if (task == null) {
            return -1;
        }
        task.params.put(param, value);
        return 0;
    }

    @Implementation
    protected static String getVersionNative() {
        return "stand-in";
    }

    @Implementation
    protected static int CreateTaskNative(ILocalServerCallBack cb, String boid, String key, String orgQuery,
                                          String pullUrl, String pullHost, String localUrl, String decodeKey,
                                          String abitrateKey, int type, String other) {
        return create(cb, boid, key, pullUrl, localUrl);
    }

    @Implementation
    protected static int CreateTaskByM3u8Native(ILocalServerCallBack cb, String boid, String key, String orgQuery,
                                                String pullUrl, String pullHost, String m3u8Url, String localUrl,
                                                String decodeKey, String abitrateKey, int type, String other) {
        return create(cb, boid, key, m3u8Url, localUrl);
    }

    @Implementation
    protected static int StartTaskAsyncNative(int taskId) {
        return start(taskId);
    }

    @Implementation
    protected static int DestroyTaskNative(String boid, String key) {
        return destroy(find(boid, key));
    }

    @Implementation
    protected static int DestroyTaskByIdNative(int taskId) {
        return destroy(taskId);
    }

    @Implementation
    protected static synchronized String GetParamByTaskIdNative(int taskId, String param) {
        Task task = TASKS.get(taskId);
        String value = task == null ? null : task.params.get(param);
        return value == null ? "" : value;
    }

    @Implementation
    protected static synchronized int SetParamByTaskIdNative(int taskId, String param, String value) {
        Task task = TASKS.get(taskId);
        if (task == null) {
            return -1;
        }
        task.params.put(param, value);
        return 0;
    }

    private static synchronized int create(ILocalServerCallBack cb, String boid, String key, String pullUrl, String localUrl) {
        if (pullUrl == null || !pullUrl.startsWith("http") || localUrl == null || localUrl.isEmpty()) {
            return -1;
        }
        Task task = new Task();
        task.boid = boid;
        task.key = key;
        task.pullUrl = pullUrl;
        task.localPath = localUrl.startsWith("http") ? URI.create(localUrl).getRawPath() : localUrl;
        task.callback = cb;
        TASKS.put(++nextId, task);
        return nextId;
    }

    private static int start(int taskId) {
        Task task;
        synchronized (ShadowLocalServer.class) {
            task = TASKS.get(taskId);
            if (task == null || server == null) {
                return -1;
            }
            task.started = true;
        }
        if (task.callback != null) {
            task.callback.OnStartTaskSuccess(task.boid, task.key);
        }
        return 0;
    }

    private static synchronized int destroy(int taskId) {
        return TASKS.remove(taskId) == null ? -1 : 0;
    }

    private static synchronized int find(String boid, String key) {
        for (Map.Entry<Integer, Task> e : TASKS.entrySet()) {
            if (e.getValue().boid.equals(boid) && e.getValue().key.equals(key)) {
                return e.getKey();
            }
        }
        return -1;
    }

    private static synchronized Task taskFor(String path) {
        for (Task task : TASKS.values()) {
            if (task.started && task.localPath.equals(path)) {
                return task;
            }
        }
        return null;
    }

    /** One request: the task's pull URL fetched with the request's query and Range, answered as it came. */
    private static void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            int b;
            while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) {
                head.append((char) b);
            }
            String[] lines = head.toString().split("\r\n");
            String[] request = lines[0].split(" ");
            String target = request.length > 1 ? request[1] : "/";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String range = null;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            Task task = taskFor(path);
            OutputStream out = socket.getOutputStream();
            if (task == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String url = task.pullUrl;
            if (q >= 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + target.substring(q + 1);
            }
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream src = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[8192];
                for (int n; src != null && (n = src.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            StringBuilder reply = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(conn.getResponseMessage() == null ? "" : conn.getResponseMessage()).append("\r\n");
            if (conn.getContentType() != null) {
                reply.append("Content-Type: ").append(conn.getContentType()).append("\r\n");
            }
            if (conn.getHeaderField("Content-Range") != null) {
                reply.append("Content-Range: ").append(conn.getHeaderField("Content-Range")).append("\r\n");
            }
            reply.append("Content-Length: ").append(body.size()).append("\r\nConnection: close\r\n\r\n");
            out.write(reply.toString().getBytes(StandardCharsets.US_ASCII));
            body.writeTo(out);
        } catch (Exception e) {
            // the client went away
        }
    }
}
