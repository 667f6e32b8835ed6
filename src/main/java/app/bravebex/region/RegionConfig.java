/*
 * Keeps one shared set of region values and compares the CRC a caller sets with the one saved in
 * SettingsStore to decide whether the saved region text can be reused; a match also loads that
 * text into regionName.
 */
package app.bravebex.region;

import android.content.Context;
import android.text.TextUtils;

import app.util.SettingsStore;

public class RegionConfig {
    public String regionName;
    public String regionKey;
    public String crc;

    /**
     * Initialised on first access, so the shared instance is created only when getInstance is
     * first called.
     */
    public static class SingletonHolder {
        public static final RegionConfig instance = new RegionConfig();

        public static RegionConfig getInstance() {
            return instance;
        }
    }

    public static RegionConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCrc() {
        return crc;
    }

    // Cached region data is reused only when its stored CRC matches the current one
    public boolean isRegionOutdated(Context context) {
        // An unset or empty CRC always counts as outdated, so nothing is read from storage.
        if (TextUtils.isEmpty(crc))
            return true;
        String regionCrcTag = SettingsStore.getInstance(context).getString("smTrade_region_crc_tag");
        String regionString = SettingsStore.getInstance(context).getString("smTrade_region_tag");
        if (!TextUtils.isEmpty(regionString) && crc.equals(regionCrcTag)) {
            regionName = regionString;
            return false;
        }
        return true;
    }

    public void setRegionKey(String regionKey) {
        this.regionKey = regionKey;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public RegionConfig() {
    }
}
