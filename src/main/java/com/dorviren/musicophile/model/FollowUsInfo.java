/*
 * Gson-mapped follow-us links for four social sites plus a SHOULD_SHOW flag; @Keep keeps the class
 * from being removed by shrinking.
 */
package com.dorviren.musicophile.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FollowUsInfo {
    @SerializedName("FB_URL")
    public String fbUrl;

    @SerializedName("INSTA_URL")
    public String instaUrl;

    @SerializedName("TWITTER_URL")
    public String twitterUrl;

    @SerializedName("PINTEREST_URL")
    public String pinterestUrl;

    @SerializedName("SHOULD_SHOW")
    public boolean souldShow;
}
