/*
 * Static helpers that take a settings-cache listener as their first argument; the only effect in
 * either method is checkHash rejecting a null hash through the runtime not-null check.
 */
package app.cache.util;

import runtime.KotlinIntrinsics;

import com.mopub.common.CESettingsCacheService;
import com.mopub.mobileads.CreativeExperienceSettings;

public final class CreativeSettingsCacheHelper {
   public static void checkHash(CESettingsCacheService.CESettingsCacheListener $this$checkHash, String hash) {
      KotlinIntrinsics.checkNotNullParameter(hash, "hash");
   }

   public static void notifySettings(CESettingsCacheService.CESettingsCacheListener $this$notifySettings, CreativeExperienceSettings creativeSettings) {
   }
}
