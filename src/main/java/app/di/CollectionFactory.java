/*
 * Gathers every ValidatorRegistry.ValidatorBinding the container holds as a set and wraps them in
 * a new ValidatorRegistry; ValidatorFactory creates bindings of that type.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import java.util.Set;
import validation.ValidatorRegistry;

public final class CollectionFactory implements ComponentFactory {
    public static final CollectionFactory INSTANCE = new CollectionFactory();

    @Override
    public final Object create(ComponentContainer container) {
        Set<ValidatorRegistry.ValidatorBinding> injected = container.getSet(ValidatorRegistry.ValidatorBinding.class);
        return new ValidatorRegistry(injected);
    }

    private CollectionFactory() {
    }
}
