/*
 * Static bridge to the native API: public methods fill defaults, log, and convert enums to
 * ordinals before calling native methods. Every initializeAPI overload funnels into initialize,
 * which receives an empty string for each argument the caller left out. Server time, DNS, client
 * type, log level and request history calls are thin forwards, some exposed directly as public
 * natives.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.ArrayList;
import java.util.logging.Logger;

public class JAPIFactory {
/**
 * Exposed directly with no Java-side logging or checks.
 */
public static native boolean globalInit(int i, String str);

/**
 * Example: initializeAPI(JAPI_Domain_Type_INTL) reaches the native call as domain 2 with five
 * empty strings.
 */
public static boolean initializeAPI(JAPIDomainType domain_type) {
        return initialize(domain_type, "", "", "", "", "");
        }

public static boolean initializeAPI(JAPIDomainType domain_type, String platform_id) {
        return initialize(domain_type, platform_id, "", "", "", "");
        }

public static boolean initializeAPI(JAPIDomainType domain_type, String platform_id, String work_space) {
        return initialize(domain_type, platform_id, work_space, "", "", "");
        }

public static boolean initializeAPI(JAPIDomainType domain_type, String platform_id, String work_space, String custom_domain_prefix) {
        return initialize(domain_type, platform_id, work_space, custom_domain_prefix, "", "");
        }

public static boolean initializeAPI(JAPIDomainType domain_type, String platform_id, String work_space, String custom_domain_prefix, String fast_dns_full_path) {
        return initialize(domain_type, platform_id, work_space, custom_domain_prefix, fast_dns_full_path, "");
        }

public static boolean initializeAPI(JAPIDomainType domain_type, String platform_id,
        String work_space,
        String custom_domain_prefix,
        String fast_dns_full_path,
        String device_id) {
        return initialize(domain_type, platform_id, work_space,
        custom_domain_prefix, fast_dns_full_path, device_id);
        }

/**
 * Synchronized on the class, so concurrent initializations run one at a time; other methods here
 * take no lock. A null domain_type throws at ordinal() after the log line is built.
 */
private static synchronized boolean initialize(JAPIDomainType domain_type, String platform_id,
        String work_space,
        String custom_domain_prefix,
        String fast_dns_full_path,
        String device_id) {
        // Logs every argument plus the wrapper version from getVersion.
        Logger.getLogger("JWrapperUnilog").info("JAPIFactory::initialize() api init!"
        + "domain_type=" + domain_type
        + ",platform_id=" + platform_id
        + ",workspace=" + work_space
        + ",custom_domain_prefix=" + custom_domain_prefix
        + ",fast_dns_full_path=" + fast_dns_full_path
        + ",device_id=" + device_id
        + ",wrapper_jar_version=" + getVersion());
        return initializeAPI(domain_type.ordinal(), platform_id, work_space,
        custom_domain_prefix, fast_dns_full_path, device_id);
        }

private static native boolean initializeAPI(int domain_type, String platform_id,
        String work_space,
        String custom_domain_prefix,
        String fast_dns_full_path,
        String device_id);

/**
 * Both no-argument forms pass force_sync false to their native overloads.
 */
public static void updateServerTimeAsync() {
        updateServerTimeAsync(false);
        }

public static boolean updateServerTimeSync() {
        return updateServerTimeSync(false);
        }

/**
 * Forwards the data object unchanged to native pingback setup.
 */
public static boolean initializePingback(JAPIInitializeData api_init_data) {
        return initPingback(api_init_data);
        }
private static native boolean initPingback(JAPIInitializeData api_init_data);
public static native void updateServerTimeAsync(boolean force_sync);
public static native boolean updateServerTimeSync(boolean force_sync);
public static native void setPriorCustomdnsStatus(boolean enable);
public static native void setBGPApplyStatus(boolean apply);
public static native long getServerTime();

/**
 * Logs the enum, then sends its ordinal: EASYCURL 0, MULTICURL 1.
 */
public static void updateCommonClientType(JAPIClientType client_type_) {
        Logger.getLogger("JWrapperUnilog").info("JAPIFactory::updateCommonClientType() common client type update! client_type="
        + client_type_);
        updateCommonClientType(client_type_.ordinal());
        }

public static native void updateCommonClientType(int client_type_);

/**
 * Returns a fixed wrapper version string, separate from the native library version that
 * getUniveralApiVersion asks for.
 */
public static String getVersion() {
        return "v3.2_341_241aee2d";
        }

public static String getUniveralApiVersion() {
        return getApiVersion();
        }

/**
 * Returns whatever list the native call builds from failed_num.
 */
public static ArrayList<String> getRequestHistory(int failed_num) {
        return getAPIRequestHistory(failed_num);
        }

/**
 * Sends the priority's ordinal, so the constant order of JAPILogPriority decides the level sent.
 */
public static void setLogLevel(JAPILogPriority console_log_prioty) {
        setApiLogLevel(console_log_prioty.ordinal());
        }

private static native void setApiLogLevel(int console_log_prioty);

private static native ArrayList<String> getAPIRequestHistory(int failed_num);

private static native String getApiVersion();
}
