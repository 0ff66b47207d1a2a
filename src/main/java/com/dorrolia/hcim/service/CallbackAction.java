/*
 * Single-method callback the binders use to apply one event to a listener.
 */
package com.dorrolia.hcim.service;

interface CallbackAction<T> {
    void accept(T object);
}
