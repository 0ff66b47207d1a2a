package org.cybergarage.upnp;

/**
 * One named argument of an action; out arguments go back in the response.
 */
public class Argument {
    private final String name;
    private final boolean out;
    private String value = "";

    public Argument(String name, boolean out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public boolean isOutDirection() {
        return out;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
