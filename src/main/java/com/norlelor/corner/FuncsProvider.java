/*
 * A contract for looking up a feature value by FuncsType, where the implementer chooses the
 * value's type.
 */
package com.norlelor.corner;

public interface FuncsProvider {
    public Object get(FuncsType key);
}
