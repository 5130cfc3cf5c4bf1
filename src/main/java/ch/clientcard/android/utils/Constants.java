/*
 * Collects app-wide constants: server base addresses and the API path, date patterns, image sizes,
 * bundle keys and dialog tags. Two helpers choose the base address and fill a URL template. The
 * private constructor keeps the class static-only.
 */
package ch.clientcard.android.utils;

public class Constants {

    /**
     * Settings.restore compares this with the number stored in preferences; any mismatch zeroes
     * the stored data versions.
     */
    public static final int SHARED_VERSION = 3;

    public static final int AVATAR_SIZE = 500;
    public static final int IMAGE_WIDTH = 600;

    public static final String BASE_URL = "https://loyalty-app.example/";
    public static final String BASE_URL_TEST = "https://test.loyalty-app.example/";
    public static final String BASE_URL_DEV = "https://dev.loyalty-app.example/";
    public static final String API_VERSION = "api/v1/";

    public static final String FORMAT_DATA_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATA_YEAR_TEMPLATE = "yyyy-MM-dd";
    public static final String FORMAT_DATA_OTHER_TEMPLATE = "dd/MM/yyyy";

    public final static Float COUPON_ASPECT_RATIO = 0.62666F;

    public final static String VERSION = "VERSION";

    public static final String ID_TAG = "ID_TAG";

    public static final String POSITION = "POSITION";

    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String URL_KEY = "URL_KEY";

    public static final String TYPE_GIFT = "coupon";
    public static final String TYPE_REWARD = "reward";

    public static final int LOGO_DELAY = 3000;

    public static final String PUSH_DIALOG_TAG= "PUSH_DIALOG_TAG";

    public static final String PUSH_PAYLOAD_TAG = "payload";

    /**
     * The system property "clientcard.baseUrl" points the app at another server, such as the
     * stand-in on this machine.
     */
    public static final String getBaseUrl() {
        // When the property is not set, the production base address is returned.
        return System.getProperty("clientcard.baseUrl", BASE_URL);
    }

    public static final String getLocalizedUrl(String url, String companyId, String language) {
        // url is a format template whose first and second %s take the company id and the language,
        // e.g. "%s/news/%s" with "42" and "en" gives "42/news/%s" filled as "42/news/en".
        return String.format(url, companyId, language);
    }

    private Constants() {
        // Prevent instantiation
    }
}
