package com.dorviren.common.model;

import androidx.annotation.Keep;

import mc.c_2;

@Keep
public class UpdateInfo {

    /**
     * Field names in the annotations must match the remote keys exactly; absent keys leave 0 or
     * null.
     */
    @c_2("FORCE_UPDATE_MIN_VERSION")
    public long forceUpdateMinVersion;

    @c_2("LATEST_APP_VERSION")
    public long latestAppVersion;

    @c_2("UPDATE_CHECKER")
    public String updateChecker;

}
