/*
 * Declares Retrofit GET endpoints for searching videos, listing channels and channel videos,
 * fetching related videos and fetching one video's details, each returning a Call that has not
 * been executed yet. Paths are relative, so the base URL on the Retrofit instance decides where
 * each request goes. The DefaultImpls helpers fill in default arguments: bits in mask mark which
 * parameters the caller left out, and a non-null handler is rejected with
 * UnsupportedOperationException.
 */
package app.videos.api;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DailymotionApi {
    @GET("videos")
    Call<DailymotionVideoList> searchVideos(@Query("search") String search, @Query("limit") int limit, @Query("fields") String fields, @Query("sort") String sort);

    @GET("channels")
    Call<DailymotionChannelList> getChannels();

    /**
     * The path dot resolves to the base URL's own directory, so which video is fetched depends on
     * the base URL, not on a parameter.
     */
    @GET(".")
    Call<DailymotionVideo> getVideoDetail(@Query("fields") String fields);

    @GET("videos")
    Call<DailymotionVideoList> getChannelVideos(@Query("page") long page, @Query("limit") int limit, @Query("channel") String channel, @Query("fields") String fields, @Query("sort") String sort);

    @GET("videos")
    Call<DailymotionVideoList> searchVideosPaged(@Query("search") String search, @Query("limit") int limit, @Query("page") long page, @Query("fields") String fields, @Query("sort") String sort, @Query("languages") String languages);

    @GET("related")
    Call<DailymotionVideoList> getRelatedVideos(@Query("page") long page, @Query("limit") int limit, @Query("fields") String fields);

    final class DefaultImpls {
        // Applies the default sort selected by mask.
        public static Call searchVideos$default(DailymotionApi api, String search, int limit, String fields, String sort, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
            } else {
                // Bit 8 selects sort; for example mask 8 turns sort into recent, while search,
                // limit and fields pass through as given.
                if ((mask & 8) != 0) {
                    sort = "recent";
                }
                return api.searchVideos(search, limit, fields, sort);
            }
        }

        // Applies the default fields selected by mask.
        public static Call getVideoDetail$default(DailymotionApi api, String fields, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: videoDetail");
            } else {
                // Bit 1 selects fields; the default list is the same one DailymotionApiRequest
                // stores in its fields.
                if ((mask & 1) != 0) {
                    fields = "id,thumbnail_720_url,created_time,title,channel,duration,geoblocking,likes_total,description,private,status,url,views_total,user.screenname,user.avatar_60_url,updated_time,explicit";
                }

                return api.getVideoDetail(fields);
            }
        }

        // Applies the default sort and languages selected by mask.
        public static Call searchVideosPaged$default(DailymotionApi api, String search, int limit, long page, String fields, String sort, String languages, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchWithPage");
            } else {
                // Bits 16 and 32 select sort and languages; mask 48 sets both defaults, while
                // search, limit, page and fields always come from the caller here.
                if ((mask & 16) != 0) {
                    sort = "recent";
                }

                if ((mask & 32) != 0) {
                    languages = "hi,en";
                }

                return api.searchVideosPaged(search, limit, page, fields, sort, languages);
            }
        }
    }
}
