package app.util;

import android.os.Build;

import java.util.Locale;

/**
 * Vendor ROMs (MIUI, EMUI, Flyme, ColorOS, Funtouch) keep their own overlay-permission switch, so
 * an app-op check that is not MODE_ALLOWED there means the permission is really off.
 */
public class RomUtils {
    public static boolean isSpecialRom() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("xiaomi") || maker.contains("huawei") || maker.contains("honor")
                || maker.contains("meizu") || maker.contains("oppo") || maker.contains("vivo");
    }
}
