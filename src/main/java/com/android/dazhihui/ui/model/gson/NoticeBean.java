/*
 * Data holder for a notice-list response: a HeaderBean with next and error strings, plus a list of
 * DataBean entries holding id, otime, type, title, url, content and popup. Every member is a plain
 * getter or setter with no checks, so fields never set stay null or 0. The list getter returns the
 * stored list itself, so changes made through it change this bean.
 */
package com.android.dazhihui.ui.model.gson;

import net.sydalor.ExtraDataHolder;

import java.util.List;

public class NoticeBean extends ExtraDataHolder {
    private HeaderBean header;
    private List<DataBean> data;

    /**
     * Keeps next and error as raw strings; nothing in this class interprets them.
     */
    public static class HeaderBean {
        private String next;
        private String error;

        public String getError() {
            return error;
        }

        public String getNext() {
            return next;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setNext(String next) {
            this.next = next;
        }
    }

    /**
     * One notice entry; the int fields default to 0 and the references default to null until they
     * are set.
     */
    public static class DataBean {
        private int id;
        private String otime;
        private int type;
        private String title;
        private String url;
        private String content;
        /**
         * Declared as Object, so a stored value keeps its runtime type and a reader must check
         * that type before casting.
         */
        private Object popup;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getOtime() {
            return otime;
        }

        public int getType() {
            return type;
        }

        public Object getPopup() {
            return popup;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOtime(String otime) {
            this.otime = otime;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPopup(Object popup) {
            this.popup = popup;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public List<DataBean> getData() {
        return data;
    }

    public HeaderBean getHeader() {
        return header;
    }

    /**
     * Stores the given reference without copying it, and null is accepted.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }
}
