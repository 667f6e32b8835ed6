/*
 * Records that the user signed a privacy policy or protocol. recordSigning gathers device, phone,
 * client and policy details into a map and stores it in the shared static pendingParams.
 * submitPending then posts that map as JSON with timestamp, nonce and sign headers, and clears it
 * afterwards. If the device number is empty, the map stays pending until a later submitPending
 * call. A newer recordSigning call replaces any map that is still pending.
 */
package app.signing;

import android.os.Build;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.http.HttpMethod;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import request.http.HttpParseRequest;
import net.sydalor.ExtraDataHolder;
import app.push.model.CachePolicy;
import app.settings.AccountTable;
import app.common.DateUtils2;
import app.common.HexCodec;
import java.nio.charset.StandardCharsets;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

public class PrivacySigning {
	/**
	 * Shared between recordSigning and submitPending; null means no signing record is waiting to
	 * be sent.
	 */
	public static HashMap<String, String> pendingParams;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 生成随机字符串，至少包含两位数字 */
	public static String randomCode(boolean onlyNumber, int length) {
		String chars = onlyNumber ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
		String result;
		boolean error = false;
		// Redraws the whole string until at least two of its characters are digits.
		do {
			error = false;
			result = "";
			int numCount = 0;
			for (int i = 0; i < length; i++) {
				int r = RANDOM.nextInt(chars.length());
				result += chars.charAt(r);
				if ('0' <= chars.charAt(r) && chars.charAt(r) <= '9') {
					numCount++;
				}
			}
			if (numCount < 2) {
				error = true;
			}
		} while (error);
		return result;
	}

	/** 获取已保存的第一个手机号码，没有则返回空串 */
	public static String getPhoneNumber() {
		if(AccountTable.phoneNumbers!= null && AccountTable.phoneNumbers.length > 0 && (!TextUtils.isEmpty(AccountTable.phoneNumbers[0])))
			return AccountTable.phoneNumbers[0];
		return "";
	}

	public static void submitPending() {
		if(pendingParams == null)
			return;
		String deviceNo = ThemeManager.getInstance().getDeviceNumber();
		// Re-reads the device number at send time, overwriting the value stored by recordSigning,
		// so a deferred record picks up a number obtained later.
		pendingParams.put("deviceNumber", Functions.normalize(deviceNo));
		String bodyStr = new JSONObject(pendingParams).toString();

		CachePolicy staticHeaders = new CachePolicy();
		// Whole seconds, e.g. 1700000000123 ms becomes 1700000000.
		long timestamp = System.currentTimeMillis() / 1000;
		String nonce = randomCode(false, 6);
		staticHeaders.put("timestamp", String.valueOf(timestamp));
		staticHeaders.put("nonce", nonce);
		// The same nonce and timestamp sent as headers feed the digest, so they must stay in step.
		// The sign is characters 8 to 23 (16 characters) of the uppercased hex digest.
		String sign = HexCodec.digestHex("nonce:" + nonce + ",timestamp:" + timestamp + ",key:YOUR_SIGN_KEY").toUpperCase().substring(8, 24);
		staticHeaders.put("sign", sign);
		staticHeaders.put("Content-Type", "application/json");
		String url = "https://sign.service.example:18419/api/0";
		(new HttpParseRequest.Builder<ExtraDataHolder>()).url(url).method(HttpMethod.POST).headers(staticHeaders)
				.body(bodyStr.getBytes(StandardCharsets.UTF_8)).responseClass(ExtraDataHolder.class).listeners(null, null).execute();
		// Cleared once the request is started, and no listeners are given, so a failed send is not
		// kept for retry.
		pendingParams = null;
	}

	/**
	 * @param policyVersion
	 *            签署协议版本
	 * @param policyUrl
	 *            协议url
	 * @param isProtocol
	 *            为true时签署类型记为1，否则为0
	 */
	public static void recordSigning(String policyVersion, String policyUrl, boolean isProtocol) {
		String deviceNo = ThemeManager.getInstance().getDeviceNumber();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("confirmationTime", DateUtils2.currentTimeString());
		params.put("deviceNumber", Functions.normalize(deviceNo));
		params.put("signingType", isProtocol?"1":"0");
		params.put("phoneNumber", getPhoneNumber());
		params.put("mobileSystem", Build.VERSION.RELEASE);
		params.put("phoneBrand", Build.BRAND);
		params.put("currentClientVersion", ThemeManager.getInstance().getClientVersion());
		params.put("signedPrivacyPolicyVersion", policyVersion);
		params.put("signedPrivacyPolicyUrl", policyUrl);
		// Stored before the device-number check, so an empty number leaves the record pending
		// instead of dropping it.
		pendingParams = params;
		if(TextUtils.isEmpty(deviceNo)) {
			//设备号为空，参数暂存，待之后补传
			return;
		}
		submitPending();
	}
}
