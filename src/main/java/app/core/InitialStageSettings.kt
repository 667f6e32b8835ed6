package app.core

import app.util.SettingsStore

/**
 * The protection price-limit choices of the trade screen: a switch and a buy / sell option label for the
 * initial listing stage and for the later stage. The switches are kept as the text "true" / "false", the
 * options as the label picked in ProtectionPriceLimitSettingActivity ("" when none was picked).
 */
object InitialStageSettings {
    private const val INITIAL_STAGE = "PROTECT_PRICE_INITIAL_STAGE"
    private const val NO_INITIAL_STAGE = "PROTECT_PRICE_NO_INITIAL_STAGE"
    private const val INITIAL_STAGE_BUY = "PROTECT_PRICE_INITIAL_STAGE_BUY"
    private const val INITIAL_STAGE_SELL = "PROTECT_PRICE_INITIAL_STAGE_SELL"
    private const val NO_INITIAL_STAGE_BUY = "PROTECT_PRICE_NO_INITIAL_STAGE_BUY"
    private const val NO_INITIAL_STAGE_SELL = "PROTECT_PRICE_NO_INITIAL_STAGE_SELL"

    private fun get(key: String): String = SettingsStore.instance.getStringOr(key, "") ?: ""

    private fun put(key: String, value: String) = SettingsStore.instance.putString(key, value)

    @JvmStatic fun isInitialStage(): Boolean = get(INITIAL_STAGE) == "true"
    @JvmStatic fun setInitialStage(value: String) = put(INITIAL_STAGE, value)
    @JvmStatic fun isNoInitialStage(): Boolean = get(NO_INITIAL_STAGE) == "true"
    @JvmStatic fun setNoInitialStage(value: String) = put(NO_INITIAL_STAGE, value)
    @JvmStatic fun getInitialStageBuy(): String = get(INITIAL_STAGE_BUY)
    @JvmStatic fun setInitialStageBuy(value: String) = put(INITIAL_STAGE_BUY, value)
    @JvmStatic fun getInitialStageSell(): String = get(INITIAL_STAGE_SELL)
    @JvmStatic fun setInitialStageSell(value: String) = put(INITIAL_STAGE_SELL, value)
    @JvmStatic fun getNoInitialStageBuy(): String = get(NO_INITIAL_STAGE_BUY)
    @JvmStatic fun setNoInitialStageBuy(value: String) = put(NO_INITIAL_STAGE_BUY, value)
    @JvmStatic fun getNoInitialStageSell(): String = get(NO_INITIAL_STAGE_SELL)
    @JvmStatic fun setNoInitialStageSell(value: String) = put(NO_INITIAL_STAGE_SELL, value)
}
