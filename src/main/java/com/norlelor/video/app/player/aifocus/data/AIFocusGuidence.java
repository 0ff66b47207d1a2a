/*
 * Serializable entry for one guidance point: a boxed progressMillii value, a screen URL, a title
 * and a list of AIFocusContributors. Its toString embeds the list, which prints through each
 * contributor's own toString.
 */
package com.norlelor.video.app.player.aifocus.data;

import java.io.Serializable;
import java.util.List;

public class AIFocusGuidence implements Serializable {
    public Long progressMillii;

    public String screenUrl;

    public List<AIFocusContributors> contributors;

    public String title;

    @Override
    public String toString() {
        return "AIFocusGuidence{" +
                "progressMillii=" + progressMillii +
                ", screenUrl='" + screenUrl + '\'' +
                ", contributors=" + contributors +
                ", title='" + title + '\'' +
                '}';
    }
}
