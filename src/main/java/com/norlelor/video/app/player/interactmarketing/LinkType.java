/*
 * Link fields of a cover detail, copied one-to-one into marketing entries; text4 becomes the
 * button text.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;

public class LinkType implements Serializable {

    public String type;

    public String url;

    public String autoRenew;

    public String vipProduct;

    public String vipType;

    public String text4;
}
