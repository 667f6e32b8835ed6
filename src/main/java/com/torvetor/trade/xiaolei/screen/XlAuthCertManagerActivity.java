/*
 * Shows the certificate-bound devices of a trading account and lets the user apply for, renew or
 * cancel a certificate, reset the PIN and turn the SM security switch on or off. init loads the
 * layout and hands the intent extras to the presenter. It then binds views and listeners and asks
 * the presenter to check the account and refresh, and the presenter answers through view callbacks
 * such as showDeviceList. The devices list and selectedIndex are shared by the adapter, which
 * draws each row, and by CertItemClickListener, which changes the selection or starts a follow-up
 * screen for the selected row. Those screens are started for a result with request codes 1, 2 or
 * 3, and onActivityResult then reloads the list or moves on to trade login.
 */
package com.torvetor.trade.xiaolei.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.blankj.utilcode.util.ToastUtils;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;
import com.torvetor.trade.xiaolei.bean.XlCertDeviceInfo;
import com.torvetor.trade.xiaolei.presenter.XlAuthCertManagerPresenter;

import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.trade.smstage.SecurityResultCallback;
import app.trade.smstage.SmStageManager;
import app.trade.smstage.XlAuthManager;
import trade.ui.view.XlCertView;

import java.util.ArrayList;

/**
 * Serves as the header's click and title callback and as the XlCertView through which the
 * presenter updates this screen.
 */
public class XlAuthCertManagerActivity extends DelegateBaseActivity<XlAuthCertManagerPresenter> implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, XlCertView {

    public DzhHeader header;
    public RelativeLayout rlCertApply;
    public ImageView imgCertApply;
    public View line1;
    public RelativeLayout rlAccount;
    public TextView tvAccount;
    public ImageView imgEye;
    public Button btnResetPin;
    public ListView listView;
    public TextView tvTip;
    public DeviceListAdapter adapter;
    public ArrayList<XlCertDeviceInfo> devices;
    public LinearLayout ll_switch, ll_sm_closed;
    public ImageView iv_open_status, btn_manage;
    public RelativeLayout rl_content;
    public TextView tv_sm_open;
    public boolean accountMasked = true;// 是否加密显示银证号
    /**
     * A value of -1 means no row is selected. It is reset to -1 when a cancellation, application
     * or renewal screen returns, and tapping the selected row again also sets it back to -1.
     */
    public int selectedIndex = -1;//选中的index

