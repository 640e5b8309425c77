/*
 * Static helpers that take a disk-cache listener as their first argument; the only effect is
 * checkKey rejecting a null key, with the listener and content left unused.
 */
package app.cache.util;

import runtime.KotlinIntrinsics;

import com.mopub.common.CacheService;

public final class DiskLruCacheHelper {
   public static void checkKey(CacheService.DiskLruCacheListener $this$checkKey, String key, byte[] content) {
      KotlinIntrinsics.checkNotNullParameter(key, "key");
   }

   public static void notifyResult(CacheService.DiskLruCacheListener $this$notifyResult, boolean result) {
   }
}
