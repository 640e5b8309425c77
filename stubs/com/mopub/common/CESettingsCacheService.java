package com.mopub.common;

/** Stand-in for MoPub's {@code common.CESettingsCacheService} (not served): only the nested listener type the code names. */
public final class CESettingsCacheService {
    private CESettingsCacheService() {
    }

    public interface CESettingsCacheListener {
    }
}
