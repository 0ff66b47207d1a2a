/*
 * Decides whether a guide may be shown for a video id and records each showing, doing the work off
 * the caller's thread. Requests from putCache and syncCache become messages to WorkerHandler on a
 * worker thread that is started on first use. The worker reads the show limits from a JSON
 * preference and the stored counts from PokemonDbCache. A query's answer travels back in its
 * QueryBean to mainHandler, which calls the ShowCallback on the thread that built the manager.
 * Recording a showing only bumps the counts while the limits still allow one, so the same check
 * gates both paths.
 */
package com.norlelor.video.lib.share.ifimpl.pokemon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.business.pokemon.IPokemonCacheManager;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;

public class PokemonCacheManager extends IPokemonCacheManager.Stub
{
    private PokemonDbCache dbCache = null;
    private WorkerHandler workerHandler = null;
    
    private HandlerThread workThread;
    private boolean threadStarted;
    /**
     * Last config that parsed, kept across calls; a later parse that throws leaves the previous
     * limits in force.
     */
    private PokemonTagConfig config;
    
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so
     * callbacks are delivered on that thread and it must have a Looper.
     */
    private Handler mainHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only what 0, the query reply from WorkerHandler, is handled; obj is the QueryBean
            // with canShow already filled in.
            if (msg.what == 0)
            {
                QueryBean bean = (QueryBean)msg.obj;
                
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PokemonCacheManager", "mainHandler bean = ", bean.toString());
                }
                
