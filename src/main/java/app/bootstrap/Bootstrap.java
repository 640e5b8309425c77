/*
 * Keeps a storage service and the component registered under the key common, which is looked up
 * once during construction.
 */
package app.bootstrap;

import registry.Component;
import registry.ComponentRegistry;

import storage.StorageService;

public final class Bootstrap {

    public Bootstrap(StorageService service) {
        Component component = ComponentRegistry.get("common");
        this.service = service;
        cache = component;
    }

    private final StorageService service;
    private final Component cache;

}
