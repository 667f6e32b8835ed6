/*
 * Holds a single public static boolean flag that starts out true.
 */
package d.q.a.config;

public class LogSwitch {
    public static boolean enabled = true;
}
