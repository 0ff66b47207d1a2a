/*
 * Integer codes shared with the native library: platform kinds and option ids. init passes
 * SYS_VER, value 7, together with the SDK level.
 */
package com.solletor;

public class SolleTorConstant {
    /**
     * Platform codes: 0 to 4 name platforms, and 99 marks an unknown one.
     */
    public static class PlatformTypeEnum {
        public static final int TYPE_PC= 0;
        public static final int TYPE_TV= 1;
        public static final int TYPE_MITV= 2;
        public static final int TYPE_GAME = 3;
        public static final int TYPE_ANDROID = 4;
        public static final int TYPE_UNKNOWN = 99;
    }

    /**
     * Option ids passed as the jobId of SolleTorConnector.setNetDoctor.
     */
    public static class SolleTorOpt {
        public static final int QYID = 0;
        public static final int QYIDV2 = 1;
        public static final int UID = 2;
        public static final int PLAT = 3;
        public static final int PLAT_DOMAIN = 4;
        public static final int DET = 5;
        public static final int APP_VER = 6;
        public static final int SYS_VER = 7;
        public static final int EQPT_TYPE = 8;
        public static final int QTP_PATH = 9;
        public static final int DISABLE_LOCAL_SERVER = 12;
    }
}
