/*
 * Gson maps the three upper-case JSON keys onto these fields; @Keep keeps the class from shrinking
 * and renaming.
 */
package com.dorviren.common.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UpdateInfo {

    @SerializedName("FORCE_UPDATE_MIN_VERSION")
    public long forceUpdateMinVersion;

    @SerializedName("LATEST_APP_VERSION")
    public long latestAppVersion;

    @SerializedName("UPDATE_CHECKER")
    public String updateChecker;

}
