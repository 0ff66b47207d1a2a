/*
 * Holds a serializable configuration made of a list of CustomizationModel entries, a low-memory
 * threshold string and a description string, each kept as a plain field with a getter and setter.
 * The nested Builder collects the same three values, and build hands itself to the Builder
 * constructor, which copies the references across, so the built object shares the builder's list.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigModel implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Stays null after the no-argument constructor; only the Builder path starts from an empty
     * list.
     */
    private List<CustomizationModel> customizationList;
    private String lowMemoryThreshold = "";
    private String desc = "";

    public ConfigModel() {
    }

    public List<CustomizationModel> getCustomizationList() {
        return this.customizationList;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getLowMemoryThreshold() {
        return this.lowMemoryThreshold;
    }

    public void setCustomizationList(List<CustomizationModel> list) {
        this.customizationList = list;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLowMemoryThreshold(String lowMemoryThreshold) {
        this.lowMemoryThreshold = lowMemoryThreshold;
    }

    public String toString() {
        return "ConfigModel{customizationList=" + this.customizationList + ", lowMemoryThreshold=" + this.lowMemoryThreshold + ", desc=" + this.desc + '}';
    }

    /**
     * References are copied as they are, so appending to the builder after build also changes this
     * object's list, and two builds from one builder share a single list.
     */
    public ConfigModel(Builder builder) {
        this.customizationList = builder.customizationList;
        this.lowMemoryThreshold = builder.lowMemoryThreshold;
        this.desc = builder.desc;
    }

    public static class Builder {
        private List<CustomizationModel> customizationList = new ArrayList<>();
        /**
         * Unlike the model's empty-string defaults, desc and lowMemoryThreshold start null here,
         * so a built model holds null for any of them that was never set.
         */
        private String desc;
        private String lowMemoryThreshold;
        com.norlelor.video.lib.share.functionoptim.cloudconfig.model.CustomizationModel customizationModel;

        /**
         * Adds to whatever list is current, so after setCustomizationList it modifies the caller's
         * own list, and after setCustomizationList(null) it throws NullPointerException.
         */
        public Builder append(CustomizationModel customizationModel2) {
            this.customizationModel = customizationModel2;
            this.customizationList.add(customizationModel2);
            return this;
        }

        public ConfigModel build() {
            return new ConfigModel(this);
        }

        public Builder setCustomizationList(List<CustomizationModel> list) {
            this.customizationList = list;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setLowMemoryThreshold(String lowMemoryThreshold) {
            this.lowMemoryThreshold = lowMemoryThreshold;
            return this;
        }
    }
}
