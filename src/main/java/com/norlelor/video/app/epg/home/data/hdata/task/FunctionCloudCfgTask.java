/*
 * Loads the function-mode config, decides whether the device falls under the reduced or
 * low-performance config list, and records the result. doWork reports the current mode flag, then
 * subscribeConfig syncs the memory level through the disk cache and subscribes to requestConfig.
 * dispatchConfigRequest picks one source: a local test file, the configured URL or
 * ConfigDataProvider.configListGroups. Each source ends in emitConfig, so one map of config-list
 * name to models arrives, followed by completion. handleConfigMap then saves or removes each mode
 * and the mark kept by FunctionModeTool.setSpMode, and doAfterJob writes performance flags from
 * the mode FunctionModeTool reports.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.os.Environment;
import android.os.SystemClock;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.video.app.epg.utils.CpuAndGpuInfo;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.ConfigModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.ConfigDataProvider;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class FunctionCloudCfgTask extends BaseTask {

    public FunctionCloudCfgTask() {
        LogUtils.d("home/FunctionCloudCfgTask", "create FunctionCloudCfgTask");
    }

    /**
     * Takes a start time from the elapsed-realtime clock and registers the URL host with
     * HttpRequestConfigManager before issuing the asynchronous GET. The callback, not this method,
     * completes the emitter. An empty body falls back to the default config, while a non-empty
     * body is parsed by FunctionModeHelper.parseConfigJson and emitted as is.
     */
    private void downloadCfg(String dynamicCfgPath, final ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        final long startTime = SystemClock.elapsedRealtime();
        if (LogUtils.mIsDebug) {
            LogUtils.d("home/FunctionCloudCfgTask", "downloadCfg, dynamicCfgPath:", dynamicCfgPath);
        }
        try {
            URL url = new URL(dynamicCfgPath);
            String requestName = "FunctionCloudCfgTask";
            HttpRequestConfigManager.registerUrlConfig(url.getHost(), url.getHost(), false, true);
            HttpFactory
                    .get(dynamicCfgPath)
                    .async(true)
                    .requestName(requestName)
                    .execute(new HttpCallBack<HttpResponse>() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            final long endTime = SystemClock.elapsedRealtime();
                            LogUtils.i("home/FunctionCloudCfgTask", "get network device info cost: " + (endTime - startTime) + "ms");
                            String json = response.getContent();
                            LogUtils.d("home/FunctionCloudCfgTask", "json:", json);
                            if (StringUtils.isEmpty(json)) {
                                LogUtils.d("home/FunctionCloudCfgTask", "json is empty, read local config");
                                useDefaultCfg(emitter);
                            } else {
                                Map<String, Map<String, ConfigModel>> configListGroups = FunctionModeHelper.parseConfigJson(json);
                                emitConfig(configListGroups, emitter);
                            }
                        }

                        @Override
                        public void onFailure(ApiException error) {
                            // A failed download falls back to the default config.
                            LogUtils.e("home/FunctionCloudCfgTask", "get network device info exception: " + error, ", use local");
                            useDefaultCfg(emitter);
                        }
                    });
        } catch (MalformedURLException e) {
            // If the path cannot form a URL or the request setup throws, the exception is only
            // printed and nothing is emitted, so the subscriber receives neither a value nor
            // completion.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads function_config_local_test.json from the root of external storage inside a JobManager
     * job rather than on the subscribing thread. An empty result uses the default config;
     * otherwise the parsed file is emitted.
     */
    private void readLocalTestCfg(final ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                String targetFileName = "function_config_local_test.json";
                String dirPath = Environment.getExternalStorageDirectory() + "/";
                String filePath = dirPath + targetFileName;
                LogUtils.d("home/FunctionCloudCfgTask", "GET PATH:", filePath);

                String json = FileUtil.readFile(filePath);
                LogUtils.d("home/FunctionCloudCfgTask", "json:", json);
                if (StringUtils.isEmpty(json)) {
                    LogUtils.d("home/FunctionCloudCfgTask", "json is empty, read local low memory config");
                    useDefaultCfg(emitter);
                } else {
                    Map<String, Map<String, ConfigModel>> configListGroups = FunctionModeHelper
                            .parseConfigJson(json);
                    emitConfig(configListGroups, emitter);
                }
            }
        }));
    }

    /**
     * The built-in ConfigDataProvider.configListGroups map is emitted directly, without any
     * parsing.
     */
    private void useDefaultCfg(ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        emitConfig(ConfigDataProvider.configListGroups, emitter);
    }

    //test mode
    private void loadLocalTestCfg(final ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        readLocalTestCfg(emitter);
    }

    private void fetchCfgFromUrl(String cfgPath, final ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        downloadCfg(cfgPath, emitter);
    }

    /**
     * Nothing is requested until subscribe is called. The source work starts on the io scheduler,
     * and values are delivered on the Android main thread whichever thread the HTTP callback or
     * job uses, so handleConfigMap runs on the main thread.
     */
    private Observable<Map<String, Map<String, ConfigModel>>> requestConfig() {
        return Observable.create(new ObservableOnSubscribe<Map<String, Map<String, ConfigModel>>>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                LogUtils.d("home/FunctionCloudCfgTask", "request config");
                dispatchConfigRequest(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取设备内存
     */
    private void syncDeviceMemoryLevel() {
        // On the first run the provider's memory level is stored in the disk cache under
        // deviceMemoryLevel. On later runs the cached value is pushed back into the provider, so
        // the level read once stays in use across launches.
        final String KEY = "deviceMemoryLevel";
        Integer memoryLevel = CacheHelper.getDiskCache().get(KEY, Integer.class);
        if (memoryLevel == null) {
            final Integer deviceMemoryLevel = GetInterfaceTools.getIJSConfigDataProvider().getMemoryLevel();
            LogUtils.d("home/FunctionCloudCfgTask", "getDeviceMemoryLevel: ", deviceMemoryLevel);
            CacheHelper.getDiskCache().put(KEY, deviceMemoryLevel);
        } else {
            LogUtils.d("home/FunctionCloudCfgTask", "getDeviceMemoryLevel from diskcache is not null, memoryLevel:", memoryLevel);
            final int deviceMemoryLevel = memoryLevel.intValue();
            GetInterfaceTools.getIJSConfigDataProvider().setMemoryLevel(deviceMemoryLevel);
        }
    }

    /**
     * 是否需要保存模式
     */
    private static boolean shouldKeepModel(String configListName) {
        // An unmatched list is kept only when its name is lowPerformanceConfigList or
        // reducedConfigList and FunctionModeTool reports that same mode active without a config;
        // every other name returns false.
        boolean shouldKeep = ("lowPerformanceConfigList".equals(configListName) && FunctionModeTool.isLowPerformanceModeWithoutCfg())
                || ("reducedConfigList".equals(configListName) && FunctionModeTool.isReducedModeWithoutCfg());
        if (shouldKeep) {
            LogUtils.i("home/FunctionCloudCfgTask", "model not in config but generate by package param or debug or device memory level, shouldKeep");
        }
        return shouldKeep;
    }

    /**
     * Emits one value and then completes. Each source path in this class calls this at most once,
     * so the Observable produces a single map.
     */
    private void emitConfig(Map<String, Map<String, ConfigModel>> data, ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        emitter.onNext(data);
        emitter.onComplete();
    }

    /**
     * The two debug checks gate the whole dispatch. When FunctionModeHelper reports
     * low-performance debug or reduced-in-debug, no source is chosen, the emitter stays open and
     * handleConfigMap never runs. Otherwise the local test flag takes precedence over the URL, and
     * a null or empty URL falls back to the default config.
     */
    private void dispatchConfigRequest(ObservableEmitter<Map<String, Map<String, ConfigModel>>> emitter) {
        String finalCfgPath = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getFunctionCloudCfgPath();
        LogUtils.d("home/FunctionCloudCfgTask", "getOptimConfigList,cfgPath=", finalCfgPath);
        if (!FunctionModeHelper.isLowPerformanceDebug() && !FunctionModeHelper.isReducedInDebug()) {
            if (FunctionModeHelper.isReducedLocalTest()) {
                //test mode
                loadLocalTestCfg(emitter);
            } else if (!StringUtils.isNullOrEmpty(finalCfgPath)) {
                fetchCfgFromUrl(finalCfgPath, emitter);
            } else {
                LogUtils.d("home/FunctionCloudCfgTask", "optimConfigList is empty, read local low memory config");
                useDefaultCfg(emitter);
            }
        }
    }

    /**
     * Writes three flags through PerformanceUtils2.savePerformanceFlags. cc is whether reduced
     * mode is on, and the CPU check runs only when neither mode is on. Example: with both modes
     * off it saves (false, false, isHighPerformanceCpu(cpuName)); with reduced mode on it saves
     * (true, true, false).
     */
    private void applyFunctionMode() {
        AppRuntimeEnv.get().getApplicationContext();
        PerformanceUtils2.getInstance();
        boolean cc = FunctionModeTool.isReducedMode();
        // true for both reduced mode and low performance mode
        boolean lc = true;
        boolean flag = false;
        if (!cc && !FunctionModeTool.isLowPerformanceMode()) {
            String modelId = CpuAndGpuInfo.getCpuName();
            flag = PerformanceUtils2.isHighPerformanceCpu(modelId);
            lc = false;
        }
        PerformanceUtils2.savePerformanceFlags(cc, lc, flag);
    }

    /**
     * Walks every config list in map iteration order. A matched list is reloaded when a model is
     * already current, then saved, and its mode is written as the mark. An unmatched list is
     * either kept by shouldKeepModel with its mark written, or removed with the current model
     * cleared. optimMode is not reset per entry, so a name other than the two known lists reuses
     * the previous entry's mode, or "" if it comes first.
     */
    private static void handleConfigMap(Map<String, Map<String, ConfigModel>> configListGroups) {
        String optimMode = "";
        for (String configListName : configListGroups.keySet()) {
            Map<String, ConfigModel> configList = configListGroups.get(configListName);
            if (configListName.equals("reducedConfigList")) {
                optimMode = "reducedMode";
            } else if (configListName.equals("lowPerformanceConfigList")) {
                optimMode = "lowPerformanceMode";
            }
            if (FunctionModeHelper.matchConfigForDevice(configListName, configList)) {
                LogUtils.i("home/FunctionCloudCfgTask", "device is in ", configListName, " config");
                if (FunctionModeHelper.getCurrentModel() != null) {
                    FunctionModeHelper.reloadModel(configListName);
                }
                FunctionModeHelper.saveModel(configListName);
                //记录模式标记
                if (!optimMode.equals(FunctionModeTool.getSpMode())) {
                    // Lists are processed in turn, so a later matched or kept list overwrites the
                    // mark written by an earlier one.
                    FunctionModeTool.setSpMode(optimMode);
                }
            } else {
                LogUtils.i("home/FunctionCloudCfgTask", "device is not in ", configListName, " config");
                if (shouldKeepModel(configListName)) {
                    LogUtils.i("home/FunctionCloudCfgTask", "force " + configListName.replace("ConfigList", "mode") + " without config, use default optimItem value");
                    //记录模式标记
                    if (!optimMode.equals(FunctionModeTool.getSpMode())) {
                        FunctionModeTool.setSpMode(optimMode);
                    }
                } else {
                    FunctionModeHelper.removeModel(configListName);
                    //模式设置为空
                    FunctionModeHelper.clearCurrentModel();
                    //记录模式标记
                    if (optimMode.equals(FunctionModeTool.getSpMode())) {
                        FunctionModeTool.setSpMode("");
                    }
                }
            }
        }
    }

    @Override
    public void doAfterJob() {
        // Runs the base class's post-job work first, then computes performance flags from whatever
        // mode FunctionModeTool reports at that moment.
        super.doAfterJob();
        LogUtils.d("home/FunctionCloudCfgTask", "FunctionCloudCfgTask finished");
        applyFunctionMode();
    }

    @Override
    public void doWork() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("home/FunctionCloudCfgTask", "FunctionCloudCfgTask run()");
        }
        // The mode flag is reported before subscribeConfig, so it reflects the state before this
        // run's config is handled.
        FunctionModeHelper.reportModeFlag();
        subscribeConfig();
    }

    public void subscribeConfig() {
        // Runs synchronously before subscribing, so the provider's memory level is settled before
        // any config source starts.
        syncDeviceMemoryLevel();
        requestConfig().subscribe(new Observer<Map<String, Map<String, ConfigModel>>>() {

            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("home/FunctionCloudCfgTask", "onSubscribe");
            }

            @Override
            public void onNext(Map<String, Map<String, ConfigModel>> configListGroups) {
                LogUtils.d("home/FunctionCloudCfgTask", "onNext");
                handleConfigMap(configListGroups);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; no fallback config is applied on this path.
                LogUtils.d("home/FunctionCloudCfgTask", "onError");
                LogUtils.d("home/FunctionCloudCfgTask", "fetchConfigList onException");
            }

            @Override
            public void onComplete() {
                LogUtils.d("home/FunctionCloudCfgTask", "onComplete");
            }
        });
    }
}
