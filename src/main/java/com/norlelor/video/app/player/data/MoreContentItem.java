package com.norlelor.video.app.player.data;

public class MoreContentItem {
    private boolean enabled = false;

    private String title = "";

    private String items = "";

    private String icon;



    /**
     * 获取内容条目
     * 
     * @return
     */
    public String getItems() {
        return items;
    }

    /**
     * 获取内容标题
     * 
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 是否启用
     * 
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置内容条目
     * 
     * @param items
     */
    public void setItems(String items) {
        this.items = items;
    }

    /**
     * 设置内容标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置是否启用
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String string) {
    }

    /** The item's icon url from the resource's kv pairs. */
    public void setIcon(String icon) {
        this.icon = icon;
    }

}
