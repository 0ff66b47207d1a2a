/*
 * Serializable live category with a name, an id and an origin key. Equality and hashing use only
 * the id, so two categories with the same id but different names count as the same key in the
 * program maps built from them.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveCategory implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -31890275730648908L;
    private String name;
    private String id;
    private String originKey;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LiveCategory.class != o.getClass()) {
            return false;
        }
        final LiveCategory category = (LiveCategory)o;
        // TextUtils.equals compares content and treats two null ids as equal; name and originKey
        // are ignored.
        return TextUtils.equals((CharSequence)this.id, (CharSequence)category.id);
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginKey() {
        return this.originKey;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, like any other null-id category.
        return (this.id != null) ? this.id.hashCode() : 0;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOriginKey(final String originKey) {
        this.originKey = originKey;
    }

    @Override
    public String toString() {
        return "LiveCategory{id='" + this.id + "'" + ", name='" + this.name + "'" + ", originKey='" + this.originKey + "'" + '}';
    }
}
