/*
 * Command carrying a float playback rate; unlike the sibling commands it does not override
 * isSameType, so it keeps the BaseCommand behaviour.
 */
package com.norvabex.hcdntv.msg;

public class PlayRateCommand extends BaseCommand {
    /**
     * The 1.0f default is always overwritten by the constructor.
     */
    public float playRate = 1.0f;

    public PlayRateCommand(int commandType, long timestamp, int priority, float playRate) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.playRate = playRate;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(" , playRate : ").append(playRate);
        return "{ " + CommandType.getTypeDesc(this.commandType) + sb.toString() + " }";
    }
}
