/*
 * Exposes fixed gallery settings, a database name and a share URL, through a single Values
 * instance reachable as the interface constant constants.
 */
package gallery3;

public interface GalleryConstants {

    public static final class Values
    {
        private Values() {
        }
        /**
         * Package-private, so callers outside this package reach it through constants.
         */
        static final gallery3.GalleryConstants.Values INSTANCE = new gallery3.GalleryConstants.Values();
        private static String DB_NAME = "gallery_db";
        private static String APP_SHARE_URL = "http://share.example/app";


        public final String getAppShareUrl() {
            return APP_SHARE_URL;
        }

        public final String getDbName() {
            return DB_NAME;
        }
    }

    
    public static final gallery3.GalleryConstants.Values constants = gallery3.GalleryConstants.Values.INSTANCE;
}
