package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * The dispatch (调度) answer the app gets at start: the servers to use, the update offer, the notice
 * and a few switches. Read with Gson from JSON whose keys are these field names.
 */
public class DispatchBean {
    /** One server: a display name and its "host:port" address. */
    public static class Server {
        public String name;
        public String addr;
    }

    public static class Notice {
        public String noticelisturl;

        public String getNoticelisturl() {
            return noticelisturl;
        }
    }

    public List<Server> smServers;
    public List<Server> marketServers;
    /** Addresses of the dispatch service itself and of the market hosts ("host:port"). */
    public List<String> dispatchHosts;
    public List<String> marketHosts;
    public String version;
    public String updateContent;
    public String downloadUrl;
    /** "1": offer the update even off Wi-Fi. */
    public String update;
    /** "1": self-registration allowed at mobile login. */
    public String register;
    public String feedbackUrl;
    public Notice notice;
}
