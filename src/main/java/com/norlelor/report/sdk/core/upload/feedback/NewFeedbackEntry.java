/*
 * Entry points from which feedback is raised, each carrying the label that toString returns in
 * place of the constant name.
 */
package com.norlelor.report.sdk.core.upload.feedback;

public enum NewFeedbackEntry {
    PAGE_POP_UP("page_pop_up"),     //页面弹出
    
    PLAYER_POP_UP("player_pop_up"),   //播放器弹出
    
    MENU_FEEDBACK("menu_feedback"),   //侧边栏反馈

    CLICK_FEEDBACK("click_feedback"),  //主动点击反馈

    /**
     * Labels need not match names: ADDTIONAL_FEEDBACK prints as additional_feedback and
     * NETDIAGNOSE_FEEDBACK as diagnose_feedback, so use name() when the constant name itself is
     * wanted.
     */
    ADDTIONAL_FEEDBACK("additional_feedback"), //附加反馈

    NETDIAGNOSE_FEEDBACK("diagnose_feedback"), //网络诊断

    SUGGEST_FEEDBACK("suggest_feedback"), //改善反馈

    PAGE_POP_UP_CHILD("page_pop_up_child"),     //页面弹出
    
    PLAYER_POP_UP_CHILD("player_pop_up_child"),   //播放器弹出
    
    MENU_FEEDBACK_CHILD("menu_feedback_child"),   //侧边栏反馈

    CLICK_FEEDBACK_CHILD("click_feedback_child"),  //主动点击反馈

    ADDTIONAL_FEEDBACK_CHILD("additional_feedback_child"), //附加反馈

    NETDIAGNOSE_FEEDBACK_CHILD("diagnose_feedback_child"), //网络诊断

    SUGGEST_FEEDBACK_CHILD("suggest_feedback_child"), //改善反馈
    
    /**
     * These labels are codes rather than readable words; keep them exactly as written.
     */
    PLUGIN_FEEDBACK_CHILD("Z1Tg2YgG"),

    APK_FEEDBACK_CHILD("sKBi66sS"),
    
    MENU_FEEDBACK_SPORTS("4zQAk9Sc");
    
    
    private final String mShortName;

    private NewFeedbackEntry(String name) {
        this.mShortName = name;
    }

    public final String toString() {
        return this.mShortName;
    }
}
