/*
 * Loads the native libraries through ReLinker in a fixed order, once per process: three base
 * libraries on every call, then the api pair and the nd pair on request. Static flags remember
 * what has loaded, so later calls only log a warning for those libraries. The single method is
 * synchronized on the class, so concurrent callers cannot both pass the same flag check.
 */
package com.norlelor.universal.loader.juniversalloader;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.util.logging.Logger;

public class JUniversalLoader {

    /**
     * Each flag turns true only after its loadLibrary call returns, so a load that throws leaves
     * it false and the next call tries again.
     */
    private static boolean m_bStlLoaded = false;
    private static boolean m_bCurlLoaded = false;
    private static boolean m_bFoundationLoaded = false;
    private static boolean m_bApiLoaded = false;
    private static boolean m_bApiWrapperLoaded = false;
    private static boolean m_bNdLoaded = false;
    private static boolean m_bNdWrapperLoaded = false;

    /**
     * Base libraries load first, in the order shown, ahead of any optional ones. Example: (ctx,
     * false, true, true, false) loads the three base libraries and universal_nd only, because
     * bUseApiWrapper is read solely inside the bUseApi branch.
     */
    public synchronized static void LoadUniversalLibrary(Context context, boolean bUseApi, boolean bUseApiWrapper, boolean bUseNd, boolean bUseNdWrapper) {
        // Every call logs the start, even when every library is already loaded.
        Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Start load library");
        if (!m_bStlLoaded) {
            ReLinker.force().loadLibrary(context, "gnustl_shared");
            Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load gnustl_shared library");
            m_bStlLoaded = true;
        } else {
            Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() Gnustl_shared library have been loaded!");
        }

        if (!m_bCurlLoaded) {
            ReLinker.force().loadLibrary(context, "mctocurl");
            Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load mctocurl library");
            m_bCurlLoaded = true;
        } else {
            Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() mctocurl library have been loaded!");
        }

        if (!m_bFoundationLoaded) {
            ReLinker.force().loadLibrary(context, "universal_foundation");
            Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load universal_foundation library");
            m_bFoundationLoaded = true;
        } else {
            Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() Universal_foundation library have been loaded!");
        }

        if (bUseApi) {
            if (!m_bApiLoaded) {
                ReLinker.force().loadLibrary(context, "universal_api");
                Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load universal_api library");
                m_bApiLoaded = true;
            } else {
                Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() Universal_api library have been loaded!");
            }

            // The api wrapper loads only after universal_api, which this call loaded or found
            // already loaded.
            if (bUseApiWrapper) {
                if (!m_bApiWrapperLoaded) {
                    ReLinker.force().loadLibrary(context, "UniversalAPIJavaWrapper");
                    Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load UniversalAPIJavaWrapper library");
                    m_bApiWrapperLoaded = true;
                } else {
                    Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() UniversalAPIJavaWrapper library have been loaded!");
                }
            }
        }

                // The nd branch sits outside the api branch, so it runs whatever bUseApi is;
                // bUseNdWrapper is only read when bUseNd is true.
                if (bUseNd) {
                    if (!m_bNdLoaded) {
                        ReLinker.force().loadLibrary(context, "universal_nd");
                        Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load universal_nd library");
                        m_bNdLoaded = true;
                    } else {
                        Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() Universal_nd library have been loaded!");
                    }

                    // Loads after universal_nd, which this call loaded or found already loaded.
                    if (bUseNdWrapper) {
                        if (!m_bNdWrapperLoaded) {
                            ReLinker.force().loadLibrary(context, "UniversalNDJavaWrapper");
                            Logger.getLogger("libjuniversalloader").info("JUniversalLoader::LoadUniversalLibrary() Load UniversalNDJavaWrapper library");
                            m_bNdWrapperLoaded = true;
                        } else {
                            Logger.getLogger("libjuniversalloader").warning("JUniversalLoader::LoadUniversalLibrary() UniversalNDJavaWrapper library have been loaded!");
                        }
                    }
                }
    }
}
