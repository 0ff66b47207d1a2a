package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A UPnP service: its type and id, state variables, and the actions it answers with their out
 * arguments.
 */
public class Service {
    private final String serviceType;
    private final String serviceId;
    private final Map<String, StateVariable> stateVariables = new LinkedHashMap<String, StateVariable>();
    private final Map<String, String[]> actions = new LinkedHashMap<String, String[]>();
    private org.cybergarage.upnp.control.ActionListener actionListener;

    public Service(String serviceType, String serviceId) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    /** The last part of the service id names the service's control URL. */
    public String getControlURL() {
        return "/" + serviceId.substring(serviceId.lastIndexOf(':') + 1) + "/control";
    }

    protected void addAction(String name, String... outArguments) {
        actions.put(name, outArguments);
    }

    /** A new request of the named action, with its out arguments; null for an unknown name. */
    public Action getAction(String name) {
        String[] outArguments = actions.get(name);
        if (outArguments == null) {
            return null;
        }
        Action action = new Action(name, this);
        for (String argument : outArguments) {
            action.addArgument(new Argument(argument, true));
        }
        return action;
    }

    /** Null for a name the service lacks. */
    public StateVariable getStateVariable(String name) {
        return stateVariables.get(name);
    }

    public void setStateVariable(String name, String value) {
        StateVariable variable = stateVariables.get(name);
        if (variable == null) {
            stateVariables.put(name, new StateVariable(value));
        } else {
            variable.setValue(value);
        }
    }

    public org.cybergarage.upnp.control.ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(org.cybergarage.upnp.control.ActionListener listener) {
        this.actionListener = listener;
    }
}
