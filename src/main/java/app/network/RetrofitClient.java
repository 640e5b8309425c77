/*
 * A static Companion object lets callers write RetrofitClient.Companion.getRetrofit(url). Every
 * call builds a new Retrofit with a Gson converter, so nothing is cached between calls.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for an API URL. URLs under the online-video API's own address are
 * moved to the base URL set with the system property "dailymotion.base.url", so a local server
 * can stand in for it; without a setting the address stays as the code gives it.
 * Callbacks run on the main thread, as Retrofit does on a device.
 */
public final class RetrofitClient {
    public static final String DEFAULT_BASE_URL = "https://api.dailymotion.com";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Retrofit getRetrofit(String url) {
            String base = System.getProperty("dailymotion.base.url");
            if (base != null && url.startsWith(DEFAULT_BASE_URL)) {
                // A trailing slash on the override is dropped before the rest of the path is
                // appended, so the join has a single slash: base B/ with url DEFAULT_BASE_URL +
                // /video gives B/video.
                url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url.substring(DEFAULT_BASE_URL.length());
            }
            // Retrofit rejects a base URL that does not end in a slash, so one is added when it is
            // missing.
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            Handler mainHandler = new Handler(Looper.getMainLooper());
            return new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
    }
}
