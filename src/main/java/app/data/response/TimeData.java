/*
 * Payload pairing a label with a long timestamp value.
 */
package app.data.response;

/**
 * 时间数据包装 - 自定义数据结构
 */
public class TimeData extends BaseData {
    public String label;
    public long timestamp;
}
