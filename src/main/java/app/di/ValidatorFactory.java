/*
 * Produces one ValidatorRegistry.ValidatorBinding that pairs the ValidationRule class with the
 * Bootstrap found in the container; bindings of this type are what CollectionFactory gathers into
 * a ValidatorRegistry.
 */
package app.di;

import component.ComponentContainer;
import component.ComponentFactory;
import app.bootstrap.Bootstrap;
import validation.ValidationRule;
import validation.ValidatorRegistry;

public final class ValidatorFactory implements ComponentFactory {
    public static final ValidatorFactory INSTANCE = new ValidatorFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new ValidatorRegistry.ValidatorBinding(ValidationRule.class, container.find(Bootstrap.class));
    }

    private ValidatorFactory() {
    }
}
