/*
 * Builds one vk.j_2 in the constructor and keeps it for getDeserializer to hand out. Most
 * constructor arguments pass straight through, alongside several fixed static instances. Two
 * values come from the module's built-ins when those are an lk.b_2 and carry them, and otherwise
 * from fixed defaults.
 */
package app.descriptors;

import app.descriptors.c_2;
import app.descriptors.g_2;
import app.descriptors.h_2;

/**
 * Builds the deserialization components from the module and its storage, finders and loaders.
 */
public final class DeserializationComponents {
    private final vk.j_2 deserializer;

    public DeserializationComponents(

            xk.i_2 storageManager,
            oj.x_2 moduleDescriptor,
            vk.k_2 configuration,
            g_2 classDataFinder,
            c_2 annotationAndConstantLoader,
            xj.g_2 packageFragmentProvider,
            oj.z_2 notFoundClasses,
            vk.p_2 errorReporter,
            tj.c_2 lookupTracker,
            vk.i_2 contractDeserializer
    ) {
        mj.m_2 builtIns = moduleDescriptor.q();

        // The cast yields null for any built-ins that are not an lk.b_2, including null, so the
        // two checks below only need a null test.
        lk.b_2 jvmBuiltIns = (lk.b_2) (!(builtIns instanceof lk.b_2) ? null : builtIns);

        // Fall back to the defaults when the built-ins carry no settings
        qj.a_2 membersProvider;
        // The assignment inside the condition runs only when jvmBuiltIns is non-null; a null
        // result from S0() still falls through to the default.
        if (jvmBuiltIns == null || (membersProvider = jvmBuiltIns.S0()) == null) {
            membersProvider = qj.a_2.a_3.a;
        }
        qj.c_2 memberFilter;
        if (jvmBuiltIns == null || (memberFilter = jvmBuiltIns.S0()) == null) {
            memberFilter = qj.c_2.b_2.a;
        }

        this.deserializer = new vk.j_2(
                storageManager,
                moduleDescriptor,
                configuration,
                classDataFinder,
                annotationAndConstantLoader,
                packageFragmentProvider,
                vk.s_2.a_2.a,
                errorReporter,
                lookupTracker,
                h_2.a,
                si.k_2.e(),
                notFoundClasses,
                contractDeserializer,
                membersProvider,
                memberFilter,
                jk.i_2.b.a()
        );
    }

    /**
     * Always the single instance created in the constructor; no new one is built per call.
     */
    public final vk.j_2 getDeserializer() {
        return deserializer;
    }
}
