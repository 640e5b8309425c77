/*
 * Title and search keywords for an online video category; NotificationLandingPage passes them,
 * title first, into CustomCategoryUIData.
 */
package com.dorviren.musicophile.notification.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class SelbeRoData implements Serializable {
   @SerializedName("keywords")
   private String keywords;
   @SerializedName("title")
   private String title;

   public final String getKeywords() {
      return this.keywords;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setKeywords(String keywords) {
      this.keywords = keywords;
   }

   public final void setTitle(String title) {
      this.title = title;
   }
}
