/*
 * Stores key/value pairs after passing each part through Functions.normalize. push inserts at the
 * front and returns this, so calls can be chained.
 */
package app.trade.protocol;

import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class NameValueStack {
	public ArrayList<String[]> pairs = new ArrayList<String[]>();

	public NameValueStack push(String key, String val) {
		pairs.add(0, new String[] { Functions.normalize(key), Functions.normalize(val) });
		return this;
	}

	/**
	 * Removes the last list entry, which is the earliest pushed pair. On an empty list it throws
	 * IndexOutOfBoundsException.
	 */
	public String[] pop() {
		return pairs.remove(pairs.size()-1);
	}

	public ArrayList<String[]> getPairs() {
		return pairs;
	}
}
