/*
 * Keeps three separate CommandMaps, for digit, name and general commands, each filled through its
 * own add method. Lookups by name and the key list read only the general map, so a title added
 * only as a digit or name command is not found by getCommand.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen;

import java.util.List;

public class MultiScreenActionRegistry {
    private CommandMap digitCommands;
    private CommandMap nameCommands;
    private CommandMap commands;

    public MultiScreenActionRegistry() {
        digitCommands = new CommandMap();
        nameCommands = new CommandMap();
        commands = new CommandMap();
    }

    public void addNameCommand(String action, Runnable cmd) {
        nameCommands.register(action, cmd);
    }

    public void addDigitCommand(String action, Runnable cmd) {
        digitCommands.register(action, cmd);
    }

    public void addCommand(String action, Runnable cmd) {
        commands.register(action, cmd);
    }

    public List<String> getCommandNames() {
        return commands.getKeys();
    }

    public Runnable getCommand(String name) {
        return commands.find(name);
    }

    public void setEnabled(boolean enable) {
    }

    public void removeCommand(String action) {
    }

}
