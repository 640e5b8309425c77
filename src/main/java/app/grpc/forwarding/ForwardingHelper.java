package app.grpc.forwarding;

import ci.n0_2;

import io.grpc.LoadBalancer;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Passes every call to delegate(), fetched anew on each call; subclasses override only the helper
 * methods whose behaviour they alter.
 */
public abstract class ForwardingHelper extends LoadBalancer.Helper {
    @Override
    public LoadBalancer.Subchannel createSubchannel(final LoadBalancer.CreateSubchannelArgs args) {
        return this.delegate().createSubchannel(args);
    }

    @Override
    public ci.d_2 b() {
        return this.delegate().b();
    }

    @Override
    public ScheduledExecutorService getScheduledExecutorService() {
        return this.delegate().getScheduledExecutorService();
    }

    @Override
    public n0_2 d() {
        return this.delegate().d();
    }

    @Override
    public void e() {
        this.delegate().e();
    }

    protected abstract LoadBalancer.Helper delegate();

    @Override
    public String toString() {
        return q9.h_2.c(this).d("delegate", this.delegate()).toString();
    }
}
