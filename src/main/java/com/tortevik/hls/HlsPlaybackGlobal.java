/*
 * Brings up and tears down the native QTP HTTP client and the runtime configuration used for HLS
 * playback. initializeCooperPlayback loads the library and writes a default log config file if
 * none exists. It then configures and starts the client, and only after that success passes the
 * app context to the decoder and runtime configs and checks the cloud config.
 * uninitializeCooperPlayback stops the client. destroyInstance drops the singleton, so the next
 * getInstance creates a fresh one.
 */
package com.tortevik.hls;

import android.content.Context;
import android.os.Environment;

import com.tortevik.common.SoHelper;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.StreamUtil;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.hls.extModel.config.CloudConfiger;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.lormeno.qtp.QtpClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class HlsPlaybackGlobal {
    private static HlsPlaybackGlobal globalInstance;
    /**
     * Created lazily and checked again under the class lock, so concurrent first calls build a
     * single instance.
     */
    public static HlsPlaybackGlobal getInstance() {
        if (null == globalInstance) {
            synchronized (HlsPlaybackGlobal.class) {
                if (null == globalInstance) {
                    globalInstance = new HlsPlaybackGlobal();
                }
            }
        }
        return globalInstance;
    }

    /**
     * After this, getInstance returns a new object.
     */
    void destroyInstance() {
        globalInstance = null;
    }

    /**
     * If the QTP client fails to start, the method returns at once and skips both the context
     * setup and the cloud config check. With no context, only the cloud config check runs.
     */
    void initializeCooperPlayback() {
        boolean success = initializeQtpHttpClient();
        if( !success ){
            return;
        }
        Context context = CooperRuntime.getInstance().getContext();
        if (null != context) {
            DecoderRuntime.getInstance().setContext(context);
            CooperRuntime.getInstance().readSPConfig(context);
            DecoderRuntime.getInstance().readSPConfig(context);
        }
        CloudConfiger.getInstance().checkConfig();
    }

    void uninitializeCooperPlayback() {
        QtpClient.getInstance().stop();
    }

    /**
     * Returns false on IOException, for example from writeConfigFile, or when the native library
     * fails to load, which is reported through SoHelper as QTP. The config file must exist before
     * resetConf and applyConf point the client at it, and pool limits are set before start.
     */
    private boolean initializeQtpHttpClient() {
        // 初始化 qtp 库
        String soPath = SoHelper.getInstance().getSoLibraryPath("libqtpclientCooper.so");
        String mctocurlSoPath = SoHelper.getInstance().getSoLibraryPath("libmctocurl.so");
        try {
            QtpClient qtpClient = QtpClient.loadInstance(soPath);
            // The same file is given as both the config directory and the log config path.
            String pcachePath = Environment.getExternalStorageDirectory().toString() + "/hvod/ppslog.ini";
            writeConfigFile(pcachePath);
            qtpClient.resetConf();
            qtpClient.getQtpClientConf().configDir(pcachePath).logConfigPath(pcachePath).curlPath(mctocurlSoPath);
            qtpClient.applyConf();
            qtpClient.keepAlivePoolSize(5).keepAliveTime(60).maxPoolSize(20).maxRequests(100).maxRequestsPerHost(10);
            qtpClient.start();
            LoggerUtil.i("Cooper qtp version:" + QtpClient.version());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (UnsatisfiedLinkError error){
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.QTP, error.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Writes the file only when it is missing and never overwrites an existing one. The folder is
     * the path cut at its last separator, so ".../hvod/ppslog.ini" gives ".../hvod". Write errors
     * are printed and swallowed; only mkdirs or createNewFile failures can propagate, and a false
     * result from either skips writing without any error.
     */
    private void writeConfigFile(String pcachePath) throws IOException {
        File confFile = new File(pcachePath);
        if (!confFile.exists()) {
            int indexLast = pcachePath.lastIndexOf(File.separator);
            String docsFolderPath = pcachePath.substring(0, indexLast);
            File docsFolder = new File(docsFolderPath);
            FileOutputStream fout = null;
            OutputStreamWriter osw = null;
            BufferedWriter bw = null;
            // The folder is created only when missing; the file is written whenever it is missing.
            if (docsFolder.exists() || docsFolder.mkdirs()) {
                if (confFile.createNewFile()) {
                    try {
                        fout = new FileOutputStream(confFile);
                        osw = new OutputStreamWriter(fout);
                        bw = new BufferedWriter(osw);
                        bw.write("[log]");
                        bw.newLine();
                        bw.write("open=0");
                        bw.newLine();
                        bw.write("logcatLoglevel=Error");
                        bw.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The writers close from the outermost inward, and errors on close are
                        // ignored.
                        StreamUtil.closeQuietly(bw);
                        StreamUtil.closeQuietly(osw);
                        StreamUtil.closeQuietly(fout);
                    }
                }
            }
        }
    }
}
