/*
 * Shared constants for push messages: the intent action and extras keys, message-type codes,
 * pingback field names, display and jump codes, and the message categories. MsgType.getTypeType
 * maps a raw category code to itself when it is one of the five known codes, and to -1 for
 * anything else. MSG_DEBUG is the one mutable value here; it is a plain static field that any code
 * can change at runtime.
 */
package com.norlelor.video.lib.share.push.pushservice;

public class MessageConstants {
    /**
     * Intent action string that names message broadcasts; IMSG_TYPE and IMSG_CONTENT are the
     * matching extras keys.
     */
    public static final String IMSG_FILTER = "com.tv.system.imsg.action.MESSAGE";
    public static final String IMSG_TYPE = "type";
    public static final String IMSG_CONTENT = "content";
    /**
     * Sentinel meaning no message type, kept outside the positive type codes below.
     */
    public static final int DEFAULT_NO_IMSG = -100;

    // message type
    public static final int TYPE_NORMAL = 39;
    public static final int TYPE_REMIND = 60;
    public static final int TYPE_LOG = 61;
    public static final int TYPE_SUBSCRIPTION = 62;

    /**
     * Fifteen days in milliseconds: 15*24*60*60 = 1,296,000 seconds, and multiplying by 1000L
     * gives 1,296,000,000 as a long.
     */
    public static final long DEFAULT_INVALID_TIME = 15 * 24 * 60 * 60 * 1000L;

    /**
     * A non-static inner class; its constants can still be read as MessageConstants.Pingback.X
     * without an outer instance.
     */
    public class Pingback {
        public static final String EVENT_ID = "event_id";
        public static final String AREA = "area";
        public static final String BUCKET = "bucket";
        public static final String C1LIST = "c1list";
        public static final String RESOURCELIST = "resourcelist";
        public static final String ITEMLIST = "itemlist";
        public static final String CARDPOSTLIST = "cardpostlist";
    }

    public static class ShowType {
        public static final int HORIZONTAL = 1;//底部弹窗
        public static final int VERTICAL = 2;//全屏弹窗
        public static final int CENTER = 3;//居中的弹窗
        public static final int FLOAT = 4;//悬浮窗
    }

    public static class JumpPage {
        public static final int H5 = 1;//跳转至h5
        /**
         * Codes 2 to 6 have no inline notes, and no code 7 is defined.
         */
        public static final int PLID = 2;
        public static final int DETAIL = 3;
        public static final int PLAY = 4;
        public static final int OTHER = 5;
        public static final int COUPON = 6;
        public static final int HOME = 8; //跳转到home
        public static final int NOTICE = 9; //跳转到 Notice

    }

    public static boolean MSG_DEBUG = false;

    public static class MsgType {
        public static final int ALL = 0;
        public static final int PROMOTION = 1;
        public static final int RECOMMEND = 2;
        public static final int REMIND = 3;
        public static final int NOTICE = 4;
        public static final int OTHER = -1;

        /**
         * Identity for 0 to 4 and -1 otherwise; for example 3 gives 3, and 7 gives -1, which
         * equals OTHER.
         */
        public static int getTypeType(int type) {
            switch (type) {
                case ALL:
                    return ALL;
                case PROMOTION:
                    return PROMOTION;
                case RECOMMEND:
                    return RECOMMEND;
                case REMIND:
                    return REMIND;
                case NOTICE:
                    return NOTICE;
                default:
                    return -1;
            }
        }
    }

}
