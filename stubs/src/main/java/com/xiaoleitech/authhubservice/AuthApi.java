package com.xiaoleitech.authhubservice;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the xiaolei certificate (collaborative signing) SDK, which is not on Maven Central.
 * It keeps, in this process, one certificate per account name with its PIN, device id and validity,
 * and answers each call with the SDK's JSON ({error_code, error_message, data}) computed from that
 * state. Account names come from the login request (the same request gives the same name).
 */
public class AuthApi {

    /** Login notifications of the SDK; every method has a default, callers override what they need. */
    public interface IAuthLoginNotify {
        default void onAuthLoginNotify(int errorCode, String message) {
        }
    }

    public static final int ERR_NO_CERT = 2003;
    public static final int ERR_PIN = 2005;
    public static final int ERR_NOT_INIT = 1001;
    /** A certificate's term, and what a renewal adds to its end: short, so the renewal window (60 days) is open. */
    private static final int TERM_DAYS = 30;

    private static final class Cert {
        String pin;
        String deviceId;
        String notBefore;
        String notAfter;
        String lastLogin;
        byte[] key;
    }

    private static final Map<String, Cert> CERTS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static String serverUrl;

    private static String answer(int code, String message, String data) {
        JSONObject o = new JSONObject();
        try {
            o.put("error_code", code);
            o.put("error_message", message == null ? "" : message);
            if (data != null) {
                o.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    private static String now(int addYears) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, addYears);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
    }

    /** The date that many days after date (both "yyyy-MM-dd HH:mm:ss"). */
    private static String daysAfter(String date, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(date));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    /** A device id as the device list gives it (base64 of the id the certificate holds). */
    private static String listedId(String deviceId) {
        return Base64.encodeToString(deviceId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String accountNameOf(String request) {
        StringBuilder sb = new StringBuilder("XL");
        byte[] h = sha256(request == null ? "" : request);
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02x", h[i]));
        }
        return sb.toString();
    }

    public static synchronized String xlAuthInit(Context context, String appKey, String url, List<String> rootPems) {
        serverUrl = url;
        return answer(0, "OK", null);
    }

    public static synchronized String authPing(Context context) {
        if (serverUrl == null) {
            return answer(ERR_NOT_INIT, "not initialized", null);
        }
        return answer(0, "OK", "{\"MultiPin\":\"0\"}");
    }

    public static void stopAuth(int code) {
    }

    /** Checks the account and password packed in the request; data is the certificate account name. */
    public static synchronized String authCheckUserId(Context context, String request) {
        return answer(0, "OK", accountNameOf(request));
    }

    public static synchronized String authCheckUserEnv(Context context, String accountName) {
        Cert cert = CERTS.get(accountName);
        int state = cert == null ? 1 : (cert.notAfter.compareTo(now(0)) < 0 ? 2 : 0);
        return answer(cert == null ? ERR_NO_CERT : 0, cert == null ? "certificate not applied" : "OK",
                "{\"cert_state\":" + state + ",\"registered\":" + (cert != null) + "}");
    }

    /** Applies for a certificate for the account in the request, protected by pin. */
    public static synchronized String AuthRegister(Context context, String uuid, String request, String pin,
                                                   IAuthLoginNotify notify) {
        String accountName = accountNameOf(request);
        Cert cert = new Cert();
        cert.pin = pin;
        cert.deviceId = uuid;
        cert.notBefore = now(0);
        cert.notAfter = daysAfter(cert.notBefore, TERM_DAYS);
        cert.key = new byte[32];
        RANDOM.nextBytes(cert.key);
        CERTS.put(accountName, cert);
        if (notify != null) {
            notify.onAuthLoginNotify(0, accountName);
        }
        return answer(0, "OK", accountName);
    }

    public static synchronized String AuthLogin(Context context, String accountName, String pin, boolean pinMatches,
                                                boolean isDefaultPin, IAuthLoginNotify notify) {
        Cert cert = CERTS.get(accountName);
        String result;
        if (cert == null) {
            result = answer(ERR_NO_CERT, "certificate not applied", null);
        } else if (pin == null || !pin.equals(cert.pin)) {
            result = answer(ERR_PIN, "PIN error", null);
        } else {
            cert.lastLogin = now(0);
            result = answer(0, "OK", accountName);
        }
        if (notify != null) {
            try {
                JSONObject o = new JSONObject(result);
                notify.onAuthLoginNotify(o.getInt("error_code"), o.getString("error_message"));
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    /** The certificate: accountNo holds {"qsName": base64 body, "qsCode": device id}. */
    public static synchronized String authGetCert(Context context, String accountName, boolean withDevice) {
        Cert cert = CERTS.get(accountName);
        JSONObject o = new JSONObject();
        try {
            o.put("accountName", accountName);
            if (cert != null) {
                JSONObject qs = new JSONObject();
                qs.put("qsName", Base64.encodeToString(sha256(accountName + cert.deviceId), Base64.NO_WRAP));
                qs.put("qsCode", cert.deviceId);
                o.put("accountNo", qs.toString());
            }
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** Signs message with the account's last logged-in certificate key; data is the base64 signature. */
    public static synchronized String authSignWithMessage(Context context, String message) {
        Cert signer = null;
        for (Cert c : CERTS.values()) {
            if (c.lastLogin != null && (signer == null || c.lastLogin.compareTo(signer.lastLogin) > 0)) {
                signer = c;
            }
        }
        if (signer == null) {
            return answer(ERR_NO_CERT, "no certificate logged in", null);
        }
        byte[] sig = sha256(Base64.encodeToString(signer.key, Base64.NO_WRAP) + message);
        return answer(0, "OK", Base64.encodeToString(sig, Base64.NO_WRAP));
    }

    /** Sets a new PIN on the certificate of the account in the request (the account and password checked). */
    public static synchronized String authResetPin(Context context, String pin, String request) {
        String accountName = accountNameOf(request);
        Cert cert = CERTS.get(accountName);
        if (cert == null) {
            return answer(ERR_NO_CERT, "certificate not applied", null);
        }
        cert.pin = pin;
        return answer(0, "OK", accountName);
    }

    public static synchronized String authDelayCert(Context context, String accountName) {
        Cert cert = CERTS.get(accountName);
        if (cert == null) {
            return answer(ERR_NO_CERT, "certificate not applied", null);
        }
        cert.notAfter = daysAfter(cert.notAfter, TERM_DAYS);
        return answer(0, "OK", cert.notAfter);
    }

    /** Removes the account's certificate on the device of that listed id. */
    public static synchronized String authDeleteDevice(Context context, String accountName, String deviceId) {
        Cert cert = CERTS.get(accountName);
        if (cert == null || !listedId(cert.deviceId).equals(deviceId)) {
            return answer(ERR_NO_CERT, "no such device", null);
        }
        CERTS.remove(accountName);
        return answer(0, "OK", deviceId);
    }

    /** The same, for the account of the login request. */
    public static String authDeleteDevice2(Context context, String request, String deviceId) {
        return authDeleteDevice(context, accountNameOf(request), deviceId);
    }

    public static synchronized String authListDevice(Context context, String accountName) {
        Cert cert = CERTS.get(accountName);
        if (cert == null) {
            return answer(0, "OK", null);
        }
        JSONArray list = new JSONArray();
        try {
            JSONObject d = new JSONObject();
            d.put("device_id", listedId(cert.deviceId));
            d.put("device_name", android.os.Build.MANUFACTURER);
            d.put("device_model", android.os.Build.MODEL);
            d.put("os_info", "Android " + android.os.Build.VERSION.RELEASE);
            d.put("validity_not_before", cert.notBefore);
            d.put("validity_not_after", cert.notAfter);
            d.put("last_login_time", cert.lastLogin == null ? cert.notBefore : cert.lastLogin);
            d.put("state", 0);
            d.put("ok", 0);
            list.put(d);
        } catch (JSONException ignored) {
        }
        return answer(0, "OK", list.toString());
    }

    public static String authGenerateRandom(Context context, int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return answer(0, "OK", Base64.encodeToString(b, Base64.NO_WRAP));
    }
}
