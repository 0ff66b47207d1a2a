/*
 * Holds the bonus-guide reply for one id, with bonus as a list of integer lists;
 * TailerDataRequester's HTTP callback is typed to it.
 */
package com.norlelor.video.app.player.recommend.data;

import java.io.Serializable;
import java.util.List;

public class AIRecommendTailerData implements Serializable {
    private List<List<Integer>> bonus;
    private long id;

    public List<List<Integer>> getBonus() {
        return this.bonus;
    }

    public long getId() {
        return this.id;
    }

    public void setBonus(List<List<Integer>> list) {
        this.bonus = list;
    }

    /**
     * Takes an int and widens it into the long field.
     */
    public void setId(int i) {
        this.id = i;
    }
}
