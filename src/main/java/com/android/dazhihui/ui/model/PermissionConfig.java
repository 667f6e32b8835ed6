/*
 * Models a two-part permission configuration. The header holds error and vs strings. The data part
 * maps string keys to Detail entries, each with a title, a description and an open flag. Every
 * member is a plain getter or setter, so absent parts stay null and an unset flag stays false.
 */
package com.android.dazhihui.ui.model;

import java.util.Map;

public class PermissionConfig {
    private PermissionConfig.DataBean data;
    private PermissionConfig.HeaderBean header;

    public PermissionConfig.DataBean getData() {
        return this.data;
    }

    public PermissionConfig.HeaderBean getHeader() {
        return this.header;
    }

    public void setData(PermissionConfig.DataBean data) {
        this.data = data;
    }

    public void setHeader(PermissionConfig.HeaderBean header) {
        this.header = header;
    }

    public static class DataBean {
        private Map<String, PermissionConfig.DataBean.Detail> androidList;

        /**
         * Returns the stored map itself, which is null until setAndroidList runs.
         */
        public Map<String, PermissionConfig.DataBean.Detail> getAndroidList() {
            return this.androidList;
        }

        public void setAndroidList(Map<String, PermissionConfig.DataBean.Detail> androidList) {
            this.androidList = androidList;
        }

        public static class Detail {
            private String des;
            private boolean isOpen;
            private String title;

            public String getDes() {
                return this.des;
            }

            public String getTitle() {
                return this.title;
            }

            /**
             * The isOpen/setOpen pair follows the JavaBeans boolean convention, so bean
             * introspection sees a property named open even though the field is named isOpen.
             */
            public boolean isOpen() {
                return this.isOpen;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public void setOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    public static class HeaderBean {
        private String error;
        private String vs;

        public String getError() {
            return this.error;
        }

        public String getVs() {
            return this.vs;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setVs(String vs) {
            this.vs = vs;
        }
    }
}
