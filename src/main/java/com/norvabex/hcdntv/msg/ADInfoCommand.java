/*
 * Command that carries an ad event name and an integer state, plus six untyped ad objects that
 * start as null.
 */
package com.norvabex.hcdntv.msg;

public class ADInfoCommand extends BaseCommand {
    public String commandName;
    public int adState;
    public Object adResource = null;
    public Object adCampaign = null;
    public Object adTarget = null;
    public Object adSlot  = null;
    public Object adCreative = null;
    public Object adTracking = null;

    /**
     * Event name strings for ads. They are compile-time constants, so an inner class without
     * static can still declare them.
     */
    public class ADcommandType {
        static public final String OnADReady = "OnADReady";
        static public final String OnClearAD = "OnClearAD";
        static public final String OnVideoInReady = "OnVideoInReady";
        static public final String playADStart = "playADStart";
        static public final String playADComplete = "playADComplete";
        static public final String loadVideoInError = "loadVideoInError";
        static public final String loadADError = "loadADError";
    }



    public ADInfoCommand(int type, long timestamp, int priority, String adName, int status){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.commandName = adName;
        this.adState = status;
   }

    /**
     * Always false, so a queue merge never treats two ad commands as the same.
     */
    @Override
    public boolean isSameType(BaseCommand command) {
        return false;
    }

    @Override
    public String describe() {
        // The label reads "commandType", but it prints the ad event name, not the numeric code.
        String cmtType = " , commandType : " + commandName;
        String description = "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + cmtType + " }";
        return description;
    }
}
