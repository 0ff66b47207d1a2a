/*
 * Holds a serializable configuration of Group and Gear lists plus two int settings, next to four
 * transient SparseArray and SparseIntArray lookup maps. This class never fills the maps. Outside
 * code replaces them through the setters or changes the live objects the getters return. After
 * deserialization the lists and ints come back, but the maps are reset to empty and must be filled
 * again before lookups such as getLevel return data.
 */
package com.norlelor.video.player.mergebitstream;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BitStreamConfigModel implements Serializable {
    /**
     * These public lists and ints are the serialized state; they start empty or zero until filled
     * by whoever builds the model.
     */
    public List<Group> group = new ArrayList();
    public List<Gear> gear = new ArrayList();
    public int memoryGear;
    public int highFrameRate;
    /**
     * Transient, so Java serialization skips these maps; they start empty both on construction and
     * after readObject.
     */
    private transient SparseArray<Group> mGroupMap = new SparseArray<>();
    private transient SparseArray<Gear> mGearMap = new SparseArray<>();
    private transient SparseIntArray mMaxIdMap = new SparseIntArray();
    private transient SparseIntArray mLevelIdMap = new SparseIntArray();

    /**
     * Deserialization does not run the field initializers of a Serializable class, so without
     * these assignments the four transient maps would be null. Here they are rebuilt empty, and
     * callers must refill them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.mGroupMap = new SparseArray<>();
        this.mGearMap = new SparseArray<>();
        this.mMaxIdMap = new SparseIntArray();
        this.mLevelIdMap = new SparseIntArray();
    }

    public static class Group implements Serializable {
        public int bid;
        public int id;
        public int audioType = 0;
        public String dynamicRange = "";
        public String frontName = "";
        public int animType = 0;
        public int dialogType = 0;
        public List<String> frontDesc = new ArrayList();
        public List<Integer> frameRate = new ArrayList();

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Group{audioType=");
            sb.append(this.audioType);
            sb.append(", dynamicRange='");
            sb.append(this.dynamicRange);
            sb.append('\'');
            sb.append(", id=");
            sb.append(this.id);
            sb.append(", bid=");
            sb.append(this.bid);
            sb.append(", frontName='");
            sb.append(this.frontName);
            sb.append('\'');
            sb.append(", animType=");
            sb.append(this.animType);
            sb.append(", dialogType=");
            sb.append(this.dialogType);
            sb.append(", frontDesc=");
            sb.append(this.frontDesc);
            sb.append(", frameRate=");
            sb.append(this.frameRate);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class Gear implements Serializable {
        public int level;
        public List<Integer> id = new ArrayList();

        public String toString() {
            return "Gear{level=" + this.level + ", id=" + this.id + '}';
        }
    }

    /**
     * The getters return the live map objects, so a caller's changes show up in this model.
     */
    public SparseArray<Gear> getGearMap() {
        return this.mGearMap;
    }

    public SparseArray<Group> getGroupMap() {
        return this.mGroupMap;
    }

    /**
     * SparseIntArray.get returns 0 for a key that was never put, so an unknown id and an id stored
     * with level 0 look the same.
     */
    public int getLevel(int i) {
        return this.mLevelIdMap.get(i);
    }

    public SparseIntArray getLevelIdMap() {
        return this.mLevelIdMap;
    }

    public SparseIntArray getMaxIdMap() {
        return this.mMaxIdMap;
    }

    /**
     * Each setter stores the caller's map object itself rather than a copy.
     */
    public void setGearMap(SparseArray<Gear> sparseArray) {
        this.mGearMap = sparseArray;
    }

    public void setGroupMap(SparseArray<Group> sparseArray) {
        this.mGroupMap = sparseArray;
    }

    public void setLevelIdMap(SparseIntArray sparseIntArray) {
        this.mLevelIdMap = sparseIntArray;
    }

    public void setMaxIdMap(SparseIntArray sparseIntArray) {
        this.mMaxIdMap = sparseIntArray;
    }

    /**
     * Per-group output covers only some Group fields. An empty group list prints "group: null",
     * and the gear list is printed only when ListUtils reports the group list as non-empty.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MergeBitStream[");
        if (ListUtils.isEmpty(this.group)) {
            sb.append("group:");
            sb.append(" null");
        } else {
            for (Group group : this.group) {
                sb.append("group:");
                sb.append("(");
                sb.append(", id:");
                sb.append(group.id);
                sb.append(", bid:");
                sb.append(group.bid);
                sb.append(", frameRate:");
                sb.append(group.frameRate);
                sb.append(", frontName:");
                sb.append(group.frontName);
                sb.append(", dynamicRange:");
                sb.append(group.dynamicRange);
                sb.append(", audioType:");
                sb.append(group.audioType);
                sb.append(")");
            }
            sb.append(this.gear.toString());
        }
        sb.append(", memoryGear:");
        sb.append(this.memoryGear);
        sb.append(", highFrameRate:");
        sb.append(this.highFrameRate);
        sb.append("]");
        return sb.toString();
    }
}
