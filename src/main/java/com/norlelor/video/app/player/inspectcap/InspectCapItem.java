/*
 * Describes one capability under inspection: its feature name, a status code, whether it has been
 * inspected, and a queue of inspection method ids consumed from the front. Status is 0 until
 * setStatus is called.
 */
package com.norlelor.video.app.player.inspectcap;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;

import java.util.LinkedList;

/**
 * entity of each capability
 */
public class InspectCapItem {

    private String feature;
    private String name;
    private int status;
    private String tvId = "1637761000";
    private boolean hasInspected = false;
    /**
     * The constructor and setter store the caller's list itself, so pollInspectMethod removes
     * entries from that same list.
     */
    private LinkedList<Integer> inspectMethods;

    public InspectCapItem(String feature, LinkedList<Integer> inspectMethods) {
        this.feature = feature;
        this.inspectMethods = inspectMethods;
        LogUtils.d("TAG", "init", inspectMethods);
    }

    /**
     * Reads without removing; on an empty list, LinkedList.get(0) throws
     * IndexOutOfBoundsException.
     */
    public int getFirstInspectMethod() {
        return inspectMethods.get(0);
    }

    public String getFeature() {
        return feature;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasInspected() {
        return hasInspected;
    }

    public boolean hasInspectMethods() {
        return !ListUtils2.isListEmpty(inspectMethods);
    }

    /**
     * poll returns null on an empty queue, and unboxing that to int throws NullPointerException,
     * so check hasInspectMethods first.
     */
    public int pollInspectMethod() {
        return inspectMethods.poll();
    }

    public void setHasInspected(boolean hasInspected) {
        this.hasInspected = hasInspected;
    }

    public void setInspectMethods(LinkedList<Integer> inspectMethods) {
        LogUtils.d("TAG", "setInspectMethods", inspectMethods);
        this.inspectMethods = inspectMethods;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void applyParameter(Parameter p) {
    }

    /**
     * Appends the fields one after another without separators, followed by the method ids
     * separated by spaces.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("mFeature = ").append(feature);
        b.append("mName = ").append(name);
        b.append("mStatus = ").append(status);
        b.append("mTvID = ").append(tvId);
        b.append("mHasInspected = ").append(hasInspected);

        b.append("mInspectMethods.Size = ").append(inspectMethods.size());
        b.append(" mInspectMethods ");
        for (int i = 0; i < inspectMethods.size(); i++) {
            b.append(inspectMethods.get(i)).append(" ");
        }
        return b.toString();
    }
}
