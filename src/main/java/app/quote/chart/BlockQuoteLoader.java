/*
 * Requests a sector's quote snapshot for the given field ids on the v2 "/bkquote" route and
 * delivers the parsed order-book data to the callback.
 */
package app.quote.chart;

import android.text.TextUtils;

import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.data.response.Callback;
import app.data.response.OrderBookData;
import app.market.level.MarketLevelRouter;
import app.quote.request.BaseApi;
import app.quote.adjust.merge.IndexMerger;
import quote.request.QueryBuilder;
import app.quote.util.QuoteRequest;
import d.q.a.errorinfo.ErrorInfo;

/**
 * 板块报价加载器
 *
 */
public class BlockQuoteLoader extends BaseApi {

    /** 获取板块报价 */
    public void loadQuote(String code, final int[] ints, final Callback callback) {
        // An empty code gives error -4 before any permission lookup.
        if (TextUtils.isEmpty(code)) {
            notifyError(callback, -4, "参数有误");
            return;
        }
        final String permis = MarketLevelRouter.getInstance().toLevelCode(code);
        // A missing level code is reported as 9999 "No Permission", and no request is sent.
        if (TextUtils.isEmpty(permis)) {
            notifyError(callback, 9999, "No Permission");
            return;
        }

        // 消息到达后解析板块报价并返回
        final ErrorReportingCallback custom = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage mqttMessage) {
                // ints selects the fields both in the query and in the parser, so the parsed
                // values match the requested ids.
                OrderBookData snapshotData = IndexMerger.wrap(new IndexMerger().parse(mqttMessage.message, ints));
                notifySuccess(callback, snapshotData);
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                dispatchError(callback, errorInfo);
            }
        };

        QueryBuilder qb = QuoteRequest.create().setName(code).setIntParams(ints).setPermission(permis);
        getRequestWithVersion(MarketLevelRouter.getInstance().resolveMarket(permis), "/bkquote", qb.toArray(), custom, "v2");
    }
}
