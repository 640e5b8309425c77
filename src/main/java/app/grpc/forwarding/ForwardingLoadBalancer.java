/*
 * Forwards name-resolution results, resolution errors, shutdown and the empty-address-list
 * question unchanged to the balancer that delegate() returns. A subclass provides delegate() and
 * overrides only the steps it needs to intercept; the others keep the wrapped balancer's
 * behaviour.
 */
package app.grpc.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.LoadBalancer;
import io.grpc.Status;

public abstract class ForwardingLoadBalancer extends LoadBalancer {
    @Override
    public boolean canHandleEmptyAddressListFromNameResolution() {
        // The answer comes from the delegate, so this wrapper accepts empty address lists exactly
        // when the wrapped balancer does.
        return this.delegate().canHandleEmptyAddressListFromNameResolution();
    }

    @Override
    public void handleNameResolutionError(final Status error) {
        this.delegate().handleNameResolutionError(error);
    }

    @Override
    public void handleResolvedAddresses(final ResolvedAddresses resolvedAddresses) {
        this.delegate().handleResolvedAddresses(resolvedAddresses);
    }

    @Override
    public void shutdown() {
        this.delegate().shutdown();
    }

    protected abstract LoadBalancer delegate();

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("delegate", this.delegate()).toString();
    }
}
