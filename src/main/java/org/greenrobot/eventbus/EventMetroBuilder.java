package org.greenrobot.eventbus;

/**
 * Builder of {@link EventMetro}: the EventBus settings, building an EventMetro instead of a plain
 * EventBus.
 */
public class EventMetroBuilder extends EventBusBuilder {

    EventMetroBuilder() {
    }

    @Override
    public EventMetro build() {
        return new EventMetro(this);
    }
}
