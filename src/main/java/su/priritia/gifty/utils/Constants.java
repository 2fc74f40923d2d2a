/*
 * Shared constants that implementing classes use without qualification: Facebook preference keys
 * and request codes, message codes, and the two product SKUs. The SKUs also serve as
 * DatabaseClient keys for stored prices.
 */
package su.priritia.gifty.utils;

public interface Constants {
    String PREF_FB_ID = "fb_id";

    int FB_AUTH_OK = 101;
    int FB_AUTH_BAD = 102;
    int FB_AUTH_ERROR = 103;

    int AUTH_FB = 100;
    int POST_CARD = 104;

    String FB_APP_ID = "YOUR_FB_APP_ID";

    String SHARED_FB_KEY_EXPIRES = "shared_fb_key_expires";
    String SHARED_FB_KEY_TOKEN = "shared_fb_key_token";

    int LOAD_DEFAULTS = 105;
    int PUT_DEFAULTS = 106;

    public static final String DB_INITIALIZED = "db_initialized";

    String SKU_MENU_BUGS = "su.priritia.gifty.menu_bugs";
    String SKU_GAME_BUGS = "su.priritia.gifty.game_bugs";
}
