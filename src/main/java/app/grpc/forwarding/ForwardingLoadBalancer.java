package app.grpc.forwarding;

import io.grpc.LoadBalancer;
import io.grpc.Status;

/**
 * Passes every call to delegate(), which is called afresh each time, so it may return a different
 * balancer; subclasses override only what they change.
 */
public abstract class ForwardingLoadBalancer extends LoadBalancer {
    @Override
    public boolean canHandleEmptyAddressListFromNameResolution() {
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
    public void e() {
        this.delegate().e();
    }

    protected abstract LoadBalancer delegate();

    @Override
    public String toString() {
        return q9.h_2.c(this).d("delegate", this.delegate()).toString();
    }
}
