/*
 * Builds command entries from sync JSON. parse reads one object: when the type is "qim", it
 * decodes "content" through MessageDecoder with the given key and keeps the result only if it is a
 * BaseCommand. In every other case the raw content string goes to setContent. parseList runs parse
 * over each element of an array, in order.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.connector.MessageDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandItem {
    /**
     * Set only by parse, and only when decoding returns a BaseCommand; otherwise it stays null.
     */
    private BaseCommand command;

    public static CommandItem parse(JSONObject data, String type, String key) {
        CommandItem entity = new CommandItem();
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips all content handling.
        if (!data.isNull("content")) {
            String content = data.optString("content");
            if ("qim".equals(type)) {
                BaseMessage message = MessageDecoder.decodeMessage(content, key);
                if (message instanceof BaseCommand) {
                    entity.setCommand((BaseCommand) message);
                }
            }
            // Covers both non-"qim" types and decoded messages that are not commands, so the raw
            // text is passed on in both cases.
            if (entity.getCommand() == null) {
                entity.setContent(content);
            }
        }
        if (!data.isNull("business")) {
            entity.setBusiness(data.optString("business"));
        }
        return entity;
    }

    public static List<CommandItem> parseList(JSONArray array, String type, String key) {
        // A null array gives null, while an empty array gives an empty list.
        if (array == null) {
            return null;
        }
        List<CommandItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            CommandItem entity = parse(data, type, key);
            list.add(entity);
        }
        return list;
    }

    public CommandItem setBusiness(String business) {
        return this;
    }

    private void setCommand(BaseCommand command) {
        this.command = command;
    }

    private void setContent(String content) {
    }

    public BaseCommand getCommand() {
        return command;
    }
}
