/*
 * Display part of a notification: title, body, image URL and a nested channel, each mapped by Gson
 * from the key of the same name and null when absent.
 */
package com.dorviren.musicophile.notification.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class NotificationPayload implements Serializable {
   @SerializedName("body")
   private String body;
   /**
    * Decoded as a ChannelInfo object with channelId and channelName.
    */
   @SerializedName("channelInfo")
   private ChannelInfo channelInfo;
   @SerializedName("imageUrl")
   private String imageUrl;
   @SerializedName("title")
   private String title;

   public final String getBody() {
      return this.body;
   }

   public final ChannelInfo getChannelInfo() {
      return this.channelInfo;
   }

   public final String getImageUrl() {
      return this.imageUrl;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setBody(String body) {
      this.body = body;
   }

   public final void setChannelInfo(ChannelInfo channelInfo) {
      this.channelInfo = channelInfo;
   }

   public final void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public final void setTitle(String title) {
      this.title = title;
   }
}
