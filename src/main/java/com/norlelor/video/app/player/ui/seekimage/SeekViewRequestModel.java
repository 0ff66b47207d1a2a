/*
 * Plain holder that pairs a preview view with a thumbnail index; both fields are public and can be
 * reassigned freely.
 */
package com.norlelor.video.app.player.ui.seekimage;

/**
 * 一个model类， 保存需要显示快进图的View，以及展示的图片的位置
 */
public class SeekViewRequestModel {
    public  SeekPreView imageView = null;
    public  int position = 0;

    public  SeekViewRequestModel(SeekPreView imageView, int position) {
        this.imageView = imageView;
        this.position = position;
    }
}
