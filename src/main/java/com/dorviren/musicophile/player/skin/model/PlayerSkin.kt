package com.dorviren.musicophile.player.skin.model

import androidx.annotation.Keep

/**
 * Kept whole so reflection or serialization can still find the class and its field names after
 * shrinking; defaults make every field optional.
 */
@Keep
data class PlayerSkin(
    var skinConstant: Int? = null,
    var portraitResourceId: Int? = null,  // Portrait layout resource ID
    var landscapeResourceId: Int? = null, // Landscape layout resource ID
    var skinName: String? = null,

    // ✅ PREMIUM FIELDS
    val isPremium: Boolean = false,       // Is this a premium skin?
    val isUnlocked: Boolean = true        // Is it currently unlocked?
)
