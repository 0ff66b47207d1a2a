/*
 * Unchecked exception holding just a message and cause; throwing it needs no throws clause.
 */
package com.velreren.tv.client;

public class OperationInMainThreadException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OperationInMainThreadException(String message, Throwable cause) {
        super(message, cause);
    }

}
