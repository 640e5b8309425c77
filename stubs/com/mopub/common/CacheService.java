package com.mopub.common;

/**
 * Stand-in for MoPub's {@code common.CacheService} of the newer SDK (the served 5.13.1 lacks the
 * listener; the pom holds no MoPub): only the nested listener type the code names.
 */
public final class CacheService {
    private CacheService() {
    }

    public interface DiskLruCacheListener {
    }
}
