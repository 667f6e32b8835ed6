/*
 * Static helpers used across the app: masking text, formatting amounts, percentages and dates,
 * lenient number parsing that falls back to zero, device checks for root, test-key builds and
 * emulator files, AES encryption with space-padded 16-byte keys, and request signing. The
 * parse-or-zero methods build on the isInt, isDouble and isFloat checks. isCompromised combines
 * isRooted, which runs a shell command through hasExecutePermission, with isTestKeysBuild.
 * aesEncrypt depends on padTo16Bytes and truncateTo16Bytes. The static listener field is global
 * state that setListener overwrites and clearListener resets to null.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.util.Functions;

import app.codec.Base642;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

public class CommonUtils {
    /**
     * Single process-wide callback slot: setListener replaces any earlier listener and
     * clearListener sets it to null, so a reader must allow for null.
     */
    public static ResultListener listener;
    /**
     * Files whose presence isRunningOnEmulator takes as a sign of a QEMU-based emulator; the scan
     * stops at the first one that exists.
     */
    public static String[] qemuPaths = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    /**
     * Replaces every character except the last three with '*', so "12345678" becomes "*****678".
     * Text of three characters or fewer is returned unchanged, and null throws.
     */
    public static String maskAllButLast3(String text) {
        if (text.length() > 3) {
            StringBuffer stringBuffer = new StringBuffer(text.length());
            for (int i = 0; i < text.length(); i++) {
                // The test i > length - 4 selects exactly the last three indices: with length 8,
                // indices 5, 6 and 7 are kept.
                if (i > text.length() - 4) {
                    stringBuffer.append(text.charAt(i));
                } else {
                    stringBuffer.append('*');
                }
            }
            return stringBuffer.toString();
        }
        return text;
    }

    /**
     * Reads one byte at a time until end of stream, then decodes the collected bytes with the
     * platform default charset; the stream is left open.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int read = inputStream.read();
            if (read == -1) {
                return byteArrayOutputStream.toString();
            }
            byteArrayOutputStream.write(read);
        }
    }

    /**
     * On Android a TAGS value containing test-keys marks a system image signed with test keys; a
     * null tag string counts as not test-signed.
     */
    public static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Accepts anything Double.parseDouble accepts, including forms such as "NaN", "1e5" or a
     * trailing "d"; empty or null input returns false.
     */
    public static boolean isDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs ls -l on the path and reads only the first output line. An IOException, or output that
     * is missing or shorter than four characters, yields false, and the child process is destroyed
     * on every path.
     */
    public static boolean hasExecutePermission(String path) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            String readLine = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (readLine != null && readLine.length() >= 4) {
                // the fourth character of "ls -l" output is the owner's execute bit
                char charAt = readLine.charAt(3);
                // 's' covers setuid binaries, where the owner execute bit shows as s instead of x;
                // for example -rwsr-xr-x returns true.
                if (charAt == 's' || charAt == 'x') {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Same contract as isDouble but using Float.parseFloat; text beyond float range parses to
     * infinity and still returns true.
     */
    public static boolean isFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only plain base-10 integers within the 32-bit range pass, so "1.0" or "3000000000" return
     * false, which sends parseIntOrZero on to its double branch.
     */
    public static boolean isInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks the two su locations in order. A file that exists but whose ls -l output lacks an
     * owner execute bit does not count.
     */
    public static boolean isRooted() {
        File file = new File("/system/bin/su");
        if (file.exists() && hasExecutePermission(file.getAbsolutePath())) {
            return true;
        }
        File file2 = new File("/system/xbin/su");
        return file2.exists() && hasExecutePermission(file2.getAbsolutePath());
    }

    /**
     * isRooted runs first and may start up to two shell processes before the cheap tag check runs.
     */
    public static boolean isCompromised() {
        return isRooted() || isTestKeysBuild();
    }

    /**
     * Concatenates the asset's lines with their line terminators removed, so a multi-line file
     * comes back as a single line. A missing asset or read error returns whatever text was read so
     * far, possibly an empty string.
     */
    public static String readAssetAsString(String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(DzhApplication.getInstance().getApplicationContext().getAssets().open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
        } catch (IOException e) {
            // return whatever was read before the failure
        } finally {
            closeQuietly(inputStreamReader);
            closeQuietly(bufferedReader);
        }
        return stringBuffer.toString();
    }

    /**
     * Callback taking three strings, delivered through the static listener field.
     */
    public interface ResultListener {
        void onResult(String code, String message, String data);
    }

    /**
     * Holder of defaults: 640 by 480 size and a timeout of 30. Its fields are public and mutable,
     * and nothing in this class reads them.
     */
    public static class VerifyConfig {
        public String agreementText = "我已理解各协议,同意提交开户申请,拍摄时请用普通话大声朗读以下数字:";
        public int height = 480;
        public int timeout = 30;
        public int width = 640;
    }

    public static void clearListener() {
        listener = null;
    }

    public static void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Changes margins only when the view already has MarginLayoutParams; otherwise the call does
     * nothing. requestLayout is needed because changing the params object in place does not start
     * a new layout pass.
     */
    public static void setMargins2(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns a new list of the map's entries sorted by key, ignoring case; the map itself is not
     * changed. Keys that differ only in case compare equal and keep their iteration order, because
     * Collections.sort is stable. A null key throws.
     */
    public static List<Map.Entry<String, String>> sortEntriesByKey(Map<String, String> map) {
        List<Map.Entry<String, String>> arrayList = new ArrayList<>(map.entrySet());
        Collections.sort(arrayList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry, Map.Entry<String, String> otherEntry) {
                return entry.getKey().compareToIgnoreCase(otherEntry.getKey());
            }
        });
        return arrayList;
    }

    /**
     * Converts yyyyMMdd text to the dashed year-month-day form. Input that does not parse, such as
     * an out-of-range month or day, is returned unchanged.
     */
    public static String toDashedDate(String date) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // Without setLenient(false), out-of-range fields would roll over into the next month
            // or year instead of failing the parse.
            simpleDateFormat.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Returns a boxed Boolean, true as soon as any path in qemuPaths exists.
     */
    public static Boolean isRunningOnEmulator() {
        for (String path : qemuPaths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns Base64. padTo16Bytes
     * first forces the key and IV to 16 bytes, which selects AES-128. A null key or IV returns
     * null, a null plainText throws, and cipher failures are rethrown unchecked through
     * sneakyThrow.
     */
    public static String aesEncrypt(String plainText, String key, String iv) {
        if (key == null || iv == null) {
            return null;
        }
        String paddedKey = padTo16Bytes(key);
        String paddedIv = padTo16Bytes(iv);
        // The padding counts default-charset bytes, but this check counts chars. A key with
        // multi-byte characters therefore ends up shorter than 16 chars and returns null here: a
        // 2-char, 6-byte key gets 10 spaces and is 12 chars long.
        if (paddedKey.length() != 16 || paddedIv.length() != 16) {
            return null;
        }
        try {
            byte[] bytes = plainText.getBytes("utf-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(paddedKey.getBytes("utf-8"), "AES");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, secretKeySpec, new IvParameterSpec(paddedIv.getBytes("utf-8")));
            return Base642.encodeToString(instance.doFinal(bytes));
        } catch (Throwable th) {
            // sneakyThrow throws the original Throwable itself, so it never returns; the throw
            // keyword only lets this branch end without a return value.
            throw sneakyThrow(th);
        }
    }

    /**
     * Cuts the text to at most 16 bytes, then adds one space for each missing byte, counting in
     * the platform default charset; "abc" becomes "abc" followed by 13 spaces.
     */
    public static String padTo16Bytes(String text) {
        if (text.getBytes().length > 16) {
            text = truncateTo16Bytes(text);
        }
        String spaces = "";
        // The loop bound is recomputed on each pass, but text does not change inside the loop, so
        // the number of spaces stays fixed.
        for (int i = 0; i < 16 - text.getBytes().length; i++) {
            spaces = spaces + " ";
        }
        return text + spaces;
    }

    /**
     * Drops one trailing char at a time until the byte length is at most 16. A multi-byte
     * character is never split, so the result can be shorter than 16 bytes.
     */
    public static String truncateTo16Bytes(String text) {
        while (text.getBytes().length > 16) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    public static String formatAmount(String amount) {
        return formatAmountWithFallback(amount, "--");
    }

    /**
     * An absolute value of at least 1,000,000,000 is divided by 100,000,000 and gets the suffix 亿.
     * At least 1,000,000 is divided by 10,000 and gets the suffix 万. Smaller or unparseable values
     * come back unchanged, and empty input returns the fallback. For example, "2500000000" gives
     * "25.0000亿".
     */
    public static String formatAmountWithFallback(String amount, String fallback) {
        if (TextUtils.isEmpty(amount)) {
            return fallback;
        }
        try {
            BigDecimal bigDecimal = new BigDecimal(amount);
            boolean reachesBillion = bigDecimal.abs().compareTo(new BigDecimal("1000000000")) >= 0;
            boolean reachesMillion = bigDecimal.abs().compareTo(new BigDecimal("1000000")) >= 0;
            if (reachesBillion) {
                // Rounding mode 1 is ROUND_DOWN, so extra digits are cut toward zero: 1234567 /
                // 10000 gives 123.45, not 123.46.
                BigDecimal divide = bigDecimal.divide(new BigDecimal("100000000"), 4, 1);
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.applyPattern("#.0000");
                return decimalFormat.format(divide.doubleValue()) + "亿";
            } else if (reachesMillion) {
                BigDecimal divide2 = bigDecimal.divide(new BigDecimal("10000"), 2, 1);
                DecimalFormat decimalFormat2 = new DecimalFormat();
                decimalFormat2.applyPattern("#.00");
                return decimalFormat2.format(divide2.doubleValue()) + "万";
            }
        } catch (NumberFormatException e) {
        }
        return amount;
    }

    /**
     * Returns {number, unit} using the same thresholds and truncation as formatAmountWithFallback.
     * The "#.####" and "#.##" patterns drop trailing zeros, so 2500000000 gives {"25", "亿"}.
     * Smaller amounts come back unchanged with the unit 元, and empty or unparseable input returns
     * an array of two nulls.
     */
    public static String[] formatAmountArrayWithFallback(String amount) {
        BigDecimal bigDecimal;
        String[] parts = new String[2];
        if (TextUtils.isEmpty(amount)) {
            return parts;
        }
        try {
            bigDecimal = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return parts;
        }
        if (bigDecimal.abs().compareTo(new BigDecimal("1000000000")) >= 0) {
            BigDecimal divide = bigDecimal.divide(new BigDecimal("100000000"), 4, 1);
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("#.####");
            parts[0] = String.valueOf(decimalFormat.format(divide.doubleValue()));
            parts[1] = "亿";
            return parts;
        } else if (bigDecimal.abs().compareTo(new BigDecimal("1000000")) >= 0) {
            BigDecimal divide2 = bigDecimal.divide(new BigDecimal("10000"), 2, 1);
            DecimalFormat decimalFormat2 = new DecimalFormat();
            decimalFormat2.applyPattern("#.##");
            parts[0] = String.valueOf(decimalFormat2.format(divide2.doubleValue()));
            parts[1] = "万";
            return parts;
        } else {
            parts[0] = amount;
            parts[1] = "元";
            return parts;
        }
    }

    /**
     * Closes the stream and swallows any IOException; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Behaves the same as closeQuietly.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Parses yyyyMMdd leniently and adds the days. Field 5 is Calendar.DATE, so the month and year
     * roll over as needed. The result is formatted in the same pattern. Any failure, including a
     * null date, yields an empty string.
     */
    public static String addDaysToDate(String date, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date parse = simpleDateFormat.parse(date);
            Calendar instance = Calendar.getInstance();
            instance.setTime(parse);
            instance.add(5, days);
            return simpleDateFormat.format(instance.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Round-tripping both dates through yyyyMMdd moves them to local midnight, so the time of day
     * is ignored. Rounding the millisecond difference divided by one day lets a 23- or 25-hour
     * daylight-saving day still count as one. The result is negative when end is before start.
     */
    public static int daysBetween(Date start, Date end) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date parse = simpleDateFormat.parse(simpleDateFormat.format(start));
        Date parse2 = simpleDateFormat.parse(simpleDateFormat.format(end));
        Calendar instance = Calendar.getInstance();
        instance.setTime(parse);
        long timeInMillis = instance.getTimeInMillis();
        instance.setTime(parse2);
        return Integer.parseInt(String.valueOf(Math.round((instance.getTimeInMillis() - timeInMillis) / 86400000.0d)));
    }

    /**
     * Returns a three-way comparison (-1, 0 or 1) of the exact binary values, because new
     * BigDecimal(double) keeps the full binary expansion: 0.1 + 0.2 compared with 0.3 gives 1. NaN
     * or an infinite value throws NumberFormatException.
     */
    public static int equals(double first, double second) {
        return new BigDecimal(first).compareTo(new BigDecimal(second));
    }

    /**
     * Treats values strictly between -0.000001 and 0.000001 as zero.
     */
    public static boolean isZero(double value) {
        return value < 1.0E-6d && value > -1.0E-6d;
    }

    /**
     * URLEncoder form-encodes and writes spaces as +. The replacements turn + into %20 and restore
     * ! ' ( ) ~ to literal characters, so "a b(1)" becomes "a%20b(1)".
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Weights the three dash-separated parts by 10000, 100 and 1, so unpadded month and day parts
     * still give an eight-digit yyyymmdd number. Input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String dateToNumber(String date) {
        String[] split = date.split("-");
        return String.valueOf((Functions.parseNumber(split[0]) * 10000) + (Functions.parseNumber(split[1]) * 100) + Functions.parseNumber(split[2]));
    }

    /**
     * Reformats yyyyMMdd text without leading zeros on the month and day. Parsing here is lenient,
     * and unparseable input yields an empty string.
     */
    public static String compactDateToShort(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d").format(new SimpleDateFormat("yyyyMMdd").parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Builds count random decimal digits using java.util.Random; a count of zero or less gives an
     * empty string.
     */
    public static String randomDigits(int count) {
        StringBuffer stringBuffer = new StringBuffer();
        String digits = "0123456789";
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            stringBuffer.append(digits.charAt(random.nextInt(10)));
        }
        return stringBuffer.toString();
    }

    /**
     * Returns a new mutable map holding the current epoch milliseconds as timestamp and a value
     * from NonceGenerator.generate as nonce.
     */
    public static Map<String, String> buildSignParams() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        hashMap.put("nonce", NonceGenerator.generate());
        return hashMap;
    }

    /**
     * A non-empty date is parsed as yyyyMMdd. Otherwise a positive days offset is added to the
     * current time, and zero or negative days keep the current time. If parsing fails, the
     * Calendar still holds the current time.
     */
    public static Calendar dateOrOffsetToCalendar(String date, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar instance = Calendar.getInstance();
        try {
            Date result = new Date();
            if (!TextUtils.isEmpty(date)) {
                result = simpleDateFormat.parse(date);
            } else if (days > 0) {
                // The offset is added in seconds: days * 86400 is int arithmetic and overflows
                // beyond about 24855 days, and dividing then multiplying drops the milliseconds of
                // the current time.
                result.setTime((result.getTime() / 1000L + days * 60 * 60 * 24) * 1000L);
            }
            instance.setTime(result);
            return instance;
        } catch (ParseException e) {
            return instance;
        }
    }

    /**
     * Same result as parseIntOrZero.
     */
    public static int parseInt(String value) {
        return parseIntOrZero(value);
    }

    /**
     * Integer text parses directly. Decimal text is cut toward zero, so "3.9" gives 3 and "-3.9"
     * gives -3. Anything else, including empty or null, gives 0. Doubles outside int range are
     * clamped to Integer.MAX_VALUE or MIN_VALUE by the cast.
     */
    public static int parseIntOrZero(String value) {
        if (isInt(value)) {
            return Integer.parseInt(value);
        }
        if (isDouble(value)) {
            return (int) Double.parseDouble(value);
        }
        return 0;
    }

    /**
     * Returns 0.0f for empty, null or unparseable text.
     */
    public static float parseFloatOrZero(String value) {
        if (isFloat(value)) {
            return Float.parseFloat(value);
        }
        return 0.0f;
    }

    /** 1 when a > b, -1 when a < b, 0 when equal. */
    public static int compareDoubles(double a, double b) {
        // NaN is neither greater nor less than anything, so any comparison involving NaN returns
        // 0.
        return a > b ? 1 : (a < b ? -1 : 0);
    }

    /**
     * Returns 0.0 for empty, null or unparseable text.
     */
    public static double parseDoubleOrZero(String value) {
        if (isDouble(value)) {
            return Double.parseDouble(value);
        }
        return 0.0d;
    }

    /**
     * Unlike the other parse-or-zero methods, decimal text such as "1.5" gives 0 here rather than
     * 1. Null also gives 0, because Long.parseLong throws NumberFormatException for it.
     */
    public static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Walks the list in order and adds key:value, for each entry whose key and value are both
     * non-empty, then appends the fixed key suffix. It returns the uppercase MD5 hex of the whole
     * string, or an empty string on any exception. Entries a=1, b empty and c=3 give "a:1,c:3,"
     * before the suffix. The digest depends on entry order; sortEntriesByKey provides a
     * case-insensitive key order.
     */
    public static String signParams(List<Map.Entry<String, String>> list) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : list) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        sb.append(key);
                        sb.append(":");
                        sb.append(value);
                        sb.append(",");
                    }
                }
            }
            sb.append("key:YOUR_SIGN_KEY");
            return DigestUtils.md5Hex(sb.toString()).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged,
        // whatever its type.
        throw (T) th;
    }

    /**
     * Text is returned untouched when getFlag returns 8661. Otherwise, empty input gives "", and
     * text already ending in % is kept. With isSupportAppendPercent the value gets % appended as
     * given, or "--%" if it is empty. Without it the value is treated as a fraction, so "0.5"
     * becomes "50.00%" and unparseable text becomes "0.00%".
     */
    public static String formatPercent(String value) {
        if (FeatureSwitches.getFlag() == 8661) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.trim().endsWith("%")) {
            return value;
        }
        if (FeatureSwitches.isSupportAppendPercent()) {
            return orDefaultDash(value) + "%";
        }
        // Mode 4 is ROUND_HALF_UP. Because new BigDecimal(double) is used, the exact binary value
        // of the parsed double is what gets rounded.
        return new BigDecimal(parseDoubleOrZero(value)).multiply(new BigDecimal(100)).setScale(2, 4).toString() + "%";
    }

    public static String valueOrDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public static String orDefaultDash(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    /**
     * Builds a date from year, month and day strings. The month in the array is 1-based and is
     * shifted to Calendar's 0-based month, and the current time of day is kept. Unparseable parts
     * become 0, and Calendar's lenient rollover absorbs out-of-range values. An array with fewer
     * than three elements throws.
     */
    public static String formatYmdArray(String[] ymd, String pattern) {
        Calendar instance = Calendar.getInstance();
        instance.set(parseIntOrZero(ymd[0]), parseIntOrZero(ymd[1]) - 1, parseIntOrZero(ymd[2]));
        return new SimpleDateFormat(pattern).format(instance.getTime());
    }
}
