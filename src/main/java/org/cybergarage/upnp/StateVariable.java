package org.cybergarage.upnp;

/**
 * A named state variable of a service.
 */
public class StateVariable {
    private String value;

    public StateVariable(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
