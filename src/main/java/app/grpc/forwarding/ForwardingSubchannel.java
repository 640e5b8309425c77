package app.grpc.forwarding;

import io.grpc.EquivalentAddressGroup;
import io.grpc.LoadBalancer;

import java.util.List;

/**
 * Passes every call to delegate(), fetched anew on each call; subclasses override only the
 * subchannel methods whose behaviour they alter.
 */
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
    public void e() {
        this.delegate().e();
    }

    @Override
    public void f() {
        this.delegate().f();
    }

    @Override
    public void start(LoadBalancer.SubchannelStateListener listener) {
        this.delegate().start(listener);
    }

    protected abstract LoadBalancer.Subchannel delegate();

    @Override
    public String toString() {
        return q9.h_2.c(this).d("delegate", this.delegate()).toString();
    }
}
