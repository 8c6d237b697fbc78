/*
 * Gives subclasses typed reads and writes on one private preferences file, plus a stored version
 * number for migrating old values. The constructor opens the file and then calls
 * initPreferencChange. That hook therefore runs before the subclass constructor's own body, while
 * the subclass's fields are still unset.
 */
package com.zentenex.taojin.cache.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over one SharedPreferences file. Writes commit at once and return its result.
 */
public abstract class PreferencesWriter {

    /** The writer's own key for updateVersion/getVersion. */
    private static final String KEY_VERSION = "preferences_version";

    protected Context mContext;
    private SharedPreferences mPreferences;

    public PreferencesWriter(Context context, String fileName) {
        this.mContext = context;
        this.mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        initPreferencChange();
    }

    /**
     * Called once the file is open, for subclasses that migrate old values.
     */
    protected abstract void initPreferencChange();

    protected boolean updateValue(String key, String value) {
        // commit writes synchronously on the calling thread and returns false if the write fails.
        return mPreferences.edit().putString(key, value).commit();
    }

    protected boolean updateValue(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    protected boolean removeKey(String key) {
        return mPreferences.edit().remove(key).commit();
    }

    protected String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    protected boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    /**
     * Stored in the same file as the subclass's own keys, so a subclass must not use
     * preferences_version as a key.
     */
    protected boolean updateVersion(int version) {
        return mPreferences.edit().putInt(KEY_VERSION, version).commit();
    }

    /**
     * 0 until a version is stored.
     */
    protected int getVersion() {
        return mPreferences.getInt(KEY_VERSION, 0);
    }
}
