package com.norvabex.localserver;

public class LocalServer {

    /**
     * The native side receives these by ordinal, so reordering or inserting constants changes the
     * value sent to CreateTaskNative and CreateTaskByM3u8Native.
     */
    public enum ETaskType {
        ETT_FAIRPLAY,  ETT_FAIRPLAY_PRE, ETT_FAIRPLAY_WATER, ETT_FAIRPLAY_WATER_PRE
    }

    /**
     * Set local server environment.
     *
     * @param proxy The proxy
     * @param bypass The bypass
     */
    private native static void setLocalServerEnvNative(String proxy, String bypass);

    /**
     * Start local server.
     *
     * @param port The port
     */
    private native static int startLocalServerNative(String port);

    /**
     * Stop local server.
     */
    private native static int stopLocalServerNative();

    /**
     * Create and start task
     */
    private native static int startTaskNative(ILocalServerCallBack cb,
                                       String boid,
                                       String key,
                                       String orgQuery,
                                       String pullUrl,
                                       String pullHost,
                                       String localUrl,
                                       String params,
                                       boolean keepAll);

    /**
     * Stop a task.
     */
    private native static int stopTaskNative(String boid, String key);

    /**
     * Get value from task by param key.
     *
     * @param boid The boid
     * @param key The key
     * @param param The param
     */
    private native static String getParamNative(String boid, String key, String param);

    /**
     * Set value to task by param key.
     *
     * @param boid The boid
     * @param key The key
     * @param param The param
     * @param value The value
     */
    private native static int setParamNative(String boid, String key, String param, String value);

    /**
     * Get version.
     */
    private native static String getVersionNative();

    /**
     * The type argument is an ETaskType ordinal; CreateTask passes it as such.
     */
    public native static int CreateTaskNative(ILocalServerCallBack cb,
                                               String boid,
                                               String key,
                                               String orgQuery,
                                               String pullUrl,
                                               String pullHost,
                                               String localUrl,
                                               String decode_key,
                                               String abitrate_key,
                                               int type,
                                               String other);

    /**
     * Takes the id returned by CreateTaskNative or CreateTaskByM3u8Native.
     */
    public native static int StartTaskAsyncNative(int taskId);

    public native static int DestroyTaskNative(String boid, String key);

    /**
     * Ends a task by the id from task creation; DestroyTaskNative ends one by the boid and key
     * pair instead.
     */
    public native static int DestroyTaskByIdNative(int taskId);

    public native static int CreateTaskByM3u8Native(ILocalServerCallBack cb,
                                                     String boid,
                                                     String key,
                                                     String orgQuery,
                                                     String pullUrl,
                                                     String pullHost,
                                                     String m3u8Url,
                                                     String localUrl,
                                                     String decode_key,
                                                     String abitrate_key,
                                                     int type,
                                                     String other);

    /**
     * Set local server environment.
     *
     * @param proxy The proxy
     * @param bypass The bypass
     */
    @SuppressWarnings("all")
    public static void setLocalServerEnv(String proxy, String bypass) {
        setLocalServerEnvNative(proxy, bypass);
    }

    /**
     * Start local server.
     *
     * @param port The port
     */
    public static int startLocalServer(String port) {
        return startLocalServerNative(port);
    }

    /**
     * Stop local server.
     */
    public static int stopLocalServer() {
        return stopLocalServerNative();
    }

    /**
     * Create and start task
     */
    public static int startTask(ILocalServerCallBack cb,
                          String boid,
                          String key,
                          String orgQuery,
                          String pullUrl,
                          String pullHost,
                          String localUrl,
                          String params,
                          boolean keepAll) {
        return startTaskNative(cb, boid, key, orgQuery, pullUrl, pullHost, localUrl, params, keepAll);
    }

    /**
     * Creates a task without starting it; pass the returned id to StartTaskAsync. A null type
     * throws NullPointerException at type.ordinal() before any native call.
     */
    public static int CreateTask(ILocalServerCallBack cb,
                         String boid,
                         String key,
                         String orgQuery,
                         String pullUrl,
                         String pullHost,
                         String localUrl,
                         String deckey,
                         String abkey,
                         ETaskType type,
                         String other) {
        // The ordinal of type is sent, so ETT_FAIRPLAY arrives as 0 and ETT_FAIRPLAY_WATER_PRE as
        // 3.
        return CreateTaskNative(cb, boid, key, orgQuery, pullUrl, pullHost, localUrl, deckey, abkey, type.ordinal(), other);
    }

    /**
     * Same as CreateTask, with an extra m3u8Url placed before localUrl in the native argument
     * order.
     */
    public static int CreateTaskByM3u8(ILocalServerCallBack cb,
                                         String boid,
                                         String key,
                                         String orgQuery,
                                         String pullUrl,
                                         String pullHost,
                                         String m3u8Url,
                                         String localUrl,
                                         String deckey,
                                         String abkey,
                                         ETaskType type,
                                         String other) {
        return CreateTaskByM3u8Native(cb, boid, key, orgQuery, pullUrl, pullHost, m3u8Url, localUrl, deckey, abkey, type.ordinal(), other);
    }

    /**
     * Starts a task that was created earlier and returns the native status code.
     */
    public static int StartTaskAsync(int taskId) {
        return StartTaskAsyncNative(taskId);
    }

    /**
     * Stop a task.
     */
    public static int stopTask(String boid, String key) {
        return stopTaskNative(boid, key);
    }

    /**
     * Destroy a task.
     */
    public static int DestroyTask(String boid, String key) {
        return DestroyTaskNative(boid, key);
    }

    public static int DestroyTaskById(int taskId) {
        return DestroyTaskByIdNative(taskId);
    }

    /**
     * Get value from task by param key.
     *
     * @param boid The boid
     * @param key The key
     * @param param The param
     */
    @SuppressWarnings("all")
    public static String getParam(String boid, String key, String param) {
        return getParamNative(boid, key, param);
    }


    /**
     * Set value to task by param key.
     *
     * @param boid The boid
     * @param key The key
     * @param param The param
     * @param value The value
     */
    @SuppressWarnings("all")
    public static int setParam(String boid, String key, String param, String value) {
        return setParamNative(boid, key, param, value);
    }

    /**
     * These two natives are public, so callers can reach them directly as well as through
     * SetParamByTaskId and GetParamByTaskId.
     */
    public native static String GetParamByTaskIdNative(int taskId, String param);
    public native static int SetParamByTaskIdNative(int taskId, String param, String value);

    public static int SetParamByTaskId(int taskId, String param, String value) {
        return SetParamByTaskIdNative(taskId, param, value);
    }
    public static String GetParamByTaskId(int taskId, String param) {
        return GetParamByTaskIdNative(taskId, param);
    }

    /**
     * Get version.
     */
    @SuppressWarnings("all")
    public static String getVersion() {
        return getVersionNative();
    }
}
