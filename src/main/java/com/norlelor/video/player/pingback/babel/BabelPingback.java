/*
 * Holds one analytics pingback record: type, free-form params, player params to fill, per-enum
 * overrides, key lists, extra pipeline steps, tag, scene, delay and cancel flag, set through
 * chained setters that each return this. Instances come from obtain(), which takes one from a
 * static linked pool of at most 16 recycled objects or allocates a new one, and stamps a fresh id
 * from a shared counter. recycle() resets every field and pushes the object back onto the pool.
 * The dispatcher indexes a pingback by id, tag and scene, may set its cancel flag from another
 * thread, and recycles it when processing finishes, so a caller should not touch a pingback after
 * sending it.
 */
package com.norlelor.video.player.pingback.babel;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class BabelPingback implements Cloneable {
    /**
     * Assigned from the pool's shared counter on every obtain, so live pingbacks get distinct ids;
     * release sets it to -1 while the object waits in the pool.
     */
    private long pingbackId;

    private BabelPingbackCoreDefinition.PingbackType type = BabelPingbackCoreDefinition.PingbackType.DEFAULT;
    /**
     * A ConcurrentHashMap, so a null key or null value given to addParam throws
     * NullPointerException, unlike the HashMaps used for the other parameter maps.
     */
    private Map<String, String> params = new ConcurrentHashMap<>();

    private String scene;

    private Map<String, String> playerParamsFillList = new HashMap<>();

    private Map<BabelPingbackCoreDefinition.PingbackParams, String> customAutoFillingParams = new HashMap<>();

    private List<String> paramKeys = new ArrayList<>();

    private List<String> extraKeys = new ArrayList<>();

    private List<Interceptor2> pipelineSteps = new ArrayList<>();

    private String tag;

    /**
     * Zero or negative means immediate dispatch; the dispatcher treats only values above zero as
     * delayed, and only those can be cancelled.
     */
    private int delayMs;

    private BabelPingbackCoreDefinition.ApplyModule applyModule = BabelPingbackCoreDefinition.ApplyModule.BASELINE_PLAYER;

    private BabelPingbackDispatcher.ProcessDoneListener doneCallback;

    public BabelPingbackDispatcher.ProcessDoneListener getDoneCallback() {
        return doneCallback;
    }

    public int getDelayMs() {
        return delayMs;
    }


    /**
     * Returns the live list; the dispatcher places these steps after its own log and
     * parameter-check interceptors and before the send step.
     */
    public List<Interceptor2> getPipelineSteps() {
        return pipelineSteps;
    }

    /**
     * Release replaces this with a new AtomicBoolean instead of clearing it, so any reference
     * still holding the old flag cannot change the pooled object.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);

    private StringBuilder logBuilder;

    /**
     * Read on the dispatch thread when a delayed message arrives, while setCanceled may run on a
     * caller's thread.
     */
    public synchronized boolean isCanceled() {
        return canceled.get();
    }

    public long getPingbackId() {
        return pingbackId;
    }

    /**
     * The constructor is private, so this is the only way to get an instance; whether reused or
     * newly allocated, it receives the next id from the counter.
     */
    public static BabelPingback obtain() {
        return PingbackPool.acquire();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPlayerParamsFillList() {
        return playerParamsFillList;
    }

    public String getScene() {
        return scene;
    }

    public String getTag() {
        return tag;
    }

    public BabelPingbackCoreDefinition.PingbackType getType() {
        return type;
    }

    public List<String> getParamKeys() {
        return paramKeys;
    }

    public List<String> getExtraKeys() {
        return extraKeys;
    }

    public Map<BabelPingbackCoreDefinition.PingbackParams, String> getCustomAutoFillingParams() {
        return customAutoFillingParams;
    }

    public BabelPingbackCoreDefinition.ApplyModule getApplyModule() {
        return applyModule;
    }

    /**
     * @param key 参数名
     * @param value 参数值
     * 添加一个参数
     */
    public BabelPingback addParam(String key, String value) {
        // A second call with the same key replaces the earlier value.
        this.params.put(key, value);
        return this;
    }

    /**
     * Called by the dispatcher after processing; the next obtain may hand this same object out
     * again, so no reference to it should be used afterwards.
     */
    void recycle() {
        PingbackPool.release(this);
    }

    /**
     * @param scene 场景标识
     */
    public BabelPingback setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * 是否取消该 pingback
     */
    synchronized void setCanceled(boolean canceled) {
        this.canceled.set(canceled);
    }

    void setDoneCallback(BabelPingbackDispatcher.ProcessDoneListener listener) {
        this.doneCallback = listener;
    }

    /**
     * 给pingback打tag，之后可以通过cancelWithTag，取消一定延迟范围内的，同一个tag的pingback.
     */
    public BabelPingback setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 给pingback打类型，babel的type域，
     */
    public BabelPingback setType(BabelPingbackCoreDefinition.PingbackType type) {
        this.type = type;
        return this;
    }

    /**
     * 延时pingback
     */
    public BabelPingback setDelayMs(int delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    public BabelPingback addParamKeys(String... keys) {
        // Appends in argument order and keeps duplicates; passing a null array throws
        // NullPointerException.
        Collections.addAll(this.paramKeys, keys);
        return this;
    }


    @Override
    public BabelPingback clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: the copy shares the params maps, key lists, step list
        // and cancel flag with the original and keeps the same id.
        return (BabelPingback) super.clone();
    }

    @Override
    public String toString() {
        return "Babelpingback@" + Integer.toHexString(hashCode())
                + " = { type = " + type
                + ", Pingback_id = " + pingbackId
                + ", tag = " + tag
                + ", scene = " + scene
                + ", canceled = " + canceled.get()
                + ", delayMs = " + delayMs
                + ", params = " + params
                + ", mPlayerParamsFillList = " + playerParamsFillList
                + ", mCustomAutoFillingParams = " + customAutoFillingParams + "}";
    }

    /**
     * @param key 参数名
     * @param value 参数值
     */
    public BabelPingback putPlayerParam(String key, String value) {
        this.playerParamsFillList.put(key, value);
        return this;
    }

    /**
     * 自动填充参数中的特定参数
     *
     * @param playerPingbackParamsEnum 参数枚举
     * @param value 参数值
     */
    public BabelPingback putCustomAutoFillingParam(BabelPingbackCoreDefinition.PingbackParams playerPingbackParamsEnum, String value) {
        this.customAutoFillingParams.put(playerPingbackParamsEnum, value);
        return this;
    }

    /**
     * A LIFO stack linked through nextInPool. head and poolSize are guarded by lock, and the id
     * counter is atomic, so it needs no lock.
     */
    private static class PingbackPool {
        private static final Object lock = new Object();
        private static BabelPingback head;
        private static int poolSize = 0;
        private static final int POOL_MAX_SIZE = 16;
        private static final AtomicLong idCounter = new AtomicLong(0);

        private static BabelPingback acquire() {
            LogUtils.d("BabelPingback#Builder", "obtain sPoolSize = ", poolSize);
            synchronized (lock) {
                // Pops the head and unlinks it so the returned object holds no pool chain.
                // Example: with three pooled objects, poolSize drops from 3 to 2 and the former
                // second object becomes head.
                if (head != null) {
                    BabelPingback tmp = head;
                    head = head.nextInPool;
                    tmp.nextInPool = null;
                    poolSize--;
                    tmp.pingbackId = idCounter.getAndIncrement();
                    return tmp;
                }
            }
            // Empty pool: allocates outside the lock; the new object joins the pool only when it
            // is later released.
            return new BabelPingback(idCounter.getAndIncrement());
        }

        private static void release(BabelPingback pingback) {
            // 重置状态后放回对象池
            pingback.type = BabelPingbackCoreDefinition.PingbackType.DEFAULT;
            pingback.params.clear();
            pingback.playerParamsFillList.clear();
            pingback.customAutoFillingParams.clear();
            pingback.paramKeys.clear();
            pingback.extraKeys.clear();
            pingback.pipelineSteps.clear();
            pingback.logBuilder = null;
            pingback.tag = "";
            pingback.scene = "";
            pingback.applyModule = BabelPingbackCoreDefinition.ApplyModule.BASELINE_PLAYER;
            pingback.delayMs = 0;
            pingback.canceled = new AtomicBoolean(false);
            pingback.pingbackId = -1;
            synchronized (lock) {
                // A full pool (16 already held) drops the reset object and leaves it to the
                // garbage collector.
                if (poolSize < POOL_MAX_SIZE) {
                    pingback.nextInPool = head;
                    head = pingback;
                    poolSize++;
                }
            }
        }
    }

    /**
     * Link to the next pooled object; non-null only while this instance sits in the pool.
     */
    private BabelPingback nextInPool;
    private BabelPingback(long pingbackId) {
        this.pingbackId = pingbackId;
    }

}
