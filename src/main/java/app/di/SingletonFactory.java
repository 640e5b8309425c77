/*
 * Gives the container whatever AppConfig.getInstance() returns instead of constructing a config
 * itself; the container argument is not read.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import services.AppConfig;

public final class SingletonFactory implements ComponentFactory {
    public static final SingletonFactory INSTANCE = new SingletonFactory();

    private SingletonFactory() { }

    @Override
    public final Object create(ComponentContainer container) {
        return AppConfig.getInstance();
    }
}
