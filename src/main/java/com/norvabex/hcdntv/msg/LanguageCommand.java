/*
 * Command carrying an integer language value with the base type, timestamp and priority.
 */
package com.norvabex.hcdntv.msg;

public class LanguageCommand extends BaseCommand {
    /**
     * The -1 initializer is always replaced, since the only constructor assigns language.
     */
    public int language = -1;

    public LanguageCommand(int commandType, long timestamp, int priority,
            int language) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.language = language;
    }

    @Override
    public boolean isSameType(BaseCommand cmd) {
        return false;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(" , language : ").append(language);
        // For a language of 2 the text reads { <type description> , language : 2 }.
        return "{ " + CommandType.getTypeDesc(this.commandType) + sb.toString() + " }";
    }
}
