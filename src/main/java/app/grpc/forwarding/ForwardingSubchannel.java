/*
 * Hands each Subchannel call shown here to the subchannel returned by delegate(), so address
 * lookups, connection requests, start and shutdown all act on the wrapped subchannel. start passes
 * the caller's listener through unchanged, so state updates go straight to that listener and not
 * through this wrapper.
 */
package app.grpc.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.EquivalentAddressGroup;
import io.grpc.LoadBalancer;

import java.util.List;

public abstract class ForwardingSubchannel extends LoadBalancer.Subchannel {
    @Override
    public List<EquivalentAddressGroup> getAllAddresses() {
        return this.delegate().getAllAddresses();
    }

    @Override
    public Object getInternalSubchannel() {
        return this.delegate().getInternalSubchannel();
    }

    @Override
    public void requestConnection() {
        this.delegate().requestConnection();
    }

    @Override
    public void shutdown() {
        this.delegate().shutdown();
    }

    @Override
    public void start(LoadBalancer.SubchannelStateListener listener) {
        this.delegate().start(listener);
    }

    protected abstract LoadBalancer.Subchannel delegate();

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("delegate", this.delegate()).toString();
    }
}
