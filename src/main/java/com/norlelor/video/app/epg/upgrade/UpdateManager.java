package com.norlelor.video.app.epg.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.epg.upgrade.dialog.NewGlobalUpdateDialog;
import com.norlelor.video.app.epg.upgrade.dialog.UpdateDialogFactory;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.appdownload.DownloadPathUtils;
import com.norlelor.video.lib.share.common.widget.DownloadProgressDialog;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.AppVersion;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.UpdateOperation;
import com.norlelor.video.lib.share.install.ApkInstaller;
import com.norlelor.video.lib.share.modulemanager.api.IHomeUpgradeApi;
import com.norlelor.video.lib.share.plugin.DownloadManager2;
import com.norlelor.video.lib.share.plugin.download.DownloadCallback;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.sccngitv.rzd.R;

import java.io.File;

/**
 * The home upgrade module ("HomeUpgrade"): holds the newest app version the server named
 * (setAppVersion) and offers it when it differs from the running version. The offer is shown on
 * the main thread (UpdateManagerCallback, NormalUpdateRunnable); its buttons update (the apk
 * downloaded with its progress and handed to the installer, as SpecialUpdateManager does for its
 * fix package; the caller's operation hears nothing more) or cancel (cancelUpdate; BACK too), and
 * on exit exitApp.
 */
@Module(api = IHomeUpgradeApi.class, v2 = true, value = "HomeUpgrade")
public class UpdateManager extends BaseHomeUpgradeModule {
    private static final String TAG = "UpdateManager";
    private static volatile UpdateManager sInstance;

    interface UpdateListener {
        void onUpdateChecked(boolean force);
    }

    final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile AppVersion appVersion;
    private volatile boolean limitNotify;
    private NewGlobalUpdateDialog dialog;
    private UpdateOperation operation;
    private boolean exitOnClose;
    /** The download's progress dialog, which its cancel button closes. */
    private DownloadProgressDialog progressDialog;

    @SingletonMethod(false)
    public static UpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void setLimitNotifyCount(Boolean limit) {
        limitNotify = limit != null && limit;
    }

