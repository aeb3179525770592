/*
 * Holds app-wide session state in a single Application instance, reachable statically through
 * getInstance once onCreate has run. Most values follow one pattern. A getter returns the cached
 * field, or, when the field is null, reads the default SharedPreferences; JSON models are parsed
 * through Utils.getModel. The matching setter updates the field and writes the preference
 * asynchronously with apply. UI properties live in a separate private preferences file, while the
 * unread and task counters stay in memory only and call NotifyManager when set. clearData wipes
 * both the default preferences and the GCMHelper preferences file and resets the cached fields.
 */
package com.evmemex.health;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evmemex.health.controller.AnalyticManager;
import com.evmemex.health.model.AppInfo;
import com.evmemex.health.model.MarketPlace;
import com.evmemex.health.model.Profile;
import com.evmemex.health.model.ProfileFields;
import com.evmemex.health.model.Segment;
import com.evmemex.health.model.SkinColors;
import com.evmemex.health.model.Token;
import com.evmemex.health.utils.ActionType;
import com.evmemex.health.utils.GCMHelper;
import com.evmemex.health.utils.NotifyManager;
import com.evmemex.health.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation when ACRA.init runs in onCreate; mailTo sets the recipients of crash
 * reports.
 */
@ReportsCrashes(
    formKey = "",
    mailTo = "crash-reports@mail.example, crash-team@mail.example"
)
public class TheApplication extends Application {

    public AppInfo appInfo;
    /**
     * Set only in onCreate, so getInstance returns null until the Application has been created.
     */
    private static TheApplication sApplication;
    private SharedPreferences sharedPreferences;
    private String deviceID;
    private Profile profile;
    private Token token;
    private boolean isAcceptTerm = false;
    private int unreadCount;
    private  int taskCount;
    private MarketPlace marketPlace;
    private SkinColors skinColors;
    private  Map<String, String> uiPropertiesMap;


    public String analyticTrackerId;

    public static boolean isIsActivityRun() {
        return isActivityRun;
    }

    public static void setIsActivityRun(boolean isActivityRun) {
        TheApplication.isActivityRun = isActivityRun;
    }

    private String about;

    /**
     * Static, so it is shared across the whole process; isIsActivityRun and setIsActivityRun only
     * read and write it.
     */
    public static boolean isActivityRun =false;

    public static TheApplication getInstance() {
        return sApplication;
    }

    /**
     * Keys in the default preferences; the two token keys and SHOW_DIALOG are private, and the
     * rest are public so other code can use the same names.
     */
    private static final String TOKEN = "token";
    private static final String PUSH_TOKEN = "push_token";
    public static final String PROFILE = "profile";
    public static final String MARKETPLACE = "marketplace";
    public static final String ABOUT = "about";
    public static final String ISACCEPT = "is_accept";
    public static final String PHOTO_CAMERA_LEFT = "save_left_photo";
    public static final String PHOTO_CAMERA_RIGHT = "save_right_photo";
    public static final String SEGMENTS= "save_segments";
    public static final String REQUIRED_FIELDS= "required_fields";
    public static final String DEVICE_ID= "device_id";
    public static final String ANALYTIC_ID = "ANALYTIC_ID";
    public static final String SKIN_COLORS = "skin_colors";
    private static final String SHOW_DIALOG="show_of_not_show";


