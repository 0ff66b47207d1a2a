/*
 * Keeps one mutable name in a single shared instance, created once when getInstance first loads
 * the nested holder class.
 */
package com.norlelor.video.app.epg.ui.sl;

/**
 * 单例模式
 */
public class PageConfig {
    private String name;

    private static class InstanceHolder {
        private static final PageConfig INSTANCE = new PageConfig();
    }

    private PageConfig() {
    }

    public static final PageConfig getInstance() {
        return PageConfig.InstanceHolder.INSTANCE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
