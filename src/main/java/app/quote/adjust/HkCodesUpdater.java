/*
 * Takes a code-list JSON object and, inside a Runnable handed to TaskDispatcher, stores its
 * version and two settings. It then turns four comma-separated code strings into HkCodes rows
 * tagged SZHK, SHHK, HK_INDEX or HK_1010, and saves them all in one CacheManager.saveCodes call.
 * The caller gets nothing back, and any exception inside the task is only logged.
 */
package app.quote.adjust;

import android.text.TextUtils;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.chart.CacheManager;
import app.log2.NetLog;
import app.quote.util.TaskDispatcher;
import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class HkCodesUpdater {
    public static void saveHkCodes(final JSONObject jObj) {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The version is stored before any code list is parsed, so it stays saved even
                    // if a later step throws.
                    String version = jObj.optString("v");
                    AppPrefs.getInstance().setHktCodesVersion(version);
                    DeviceInfo.setSetting(jObj.optString("shopt", null), "shopt");
                    DeviceInfo.setSetting(jObj.optString("szopt", null), "szopt");
                    ArrayList hkCodes = new ArrayList();
                    // Holds only the SZHK and SHHK codes. The HK_1010 pass below checks against
                    // it, while index codes are never added to it.
                    HashSet supportedCodeSet = new HashSet();
                    String scodesStr = jObj.optString("hz");
                    String[] codeArr;
                    int count;
                    int i;
                    String codeStr;
                    // A missing or empty key gives an empty string from optString and skips that
                    // list. Duplicates inside a list, or across the hz and hh lists, are kept as
                    // separate rows.
                    if(!TextUtils.isEmpty(scodesStr)) {
                        codeArr = scodesStr.split(",");
                        count = codeArr.length;

                        for(i = 0; i < count; ++i) {
                            codeStr = codeArr[i];
                            hkCodes.add(new HkCodes(codeStr, "SZHK"));
                            supportedCodeSet.add(codeStr);
                        }
                    }

                    scodesStr = jObj.optString("hh");
                    if(!TextUtils.isEmpty(scodesStr)) {
                        codeArr = scodesStr.split(",");
                        count = codeArr.length;

                        for(i = 0; i < count; ++i) {
                            codeStr = codeArr[i];
                            hkCodes.add(new HkCodes(codeStr, "SHHK"));
                            supportedCodeSet.add(codeStr);
                        }
                    }

                    scodesStr = jObj.optString("hki");
                    if(!TextUtils.isEmpty(scodesStr)) {
                        codeArr = scodesStr.split(",");
                        count = codeArr.length;

                        for(i = 0; i < count; ++i) {
                            codeStr = codeArr[i];
                            hkCodes.add(new HkCodes(codeStr, "HK_INDEX"));
                        }
                    }

                    scodesStr = jObj.optString("hk1010");
                    if(!TextUtils.isEmpty(scodesStr)) {
                        codeArr = scodesStr.split(",");
                        count = codeArr.length;

                        for(i = 0; i < count; ++i) {
                            // HK_1010 codes arrive without a suffix, so ".hk" is appended before
                            // the check. For example, "00005" becomes "00005.hk" and is skipped
                            // when hz or hh already listed that exact string.
                            codeStr = codeArr[i] + ".hk";
                            if(!supportedCodeSet.contains(codeStr)) {
                                hkCodes.add(new HkCodes(codeStr, "HK_1010"));
                            }
                        }
                    }

                    // Written in one call after all four lists are built, so an exception while
                    // building saves none of the codes.
                    CacheManager.getInstance().saveCodes(null, hkCodes, HkCodes.class);
                } catch (Exception e) {
                    NetLog.logException(e);
                }

            }
        });
    }
}
