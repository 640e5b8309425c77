/*
 * Carries a video's title and id for list display, treats two items as equal when both values
 * match, and flattens them into a Parcel so they can move between Android components.
 */
package com.dorviren.musicophile.selbero.model

import android.os.Parcel
import android.os.Parcelable
import app.util.Logger

open class BaseListVideoUiData(
    private val title: String?,
    private val videoId: String?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Anything that is not an instance, including null, is unequal; subclasses count as
        // instances, and the debug log runs on every comparison that gets this far.
        val articleData = other as? BaseListVideoUiData ?: return false
        Logger.debug(
            "SIMILAR", "Similar title ${articleData.getTitle() == this.getTitle()}, " +
                "article title ${articleData.getTitle()} and this title ${this.getTitle()}"
        )
        return articleData.getVideoId() == this.getVideoId()
                && articleData.getTitle() == this.getTitle()
    }

    /**
     * Built from the same two getters that equals compares, so equal items share a hash code; a
     * null title or id contributes 0.
     */
    override fun hashCode(): Int {
        var result = (getTitle()?.hashCode() ?: 0)
        result = 31 * result + (getVideoId()?.hashCode() ?: 0)
        return result
    }

    open fun getTitle(): String? {
        return title
    }

    open fun getVideoId(): String? {
        return videoId
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes title and then videoId; createFromParcel reads them back in that same order, so the
     * two methods must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(videoId)
    }

    companion object CREATOR : Parcelable.Creator<BaseListVideoUiData> {
        /**
         * Rebuilds the item from the two strings, either of which may be null.
         */
        override fun createFromParcel(parcel: Parcel): BaseListVideoUiData {
            return BaseListVideoUiData(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BaseListVideoUiData?> {
            return arrayOfNulls(size)
        }
    }
}