                if (bean != null)
                {
                    ShowCallback listener = bean.listener;
                    if (listener != null)
                    {
                        listener.onResult(bean.canShow);
                    }
                }
            }
        }
    };
    
    private class WorkerHandler extends Handler
    {
        public WorkerHandler(Looper looper)
        {
            super(looper);
        }
        
        /**
         * Runs on the worker thread, so the database reads and writes for one thread instance
         * happen one message at a time, in send order.
         */
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            switch (what)
            {
                // Query: computes canShow into the same QueryBean and posts it to mainHandler; a
                // null bean gets no reply.
                case 0:
                    Message replyMsg = mainHandler.obtainMessage();
                    replyMsg.what = 0;
                    QueryBean bean = (QueryBean)msg.obj;
                    
                    if (LogUtils.mIsDebug)
                    {
                        LogUtils.d("PokemonCacheManager", "handleMessage bean = ", bean);
                    }
                    
                    if (bean != null)
                    {
                        bean.canShow = canShow(((QueryBean)msg.obj).qpid, ((QueryBean)msg.obj).type);
                        replyMsg.obj = bean;
                        
                        mainHandler.sendMessage(replyMsg);
                    }
                    break;
                // Record: obj carries the qpid and arg1 the type; the counts are bumped only while
                // canShow still allows a showing, so a showing past any limit is not stored.
                case 1:
                    Object obj = msg.obj;
                    int type = msg.arg1;
                    if (canShow((String)obj, type))
                    {
                        dbCache.insert((String)obj, type);
                    }
                    
                    break;
                // Clears every stored count, including the '-1' overall row.
                case 2:
                    dbCache.clearAll();
                    break;
            }
            
        }
    }
    
    public PokemonCacheManager()
    {
        AppRuntimeEnv.get().getApplicationContext();
        
        // Only the object is built here; the database file is opened lazily on the first access
        // from the worker.
        dbCache = new PokemonDbCache();
    }
    
    /**
     * The new workerHandler replaces any earlier one and is bound to the fresh thread's Looper, so
     * later messages run there.
     */
    private void startWorkThread()
    {
        threadStarted = true;
        workThread = ThreadProviders.getProvider().getHandlerThread(true);
        workerHandler = new WorkerHandler(workThread.getLooper());
    }
    
    /**
     * Re-reads and re-parses the limit preference on every call, then compares four stored counts
     * against four limits; type plays no part in the comparison.
     */
    private boolean canShow(String qpid, int type)
    {
        String pokemonWatchTag = null;
        
        try
        {
            pokemonWatchTag = SystemPreferences.getPokemonWatchTag(AppRuntimeEnv.get().getApplicationContext());
            config = JSON.parseObject(pokemonWatchTag, PokemonTagConfig.class);
        }
        catch (Exception localException)
        {
        
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager", "queryCanShow pokemonWatchTag = ", pokemonWatchTag,
                ", mConfig = ", config);
        }
        
        // If no limits have ever parsed, nothing may be shown.
        if (config == null)
        {
            return false;
        }
        
        // Limits arrive as long and are narrowed to int; a key absent from the JSON stays 0, and a
        // 0 limit makes its comparison below fail, blocking every showing.
        int configTodayShowTimesByQpid = (int)config.bookQR_appear_item_1day_times;
        int configTotalShowTimesByQpid = (int)config.bookQR_appear_item_all_times;
        int configTodayTotalShowTimes = (int)config.bookQR_appear_day_all_times;
        int configTotalShowTimes = (int)config.bookQR_appear_times;
        
        // Per-video counts come from the qpid's own row and overall counts from the '-1' row; a
        // missing row or a database that cannot be opened yields 0.
        int todayShowTimesByQpid = dbCache.getTodayShowTimesByQpid(qpid);
        int totalShowTimesByQpid = dbCache.getTotalShowTimesByQpid(qpid);
        int todayTotalShowTimes = dbCache.getTodayTotalShowTimes();
        int totalShowTimes = dbCache.getTotalShowTimes();
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager",
                "configTodayShowTimesByQpid = ",
                Integer.valueOf(configTodayShowTimesByQpid), ", "
                    + "configTotalShowTimesByQpid = ",
                Integer.valueOf(configTotalShowTimesByQpid));
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager", "configTodayTotalShowTimes = ",
                Integer.valueOf(configTodayTotalShowTimes), ", configTotalShowTimes = ",
                Integer.valueOf(configTotalShowTimes));
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager", "todayShowTimesByQpid = ",
                Integer.valueOf(todayShowTimesByQpid), ", totalShowTimesByQpid = ",
                Integer.valueOf(totalShowTimesByQpid));
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager", "todayTotalShowTimes = ",
                Integer.valueOf(todayTotalShowTimes), ", totalShowTimes = ",
                Integer.valueOf(totalShowTimes));
        }
        
        // All four counts must be strictly below their limits. Example: with limits 2, 5, 10, 50
        // and counts 1, 3, 9, 40 the result is true; once today's overall count reaches 10 it is
        // false.
        if ((todayShowTimesByQpid < configTodayShowTimesByQpid)
            && (totalShowTimesByQpid < configTotalShowTimesByQpid)
            && (todayTotalShowTimes < configTodayTotalShowTimes)
            && (totalShowTimes < configTotalShowTimes))
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("PokemonCacheManager", "queryCanShow result = true");
            }
            
            return true;
        }
        
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager", "queryCanShow result = false");
        }
        
        return false;
    }
    
    @Override
    public void putCache(String qpid, int type)
    {
        // Starts or restarts the worker when it was never started or its thread has died, so
        // workerHandler is set before it is used below.
        if ((!threadStarted) || (workThread == null) || (!workThread.isAlive()))
        {
            startWorkThread();
        }
        
        Message msg = workerHandler.obtainMessage();
        msg.what = 1;
        msg.obj = qpid;
        msg.arg1 = type;
        workerHandler.sendMessage(msg);
    }
    
    @Override
    public void syncCache(String qpid, int type, ShowCallback listener)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PokemonCacheManager", "queryTimesPokmoneCanShow qpid = ", qpid,
                ", listener = ", listener);
        }
        
        // An empty qpid, or '-1', which is the key of the overall-count row, is answered false at
        // once on the caller's thread without going through the worker.
        if ((TextUtils.isEmpty(qpid)) || (qpid.equals("-1")))
        {
            listener.onResult(false);
        }
        else
        {
            if ((!threadStarted) || (workThread == null) || (!workThread.isAlive()))
            {
                startWorkThread();
            }
            
            Message msg = workerHandler.obtainMessage();
            msg.what = 0;
            QueryBean bean = new QueryBean();
            bean.qpid = qpid;
            bean.type = type;
            bean.listener = listener;
            msg.obj = bean;
            
            workerHandler.sendMessage(msg);
        }
    }

    /** Whether the guide may show for this video: syncCache's answer through the callback. */
    @Override
    public void checkCanShow(String qpid, int type, ShowCallback listener)
    {
        syncCache(qpid, type, listener);
    }
}