    /**
     * The end of the start's upgrade check (the device check's answer; null when the check failed).
     * It settles the home's upgrade pop-ups on the main thread: no forced offer, and with no new
     * version no normal one either; a new version is offered when the normal offer's turn comes
     * (the sticky "start_up_upgrade_event" the home shows it on).
     */
    @Override
    public void setAppVersion(AppVersion version) {
        LogUtils.i(TAG, "setAppVersion, ", version == null ? null : version.getVersion());
        appVersion = version;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PriorityPopManager.getInstance().remove("force_upgrade");
                if (!hasUpdate()) {
                    PriorityPopManager.getInstance().remove("normal_upgrade");
                    return;
                }
                PriorityPopManager.getInstance().setRunnableWithStatus("normal_upgrade", new Runnable() {
                    @Override
                    public void run() {
                        ExtendDataBus.getInstance().postStickyName("start_up_upgrade_event");
                    }
                }, 1);
            }
        });
    }

    @Override
    public boolean isShowingDialog() {
        return dialog != null;
    }

    @Override
    public boolean isNeedShowNewIcon() {
        return hasUpdate();
    }

    @Override
    public boolean isNeedShowExitUpdateDialog() {
        return hasUpdate() && !limitNotify;
    }

    @Override
    public boolean hasUpdate() {
        AppVersion version = appVersion;
        return version != null && !TextUtils.isEmpty(version.getVersion()) && !TextUtils.isEmpty(version.getUrl())
                && !version.getVersion().equals(Project.getInstance().getBuild().getVersionString());
    }

    /** Normal (not forced) offers are the only kind the server's version answer names. */
    boolean isNormalUpdate() {
        return hasUpdate();
    }

    @Override
    public void showDialogAndStartDownload(Context context, Boolean isBackground, UpdateOperation callback) {
        showDialogAndStartDownload(hasUpdate(), context, Boolean.FALSE, callback);
    }

    @Override
    public void showDialogAndStartDownload(Boolean hasNewVersion, Context context, Boolean exitApp, UpdateOperation callback) {
        operation = callback;
        exitOnClose = exitApp != null && exitApp;
        if (hasNewVersion != null && hasNewVersion) {
            new UpdateManagerCallback(this, context).onUpdateChecked(false);
        }
    }

    @Override
    public void showExitUpdateDialog(Context context, UpdateOperation callback) {
        showDialogAndStartDownload(hasUpdate(), context, Boolean.TRUE, callback);
    }

    @Override
    public void reset() {
        dialog = null;
        operation = null;
        exitOnClose = false;
    }

    @Override
    public boolean isShowingForceDialog() {
        return false;
    }

    void showHomeNormalUpdateDialog(final Context context) {
        if (dialog != null) {
            return;
        }
        final AppVersion version = appVersion;
        dialog = new NewGlobalUpdateDialog.Builder(context)
                .setTitle(ResourceUtil.getStr(R.string.epg_upgrade_title, version.getVersion()))
                .setMessage(version.getUrl())
                .addButtonWithFocus(ResourceUtil.getStr(R.string.epg_upgrade_now), new DialogActionListener() {
                    @Override
                    public void onAction(BaseDialog2 d, int which) {
                        LogUtils.i(TAG, "update to ", version.getVersion(), " from ", version.getUrl());
                        close(false);
                        download(context, version);
                    }
                }, true)
                .addButton(ResourceUtil.getStr(R.string.epg_upgrade_later), new DialogActionListener() {
                    @Override
                    public void onAction(BaseDialog2 d, int which) {
                        close(true);
                    }
                })
                .setBackListener(new NewGlobalUpdateDialog.BackPressListener() {
                    @Override
                    public void onBackPressed() {
                        close(true);
                    }
                })
                .build();
        UpdateDlgPingBackHelper.sendDialogShowPingBack();
        dialog.show6();
    }

    private void close(boolean cancelled) {
        dialog.dismiss2();
        UpdateDlgPingBackHelper.sendDialogDismissPingBack();
        UpdateOperation op = operation;
        boolean exit = exitOnClose;
        reset();
        // the offer is done: the home's next pop-up gets its turn
        PriorityPopManager.getInstance().setStatus("normal_upgrade", 4);
        if (op != null) {
            if (cancelled) {
                op.cancelUpdate();
            }
            if (exit) {
                op.exitApp();
            }
        }
    }

    /**
     * The offered apk to the download path, checked by its md5, its progress shown; once whole it
     * is handed to the installer (SpecialUpdateManager's way for its fix package).
     */
    private void download(final Context context, final AppVersion version) {
        final String path = DownloadPathUtils.resolveSavePath("GALA_" + Project.getInstance().getBuild().getPackageName() + ".apk");
        final DownloadProgressDialog progressDialog = UpdateDialogFactory.createDialogWithListener(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager2.cancelDownload(version.getUrl());
                UpdateManager.this.progressDialog.dismiss();
            }
        });
        this.progressDialog = progressDialog;
        progressDialog.setMessage(ResourceUtil.getStr(R.string.download_app_message));
        progressDialog.show();
        progressDialog.setProgress(0);
        DownloadItem item = new DownloadItem.Builder(version.getUrl(), path).setMD5(version.getMd5()).build();
        DownloadManager2.download(item, new DownloadCallback() {
            @Override
            public void onProgress(DownloadItem item, final long current, final long total, long speed, boolean exists) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress((int) (current * 100 / total));
                    }
                });
            }

            @Override
            public void onSuccess(DownloadItem item) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!ApkInstaller.install(context, path, new File(path).length())) {
                            IQToast.showText(R.string.epg_upgrade_install_failed, 3500);
                        }
                    }
                });
            }

            @Override
            public void onFailure(DownloadItem item) {
                LogUtils.i(TAG, "download failed: ", item.getErrorCode());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            IQToast.showText(R.string.epg_upgrade_download_failed, 3500);
                        }
                    }
                });
            }
        });
    }
}
