package app.sdk.trade.cache.login;

/**
 * Times (ms) of the steps of the last trade login, and the three codes (fields 6803-6805) of its
 * answer, kept for diagnostics.
 */
public class LoginTimeRecorder {
    public static final LoginTimeRecorder INSTANCE = new LoginTimeRecorder();

    public long dTime;
    public long a0Time;
    public long loginTime;
    public long totalTime;
    public String codeA;
    public String codeB;
    public String codeC;

    public void recordDTime(long millis) { dTime = millis; }
    public void recordA0Time(long millis) { a0Time = millis; }
    public void recordLoginTime(long millis) { loginTime = millis; }
    public void recordTotalTime(long millis) { totalTime = millis; }
    public void setCodeA(String code) { codeA = code; }
    public void setCodeB(String code) { codeB = code; }
    public void setCodeC(String code) { codeC = code; }
}
