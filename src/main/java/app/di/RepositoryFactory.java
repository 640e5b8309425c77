/*
 * Builds a new SyncManager around the NetworkService that container.find returns for that type;
 * the private constructor keeps INSTANCE as the only instance.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import services.NetworkService;
import services.SyncManager;

public final class RepositoryFactory implements ComponentFactory {
    public static final RepositoryFactory INSTANCE = new RepositoryFactory();

    private RepositoryFactory() { }

    @Override
    public final Object create(ComponentContainer container) {
        return new SyncManager(container.find(NetworkService.class));
    }
}
