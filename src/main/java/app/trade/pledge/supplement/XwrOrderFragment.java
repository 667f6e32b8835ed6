/*
 * Runs a table query for several order categories, adjusting the inherited query before it is sent
 * and acting on rows as they are filled. finishRequest adds category-specific fields to the
 * packet, and resolveQueryConfig picks the query type and date window. mapCategoryIndex redirects
 * category 12736 to 12738. For a 12730 row, fillCustomRow opens a confirmation dialog that can
 * launch the financing screen. For a 12738 row, it copies the row's fields into static fields of
 * PledgeSupplementFragment and closes the activity.
 */
package app.trade.pledge.supplement;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrFragmentActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.Hashtable;

/**
 * 小微融订单
 */
public class XwrOrderFragment extends HistoryQueryFragment {
    /**
     * Read from the arguments. It chooses query type 3 instead of 2 for categories 12730 and
     * 12738.
     */
    public boolean gotoFlag = false;

    @Override
    public int mapCategoryIndex(int i) {
        // For 12736 the argument is ignored and 12738 is returned. Other categories defer to the
        // base mapping.
        if (category == 12736) {
            return 12738;
        }
        return super.mapCategoryIndex(i);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt("category", 0);
            this.gotoFlag = bundle.getBoolean("gotoFlag", false);
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket tradePacket) {
        // The first switch adds groups of empty fields. The second adds per-category extras, so
        // 12736 and 12738 share the same base fields but send "3" versus "1" for "1955", and only
        // 12738 also gets "1022" and "1023". Unlisted categories pass through unchanged.
        switch (category) {
            case 12730:
                tradePacket.addField("1878", "");
                break;

            case 12732:
                tradePacket.addField("1021", "").addField("2427", "").addField("2428", "");
                break;

            case 12734:
                tradePacket.addField("1021", "").addField("1036", "").addField("1878", "");
                break;

            case 12736:
            case 12738:
                tradePacket.addField("1021", "").addField("1036", "").addField("1382", "").addField("1966", "");
                break;

            case 12740:
                tradePacket.addField("1021", "").addField("1036", "");
                break;
        }

        switch (category) {
            case 12736:
                tradePacket.addField("1955", "3");
                break;
            case 12738:
                tradePacket.addField("1022", "").addField("1023", "");
                tradePacket.addField("1955", "1");
                break;
            case 12740:
                tradePacket.addField("1771", "");
                tradePacket.addField("1022", "").addField("1023", "");
                break;
        }

        return tradePacket;
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int rowIndex, String[] summary, String[] detail) {
        // The base class fills the row first, then the category-specific action runs.
        super.fillCustomRow(row, rowIndex, summary, detail);
        switch (category) {
            case 12730:
                showEntrustConfirm(rowIndex, summary, detail);
                break;
            case 12738:
                saveResultAndFinish(rowIndex, summary, detail);
                break;
        }
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        switch (category) {
            case 12732:
                config.type = 4;
                break;

            case 12734:
                config.type = 2;
                break;

            case 12736:
                config.type = 8;
                // Category 12736 uses type 8 with a window given by offsets -6 and 0.
                config.startOffset = -6;
                config.endOffset = 0;
                break;

            case 12740:
                config.type = 2;
                break;

            // 12738 has no body and falls through to 12730's case, so both follow gotoFlag: true
            // gives type 3 and false gives type 2.
            case 12738:

            case 12730:
                if (this.gotoFlag)
                    config.type = 3;
                else
                    config.type = 2;
                break;

            default:
                config.type = 2;
                break;
        }
        // When the switch value equals 8661, the range choices become labels for roughly a week,
        // half a month and a month, with offsets -6, -15 and -30.
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    /** 将选中行的字段回写到 PledgeSupplementFragment 静态字段并关闭 */
    public final void saveResultAndFinish(int rowIndex, String[] summary, String[] detail) {
        // The row's fields are looked up by code. A missing key yields null, which is stored as
        // is.
        Hashtable detailFields = getRowData(rowIndex);
        PledgeSupplementFragment.pendingContractCode = (String) detailFields.get("1771");
        PledgeSupplementFragment.pendingCategory = (String) detailFields.get("1878");
        PledgeSupplementFragment.pendingPledgeCode = (String) detailFields.get("1021");
        PledgeSupplementFragment.pendingAccount = (String) detailFields.get("1800");
        // The values are in static fields, so they stay readable after this activity finishes.
        getActivity().finish();
    }

    /** 弹出委托确认弹窗 */
    public final void showEntrustConfirm(int rowIndex, String[] summary, String[] detail) {
        Hashtable detailFields = getRowData(rowIndex);
        // final because the anonymous confirm listener reads it.
        final String productCode = (String) detailFields.get("1878");
        String productName = (String) detailFields.get("1879");
        String productDays = (String) detailFields.get("1880");
        String entrustDate = (String) detailFields.get("2432");
        String rebuyRate = (String) detailFields.get("1683");
        String earlyRebuyRate = (String) detailFields.get("1684");
        StringBuffer sb = new StringBuffer();
        sb.append("产品代码：" + productCode + "\n");
        sb.append("产品名称：" + productName + "\n");
        sb.append("产品天数：" + productDays + "\n");
        // calcExpireDate returns null for missing or unparsable input, and string concatenation
        // then prints "null" in the message.
        sb.append("到期日期：" + XwrSignFlow.calcExpireDate(entrustDate, productDays) + "\n");
        sb.append("到期购回利率：" + rebuyRate + "\n");
        sb.append("提前购回利率：" + earlyRebuyRate + "\n");
        sb.append("\t\t是否融资？");
        // No listener is passed for cancel or dismiss.
        promptTrade("委托确认", sb.toString(), "进行融资", "取消",
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // Carries the product code, mark id 12770, mark type 4001 and the
                        // localized menu title to the financing activity.
                        Bundle bundle = new Bundle();
                        bundle.putString("code", productCode);
                        bundle.putInt("id_Mark", 12770);
                        bundle.putInt("mark_type", 4001);
                        bundle.putString("name_Mark", XwrOrderFragment.this.getResources().getString(R.string.XWRMenu_ZYRZ));
                        XwrOrderFragment.this.openActivity(XwrFragmentActivity.class, bundle);
                    }
                }, null, null);
    }

    @Override
    public void show() {
        super.show();
        // tableLayout is null until the base class builds it, so reload runs only after that.
        if (this.tableLayout != null) {
            reload();
        }
    }
}
