/*
 * Checks whether the logged-in user may open GalviLiaMenu. requestSignInfo wraps, in a Pipeline, a
 * source that sends one trade request and turns the first row of a successful reply into a
 * SignInfo. The same source forwards a timeout, a network error, a failed check or an empty reply
 * to the subscriber's other callback methods. checkGalviLiaPermission shows a progress dialog and
 * subscribes. On a value it either opens the menu or offers to start GalviLiaOneKeySignActivity
 * with the SignInfo attached.
 */
package galvilia.appoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaMenu;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaOneKeySignActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.SignInfo;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.DialogUtils;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.net.chain.Pipeline;
import app.net.chain.ValueCallback2;
import app.util.FeatureSwitches;

public class GalviLiaSignChecker {

    /**
     * The class has no fields, so every instance behaves the same and callers can create one per
     * check.
     */
    public static GalviLiaSignChecker newInstance(){
        return new GalviLiaSignChecker();
    }

    public void checkGalviLiaPermission(final Activity activity) {

        // Checked here as well as inside the source, because a logged-out source calls no callback
        // and a progress dialog shown now would never be dismissed.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        final Pipeline<SignInfo> pipeline = requestSignInfo(activity);
        // The progress dialog is dismissed on a value, a timeout, a network error or a response
        // that yields no value.
        final Dialog dialog = DialogUtils.showProgress(activity);
        // The mapper closes the progress dialog before the value reaches onValue, so the menu
        // screen or confirm prompt opened there is not covered by it.
        pipeline.map(new Pipeline.Mapper<SignInfo, SignInfo>() {
            @Override
            public SignInfo apply(SignInfo signInfo) {
                dialog.dismiss();
                return signInfo;
            }
        }).subscribe(new ValueCallback2<SignInfo>() {

            @Override
            public void handleTimeout(Request request) {
                dialog.dismiss();
                DialogUtils.showToast("网络超时，请稍候再试。", activity);
            }

            @Override
            public void onValue(final SignInfo data) {
                // There are two ways into the menu. Under flag 8657 only isHTA and
                // isGalviLiaRegister must hold; otherwise isElecContract and isElecSign are needed
                // too. For example, a SignInfo with isHTA and isGalviLiaRegister true but
                // isElecSign false opens the menu only under flag 8657; otherwise it gets the
                // prompt.
                if(FeatureSwitches.getFlag() == 8657
                        && data.isHTA
                        && data.isGalviLiaRegister){
                    Intent intent = new Intent();
                    intent.setClass(activity, GalviLiaMenu.class);
                    activity.startActivity(intent);
                } else if (data.isHTA && data.isElecContract && data.isElecSign && data.isGalviLiaRegister) {
                    Intent intent = new Intent();
                    intent.setClass(activity, GalviLiaMenu.class);
                    activity.startActivity(intent);
                } else {
                    // Confirming passes the whole SignInfo, as a Serializable extra under
                    // "SignInfo", to GalviLiaOneKeySignActivity; the cancel listener is empty.
                    DialogUtils.showConfirm(activity.getString(R.string.warn), "您尚未开通现金宝权限，请先开通。", "去开通", "取消", new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            Intent intent = new Intent(activity, GalviLiaOneKeySignActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SignInfo", data);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }, new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {

                        }
                    }, null, activity);

                }

            }

            // Reached when no SignInfo is produced: a failed connection check, a server error, or
            // a reply with zero rows.
            @Override
            public void handleResponse(Request request, Response response) {
                dialog.dismiss();
            }

            @Override
            public void netException(Request request, Exception e) {
                dialog.dismiss();
                DialogUtils.showToast("网络异常，请稍候再试。", activity);
            }
        });

    }

    /**
     * Each run of emit builds and sends a fresh request, so the returned pipeline holds no earlier
     * result.
     */
    public Pipeline<SignInfo> requestSignInfo(final Activity activity){

        return Pipeline.of(new Pipeline.Source<SignInfo>() {

            @Override
            public void emit(final ValueCallback2<SignInfo> callback) {
                // When logged out, emit returns without calling any callback method, so the
                // subscriber receives no outcome at all.
                if (!TradeConfig.isLoggedIn()) {
                    return;
                }
                TradePacket reqPacket = TradeConfig.createPacket("12796");
                Packet requestPacket[] = {new Packet(reqPacket.build())};
                final TradeRequest signRequest = new TradeRequest(requestPacket);
                signRequest.setCallback(new RequestCallback() {
                    @Override
                    public void handleTimeout(Request request) {
                        callback.handleTimeout(request);
                    }
                    @Override
                    public void netException(Request request, Exception exception) {
                        callback.netException(request, exception);
                    }
                    @Override
                    public void handleResponse(Request request, Response response) {
                        Packet pack = ((TradeResponse)response).getPack();
                        // When the connection check fails, the response is passed on unparsed, so
                        // the subscriber can still leave its waiting state.
                        if (!Packet.verifyConnectedWithContext(pack, activity)) {
                            callback.handleResponse(request, response);
                            return;
                        }
                        // Replies to any other request reach no callback method.
                        if(request == signRequest) {
                            TradePacket inPacket = TradePacket.parse(pack.getBody());
                            // A server error is shown as a warning here and then reported through
                            // handleResponse rather than onValue.
                            if(!inPacket.isSuccess()){
                                DialogUtils.showWarning(inPacket.getErrorMessage(), activity);
                                callback.handleResponse(request, response);
                                return;
                            }
                            // Only row 0 is read. The first three fields become strings, with null
                            // mapped to empty. The six flags are true only when their field equals
                            // "1", so a missing field gives false.
                            int len = inPacket.getRowCount();
                            if(len > 0){
                                SignInfo signInfo = new SignInfo(
                                        Functions.nullToEmpty(inPacket.getField(0, "1090")),
                                        Functions.nullToEmpty(inPacket.getField(0, "1115")),
                                        Functions.nullToEmpty(inPacket.getField(0, "1800")),
                                        "1".equals(inPacket.getField(0, "1863")),
                                        "1".equals(inPacket.getField(0, "6040")),
                                        "1".equals(inPacket.getField(0, "6041")),
                                        "1".equals(inPacket.getField(0, "6154")),
                                        "1".equals(inPacket.getField(0, "6156")),
                                        "1".equals(inPacket.getField(0, "1946"))
                                );
                                callback.onValue(signInfo);
                            } else {
                                callback.handleResponse(request, response);
                            }
                        }
                    }
                });
                NetworkManager.getInstance().sendRequest(signRequest);
            }
        });
    }
}
