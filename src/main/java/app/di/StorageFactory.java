/*
 * Creates a new Bootstrap from the StorageService the container supplies on each create call;
 * ValidatorFactory looks up a Bootstrap from the container by type.
 */
package app.di;

import app.bootstrap.Bootstrap;
import component.ComponentContainer;
import component.ComponentFactory;
import services.StorageService;

public final class StorageFactory implements ComponentFactory {
    public static final StorageFactory INSTANCE = new StorageFactory();

    private StorageFactory() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        return new Bootstrap(container.get(StorageService.class));
    }
}
