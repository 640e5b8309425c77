/*
 * Creates a fresh NetworkService with no dependencies on each create call; the container argument
 * is not read, and INSTANCE is the sole instance.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import services.NetworkService;

public final class EventFactory implements ComponentFactory {
    public static final EventFactory INSTANCE = new EventFactory();

    private EventFactory() { }

    @Override
    public final Object create(ComponentContainer container) {
        return new NetworkService();
    }
}
