/*
 * Holds five strings (token, code, name, extra and type), each with a getter and a setter that
 * read or assign the field directly. The fields are public too, so callers can reach them without
 * the accessors.
 */
package app.trade.protocol;

public class TokenInfo {

    public String token;

    public String code;

    public String name;

    public String extra;

    public String type;

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(String type) {
        this.type = type;
    }
}
