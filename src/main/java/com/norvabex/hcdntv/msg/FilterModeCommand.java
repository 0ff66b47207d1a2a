/*
 * Command holding a filter mode name and an enabled flag on top of the base type, timestamp and
 * priority fields.
 */
package com.norvabex.hcdntv.msg;

public class FilterModeCommand extends BaseCommand {
    public String filterMode;
    public boolean isEnabled;

    public FilterModeCommand(int commandType, long timestamp, int priority, String filterMode, boolean isEnabled) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.filterMode = filterMode;
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean isSameType(BaseCommand cmd) {
        return false;
    }

    /**
     * The description shows the type and filterMode only; isEnabled is not part of the text.
     */
    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(" , filterMode : ").append(filterMode);
        return "{ " + CommandType.getTypeDesc(this.commandType) + sb.toString() + " }";
    }
}
