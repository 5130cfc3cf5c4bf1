/*
 * Keeps the app's user session and preferences in one process-wide singleton, mirrored to a
 * private SharedPreferences file. init stores the context and loads every field through restore.
 * Setters change only memory, and nothing reaches disk until save writes all fields at once. When
 * the stored schema number differs from Constants.SHARED_VERSION, the saved data versions are
 * reset before loading. logout wipes the local database tables, clears the token and current
 * version, then saves.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ch.clientcard.android.R;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.NotificationInfoDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;

import com.google.firebase.iid.FirebaseInstanceId;

public class Settings {

    /**
     * Created lazily by getInstance; its context stays null until init, and until then save and
     * clearVersion do nothing.
     */
    private static Settings instance;

    private Context context;

    /**
     * Empty string after restore when none is stored; logout sets it back to "".
     */
    private String userToken;

    /**
     * Both versions are read back as 0 after a schema-number mismatch or a logout of the current
     * one.
     */
    private long mLastVersion;
    private long mCurrentVersion;
    private boolean mPushEnabled;
    private boolean mBannerEnabled;
    /**
     * Starts true and restore also defaults it to true when absent.
     */
    private boolean mShowIntro = true;
    private boolean mShowLoginActivity;
    private String mInstallationId;
    private String mLastPush;
    private Integer mWelcomeReward = 0;
    private String mCompanyLogo;
    private float mCurrencyExchange;
    private String mCurrency;

    public static synchronized Settings getInstance() {
        // synchronized, so racing threads still end up sharing a single instance.
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public void init(Context context) {
        // restore uses the context directly, so the context has to be set before it runs.
        this.context = context;
        restore();
    }

    public Context getContext() {
        return context;
    }

    public synchronized void restore() {
        SharedPreferences pref = this.context.getSharedPreferences(Param.PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install also takes this branch; e.g. stored 2
        // against 3 zeroes both versions and writes 3 before the reads below.
        if(pref.getInt(Param.SHARED_VERSION, 0) != Constants.SHARED_VERSION) {
            clearVersion();
        }

        userToken = pref.getString(Param.PARAMETER_USER_TOKEN, "");
        mLastVersion = pref.getLong(Param.PARAMETER_LAST_VERSION, 0L);
        mCurrentVersion = pref.getLong(Param.PARAMETER_CURRENT_VERSION, 0L);

        // Push, banner, intro and login-screen flags all default to true when absent.
        mPushEnabled = pref.getBoolean(Param.PARAMETER_PUSH_ENABLED, true);
        mBannerEnabled = pref.getBoolean(Param.PARAMETER_BANNER_ENABLED, true);
        mShowIntro = pref.getBoolean(Param.SHOW_INTRO, true);
        mShowLoginActivity = pref.getBoolean(Param.SHOW_LOGIN_ACTIVITY, true);
        mInstallationId = pref.getString(Param.INSTALLATION_ID, "");
        mLastPush = pref.getString(Param.LAST_PUSH_TAG, "");
        mWelcomeReward = pref.getInt(Param.LAST_WELCOME_REWARD_TAG, 0);
        mCompanyLogo = pref.getString(Param.COMPANY_LOGO_TAG, "");
        // Stored as a float but defaulted from an integer resource, e.g. a resource value of 1
        // becomes 1.0f.
        mCurrencyExchange = pref.getFloat(
                Param.COMPANY_CURRENCY_EXCHANGE, getContext().getResources().getInteger(R.integer.currency_exchange));
        mCurrency = pref.getString(
                Param.COMPANY_CURRENCY, getContext().getResources().getString(R.string.currency_default));
    }

    private void clearVersion() {
        if(context != null) {
            // Writes only the two version keys and the schema number, leaving other stored values
            // as they are.
            SharedPreferences.Editor editor = this.context.getSharedPreferences(Param.PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putLong(Settings.Param.PARAMETER_LAST_VERSION, 0L);
            editor.putLong(Settings.Param.PARAMETER_CURRENT_VERSION, 0L);
            editor.putInt(Settings.Param.SHARED_VERSION, Constants.SHARED_VERSION);
            // commit writes synchronously, so restore reads the reset values right after.
            editor.commit();
        }
    }

    /**
     * Shares the instance lock with restore, so a save and a load never interleave.
     */
    public synchronized void save() {
        if(context != null) {
            // Every field is written, so each save replaces all stored values with the in-memory
            // ones.
            SharedPreferences.Editor editor = this.context.getSharedPreferences(Param.PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(Param.PARAMETER_USER_TOKEN, userToken);
            editor.putLong(Param.PARAMETER_LAST_VERSION, mLastVersion);
            editor.putLong(Param.PARAMETER_CURRENT_VERSION, mCurrentVersion);
            editor.putBoolean(Param.PARAMETER_PUSH_ENABLED, mPushEnabled);
            editor.putBoolean(Param.PARAMETER_BANNER_ENABLED, mBannerEnabled);
            editor.putBoolean(Param.SHOW_INTRO, mShowIntro);
            editor.putBoolean(Param.SHOW_LOGIN_ACTIVITY, mShowLoginActivity);
            editor.putString(Param.INSTALLATION_ID, mInstallationId);
            editor.putString(Param.LAST_PUSH_TAG, mLastPush);
            editor.putInt(Param.LAST_WELCOME_REWARD_TAG, mWelcomeReward);
            editor.putString(Param.COMPANY_LOGO_TAG, mCompanyLogo);
            editor.putFloat(Param.COMPANY_CURRENCY_EXCHANGE, mCurrencyExchange);
            editor.putString(Param.COMPANY_CURRENCY, mCurrency);
            // commit blocks the calling thread until the write finishes.
            editor.commit();
        }
    }

    public void logout() {
        // Local tables go first, then the token and current version are reset and saved; the last
        // version and the other settings keep their values.
        clearDB();
        setUserToken("");
        setCurrentVersion(0);

        save();
    }

    /**
     * Each table service is emptied with deleteAll and then clear, in the same order for all six.
     */
    public static void clearDB() {
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).clear();

        DaoServiceFactory.getInstance().getService(LocationDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(LocationDBService.class).clear();

        DaoServiceFactory.getInstance().getService(NewsDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(NewsDBService.class).clear();

        DaoServiceFactory.getInstance().getService(RewardDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(RewardDBService.class).clear();

        DaoServiceFactory.getInstance().getService(UserDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(UserDBService.class).clear();

        DaoServiceFactory.getInstance().getService(NotificationInfoDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(NotificationInfoDBService.class).clear();
    }

    public static class Param {
        /**
         * The file name comes from this class's fully qualified name, so moving or renaming the
         * class points it at a different, empty file.
         */
        public static final String PREF_NAME = Settings.class.getName()+"_preference";

        public static final String SHARED_VERSION = "SHARED_VERSION";

        public static final String PARAMETER_USER_TOKEN = "PARAMETER_USER_TOKEN";
        public static final String PARAMETER_LAST_VERSION = "PARAMETER_LAST_VERSION";
        public static final String PARAMETER_CURRENT_VERSION = "PARAMETER_CURRENT_VERSION";
        public static final String PARAMETER_PUSH_ENABLED = "PARAMETER_PUSH_ENABLED";
        public static final String PARAMETER_BANNER_ENABLED = "PARAMETER_BANNER_ENABLED";
        public static final String SHOW_INTRO = "SHOW_INTRO";
        public static final String SHOW_LOGIN_ACTIVITY = "SHOW_LOGIN_ACTIVITY";
        public static final String INSTALLATION_ID = "INSTALLATION_ID";
        public static final String LAST_PUSH_TAG = "LAST_PUSH_TAG";
        public static final String LAST_WELCOME_REWARD_TAG = "LAST_WELCOME_REWARD_TAG";
        public static final String COMPANY_LOGO_TAG = "COMPANY_LOGO_TAG";
        public static final String COMPANY_CURRENCY_EXCHANGE = "COMPANY_CURRENCY_EXCHANGE";
        public static final String COMPANY_CURRENCY = "COMPANY_CURRENCY";

        private Param() {
        }

    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setLastVersion(long lastVersion) {
        this.mLastVersion = lastVersion;
    }

    public long getLastVersion() {
        return mLastVersion;
    }

    public long getCurrentVersion() {
        return mCurrentVersion;
    }

    public void setCurrentVersion(long mCurrentVersion) {
        this.mCurrentVersion = mCurrentVersion;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.mPushEnabled = pushEnabled;
    }

    public boolean isBannerEnabled() {
        return mBannerEnabled;
    }

    public void setBannerEnabled(boolean mBannerEnabled) {
        this.mBannerEnabled = mBannerEnabled;
    }

    public boolean isShowIntro() {
        return mShowIntro;
    }

    public void setShowIntro(boolean showIntro) {
        this.mShowIntro = showIntro;
    }

    public void setShowLoginActivity(boolean show) {
        this.mShowLoginActivity = show;
    }

    public boolean showLoginActivity() {
        return mShowLoginActivity;
    }

    public String getInstallationId() {
        // Only a null field falls back to the Firebase token; an empty string from restore is
        // returned as it is.
        if(mInstallationId != null) {
            return mInstallationId;
        } else {
            return FirebaseInstanceId.getInstance().getToken();
        }
    }

    public void setInstallationId(String mInstallationId) {
        this.mInstallationId = mInstallationId;
    }


    /**
     * Keep this non-null, since save unboxes it into an int.
     */
    public void setWelcomeReward(Integer lastWelcomeReward) {
        this.mWelcomeReward = lastWelcomeReward;
    }

    public Integer getWelcomeReward() {

        return mWelcomeReward;
    }

    public String getLastPush() {
        return mLastPush;
    }

    /**
     * Returns this so calls can be chained; most other setters here return void.
     */
    public Settings setLastPush(String mLastPush) {
        this.mLastPush = mLastPush;
        return this;
    }

    public String getCompanyLogo() {
        return mCompanyLogo;
    }

    public Settings setCompanyLogo(String mCompanyLogo) {
        this.mCompanyLogo = mCompanyLogo;
        return this;
    }

    public float getCurrencyExchange() {
        return mCurrencyExchange;
    }

    public void setCurrencyExchange(float mCurrencyExchange) {
        this.mCurrencyExchange = mCurrencyExchange;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }
}
