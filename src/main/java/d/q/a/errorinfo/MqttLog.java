/*
 * Static shortcuts that fill an MqttLogInfo from their arguments and log header followed by its
 * text under tag. logErrorDetail and logErrorWithThrowable go through NetLog.notifyTagged, while
 * the three logInfo methods go through notifyTaggedError. Fields not passed stay null, so
 * MqttLogInfo leaves out all but market and ip.
 */
package d.q.a.errorinfo;

import app.log2.NetLog;

public class MqttLog {
    public static void logErrorDetail(String tag, String header, String market, String ip, String codes, String topic, String pushMsg, String extra, Throwable th) {
        // Setter order does not affect the output, since MqttLogInfo.toString prints fields in its
        // own fixed order.
        NetLog.notifyTagged(tag, header + MqttLogInfo.create().setMarket(market).setIp(ip).setCodes(codes).setTopic(topic).setPushMsg(pushMsg).setError(th).setExtra(extra).toString());
    }

    public static void logErrorWithThrowable(String tag, String header, String market, String ip, Throwable th) {
        NetLog.notifyTagged(tag, header + MqttLogInfo.create().setMarket(market).setIp(ip).setError(th).toString());
    }

    public static void logInfo(String tag, String header, String market, String ip) {
        NetLog.notifyTaggedError(tag, header + MqttLogInfo.create().setMarket(market).setIp(ip).toString());
    }

    public static void logInfoWithExtra(String tag, String header, String market, String ip, String codes) {
        NetLog.notifyTaggedError(tag, header + MqttLogInfo.create().setMarket(market).setIp(ip).setCodes(codes).toString());
    }

    public static void logInfoDetail(String tag, String header, String market, String ip, String codes, String topic, String pushMsg, String extra, Throwable th) {
        NetLog.notifyTaggedError(tag, header + MqttLogInfo.create().setMarket(market).setIp(ip).setCodes(codes).setTopic(topic).setPushMsg(pushMsg).setError(th).setExtra(extra).toString());
    }
}
