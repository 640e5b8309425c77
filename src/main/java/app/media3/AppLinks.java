/*
 * Builds the store listing link for this app from its package name.
 */
package app.media3;

import com.dorviren.common.application.CommonApp;

public interface AppLinks {
    String playStoreUrl = "https://play.google.com/store/apps/details?id=" + CommonApp.getContext().getPackageName();
}
