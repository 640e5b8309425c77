/*
 * Wraps the StorageService obtained from the container in a new StorageSession on each create
 * call; the factory holds no state and is reached only through INSTANCE.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import services.StorageService;
import session.StorageSession;

public final class ServiceFactory implements ComponentFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        return new StorageSession(container.get(StorageService.class));
    }
}
