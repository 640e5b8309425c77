/*
 * Builds a new ConfigLoader for the component container, handing it the AppConfig the container
 * returns for that type; the single INSTANCE holds no state.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import services.AppConfig;
import services.ConfigLoader;

public final class ClientFactory implements ComponentFactory {
    public static final ClientFactory INSTANCE = new ClientFactory();

    private ClientFactory() { }

    @Override
    public final Object create(ComponentContainer container) {
        return new ConfigLoader(container.get(AppConfig.class));
    }
}
