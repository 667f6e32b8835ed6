/*
 * Carries one error report: a numeric code plus optional ip, market, message, query and rtt
 * strings. Setters return this so callers can chain them, as in
 * setCode(-1003).setMessage(...).setMarket(...). The no-argument constructor leaves code 0 and
 * every string null.
 */
package d.q.a.errorinfo;

public class ErrorInfo {
    public int code;
    public String ip;
    public String market;
    public String message;
    public String query;
    /**
     * Has no getter; toString is its only reader here.
     */
    public String rtt;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public String getQuery() {
        return this.query;
    }

    public ErrorInfo setCode(int i) {
        this.code = i;
        return this;
    }

    public ErrorInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public ErrorInfo setMarket(String market) {
        this.market = market;
        return this;
    }

    public ErrorInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorInfo setQuery(String query) {
        this.query = query;
        return this;
    }

    public ErrorInfo setRtt(String rtt) {
        this.rtt = rtt;
        return this;
    }

    @Override
    public String toString() {
        return "ErrorInfo{err_code=" + this.code + ", rtt='" + this.rtt + '\'' + ", query='" + this.query + '\'' + ", market='" + this.market + '\'' + ", message='" + this.message + '\'' + ", ip='" + this.ip + '\'' + '}';
    }
}
