/*
 * Stores HTTP headers as an ordered list of name/value pairs that a Builder fills and edits.
 * HttpCall reads this list to set request properties and builds one from the response fields.
 * Names are compared without regard to case, and repeated names are kept until they are removed.
 */
package com.norlelor.video.plugincenter.download.network.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Headers {

    List<String[]> nameAndValues;

    /**
     * Shares the builder's list, so adding to the same builder after build also changes this
     * Headers.
     */
    private Headers(Builder builder) {
        this.nameAndValues = builder.namesAndValues;
    }

    /**
     * The new builder gets a fresh list, but the String[] pairs themselves stay shared with this
     * object.
     */
    public Builder newBuilder() {
        Builder result = new Builder();
        result.namesAndValues.addAll(this.nameAndValues);
        return result;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        Iterator<String[]> it = this.nameAndValues.iterator();

        while (it.hasNext()) {
            String[] arr = it.next();
            result.append(Arrays.toString(arr));
        }
        return result.append("]").toString();
    }

    public static final class Builder {

        List<String[]> namesAndValues;

        public Builder() {
            this.namesAndValues = new ArrayList(20);
        }

        private void checkNameAndValue(String name, String value) {
            if (name == null) {
                throw new NullPointerException("name == null");
            } else if (name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
        }

        public Builder add(String name, String value) {
            return this.addLenient(name, value);
        }

        /**
         * Splits at the first colon and trims the name; for example, "Accept: json" gives the name
         * "Accept" and the value "json" once addLenient trims it. A line with no colon throws.
         */
        public Builder add(String line) {
            int index = line.indexOf(":");
            if (index == -1) {
                throw new IllegalArgumentException("Unexpected header: " + line);
            } else {
                return this.add(line.substring(0, index).trim(), line.substring(index + 1));
            }
        }

        Builder addLenient(String name, String value) {
            String[] nameAndValue = new String[2];
            nameAndValue[0] = name;
            nameAndValue[1] = value.trim();
            this.namesAndValues.add(nameAndValue);
            return this;
        }

        Builder addLenient(String line) {
            // Searching from index 1 lets a line that starts with a colon keep that colon in its
            // name when a second colon follows; for ":a:b" the name is ":a" and the value is "b".
            int index = line.indexOf(":", 1);
            return index != -1 ? this.addLenient(line.substring(0, index), line.substring(index + 1)) : (line.startsWith(":") ? this.addLenient("", line.substring(1)) : this.addLenient("", line));
        }

        public Builder removeAll(String name) {
            // each list entry holds one name/value pair
            for (int i = 0; i < this.namesAndValues.size(); i++) {
                if (name.equalsIgnoreCase((this.namesAndValues.get(i))[0])) {
                    this.namesAndValues.remove(i);
                    // Stepping back after a removal keeps the next pair, which has shifted into
                    // index i, from being skipped.
                    i--;
                }
            }
            return this;
        }

        public Builder set(String name, String value) {
            // Removing first leaves exactly one pair with this name, appended at the end.
            removeAll(name);
            addLenient(name, value);
            return this;
        }

        public String get(String name) {
            // Scans from the end, so the most recently added value wins when a name repeats; if
            // nothing matches it returns null.
            for (int i = this.namesAndValues.size() - 1; i >= 0; i--) {
                String[] nameAndValue = this.namesAndValues.get(i);
                if (name.equalsIgnoreCase(nameAndValue[0])) {
                    return nameAndValue[1];
                }
            }
            return null;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
