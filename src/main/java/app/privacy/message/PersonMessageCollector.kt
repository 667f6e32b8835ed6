/*
 * Builds the rows of a personal-information collection listing and keeps a count of how often each
 * item type was collected. The counts are stored in PrefsStore under the group
 * "person_message_collect", keyed by the same type strings that identify each row; a missing count
 * reads as 0. getCollectList reads account, device and app data from TradeConfig, AccountTable,
 * ThemeManager and FeatureSwitches and formats each value under a label. It pairs each value with
 * a usage scene, a purpose text and the current count. When ResponseChecks.isType8639() is true,
 * scene texts gain a second paragraph naming the information category.
 */
package app.privacy.message

import android.os.Build
import app.core.ThemeManager
import app.settings.AccountTable
import app.trade.protocol.TradeConfig
import app.util.FeatureSwitches
import app.util.ResponseChecks
import app.core.PrefsStore
import lib.text.AccountFormatter
import org.apache.http.util.TextUtils

class PersonMessageCollector {

    companion object {

        //添加采集次数
        fun addCollectNum(type: String) {
            "addCollectNum: $type".toString()
            // The stored count is read and written back plus one, so the first call for a type
            // stores 1 and the next stores 2.
            PrefsStore.getInstance().putInt("person_message_collect", type, PrefsStore.getInstance().getIntOrDefault("person_message_collect", type, 0) + 1)
        }


        fun getCollectCount(type: String): Int {
            // A type that was never counted returns 0, which getCollectList shows as "0".
            return PrefsStore.getInstance().getIntOrDefault("person_message_collect", type, 0)
        }


        /**
         * Rows are added in a fixed order: phone, login account, finance info, bank transfer,
         * IMEI, MAC, OS version, IMSI, ICCID, app version. Reading counts here does not raise
         * them, except for the OS version row.
         */
        fun getCollectList(): List<PersonMessageCollectBean> {
            // The phone number goes on a second line only when TradeConfig reports it as visible;
            // otherwise the row shows just the label.
            val list = ArrayList<PersonMessageCollectBean>()
            //手机号
            val type_phone = if (TradeConfig.isPhoneNumberVisible())
                "手机号\n" + TradeConfig.getPhoneNumber()
            else
                "手机号"

            val userscene_type_phone: String
            // With isType8639() true, the scene becomes two paragraphs split by a blank line, for
            // example "注册App\n\n手机信息"; otherwise it is only the scene name.
            if (ResponseChecks.isType8639()) {
                userscene_type_phone = "注册App\n\n手机信息"
            } else {
                userscene_type_phone = "注册App"
            }
            val num_type_phone = getCollectCount("type_phone").toString()
            // The first bean argument and the key passed to getCollectCount must stay identical,
            // or the row shows another type's count.
            list.add(PersonMessageCollectBean("type_phone", type_phone, userscene_type_phone, "向您发送短信验证码，以验证您的身份；安全保障和行业监管要求", num_type_phone))

            val type_login_account: String
            val account: String
            // The account is shown only when accountEntries is non-null and non-empty and its
            // first entry has at least three fields. Its third field (index 2) is passed through
            // AccountFormatter.format.
            if (AccountTable.accountEntries != null && AccountTable.accountEntries.size != 0 && AccountTable.accountEntries[0].size > 2) {
                account = AccountTable.accountEntries[0][2]
                type_login_account = FeatureSwitches.getQsName().toString() + "客户号、密码、资金账号、股东账号\n" + AccountFormatter.format(account)
            } else {
                type_login_account = FeatureSwitches.getQsName() + "客户号、密码、资金账号、股东账号"
            }

            val userscene_type_login_account: String
            if (ResponseChecks.isType8639()) {
                userscene_type_login_account = "交易登录\n\n账户信息"
            } else {
                userscene_type_login_account ="交易登录"
            }
            val num_type_login_account = getCollectCount("type_login_account").toString()
            list.add(PersonMessageCollectBean("type_login_account", type_login_account, userscene_type_login_account, "验证身份", num_type_login_account))

            val userscene_type_person_finance_message: String
            if (ResponseChecks.isType8639()) {
                userscene_type_person_finance_message = "风险评估\n\n个人身份信息、个人教育工作信息、个人财产信息；"
            } else {
                userscene_type_person_finance_message="风险评估"
            }
            val num_type_person_finance_message = getCollectCount("type_person_finance_message").toString()
            // This row's collected text is fixed and holds no live value.
            list.add(PersonMessageCollectBean("type_person_finance_message", "收入来源、财务状况、投资经验、风险偏好、投资目标、年龄、学历、家庭就业状况", userscene_type_person_finance_message, "对您的风险承受能力进行评估", num_type_person_finance_message))

            // Despite its name, this variable holds the scene; the collected text is fixed.
            var type_transfer_accounts = "银证转账"
            if (ResponseChecks.isType8639()) {
                type_transfer_accounts = "银证转账\n\n账户信息"
            }
            val num_type_transfer_accounts = getCollectCount("type_transfer_accounts").toString()
            list.add(PersonMessageCollectBean("type_transfer_accounts", "银行账户、转入金额、转出金额", type_transfer_accounts, "从第三方存管银行账户向资金账户转入资金或从资金账户转出资金到第三方存管银行账户", num_type_transfer_accounts))

            // The IMEI, MAC, OS version, IMSI and ICCID rows all share this scene.
            var userscene_type_imei = "安全保障"
            if (ResponseChecks.isType8639()) {
                userscene_type_imei = "安全保障\n\n个人常用设备信息"
            }
            var imei = TradeConfig.getImei()
            // If the getter returns ERR9401 or ERR9400, only the label is shown; any other value
            // goes after a line break. The MAC, IMSI and ICCID rows follow the same rule.
            if ("ERR9401" == imei || "ERR9400" == imei) {
                imei = "IMEI（Android）"
            }else imei = "IMEI（Android）\n" + imei
            val num_type_imei = getCollectCount("type_imei").toString()
            list.add(PersonMessageCollectBean("type_imei", imei, userscene_type_imei, "保障您使用我们的产品或服务时的账号与系统安全，并协助我们提升产品和服务的安全性和可靠性", num_type_imei))


            var mac = TradeConfig.getMacAddress()
            if ("ERR9401" == mac || "ERR9400" == mac) {
                mac = "MAC地址"
            } else mac = "MAC地址\n" + mac
            val num_type_mac = getCollectCount("type_mac").toString()
            list.add(PersonMessageCollectBean("type_mac", mac, userscene_type_imei, "保障您使用我们的产品或服务时的账号与系统安全，并协助我们提升产品和服务的安全性和可靠性", num_type_mac))


            val type_system_version: String
            // An osVersion that is already set is only displayed. An empty one is filled from
            // Build.VERSION.RELEASE, stored back into TradeConfig and counted once. On a fresh
            // count the row then shows 1, and a later call that finds the field set leaves the
            // count unchanged.
            if (!TextUtils.isEmpty(TradeConfig.osVersion)) {
                type_system_version = "操作系统版本\n" + "Android OS Version " + TradeConfig.osVersion
            } else {
                TradeConfig.osVersion = Build.VERSION.RELEASE
                type_system_version = "操作系统版本\n" + "Android OS Version " + TradeConfig.osVersion
                addCollectNum("type_system_version")
            }
            val num_type_system_version = getCollectCount("type_system_version").toString()
            list.add(PersonMessageCollectBean("type_system_version", type_system_version, userscene_type_imei, "保障您使用我们的产品或服务时的账号与系统安全，并协助我们提升产品和服务的安全性和可靠性", num_type_system_version))


            var imsi = TradeConfig.getImsi()
            if ("ERR9401" == imsi || "ERR9400" == imsi) {
                imsi = "IMSI"
            } else imsi = "IMSI\n" + imsi

            val num_type_imsi = getCollectCount("type_imsi").toString()
            list.add(PersonMessageCollectBean("type_imsi", imsi, userscene_type_imei, "保障您使用我们的产品或服务时的账号与系统安全，并协助我们提升产品和服务的安全性和可靠性", num_type_imsi))


            var iccid = TradeConfig.getIccid()
            if ("ERR9401" == iccid || "ERR9400" == iccid) {
                iccid = "ICCID"
            } else iccid = "ICCID\n" + iccid
            val num_type_iccid = getCollectCount("type_iccid").toString()
            list.add(PersonMessageCollectBean("type_iccid", iccid, userscene_type_imei, "保障您使用我们的产品或服务时的账号与系统安全，并协助我们提升产品和服务的安全性和可靠性", num_type_iccid))

            var type_app_version = "安全保障"
            if (ResponseChecks.isType8639()) {
                type_app_version = "安全保障\n\n软件版本信息"
            }

            val appVerName = ThemeManager.getInstance().getVersionName()
            // The app name and version name are joined with no separator.
            val versionName = FeatureSwitches.getAppName() + appVerName
            val num_type_app_version = getCollectCount("type_app_version").toString()
            list.add(PersonMessageCollectBean("type_app_version", "交易终端软件名称及版本\n" + versionName, type_app_version, "保障您使用我们的产品或服务时的账号与系统安全，并协助我们提升产品和服务的安全性和可靠性", num_type_app_version))

            return list
        }

    }

}