    @Override
    public boolean OnChildClick(View child) {
        // The header tags its child views with an Integer, and tag 0 closes the screen. Every
        // other tag is ignored, and the method always returns false.
        Integer index = (Integer) child.getTag();
        if (index == 0) {
            XlAuthCertManagerActivity.this.finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = this.getResources().getString(R.string.xlauth_cert_manager_title);
        config.flags = 40;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void init(Bundle saved) {

        // The layout must be set before initViews, because every findViewById there looks up this
        // content view.
        setContentView(R.layout.torvetor_activity_xlauth_cert_manager);

        // The presenter gets the intent extras first, so the calls below that consult it
        // (isLoggingIn, isCertCountOverLimit, checkAccountAndRefresh) only run after it has them.
        presenter.initFromBundle(getIntent().getExtras());

        initViews();

        bindClickListeners();

        refreshSmStatus();

        // The header is set up only after initViews has assigned the header field.
        this.header.setup(this, this);

        // When the presenter reports too many certificates, the apply row is hidden at start-up.
        // onCertCancelled hides the same row.
        if (presenter.isCertCountOverLimit()){
            this.rlCertApply.setVisibility(View.GONE);
        }

        // Starts the account check and device load. Results come back later, for example through
        // showDeviceList.
        presenter.checkAccountAndRefresh();
    }

    @Override
    public void showDeviceList(ArrayList<XlCertDeviceInfo> devices) {

        // Keeps the list reference that the adapter reads in getCount, getItem and getView.
        this.devices = devices;

        // The account row is shown only for a non-empty list. An empty or null list leaves the
        // row's visibility as it was.
        if (devices != null && devices.size() > 0) {
            this.showAccountLayout();
        }

        // The adapter is created and attached on the first call. Later calls only notify it of the
        // change and scroll back to the first row, and only when there is at least one device.
        if (this.adapter == null) {
            this.adapter = new DeviceListAdapter();
            this.listView.setAdapter(this.adapter);
            this.listView.setDivider(null);
        } else {
            this.adapter.notifyDataSetChanged();
            if (XlAuthCertManagerActivity.this.devices != null && XlAuthCertManagerActivity.this.devices.size() > 0) {
                this.listView.setSelection(0);
            }
        }
    }

    /**
     * Makes the account row visible and fills it with the presenter's display name for the
     * account.
     */
    public void showAccountLayout() {
        this.rlAccount.setVisibility(View.VISIBLE);
        this.tvAccount.setText(presenter.getAccountDisplayName());
    }

    @Override
    public boolean isCertBound() {
        // Reports the accountMasked flag, which starts as true and which onEyeClick toggles.
        return this.accountMasked;
    }

    @Override
    public void refreshDevices() {
        // Hides the account row. showAccountLayout shows it again when a non-empty list arrives.
        this.rlAccount.setVisibility(View.GONE);
    }

    @Override
    public void onCertCancelled() {
        this.rlCertApply.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Looks up every view field from the current layout. It must run after setContentView and
     * before anything that touches these fields.
     */
    public final void initViews() {
        this.header = (DzhHeader) this.findViewById(R.id.dzhHeader);
        this.rlCertApply = (RelativeLayout) findViewById(R.id.rlCertApply);
        this.imgCertApply = (ImageView) findViewById(R.id.imgCertApply);
        this.line1 = findViewById(R.id.line1);
        this.rlAccount = (RelativeLayout) findViewById(R.id.rlAccount);
        this.tvAccount = (TextView) findViewById(R.id.tvAccount);
        this.imgEye = (ImageView) findViewById(R.id.imgEye);
        this.btnResetPin = (Button) findViewById(R.id.btnResetPin);
        this.listView = (ListView) findViewById(R.id.list);
        this.tvTip = (TextView) findViewById(R.id.tvTip);

        ll_switch = findViewById(R.id.ll_switch);
        iv_open_status = findViewById(R.id.iv_open_status);
        tv_sm_open = findViewById(R.id.tv_sm_open);
        btn_manage = findViewById(R.id.btn_manage);
        ll_sm_closed = findViewById(R.id.ll_sm_closed);
        rl_content = findViewById(R.id.rl_content);
    }

    @Override
    public XlAuthCertManagerPresenter getPresenter() {
        // Returns a new presenter instance on every call.
        return new XlAuthCertManagerPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code. The requestCode 3 branch is
        // therefore reached only when the result code is none of 1, 2 or 3, for example the
        // standard RESULT_OK (-1) or RESULT_CANCELED (0) coming back from the apply or renewal
        // screens.
        if (1 == resultCode) {
            // 清除选中并重新加载证书列表
            this.selectedIndex = -1;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

            presenter.reloadDevices();
        } else if (2 == resultCode) {
            // 以当前账户跳转登录
            Bundle bundle = new Bundle();
            // Passes the presenter's current account and the caller's gotoFlag (empty if absent)
            // on to trade login. This screen then closes.
            bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount());
            bundle.putString("gotoFlag", this.getIntent().getExtras().getString("gotoFlag",""));
            TradeConfig.gotoTradeLogin(this, bundle);
            finish();
        } else if (3 == resultCode) {
            // 以返回的账户跳转登录
            Bundle bundle = new Bundle();
            // Same as the branch above, but it uses the account that the finished screen returned
            // in its result intent.
            bundle.putSerializable("KEY_XLAUTHACCOUNT", (XlAuthAccount)data.getSerializableExtra("KEY_XLAUTHACCOUNT"));
            bundle.putString("gotoFlag", this.getIntent().getExtras().getString("gotoFlag",""));
            TradeConfig.gotoTradeLogin(this, bundle);
            finish();
        } else if (3 == requestCode) {
            // 从申请或展期页面返回，刷新证书列表
            this.selectedIndex = -1;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

            presenter.checkAccountAndRefresh(); // an applied certificate's account name is looked up first
        }
    }

    public final void refreshSmStatus() {
        // The switch row stays hidden while logging in and when the new-style SM feature is off.
        // Otherwise the row shows the current switch state: when the switch is off, ll_sm_closed
        // takes the place of rl_content, and the text and icons change to match.
        if (presenter.isLoggingIn()) {
            ll_switch.setVisibility(View.GONE);
        } else {
            if (!FeatureSwitches.isSupportSmNewStyle()) {
                ll_switch.setVisibility(View.GONE);
            } else {
                ll_switch.setVisibility(View.VISIBLE);
                boolean isSmOpen = SmStageManager.getInstance().isSmSwitchOn();
                if (isSmOpen) {
                    ll_sm_closed.setVisibility(View.GONE);
                    rl_content.setVisibility(View.VISIBLE);
                    tv_sm_open.setText("已启用");
                    btn_manage.setImageResource(R.drawable.button_on);
                    iv_open_status.setImageResource(R.drawable.ic_sm_opened);
                } else {
                    ll_sm_closed.setVisibility(View.VISIBLE);
                    rl_content.setVisibility(View.GONE);
                    tv_sm_open.setText("未启用");
                    btn_manage.setImageResource(R.drawable.button_off);
                    iv_open_status.setImageResource(R.drawable.ic_sm_unopen);
                }
            }
        }
    }

    public final void bindClickListeners() {
        // The eye, apply and reset-PIN views go to private handlers. The SM switch button uses an
        // inline listener that saves the new state first and then confirms it through
        // SmStageManager.
        imgEye.setOnClickListener(view -> onEyeClick(view));
        rlCertApply.setOnClickListener(view -> onApplyClick(view));
        btnResetPin.setOnClickListener(view -> onResetPinClick(view));
        btn_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is saved before confirmAndSwitch runs, so the switch already reads
                // as changed while the confirmation is pending; onFailure must undo it.
                boolean turnOn = !SmStageManager.getInstance().isSmSwitchOn();
                SmStageManager.getInstance().saveSmSwitchState(turnOn);
                if (!turnOn) {
                    // The close time is recorded only when switching off; onFailure clears it again
                    // so a cancelled close leaves no trace.
                    SmStageManager.getInstance().saveCloseSwitchTime();
                }
                SecurityResultCallback callback = new SecurityResultCallback() {
                    @Override
                    public void onFailure() {
                        if (!turnOn) {
                            SmStageManager.getInstance().clearCloseSwitchTime();
                        }
                        SmStageManager.getInstance().saveSmSwitchState(!turnOn);
                        refreshSmStatus();
                    }

                    @Override
                    public void onSuccess() {
                        // On success, the state saved before the confirmation is kept. A toast
                        // appears only when the switch was turned on.
                        if (turnOn) {
                            ToastUtils.showShort("你已开启国密安全认证");
                        }
                        refreshSmStatus();
                        // The list is emptied before reloadDevices, so rows from the old state are
                        // not shown while the reload is running.
                        showDeviceList(new ArrayList<>());
                        presenter.reloadDevices();
                    }
                };
                SmStageManager.getInstance().confirmAndSwitch(turnOn, callback);
            }
        });
    }

    private void onEyeClick(View view) {
        // Flips the masking flag and swaps the eye icon. It then sets the account text again from
        // presenter.getAccountDisplayName.
        if (this.accountMasked) {
            this.accountMasked = false;
            this.imgEye.setImageResource(R.drawable.xlauth_see);
        } else {
            this.accountMasked = true;
            this.imgEye.setImageResource(R.drawable.xlauth_unsee);
        }
        this.tvAccount.setText(presenter.getAccountDisplayName());
    }

    private void onApplyClick(View view) {
        // Opens account verification for a new certificate with request code 3. When that screen
        // returns, onActivityResult refreshes the list through checkAccountAndRefresh.
        Intent intent = new Intent(this, XlAuthTradeAccountVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount());
        bundle.putBoolean("KEY_XLAUTH_FROM_LOGIN", false);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 3);
    }

    private void onResetPinClick(View view) {
        // Opens PIN reset with request code 2 and passes along whether a login is in progress. A
        // result code of 1, 2 or 3 from that screen is handled by onActivityResult like any other.
        Intent intent = new Intent(this, XlAuthPinResetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount());
        bundle.putBoolean("KEY_XLAUTH_CERTMANAGER_LOGININGSTATUS", presenter.isLoggingIn());
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 2);
    }

    /**
     * Draws one row per entry in the activity's devices field. It is created only inside
     * showDeviceList, after that field has been set.
     */
    public class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the activity's current list each time, so a new list from showDeviceList is
            // picked up after notifyDataSetChanged.
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItemViewHolder holder;
            CertItemClickListener clickListener;

            // Each new row view stores its holder as the plain tag and its click listener under
            // the keyed tag of ll_content's resource id. Android requires the key of a keyed tag
            // to be a resource id. A recycled view gets both objects back instead of inflating the
            // layout again.
            if (convertView == null) {
                holder = new DeviceItemViewHolder();
                convertView = XlAuthCertManagerActivity.this.getLayoutInflater().inflate(R.layout.torvetor_item_xlauth_cert, null);
                holder.itemContent =  convertView.findViewById(R.id.ll_content);
                holder.selectImage =convertView.findViewById(R.id.img_select);
                holder.deviceBandText =convertView.findViewById(R.id.tv_device_band);
                holder.localFlagText =  convertView.findViewById(R.id.tv_local_flag);
                holder.certStateText =  convertView.findViewById(R.id.tv_cert_state);
                holder.lastLoginText =  convertView.findViewById(R.id.tv_cert_last_login_date);
                holder.effectiveDateText =  convertView.findViewById(R.id.tv_cert_effective_date);
                holder.expireDateText =  convertView.findViewById(R.id.tv_cert_expire_date);
                holder.certManagerLayout =  convertView.findViewById(R.id.ll_cert_manager);
                holder.lastLoginLayout =  convertView.findViewById(R.id.ll_lastlogin_time);
                holder.applyButton =  convertView.findViewById(R.id.btn_cert_apply);
                holder.renewalButton =  convertView.findViewById(R.id.btn_cert_renewal);
                holder.cancellationButton =  convertView.findViewById(R.id.btn_cert_cancellation);
                holder.dividerView =  convertView.findViewById(R.id.view_devider);

                clickListener = new CertItemClickListener();
                holder.applyButton.setOnClickListener(clickListener);
                holder.itemContent.setOnClickListener(clickListener);
                holder.renewalButton.setOnClickListener(clickListener);
                holder.cancellationButton.setOnClickListener(clickListener);
                convertView.setTag(holder);
                convertView.setTag(holder.itemContent.getId(), clickListener);
            } else {
                holder = (DeviceItemViewHolder) convertView.getTag();
                clickListener = (CertItemClickListener) convertView.getTag(holder.itemContent.getId());
            }

            // A recycled listener is pointed at the row now being bound, so its clicks refer to
            // this position and not the one it served before.
            clickListener.setPosition(position);
            holder.deviceBandText.setText(devices.get(position).getDeviceBandModel());
            if (FeatureSwitches.isSmTradeMode()) {
                holder.lastLoginLayout.setVisibility(View.GONE);
            }
            // A row counts as this device's own certificate when its stored device id equals the
            // encoded id of the current device.
            boolean isLocoalCert = devices.get(position).getDeviceId().equals(Functions.encodeDeviceId(presenter.getCurrentDeviceId()));
            boolean isSupportCancle = false, isShowCert = false, isShowApply = false;
            //如果绑定的是当前设备
            if (isLocoalCert) {
                holder.localFlagText.setVisibility(View.VISIBLE);
                holder.applyButton.setVisibility(View.GONE);
                holder.renewalButton.setVisibility(View.GONE);
                holder.cancellationButton.setVisibility(View.GONE);
                if (FeatureSwitches.isSmTradeMode() || ResponseChecks.isType8635()) {
                    isSupportCancle = true;
                    holder.cancellationButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.localFlagText.setVisibility(View.GONE);
                holder.applyButton.setVisibility(View.GONE);
                holder.renewalButton.setVisibility(View.GONE);
                holder.cancellationButton.setVisibility(View.VISIBLE);
            }
            holder.lastLoginText.setText(devices.get(position).getLastLoginTime());
            holder.effectiveDateText.setText(devices.get(position).getCertEffectiveDate());
            holder.expireDateText.setText(devices.get(position).getCertExpireDate());

            // The state checks are tried in order, and the first match wins. For this device's own
            // certificate, an expired certificate adds the apply button and one expiring soon adds
            // the renewal button. A certificate with none of the states hides the state text.
            if (presenter.isDeviceActive(devices.get(position))) {
                // 证书失效
                holder.certStateText.setVisibility(View.VISIBLE);
                holder.certStateText.setText(getResources().getString(R.string.xlauth_cert_state_invalid));
            } else if (XlAuthManager.getInstance().isCertExpired(devices.get(position).getCertExpireDate())) {
                // 证书过期
                holder.certStateText.setVisibility(View.VISIBLE);
                holder.certStateText.setText(getResources().getString(R.string.xlauth_cert_state_expire));
                if (isLocoalCert) {
                    isShowApply = true;
                    holder.applyButton.setVisibility(View.VISIBLE);
                }
            } else if (XlAuthManager.getInstance().isCertExpiringSoon(devices.get(position).getCertExpireDate())) {
                // 证书即将过期
                holder.certStateText.setVisibility(View.VISIBLE);
                holder.certStateText.setText(getResources().getString(R.string.xlauth_cert_state_expire_soon));
                if (isLocoalCert) {
                    isShowCert = true;
                    holder.renewalButton.setVisibility(View.VISIBLE);
                }
            } else {
                // 证书正常
                holder.certStateText.setVisibility(View.GONE);
            }

            // Example: this device's own certificate, not expired, outside SM trade mode and with
            // a response type other than 8635 offers no action. So it shows no check box and no
            // manage area. Otherwise, only the row whose position equals selectedIndex shows the
            // selected check box and the manage area, and its divider is hidden.
            if (isLocoalCert && (!isShowApply && !isShowCert && !isSupportCancle)) {
                // 本机证书没有可用操作时隐藏选择框和管理区域
                holder.selectImage.setVisibility(View.GONE);
                holder.certManagerLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else if (selectedIndex == -1 || position != selectedIndex) {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.selectImage.setImageResource(R.drawable.check_unselect);
                holder.certManagerLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.selectImage.setImageResource(R.drawable.check_select);
                holder.certManagerLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class DeviceItemViewHolder {
            public ImageView selectImage;
            public TextView deviceBandText;
            public TextView localFlagText;
            public TextView certStateText;
            public TextView lastLoginText;
            public TextView effectiveDateText;
            public TextView expireDateText;
            public LinearLayout itemContent;
            public LinearLayout certManagerLayout;
            public LinearLayout lastLoginLayout;
            public Button applyButton;
            public Button renewalButton;
            public Button cancellationButton;
            public View dividerView;
        }
    }

    /**
     * Handles taps on a row's content area and its buttons. Renewal and cancellation act on the
     * row at selectedIndex, not on the position stored in this listener.
     */
    public class CertItemClickListener implements View.OnClickListener {
        public int position;

        /**
         * Called on every getView, because the adapter reuses one listener per recycled row view.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping a row's content selects that row, or clears the selection if it was already
            // selected. For example, tapping row 2 twice moves selectedIndex from -1 to 2 and back
            // to -1, and the redraw expands or collapses the manage area to match.
            if (v.getId() == R.id.ll_content) {
                // 点击证书详情区域
                if (selectedIndex != position) {
                    selectedIndex = position;
                } else {
                    selectedIndex = -1;
                }
                adapter.notifyDataSetChanged();
            } else if (v.getId() == R.id.btn_cert_renewal) {
                // 点击展期
                // 证书展期
                if (selectedIndex == -1) {
                    return;
                }
                // Renewal is confirmed in a dialog when the account is the one logged in, or when
                // SM trade mode is off. Otherwise it opens the renewal screen with request code 3.
                if (presenter.isCurrentLoginAccount() || !FeatureSwitches.isSmTradeMode()) {
                    // 证书展期对话框
                    promptTrade(getResources().getString(R.string.xlauth_cert_delay_title),
                            String.format(getResources().getString(R.string.xlauth_cert_delay_content), devices.get(selectedIndex).getDeviceBandModel()),
                            getResources().getString(R.string.xlauth_cert_delay_btn),
                            getResources().getString(R.string.cancel),
                            this::confirmDelay,
                            null,
                            null);
                    return;
                }
                Intent intent = new Intent(XlAuthCertManagerActivity.this, XlAuthCertDelayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount());
                bundle.putBoolean("KEY_XLAUTH_FROM_LOGIN", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            } else if (v.getId() == R.id.btn_cert_cancellation) {
                // 点击注销
                // 证书注销
                if (selectedIndex == -1) {
                    return;
                }
                // Opens the cancellation screen with request code 1. It passes the selected
                // certificate, whether it belongs to this device and the over-limit flag. A result
                // code of 1 from that screen clears the selection and reloads the list.
                Intent intent = new Intent(XlAuthCertManagerActivity.this, XlAuthCertCancelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount());
                bundle.putSerializable("KEY_XLAUTH_CERT_INFO", devices.get(selectedIndex));
                bundle.putBoolean("KEY_XLAUTH_ISLOCOAL_CERT", devices.get(selectedIndex).getDeviceId().equals(Functions.encodeDeviceId(presenter.getCurrentDeviceId())));
                bundle.putBoolean("isCertCountOverLimit",presenter.isCertCountOverLimit());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.btn_cert_apply) {
                // The apply button opens the same verification screen as the top apply row. It
                // does not check selectedIndex.
                Intent intent = new Intent(XlAuthCertManagerActivity.this, XlAuthTradeAccountVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_XLAUTHACCOUNT", presenter.getAccount());
                bundle.putBoolean("KEY_XLAUTH_FROM_LOGIN", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        }

        /**
         * Runs when the renewal dialog's confirm button is pressed, and hands the renewal to the
         * presenter.
         */
        private void confirmDelay() {
            presenter.delayCert();
        }
    }
}
