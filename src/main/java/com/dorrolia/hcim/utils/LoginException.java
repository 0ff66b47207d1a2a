package com.dorrolia.hcim.utils;

/** Thrown when a login lacks its account or token. */
public class LoginException extends RuntimeException {
    public LoginException(String message) {
        super(message);
    }
}
