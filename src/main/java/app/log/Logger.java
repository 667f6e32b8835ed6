/*
 * Static logging helpers called without an instance; printMessage writes the message as a line to
 * standard output, and logException prints the exception's stack trace to standard error.
 */
package app.log;

public class Logger {

    public static void printMessage(String msg) {
        System.out.println(msg);
    }

    public static void logDebug(String tag, String msg){
    }

    public static void logInfo(String tag, String msg){
    }

    public static void logWarning(String msg){
    }

    public static void logException(Exception ex) {
        ex.printStackTrace();
    }

    public static void logError(String msg) {
    }

    public static void logVerbose(String msg) {
    }
}
