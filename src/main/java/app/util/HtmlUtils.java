/*
 * String, array and HTML-text helpers: base-URL derivation, array element removal, float
 * truncation, character-class checks, plain-text length of HTML, and a small entity decoder.
 * htmlEntities and htmlChars are parallel arrays that must stay index-aligned, since unescapeHtml
 * replaces entry i of one with entry i of the other; getPlainTextLength relies on that decoder.
 */
package app.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
	public static String[] htmlEntities = {"&quot;", "&amp;", "&lt;", "&gt;", "&nbsp;", "&ldquo;", "&rdquo;"};
	public static String[] htmlChars = {"\"", "&", "<", ">", "", "\u201c", "\u201d"};

	public static String getBaseUrl(String baseStr) {
		if(baseStr == null){
			return "";
		}
		String url = baseStr;
		char postChar = '/';
		if(!baseStr.startsWith("http://") && !baseStr.startsWith("https://")){
			url = "http://" + baseStr;
		}
		int start = url.indexOf("?");
		if(start > 0){
			url = url.substring(0, start);
		}
		start = url.length() - 1;
		while((start >= 0) && ((url.charAt(start) != postChar) && (url.charAt(start) != '\\'))){
			start--;
		}
		start++;
		url = url.substring(0, start);
		if(url.equals("http://")){
			return baseStr + "/";
		}
		return url;
	}

	/**
	 * A null array or out-of-range index returns the same array object; otherwise a new array one
	 * shorter: [5, 6, 7] with index 1 gives [5, 7].
	 */
	public static int[] deleteIntIndex(int[] values, int index) {
		try {
			if ((values == null) || (index < 0) || (index > values.length - 1)) {
				return values;
			}
			int[] temp = new int[values.length - 1];
			int count = 0;
			for (int i = 0; i < values.length; i++) {
				if (i != index) {
					temp[count] = values[i];
					count++;
				}
			}
			return temp;
		} catch (Exception e) {
			String message = "deleteIndex - 删除指定位置元素出错:" + e.toString();
		}
		return values;
	}

	public static String[] deleteStringIndex(String[] values, int index) {
		try {
			if ((values == null) || (index < 0) || (index > values.length - 1)) {
				return values;
			}
			String[] temp = new String[values.length - 1];
			int count = 0;
			for (int i = 0; i < values.length; i++) {
				if (i != index) {
					temp[count] = values[i];
					count++;
				}
			}
			return temp;
		} catch (Exception e) {
			String message = "deleteIndex - 删除指定位置元素出错:" + e.toString();
		}
		return values;
	}

	public static String formatFloat(float val, int fractionDigits) {
		// The shortest decimal form of the float is used in plain notation, and this truncates
		// it without rounding.
		String temp = new BigDecimal(Float.toString(val)).toPlainString();
		String[] strs;
		// Shorter fractions are not padded: 1.239f with 2 gives "1.23", 1.5f gives "1.5";
		// fractionDigits of 0 or less returns the full string.
		if ((temp.length() > fractionDigits) && (fractionDigits > 0)) {
			strs = temp.split("\\.");
			if (strs.length > 1) {
				String tmp = strs[1];
				if (tmp.length() > fractionDigits) {
					tmp = tmp.substring(0, fractionDigits);
					temp = strs[0] + "." + tmp;
				}
			}
		}
		return temp;
	}

	public static boolean isAlphanumeric(String origin) {
		String regex = "[0-9a-zA-Z]{1,}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(origin);
		return matcher.matches();
	}

	/**
	 * Zero digits match, so an empty string returns true; signs and decimal points return false.
	 */
	public static boolean isNumeric(String origin) {
		String regex = "[0-9]*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(origin);
		if (!matcher.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * matches() must cover the whole input and '.' does not cross line terminators, so input with
	 * a line break returns false.
	 */
	public static boolean containsLetter(String origin) {
		String regex = ".*[a-zA-Z]+.*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(origin);
		return matcher.matches();
	}

	/**
	 * Script and style blocks go with their contents before other tags, then all whitespace is
	 * removed: "<p>a b</p>" counts 2.
	 */
	public static int getPlainTextLength(String htmlStr) {
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
		String regEx_html = "<[^>]+>";
		String regEx_space = "\\s*|\t|\r|\n";
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll("");
		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll("");
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll("");
		Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		htmlStr = m_space.replaceAll("");
		// Entities are decoded after tags are stripped, so an escaped "&lt;b&gt;" stays as text
		// and counts toward the length.
		htmlStr = unescapeHtml(htmlStr).trim();
		return htmlStr.length();
	}

	public static String emptyToDash(String origin) {
		if (TextUtils.isEmpty(origin)) {
			return "--";
		}
		return origin;
	}

	/**
	 * The entities contain no regex metacharacters, so replaceAll behaves as a literal replace.
	 * "&nbsp;" is removed entirely rather than turned into a space.
	 */
	public static String unescapeHtml(String input) {
		for (int i = 0; i < htmlEntities.length; i++) {
			if (htmlEntities[i].equals("&amp;")) {
				continue;
			}
			input = input.replaceAll(htmlEntities[i], htmlChars[i]);
		}
		// "&amp;" is decoded last so "&amp;lt;" becomes "&lt;" rather than "<".
		for (int i = 0; i < htmlEntities.length; i++) {
			if (htmlEntities[i].equals("&amp;")) {
				input = input.replaceAll(htmlEntities[i], htmlChars[i]);
			}
		}
		return input;
	}

	/**
	 * A null array gives null, not an empty list.
	 */
	public static List<String> toList(String[] array) {
		if (array != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
			return list;
		}
		return null;
	}
}
