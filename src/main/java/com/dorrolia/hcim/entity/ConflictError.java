/*
 * parse returns a new instance with errorInfo left null.
 */
package com.dorrolia.hcim.entity;

public class ConflictError extends BaseError {
    public static ConflictError parse(String json) {
        return new ConflictError();
    }
}
