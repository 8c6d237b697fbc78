/*
 * Stores app configuration in the "configInfo" preference file through the inherited
 * PreferencesWriter accessors: a device id, a device version, two display flags and one
 * ProGroupBean. Each getter reads the same key its update method writes. The ProGroupBean is
 * turned into a string by SerializeUtils before it is written and turned back into an object on
 * read. Passing null to its update removes the key instead of storing anything.
 */
package com.zentenex.taojin.cache.preference;

import android.content.Context;

import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.LogUtil;
import com.zentenex.taojin.utils.SerializeUtils;
import com.zentenex.taojin.utils.StringUtils;

/**
 * 配置信息
 */
public class BaseConfigPreference extends PreferencesWriter {
    private static final String TAG = BaseConfigPreference.class.getSimpleName();
    protected static final String FILE_NAME = "configInfo";

    protected static final String BITMAP_IMAGE_FLAG = "bitmap_image_flag";
    protected static final String DEFAULT_STRING = "";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String TEST_SWITCH_FLAG = "test_switch_flag";
    protected static final String TEST_DEAL_SHOW = "test_deal_show";
    protected static final String MARKET_GROUP_BEAN = "market_group_model";

    public BaseConfigPreference(Context context) {
        super(context, FILE_NAME);
    }

    /**
     * Left empty, so this class sets up no reaction to preference changes.
     */
    @Override
    protected void initPreferencChange() {
    }

    /**
     * Returns false without writing when the model serializes to a blank string. Otherwise it
     * returns the result of the inherited write or remove call.
     */
    public boolean updateMarketGroupBean(ProGroupBean model) {
        boolean updateValue = false;
        if (model != null) {
            String data = SerializeUtils.getSerializableString(model);
            if (StringUtils.isNotBlank(data)) {
                updateValue = updateValue(MARKET_GROUP_BEAN, data);
                LogUtil.e(TAG, "USER, updateValue:" + updateValue);
            }
        } else {
            // A null model clears any stored group, so a later getMarketGroupBean returns null.
            updateValue = removeKey(MARKET_GROUP_BEAN);
            LogUtil.e(TAG, "USER, removeKey:" + updateValue);
        }
        return updateValue;
    }

    public ProGroupBean getMarketGroupBean() {
        String data = getString(MARKET_GROUP_BEAN, null);
        ProGroupBean model = null;
        if (StringUtils.isNotBlank(data)) {
            // The cast relies on the string having been written by updateMarketGroupBean. Data
            // that deserializes to another type would throw ClassCastException here.
            model = (ProGroupBean) SerializeUtils.getSerializableObject(data);
        }
        return model;
    }

    public boolean updateDealShow(boolean flag) {
        return updateValue(TEST_DEAL_SHOW, flag);
    }

    public boolean getDealShow() {
        // Falls back to true, so deal display is on until false has been stored.
        return getBoolean(TEST_DEAL_SHOW, true);
    }


    public boolean updateMarketShow(boolean flag) {
        return updateValue(TEST_SWITCH_FLAG, flag);
    }

    public boolean getMarketShow() {
        // Same true fallback as getDealShow, but on the separate TEST_SWITCH_FLAG key.
        return getBoolean(TEST_SWITCH_FLAG, true);
    }

    public boolean updateDeviceVersion(int version) {
        // The version goes through the inherited version accessor rather than a key declared in
        // this class.
        return updateVersion(version);
    }

    public int getDeviceVersion() {
        return getVersion();
    }


    public boolean updateDeviceId(final String id) {
        return updateValue(KEY_DEVICE_ID, id);
    }

    public String getDeviceId() {
        // An unset id comes back as the empty DEFAULT_STRING, never null from this fallback.
        return getString(KEY_DEVICE_ID, DEFAULT_STRING);
    }

}
