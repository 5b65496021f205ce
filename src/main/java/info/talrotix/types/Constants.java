/*
 * Static values: a preference file name, the HTTP success status, base API and site addresses, app
 * configuration names, and preference key strings.
 */
package info.talrotix.types;

public class Constants {
    public static String PREFERENCE_FILENAME = "MySharedPref";
    /**
     * Equals the standard HTTP 200 OK status code.
     */
    public static int HTTP_OK = 200;
    public static String API_URL = "https://www.app.example/api";
    public static String SITE_URL = "https://www.app.example/";
    public static String PARAM_APPCONFIG = "AppConfig";
    public static String APPCONFIG_EDU = "EDU";
    public static String APPCONFIG_AKEMNET = "AKEMNET";

    //setting constants
    public static String PREFERENCE_PARAM_TOKENID = "TokenID";
    public static String PREFERENCE_PARAM_USERFULLNAME = "USERFULLNAME";
    public static String LANG_CODE = "lang_code";
    public static String USER_PREF = "user_pref";
}
