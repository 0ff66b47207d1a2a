/*
 * Two-constant enum, GET and SEND, required by the Method annotation's type member.
 */
package com.norlelor.annotation.module.v2;

public enum MethodType {
    GET,
    SEND
}
