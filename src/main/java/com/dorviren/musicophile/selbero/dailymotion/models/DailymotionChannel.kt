package com.dorviren.musicophile.selbero.dailymotion.models

import androidx.annotation.Keep

import mc.c_2

/**
 * Keep stops shrinking from renaming these fields, which are matched to response keys by the c_2
 * names.
 */
@Keep
data class DailymotionChannel(
    @c_2("description")
    var description: String?
) : BaseDataResponse()
