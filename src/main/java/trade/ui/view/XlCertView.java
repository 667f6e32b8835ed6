/*
 * Certificate view that exposes its activity and bound state, and receives a device list, refresh
 * requests and a cancellation notice.
 */
package trade.ui.view;

import android.app.Activity;

import app.ui.view.BaseView;

import com.torvetor.trade.xiaolei.bean.XlCertDeviceInfo;

import java.util.ArrayList;

public interface XlCertView extends BaseView {

    @Override
    Activity getActivity();
    boolean isCertBound();
    void showDeviceList(ArrayList<XlCertDeviceInfo> list);
    void refreshDevices();
    void onCertCancelled();
}
