/*
 * Status payload holding an enabled flag and an MqttMessage state.
 */
package app.data.response;

import app.http.MqttMessage;

/**
 * 状态数据响应类
 */
public class StatusData extends BaseData {
    public boolean enabled;
    public MqttMessage state;
}
