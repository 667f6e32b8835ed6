/*
 * Turns the branch-list text into a Regions tree. parseRegions slices the text at its [YYB],
 * [ZONE] and [1] markers: parseRegionHeader reads the header number, parseZone builds one
 * RegionZone per ZCODE entry, and parseBranch builds one RegionItem per numbered [i] entry, which
 * is attached to the zone findZone returns for it. Every key=value pair is read through
 * splitKeyValue.
 */
package app.bravebex.region.parser;

import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionItem;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionZone;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;

import app.util.CommonUtils;

import java.util.ArrayList;

public class RegionParser {

    /**
     * Example: "yyb_code=0101 yyb_name=Main" gives name "0101" and code "Main"; the value after
     * yyb_code goes into name and the one after yyb_name into code, with either key allowed first.
     */
    public static RegionItem parseBranch(String text) {
        int codeIndex = text.indexOf("yyb_code");
        int nameIndex = text.indexOf("yyb_name");
        int endIndex = text.length();
        String codePart;
        String namePart;
        if (codeIndex < nameIndex) {
            codePart = text.substring(codeIndex, nameIndex);
            namePart = text.substring(nameIndex, endIndex);
        } else {
            namePart = text.substring(nameIndex, codeIndex);
            codePart = text.substring(codeIndex, endIndex);
        }
        RegionItem item = new RegionItem();

        String[] split = splitKeyValue(codePart);
        String[] split2 = splitKeyValue(namePart);

        // A key with no '=' or nothing after it yields an empty string.
        if (split.length > 1) {
            item.setName(split[1].trim());
        } else {
            item.setName("");
        }
        if (split2.length > 1) {
            item.setCode(split2[1].trim());
        } else {
            item.setCode("");
        }
        return item;
    }

    public static Regions parseRegions(String text) {
        // Null or empty text gives null; otherwise the markers are expected in the order [YYB],
        // [ZONE], [1].
        if (TextUtils.isEmpty(text))
            return null;
        int yybIndex = text.indexOf("[YYB]");
        int zoneIndex = text.indexOf("[ZONE]");
        int listIndex = text.indexOf("[1]");
        Regions regions = parseRegionHeader(text.substring(yybIndex + 5, zoneIndex).trim());

        String zoneString = text.substring(zoneIndex + 6, listIndex);
        int zcodeIndex = zoneString.indexOf("ZCODE");
        String zcodeString = zoneString.substring(0, zcodeIndex);
        String[] split = splitKeyValue(zcodeString);
        // The value before the first ZCODE sets the zone count, e.g. "NUM=3" makes the loop below
        // read three zones.
        regions.setCount(CommonUtils.parseIntOrZero(split[1].trim()));
        String trim = zoneString.substring(zcodeIndex, zoneString.length());
        regions.setZones(new ArrayList<>());

        for (int i = 1; i <= regions.getCount(); i++) {
            String item = "ZCODE" + i;
            int nextIndex;
            nextIndex = trim.indexOf("ZCODE" + (i + 1));

            // Each zone runs from its ZCODEi up to ZCODE(i+1), and the last one to the end of the
            // zone section.
            if (i == regions.getCount()) {
                nextIndex = trim.length();
            }
            String substring = trim.substring(trim.indexOf(item), nextIndex);
            regions.getZones().add(parseZone(substring.trim()));
        }

        String regionString = text.substring(listIndex, text.length());
        // The header number from [YYB] sets how many [i] branch entries are read.
        for (int i = 1; i <= regions.getVersion(); i++) {
            String element = "[" + i + "]";
            int nextIndex = regionString.indexOf("[" + (i + 1) + "]");
            if (i == regions.getVersion()) {
                nextIndex = regionString.length();
            }
            RegionItem parsedBranch = parseBranch(regionString.substring(regionString.indexOf(element) + element.length(), nextIndex).trim());

            RegionZone zone = regions.findZone(parsedBranch.getName());
            // A branch whose zone is not found is dropped; a zone's item list is created on its
            // first branch.
            if (zone != null) {
                if (zone.getItems() == null) {
                    zone.setItems(new ArrayList<>());
                }
                zone.getItems().add(parsedBranch);
            }
        }
        return regions;
    }

    public static Regions parseRegionHeader(String text) {
        String[] split = splitKeyValue(text);
        Regions regions = new Regions();
        regions.setVersion(CommonUtils.parseIntOrZero(split[1].trim()));
        return regions;
    }

    public static RegionZone parseZone(String text) {
        int codeIndex = text.indexOf("ZCODE");
        int nameIndex = text.indexOf("ZNAME");
        String codePart;
        String namePart;
        if (codeIndex < nameIndex) {
            codePart = text.substring(codeIndex, nameIndex);
            namePart = text.substring(nameIndex, text.indexOf("ZYYB"));
        } else {
            namePart = text.substring(nameIndex, codeIndex);
            codePart = text.substring(codeIndex, text.indexOf("ZYYB"));
        }
        String codesPart = text.substring(text.indexOf("ZYYB"), text.length());
        RegionZone zone = new RegionZone();
        String[] codeParts = splitKeyValue(codePart);
        String[] nameParts = splitKeyValue(namePart);
        // For "ZCODE1=01 ZNAME1=East ZYYB1=a,b" the zone gets name "01", code "East" and codes
        // {"a","b"}; the ZYYB part must come last.
        zone.setName(codeParts[1].trim());
        zone.setCode(nameParts[1].trim());
        String[] codesPartsSplit = splitKeyValue(codesPart);
        // With no value after ZYYB the codes stay unset.
        if (codesPartsSplit.length > 1) {
            zone.setCodes(codesPartsSplit[1].trim().split(","));
        }
        return zone;
    }

    /**
     * Callers use only the piece between the first and second '=' as the value; String.split drops
     * trailing empty pieces.
     */
    public static String[] splitKeyValue(String keyValue) {
        return keyValue.split("=");
    }
}
