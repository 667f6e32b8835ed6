/*
 * Builds one log line from MQTT context: create returns an empty instance, chained setters fill
 * it, and toString renders it. Market and ip are always printed, even when null. The other fields
 * appear only when non-empty.
 */
package d.q.a.errorinfo;

import android.text.TextUtils;

public class MqttLogInfo {
    public String codes;
    public String errMsg;
    public String extra;
    public String ip;
    public String market;
    public String pushMsg;
    /**
     * Stored by setError but never printed; toString uses only errMsg.
     */
    public Throwable throwable;
    public String topic;

    public static MqttLogInfo create() {
        return new MqttLogInfo();
    }

    public MqttLogInfo setCodes(String codes) {
        this.codes = codes;
        return this;
    }

    public MqttLogInfo setError(Throwable th) {
        // A null throwable is ignored, keeping any error set earlier; a throwable with a null
        // message stores the throwable but leaves errMsg null, so nothing is printed for it.
        if (th != null) {
            this.errMsg = th.getMessage();
            this.throwable = th;
        }
        return this;
    }

    public MqttLogInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public MqttLogInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public MqttLogInfo setMarket(String market) {
        this.market = market;
        return this;
    }

    public MqttLogInfo setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
        return this;
    }

    public MqttLogInfo setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MqttLogInfo{");
        sb.append("market=");
        sb.append(this.market);
        sb.append(",");
        sb.append("ip=");
        sb.append(this.ip);
        sb.append(",");
        if (!TextUtils.isEmpty(this.codes)) {
            sb.append("codes=");
            sb.append(this.codes);
            sb.append(",");
        }
        if (!TextUtils.isEmpty(this.topic)) {
            sb.append("topic=");
            sb.append(this.topic);
            sb.append(",");
        }
        if (!TextUtils.isEmpty(this.pushMsg)) {
            sb.append("pushMsg=");
            sb.append(this.pushMsg);
            sb.append(",");
        }
        if (!TextUtils.isEmpty(this.errMsg)) {
            sb.append("errMsg=");
            sb.append(this.errMsg);
            sb.append(",");
        }
        if (!TextUtils.isEmpty(this.extra)) {
            sb.append("extra=");
            sb.append(this.extra);
            sb.append(",");
        }
        // Every field written above ends with a comma, so this always trims one; for example,
        // market HK, a null ip and codes 700 give MqttLogInfo{market=HK,ip=null,codes=700}.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");
        return sb.toString();
    }
}
