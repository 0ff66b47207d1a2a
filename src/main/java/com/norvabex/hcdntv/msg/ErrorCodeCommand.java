/*
 * Command that carries a numeric error code; isSameType always returns false.
 */
package com.norvabex.hcdntv.msg;

public class ErrorCodeCommand extends BaseCommand {
    public int errorCode;

    public ErrorCodeCommand(int type, long timestamp, int priority, int errorCode){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.errorCode = errorCode;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        // Returning false keeps any two error-code commands from being treated as the same.
        return false;
    }
}
