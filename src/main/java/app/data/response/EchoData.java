/*
 * Response payload carrying an Echo object and its text, plus the inherited name.
 */
package app.data.response;

import com.drateto.core.Echo;

/**
 * Echo数据包装
 */
public class EchoData extends BaseData {
    public Echo echo;
    public String echoText;
}
