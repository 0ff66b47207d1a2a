/*
 * Wraps a native request group reached through a long handle: the constructor passes the group
 * config and optional thread-pool and strategy handles to native code, and each later method
 * forwards that handle. Items are registered by name through createAPIItem, which stores an
 * optional JAPIItemCallback in a map and then registers the item natively. getUrl, call and
 * callSync look up the item's callback, let it turn the caller's string vector into a
 * JAPIParameter, and pass that parameter to the native side. finalize clears the map and frees the
 * native group.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

public class JAPIGroup {

    /**
     * Handle returned by createGroup; it is the first argument of every native call and is freed
     * in finalize.
     */
    private long jgroup;
    /**
     * Keeping these references means the strategy and pool objects, whose finalize deletes their
     * native handles, cannot be collected while this group is reachable.
     */
    private JAPIStrategy apiStrategy;
    private JAPIThreadPool apiThreadPool;
    /**
     * Maps each registered item name to its callback, or to null when registered without one; it
     * is also the duplicate-name check in createAPIItem.
     */
    private Map<String, JAPIItemCallback> itemCallbackMap;
    
    public JAPIGroup(JAPIGroupConfig groupConfig, JAPIThreadPool threadPool, JAPIStrategy strategy){
        apiThreadPool = threadPool;
        apiStrategy = strategy;
        // A missing thread pool or strategy reaches native code as handle 0.
        long nThreadPoolHandle = 0;
        if (apiThreadPool != null){
            nThreadPoolHandle = apiThreadPool.getjAPIThreadPool();
        }
        long nStrategyHandle = 0;
        if (apiStrategy != null){
            nStrategyHandle = apiStrategy.getjAPIStrategy();
        }
        jgroup = createGroup(groupConfig, nThreadPoolHandle, nStrategyHandle);
        itemCallbackMap = new HashMap<String, JAPIItemCallback>();
    }
    
    private native long createGroup(JAPIGroupConfig config, long threadPoolHandle, long strategyHandle);
    private native void deleteGroup(long group);
    private native void createAPIItem(long group, String item, JAPIItemConfig config);
    private native void call(long group, String item, JAPIParameter parameter, JAPICallback exe, boolean result);
    private native void callSync(long group, String item, JAPIParameter parameter, JAPIResult result, boolean exe);
    private native void setUseStrategy(long group, boolean bUse);
    private native void setCustomUserAgent(long groupHandle, String userAgent);
    private native void setUseCustomUserAgent(long groupHandle, boolean bUse);
    private native String getHost(long group);
    private native String getProtocol(long group); 
    private native String getUrl(long group, String item, JAPIParameter parameter);
    
    /**
     * Runs on garbage collection; after deleteGroup the jgroup handle must not be used again.
     */
    @Override
    protected void finalize() {
        itemCallbackMap.clear();
        deleteGroup(jgroup);
    }
    
    public String getHost(){
        return getHost(jgroup);
    }
    
    public String getProtocol(){
        return getProtocol(jgroup); 
    }
    
    /**
     * Fills only the address fields (host, path, protocol, URL params, full URL) and asks native
     * code for the URL they produce. An unknown item or one without a callback sends an all-null
     * parameter.
     */
    public String getUrl(String item, Vector<String> params){
        JAPIItemCallback itemCallback = null;
        if (itemCallbackMap.containsKey(item)){
            itemCallback = itemCallbackMap.get(item);
        }
        
        JAPIParameter parameter = new JAPIParameter();
        if (itemCallback != null){
            parameter.strHost = itemCallback.buildHostParameters(params);
            parameter.strPath = itemCallback.buildPathParameters(params);
            parameter.strProtocol = itemCallback.buildProtocolParameters(params);
            parameter.vUrlParams = itemCallback.buildUrlParameters(params);
            parameter.strFullUrl = itemCallback.buildFullUrlParameters(params);
        }
        
        return getUrl(jgroup, item, parameter);
    }
    
    /**
     * A repeated name only logs a warning to the logger named JWrapperUnilog and returns, so the
     * first callback and native item stay in place. The map entry is written before the native
     * item is created.
     */
    public synchronized void createAPIItem(String item, JAPIItemConfig itemConfig, JAPIItemCallback callback){
        if(itemCallbackMap.containsKey(item)){
            Logger logger = Logger.getLogger("JWrapperUnilog");
            logger.warning("JAPIGroup::createAPIItem() failed! repeat item name = " + item + "\t" + "item callback = " + callback.hashCode());
            return;
        }
        
        itemCallbackMap.put(item, callback);
        createAPIItem(jgroup, item, itemConfig);
    }
    
    /**
     * Same duplicate rule; the null callback makes every later call for this item send an all-null
     * JAPIParameter.
     */
    public synchronized void createAPIItem(String item, JAPIItemConfig itemConfig){
        if(itemCallbackMap.containsKey(item)){
            Logger logger = Logger.getLogger("JWrapperUnilog");
            logger.warning("JAPIGroup::createAPIItem() failed! repeat item name = " + item);
            return;
        }
        
        itemCallbackMap.put(item, null);
        createAPIItem(jgroup, item, itemConfig);
    }
    
    /**
     * The callback is fetched under the lock but run outside it, so callback code never holds the
     * group's lock. Address fields are filled first because the header step receives the URL
     * native getUrl builds from them; headers can therefore depend on the final URL.
     */
    public void call(String item, Vector<String> params, JAPICallback exe, boolean result){
        JAPIItemCallback itemCallback;
        synchronized (this) {
            itemCallback = itemCallbackMap.get(item);
        }
        
        JAPIParameter parameter = new JAPIParameter();
        if (itemCallback != null){
            parameter.strHost = itemCallback.buildHostParameters(params);
            parameter.strPath = itemCallback.buildPathParameters(params);
            parameter.strProtocol = itemCallback.buildProtocolParameters(params);
            parameter.vUrlParams = itemCallback.buildUrlParameters(params);
            parameter.strFullUrl = itemCallback.buildFullUrlParameters(params);
            parameter.mapHeaders = itemCallback.buildHeaderParameters(params, getUrl(jgroup, item, parameter));
            parameter.strPost = itemCallback.buildPostParameters(params);
            parameter.strPut = itemCallback.buildPutParameters(params);
            parameter.mapDownload = itemCallback.buildDownloadParameters(params);
        }
        
        call(jgroup, item, parameter, exe, result);
    }
    
    /**
     * Overloads fill omitted arguments with null params and false; for example call(item, exe)
     * becomes call(item, null, exe, false).
     */
    public void call(String item, JAPICallback exe, boolean result){
        call(item, null, exe, result);
    }
    
    public void call(String item, Vector<String> params, JAPICallback exe){
        call(item, params, exe, false);
    }
    
    public void call(String item, JAPICallback exe){
        call(item, null, exe);
    }
    
    /**
     * Builds the parameter exactly as call does, but the native side fills the given JAPIResult
     * instead of invoking a callback.
     */
    public void callSync(String item, Vector<String> params, JAPIResult result, boolean exe){
        JAPIItemCallback itemCallback;
        synchronized (this) {
            itemCallback = itemCallbackMap.get(item);
        }
        
        JAPIParameter parameter = new JAPIParameter();
        if (itemCallback != null){
            parameter.strHost = itemCallback.buildHostParameters(params);
            parameter.strPath = itemCallback.buildPathParameters(params);
            parameter.strProtocol = itemCallback.buildProtocolParameters(params);
            parameter.vUrlParams = itemCallback.buildUrlParameters(params);
            parameter.strFullUrl = itemCallback.buildFullUrlParameters(params);
            parameter.mapHeaders = itemCallback.buildHeaderParameters(params, getUrl(jgroup, item, parameter));
            parameter.strPost = itemCallback.buildPostParameters(params);
            parameter.strPut = itemCallback.buildPutParameters(params);
            parameter.mapDownload = itemCallback.buildDownloadParameters(params);
        }
        
        callSync(jgroup, item, parameter, result, exe);
    }
    
    public void callSync(String item, Vector<String> params, JAPIResult result){
        callSync(item, params, result, false);
    }
    
    public void callSync(String item, JAPIResult result, boolean exe){
        callSync(item, null, result, exe);
    }
    
    public void callSync(String item, JAPIResult result){
        callSync(item, null, result, false);
    }
    
    /**
     * These three setters pass the value straight to the native group.
     */
    public void setUseStrategy(boolean bUse){
        setUseStrategy(jgroup, bUse);
    }
    
    public void setCustomUserAgent(String sUserAgent){
        setCustomUserAgent(jgroup, sUserAgent);
    }
    
    public void setUseCustomUserAgent(boolean bUse){
        setUseCustomUserAgent(jgroup, bUse);
    }
}
