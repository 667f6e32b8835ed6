/*
 * Holds a shared array of two server code strings as an interface constant.
 */
package app.config2;

public interface ServerCodes {
	//全域常數集中控制點
	String[] codes = {"9900", "9800"};
}
