/*
 * Passes every Helper call shown here straight to the helper that delegate() returns, handing
 * arguments and results through unchanged. A subclass only has to supply delegate() and override
 * the calls it wants to change. The rest keep the wrapped helper's behaviour, including subchannel
 * and out-of-band channel creation, balancing-state updates, and the shared synchronization
 * context and scheduler. delegate() is called afresh on every forwarded call, so nothing is cached
 * here and the wrapped helper can differ between calls.
 */
package app.grpc.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.ChannelLogger;
import io.grpc.ConnectivityState;
import io.grpc.EquivalentAddressGroup;
import io.grpc.ManagedChannel;
import io.grpc.SynchronizationContext;

import io.grpc.LoadBalancer;

import java.util.concurrent.ScheduledExecutorService;

public abstract class ForwardingHelper extends LoadBalancer.Helper {
    @Override
    public LoadBalancer.Subchannel createSubchannel(final LoadBalancer.CreateSubchannelArgs args) {
        return this.delegate().createSubchannel(args);
    }

    @Override
    public ChannelLogger getChannelLogger() {
        return this.delegate().getChannelLogger();
    }

    @Override
    public ScheduledExecutorService getScheduledExecutorService() {
        return this.delegate().getScheduledExecutorService();
    }

    @Override
    public SynchronizationContext getSynchronizationContext() {
        return this.delegate().getSynchronizationContext();
    }

    @Override
    public void refreshNameResolution() {
        this.delegate().refreshNameResolution();
    }

    @Override
    public void updateBalancingState(final ConnectivityState newState, final LoadBalancer.SubchannelPicker newPicker) {
        // The state and picker reach the wrapped helper only through this call, so an override
        // that does not call super or the delegate keeps the wrapped helper from ever seeing them.
        this.delegate().updateBalancingState(newState, newPicker);
    }

    @Override
    public String getAuthority() {
        return this.delegate().getAuthority();
    }

    @Override
    public ManagedChannel createOobChannel(final EquivalentAddressGroup eag, final String authority) {
        return this.delegate().createOobChannel(eag, authority);
    }

    @Override
    public void updateOobChannelAddresses(final ManagedChannel channel, final EquivalentAddressGroup eag) {
        this.delegate().updateOobChannelAddresses(channel, eag);
    }

    /**
     * Called by every forwarded method and by toString; if it returns null, each of those calls
     * throws NullPointerException.
     */
    protected abstract LoadBalancer.Helper delegate();

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("delegate", this.delegate()).toString();
    }
}
