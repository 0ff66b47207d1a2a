/*
 * Holds a device's cpu and model strings for serialization, both defaulting to the empty string
 * and set either one at a time or together through the two-argument constructor.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.model;

import java.io.Serializable;

public class DeviceModel implements Serializable {
    private static final long serialVersionUID = 1;
    private String cpu = "";
    private String model = "";

    public DeviceModel() {
    }

    public String getCpu() {
        return this.cpu;
    }

    public String getModel() {
        return this.model;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String toString() {
        return "DeviceModel{model=" + this.model + ", cpu=" + this.cpu + '}';
    }

    /**
     * Takes model first, then cpu; swapping the arguments silently stores each value in the
     * other's field.
     */
    public DeviceModel(String model, String cpu) {
        this.model = model;
        this.cpu = cpu;
    }
}
