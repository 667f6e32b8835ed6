/*
 * Holds one device entry in nine fields with getter and setter pairs and no logic, so each value
 * reads back exactly as it was set. The field names follow the snake_case keys of the entry, and
 * the validity and login times stay text without date parsing.
 */
package com.torvetor.trade.xiaolei.xlauthmodle;

/**
 * One device holding a certificate of the account, as AuthListDevice lists it.
 */
public class AppDeviceInfor {

    private String device_id;
    private String device_name;
    private String device_model;
    private String os_info;
    /**
     * Start of the certificate's validity on this device, kept as the text given.
     */
    private String validity_not_before;
    /**
     * End of the certificate's validity on this device, kept as the text given.
     */
    private String validity_not_after;
    private String last_login_time;
    /**
     * Integer code kept as received; nothing here interprets it.
     */
    private int state;
    /**
     * Integer flag kept as received; nothing here interprets it.
     */
    private int ok;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getOs_info() {
        return os_info;
    }

    public void setOs_info(String os_info) {
        this.os_info = os_info;
    }

    public String getValidity_not_before() {
        return validity_not_before;
    }

    public void setValidity_not_before(String validity_not_before) {
        this.validity_not_before = validity_not_before;
    }

    public String getValidity_not_after() {
        return validity_not_after;
    }

    public void setValidity_not_after(String validity_not_after) {
        this.validity_not_after = validity_not_after;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }
}
