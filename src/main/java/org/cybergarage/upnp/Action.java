package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

/**
 * One action request on a service: the in arguments read from the SOAP body and the out
 * arguments the service declared for it.
 */
public class Action {
    private final String name;
    private final Service service;
    private final List<Argument> arguments = new ArrayList<Argument>();

    public Action(String name, Service service) {
        this.name = name;
        this.service = service;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    public List<Argument> getArgumentList() {
        return arguments;
    }

    public void addArgument(Argument argument) {
        arguments.add(argument);
    }

    /** Null for a name the action lacks. */
    public Argument getArgument(String name) {
        for (Argument argument : arguments) {
            if (argument.getName().equals(name)) {
                return argument;
            }
        }
        return null;
    }

    public void setArgumentValue(String name, String value) {
        Argument argument = getArgument(name);
        if (argument != null) {
            argument.setValue(value);
        }
    }

    public String getArgumentValue(String name) {
        Argument argument = getArgument(name);
        return argument == null ? "" : argument.getValue();
    }

    public int getArgumentIntegerValue(String name) {
        try {
            return Integer.parseInt(getArgumentValue(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
