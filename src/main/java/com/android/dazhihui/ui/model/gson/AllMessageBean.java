package com.android.dazhihui.ui.model.gson;

import java.util.List;

/**
 * One element of the JSON array of the message/link configuration, read with Gson: its data holds
 * the links, each with a flag_id naming its place (e.g. "hgt") and the address in info.
 */
public class AllMessageBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Url> url;

        public List<Url> getUrl() {
            return url;
        }
    }

    public static class Url {
        private String flag_id;
        private String info;

        public String getFlag_id() {
            return flag_id;
        }

        public String getInfo() {
            return info;
        }
    }
}
