/*
 * Base contract for top bar items: callers refresh an item's view and register click and focus
 * listeners. Click callbacks receive a mutable PingbackParams bundle. Every callback also receives
 * the item's Class, so one listener can tell items apart.
 */
package com.norlelor.video.lib.share.common.widget.topbar.control;

import android.view.View;

public interface IBaseTopBarControl {

    public interface ITopBarPingback {
        void onItemClick(Class<?> curClass, PingbackParams pingbackParams);
    }

    /**
     * Returning true means the listener handled the click; in TopBarBackHomeItem this skips the
     * default return-home navigation and the finishing of the activity.
     */
    public interface OnItemClickListener {
        boolean onItemClick(Class<?> curClass, PingbackParams pingbackParams, View itemView);
    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChange(Class<?> curClass, boolean hasFocus, View itemView);
    }

    /**
     * Plain mutable holder with public fields; defaults such as from "top_tab", copy "NA" and
     * entertype 7 apply unless a caller overwrites them.
     */
    public class PingbackParams {
        public boolean needSendPingback = true;
        public String rpage;
        public String rseat;
        public int position;
        public String incomeSrcName;
        public String tabName = "";
        public String buySource = "";
        public String incomeSrc = "";
        public String login_s1_from = "hometop";
        public String from = "top_tab";
        public String copy = "NA";
        public int entertype = 7;
        public String buy_from = "top";

        public PingbackParams() {}

        /**
         * Overrides only from, copy, entertype and buy_from; every other field keeps its default.
         */
        public PingbackParams(String mFrom, String mCopyright, int mEntertype, String mBuyFrom) {
            from = mFrom;
            copy = mCopyright;
            entertype = mEntertype;
            buy_from = mBuyFrom;
        }

        @Override
        public String toString() {
            return "PingbackParams{" +
                    "needSendPingback=" + needSendPingback +
                    ", rseat='" + rseat + '\'' +
                    ", position=" + position +
                    ", incomeSrcName='" + incomeSrcName + '\'' +
                    ", tabName='" + tabName + '\'' +
                    ", buySource='" + buySource + '\'' +
                    ", incomeSrc='" + incomeSrc + '\'' +
                    ", login_s1_from='" + login_s1_from + '\'' +
                    ", from='" + from + '\'' +
                    ", copy='" + copy + '\'' +
                    ", entertype=" + entertype +
                    ", buy_from='" + buy_from + '\'' +
                    '}';
        }
    }

    /**
     * 更新item视图
     */
    void updateItemView();

    /**
     * 设置ItemClick监听器
     */
    void setOnItemClickListener(OnItemClickListener onItemClickListener);

    /**
     * 设置ItemFocus监听器
     */
    void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener);
}