    public String photoCameraLeft;
    public String photoCameraRight;
    public ProfileFields requiredFields;
    public Segment[] segment;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // Starts crash reporting right after the instance is registered, with the configuration
        // taken from the class annotation.
        ACRA.init(this);
    }

    /**
     * Returns the package name, except that com.evmemex.health becomes com.evmemex.health.chs; any
     * other package name is returned unchanged.
     */
    public String getAppName() {
        String packageName = getApplicationContext().getPackageName();
        if(packageName.equals("com.evmemex.health")) {
            packageName = "com.evmemex.health.chs";
        }
        return packageName;
    }

    /**
     * Fetches the default preferences once and reuses them; every getter and setter below goes
     * through this method, except the UI properties, which use the uimap file.
     */
    public SharedPreferences getPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        return sharedPreferences;
    }

    /**
     * Looks for an ID in this order: the cached field, the DEVICE_ID preference, the
     * TelephonyManager device ID, then Settings.Secure.ANDROID_ID. The telephony value is written
     * to preferences, but the ANDROID_ID fallback is kept only in the field, so it is looked up
     * again in a new process.
     */
    public String getDeviceID() {
        if(deviceID == null){
            deviceID = getPreferences().getString(DEVICE_ID, null);
        }
        if (deviceID == null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = telephonyManager.getDeviceId();
            getPreferences().edit().putString(DEVICE_ID, deviceID).apply();
        }
        if(deviceID == null) {
            deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceID;
    }

    /**
     * Rebuilds a Token from the stored string on first use; with nothing stored it returns null
     * and reads preferences again on each later call until a token exists.
     */
    public Token getToken() {
        if (token == null) {
            String keyToken = getPreferences().getString(TOKEN, null);
            if (keyToken != null) {
                token = new Token(keyToken);
            }
        }
        return token;
    }

    /**
     * A null token caches null and puts a null string, which removes the TOKEN key because
     * putString with null acts as remove.
     */
    public void setToken(Token token) {
        this.token = token;
        getPreferences().edit().putString(TOKEN, token != null ? token.getToken() : null).apply();
    }

    /**
     * Not cached: each call reads preferences directly.
     */
    public String getPushToken() {
        return getPreferences().getString(PUSH_TOKEN, null);
    }

    public void setPushToken(String token) {
        getPreferences().edit().putString(PUSH_TOKEN, token).apply();
    }

    /**
     * Only true stays in the field. Once it is true, preferences are no longer read; while it is
     * false, each call reads ISACCEPT again, defaulting to false.
     */
    public boolean isAcceptTermsOfUse() {
        if (!isAcceptTerm) {
            isAcceptTerm = getPreferences().getBoolean(ISACCEPT, false);
        }
        return isAcceptTerm;
    }

    public void  setAcceptTermsOfUse(boolean isAcceptTermsOfUse) {
        isAcceptTerm = isAcceptTermsOfUse;
        getPreferences().edit().putBoolean(ISACCEPT, isAcceptTermsOfUse).apply();
    }

    /**
     * Parses the stored JSON with Utils.getModel on first use and caches the result; the segment,
     * required-field, marketplace and skin-color getters below follow the same steps with their
     * own keys and types.
     */
    public Profile getProfile() {
        if (profile == null) {
            String profileJSON = getPreferences().getString(PROFILE, null);
            if (profileJSON != null) {
                profile = Utils.getModel(profileJSON, Profile.class);
            }
        }
        return profile;
    }


    /**
     * A null profile removes the stored JSON, so getProfile returns null in a new process.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
        getPreferences().edit().putString(PROFILE, profile != null ? Utils.getJsonString(profile) : null).apply();
    }

    public int getUnreadMessagesCount() {
        return unreadCount;
    }

    /**
     * Kept only in memory, so it starts at zero in each new process; after storing, it passes
     * SIDE_MENU_MESSAGE and its ordinal to NotifyManager.notify.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        NotifyManager.notify(ActionType.SIDE_MENU_MESSAGE.ordinal(), ActionType.SIDE_MENU_MESSAGE);
    }

    public int getTaskCount() {
        return taskCount;
    }

    /**
     * Same as setUnreadCount, but with SIDE_MENU_TASK.
     */
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
        NotifyManager.notify(ActionType.SIDE_MENU_TASK.ordinal(), ActionType.SIDE_MENU_TASK);
    }

    /**
     * A private file named uimap, kept apart from the default preferences.
     */
    private SharedPreferences getUIPropertyPreferences(){
        return  getSharedPreferences ("uimap", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the in-memory map and writes each entry into uimap in one apply. Keys missing from
     * the new map are not removed from the file, so they come back in getUiProperties in a new
     * process.
     */
    public void setUIProperties(Map<String, String> properties) {
        this.uiPropertiesMap = properties;
        SharedPreferences uiPropertyPreferences = getUIPropertyPreferences();
        SharedPreferences.Editor edit = uiPropertyPreferences.edit();
        for(Map.Entry<String, String> entry: uiPropertiesMap.entrySet()){
            edit.putString(entry.getKey(),entry.getValue());
        }
        edit.apply();

    }

    /**
     * Loaded once from uimap on the first call, with each stored value turned into a string by
     * toString. Later calls return the same map object, so changes a caller makes to it are seen
     * by every caller but are not saved.
     */
    public  Map<String, String> getUiProperties() {
        if (uiPropertiesMap == null) {
            uiPropertiesMap = new HashMap<>();

            SharedPreferences uiPropertyPreferences = getUIPropertyPreferences();

            for(Map.Entry<String, ?> entry : uiPropertyPreferences.getAll().entrySet()){
                uiPropertiesMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return uiPropertiesMap;
    }

    /**
     * Read from ANALYTIC_ID on first use; stays null if nothing was ever stored.
     */
    public String getAnalyticTrackerId() {
        if (analyticTrackerId == null) {
            analyticTrackerId = getPreferences().getString(ANALYTIC_ID, null);
        }
        return analyticTrackerId;
    }

    /**
     * Besides caching and storing the ID, passes it to AnalyticManager, which builds a tracker
     * only for a non-empty ID.
     */
    public void setAnalyticTrackerId(String analyticTrackerId) {
        this.analyticTrackerId = analyticTrackerId;
        getPreferences().edit().putString(ANALYTIC_ID, analyticTrackerId).apply();
        AnalyticManager.getInstance().setTrackingId(analyticTrackerId);
    }

    public String getAbout() {
        if(about == null){
            about = getPreferences().getString(ABOUT, null);
        }
        return about;
    }

    /**
     * Not cached; false until setShowDialog stores a value.
     */
    public   boolean isShowDialog(){
        return getPreferences().getBoolean(SHOW_DIALOG, false);
    }

    public  void  setShowDialog(boolean showDialog){
        getPreferences().edit().putBoolean(SHOW_DIALOG, showDialog).apply();

    }

    public void setAbout(String about) {
        this.about = about;
        getPreferences().edit().putString(ABOUT, about).apply();
    }

    /**
     * The left and right photo strings are cached and stored separately, under PHOTO_CAMERA_LEFT
     * and PHOTO_CAMERA_RIGHT.
     */
    public String getLeftPhoto() {
        if (photoCameraLeft == null) {
            photoCameraLeft = getPreferences().getString(PHOTO_CAMERA_LEFT, null);
        }
        return photoCameraLeft;
    }

    public void setLeftPhoto(String photoCameraLeft) {
        this.photoCameraLeft = photoCameraLeft;
        getPreferences().edit().putString(PHOTO_CAMERA_LEFT, photoCameraLeft).apply();
    }

    public String getRightPhoto() {
        if (photoCameraRight == null) {
            photoCameraRight = getPreferences().getString(PHOTO_CAMERA_RIGHT, null);
        }
        return photoCameraRight;
    }

    public void setRightPhoto(String photoCameraRight) {
        this.photoCameraRight = photoCameraRight;
        getPreferences().edit().putString(PHOTO_CAMERA_RIGHT, photoCameraRight).apply();
    }

    public Segment[] getSegment() {
        if (segment == null) {
            String segmentsJSON = getPreferences().getString(SEGMENTS, null);
            if (segmentsJSON != null) {
                segment = Utils.getModel(segmentsJSON, Segment[].class);
            }
        }
        return  segment;
    }

    public void setSegments(Segment[] segment) {
        this.segment = segment;
        getPreferences().edit().putString(SEGMENTS, Utils.getJsonString(segment)).apply();
    }

    public ProfileFields getRequiredFields() {
        if (requiredFields == null) {
            String requiredFieldsJSON = getPreferences().getString(REQUIRED_FIELDS, null);
            if (requiredFieldsJSON != null) {
                requiredFields = Utils.getModel(requiredFieldsJSON, ProfileFields.class);
            }
        }
        return  requiredFields;
    }

    public void setRequiredFields (ProfileFields requiredFields) {
        this.requiredFields = requiredFields;
        getPreferences().edit().putString(REQUIRED_FIELDS, Utils.getJsonString(requiredFields)).apply();
    }

    public MarketPlace getMarketPlace() {
        if (marketPlace == null) {
            String marketPlaceJSON = getPreferences().getString(MARKETPLACE, null);
            if (marketPlaceJSON != null) {
                marketPlace = Utils.getModel(marketPlaceJSON, MarketPlace.class);
            }
        }
        return marketPlace;
    }

    public void setMarketplace(MarketPlace marketPlace) {
        this.marketPlace = marketPlace;
        getPreferences().edit().putString(MARKETPLACE, Utils.getJsonString(marketPlace)).apply();
    }

    public SkinColors getSkinColors() {
        if (skinColors == null) {
            String skinColorsJSON = getPreferences().getString(SKIN_COLORS, null);
            if (skinColorsJSON != null) {
                skinColors = Utils.getModel(skinColorsJSON, SkinColors.class);
            }
        }
        return skinColors;
    }

    public void setSkinColors(SkinColors skinColors) {
        this.skinColors = skinColors;
        getPreferences().edit().putString(SKIN_COLORS, Utils.getJsonString(skinColors)).apply();
    }

    /**
     * commit writes synchronously, so both stores are empty before this returns. Every field cached
     * from them is reset too, so the next session reads only its own data.
     */
    public void clearData() {
        getSharedPreferences(GCMHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        getPreferences().edit().clear().commit();
        // The fields must be reset as well, because each getter reads preferences only when its
        // field is null and would otherwise keep returning the old cached value.
        isAcceptTerm = false;
        about = null;
        analyticTrackerId = null;
        token = null;
        marketPlace = null;
        profile = null;
        segment = null;
        requiredFields = null;
        skinColors = null;
        photoCameraLeft = null;
        photoCameraRight = null;
    }
}
