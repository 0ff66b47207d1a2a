/*
 * Contract for copying this object's state into a supplied target of type T.
 */
package com.norlelor.tileui.protocol;

public interface IClone<T> {
        void clone(T target);
}
