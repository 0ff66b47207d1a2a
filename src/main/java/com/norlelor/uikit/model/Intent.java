/*
 * Holds intent settings as text: flags, an action and '|'-separated categories, with getters that
 * parse them.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;

public class Intent implements Serializable {

    public String flags;
    public String action;
    // categories separated by '|'
    public String category;

    /**
     * Splits on an escaped '|' because split takes a regex: "a|b" gives ["a","b"]; null or empty
     * gives null.
     */
    public String[] getCategorys() {
        if (this.category != null && this.category.length() > 0) {
            return this.category.split("\\|");
        }
        return null;
    }

    public int getFlags() {
        // Returns -1 when flags is null, empty or not an integer; "12" gives 12.
        int iFlags = -1;
        if (this.flags != null && this.flags.length() > 0) {
            try {
                iFlags = Integer.parseInt(this.flags);
            } catch (NumberFormatException e) {
                iFlags = -1;
            }
        }
        return iFlags;
    }
}
