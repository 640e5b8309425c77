/*
 * Process-wide key/value store. The single instance is created eagerly and wraps an untyped
 * HashMap, so values last only as long as the process and callers must cast what get returns. The
 * string constants below are the keys used with it.
 */
package app.prefs;

import java.util.HashMap;
import java.util.Map;

public class SessionStore {

    private static final SessionStore INSTANCE = new SessionStore();
    /**
     * This map is not synchronized. A get returns null both for a missing key and for a key stored
     * with a null value.
     */
    private Map values = new HashMap();

    /**
     * A private constructor makes getInstance the only way to reach the store.
     */
    private   SessionStore() {

    }

    public static SessionStore getInstance(){
        return INSTANCE;
    }

    public Object get(String key){
        return values.get(key);
    }
    public void remove(String key){
        values.remove(key);
    }
    public void put(String key,Object value){
        values.put(key,value);
    }

    public static String SELECTED_VIDEO_LIST_KEY ="selected_video_list";
    public static String SELECTED_IMAGES_LIST_KEY ="selected_images_list";
    public static String PLAYER_STATE_KEY ="player_state_model";
    public static String SESSION_PLAYED_VIDEO_COUNT_KEY ="global_session_played_video_count";
    public static String SESSION_ONLINE_PLAYED_VIDEO_COUNT_KEY ="global_session_online_player_played_video_count";
    public static String SESSION_PHOTO_VIEWED_COUNT_KEY ="global_session_photo_viewed_count";
    public static String PLAYED_VIDEO_THRESHOLD_KEY ="played_vide_threshold";
    public static String PHOTO_VIEWED_THRESHOLD_KEY ="photo_viewed_threshold";
    public static String ONLINE_VIDEO_VIEWED_THRESHOLD_KEY ="online_video_viewed_threshold";

}
