package torvetor.util.constant;

/**
 * Trade business type constants (joined from the TradeBussinessTypeEnum$PSW_CHANGE_TYPE piece).
 */
public final class TradeBussinessTypeEnum {

    private TradeBussinessTypeEnum() {
    }

    /**
     * Which password kind a change request targets.
     */
    public enum PSW_CHANGE_TYPE {
        PSW_CHANGE_TYPE_TRADE,          //交易
        PSW_CHANGE_TYPE_CAPTIAL,        //资金
        PSW_CHANGE_TYPE_AUTH,           //认证
        PSW_CHANGE_TYPE_COMMUNICATION   //通讯
    }
}
