/*
 * Drives a form for moving money with a chosen bank: a bank dropdown, an amount field, bank and
 * fund password fields, an available-balance label and a hotline number. The fragment only manages
 * views. Lookups and the transfer itself go through PellaRaPresenter, and the StockTransferView
 * overrides carry results such as the balance and hotline number back into the views. Picking a
 * bank resets the password fields to the mode the presenter reports and requests that bank's
 * balance. Pressing confirm runs the checks in onClick and then onConfirmClicked, and only the
 * summary dialog's confirm button calls transferFunds.
 */
package pellara.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.client.CapitalVisibility
import app.keyboard.KeyboardHelper
import app.margin.ui.BaseDialog
import app.trade.delegate.main.BaseTradeFragment
import app.util.CommonUtils
import app.util.FeatureSwitches
import app.util.PermissionRequester
import app.util.ResponseChecks
import app.utils.SecureInput
import app.utils.ToastUtil
import app.view.PasswordMaskTransformation
import bank.stock.transfer.view.StockTransferView
import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew
import com.android.dazhihui.ui.widget.DropDownEditTextView
import com.torvetor.trade.bankstocktransfer.presenter.PellaRaPresenter
import java.lang.ref.WeakReference

/**
 * The fragment is its own click listener, so the transfer-all text, the confirm button and the
 * phone text all land in onClick and are told apart by view id.
 */
class PellaRaFragment() : BaseTradeFragment<PellaRaPresenter>(), StockTransferView, View.OnClickListener {
    /**
     * Both text views are looked up in the confirm dialog's layout each time onConfirmClicked
     * runs, not in the fragment's layout.
     */
    private var tvBankName: TextView? = null
    private var tvBankNumber: TextView? = null
    /**
     * Only created by setupKeyboard, which runs only when
     * FeatureSwitches.isSupportPwdSafeKeyboard() is true; the focus listeners there rely on this
     * when they use !!.
     */
    private var torvetorKeyboardHelper: KeyboardHelper? = null

    /**
     * Only created by setupPasswordKeyboards, and the single instance is shared by both password
     * fields by re-attaching it on each touch or focus.
     */
    private var margin_keyboard: app.margin.ui.KeyboardHelper? = null

    /**
     * Created together with the fragment and returned by getPresenter, so the presenter exists
     * before any view is built.
     */
    private val pellaRaPresenter = PellaRaPresenter()

    override fun getPresenter(): PellaRaPresenter {
        return pellaRaPresenter
    }

    /**
     * The lateinit views are filled by findViews inside onCreateView; using them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var etAccount: EditText
    private var confirmDialog: BaseDialog? = null
    private var clRoot: ConstraintLayout? = null
    private lateinit var etAccountPwd: EditText
    private var flKeyboardParent: FrameLayout? = null
    private lateinit var etTransMoney: EditText
    private lateinit var etBankPwd: EditText
    /**
     * Holds the last balance string given to showMessage2, unmasked. The checkbox can then restore
     * it and transfer-all can copy it while the label shows "****". It stays empty until the first
     * balance arrives, so transfer-all does nothing before then.
     */
    private var avaMoney: String = ""
    lateinit var dropEtBank: DropDownEditTextView
    lateinit var layoutTip: View
    lateinit var layoutAccount: View
    lateinit var tvAvaMoney: TextView
    lateinit var tvTransAll: TextView
    lateinit var tvPhone: TextView
    lateinit var btnConfirm: Button
    lateinit var cbShow: CheckBox


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.torvetor_fragment_pellara, container, false)
        if (null != view) {
            // findViews must come first because initView and bindListeners both use the lateinit
            // views it assigns.
            findViews(view)

            initView(view)
            bindListeners()
        }
        return view
    }

    fun bindListeners() {
        tvTransAll.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        tvPhone.setOnClickListener(this)
        // The show/hide checkbox is only made visible and wired under this check. Otherwise
        // showMessage2 always shows the plain balance, because it masks only while the checkbox is
        // visible.
        if (ResponseChecks.isType8638()) {
            tvAvaMoney.setText(if (CapitalVisibility.isCapitalHidden()) "****" else avaMoney)
            cbShow.setVisibility(View.VISIBLE)
            cbShow.setChecked(!CapitalVisibility.isCapitalHidden())
            // Each toggle stores the choice in CapitalVisibility and redraws the label from
            // avaMoney, so the real value is never lost while masked.
            cbShow.setOnCheckedChangeListener { buttonView, isChecked ->
                CapitalVisibility.setCapitalHidden(!isChecked)
                tvAvaMoney.setText(if (CapitalVisibility.isCapitalHidden()) "****" else avaMoney)
            }
        }
        // On each bank change the account text is refilled (only when the flag equals 8647) and
        // the dropdown's position is updated. The password fields are then reset through
        // applyBankPwdMode, which also clears them, and the new bank's balance is requested.
        dropEtBank.setOnItemChangeListener(DropDownEditTextView.ItemChangeListener { itemName: String?, position: Int ->
            if (FeatureSwitches.getFlag() == 8647) {
                etAccount.setText(presenter.getStringAt(position, WeakReference(getActivity())))
            }
            this.dropEtBank.setCurrentPositon(position)
            applyBankPwdMode(position)
            this.presenter.updateAvailableBalance(position, WeakReference(getActivity()))
        })

        etTransMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Keeps at most two decimals. For example, typing "12.345" gives indexOf(".") = 2 and
            // 6 - 1 - 2 = 3 > 2, so the text becomes subSequence(0, 5) = "12.34" with the cursor
            // at the end. The setText calls this watcher again, but 5 - 1 - 2 = 2 stops it there.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // An amount starting with a dot is wiped rather than corrected, so the field
                    // never holds a value with no integer part.
                    if (s.startsWith(".")) {
                        etTransMoney.setText("")
                    } else if (s.toString().contains(".")) {
                        // 最多保留两位小数
                        if (s.length - 1 - s.toString().indexOf(".") > 2) {
                            val trimmed = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                            etTransMoney.setText(trimmed)
                            etTransMoney.setSelection(trimmed.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun showPasswordError(msg: String) {
        showMessage(msg)
    }

    /**
     * Only the confirm button path can lead to a transfer; it passes two guards here before the
     * form checks in onConfirmClicked.
     */
    override fun onClick(v: View?) {
        if (v?.getId() == R.id.btnConfirm) {
            // With no bank menu available from the presenter, the user gets a no-bank toast and
            // nothing else happens.
            if (presenter.isSecondaryMenuAbsent(WeakReference(activity))) {
                context?.let {
                    ToastUtil.showToast(
                        it,
                        getString(R.string.stocktbank_no_bank_tip)
                    )
                }
                return
            }
            // Only when the flag equals 8678 are an empty amount or a lone "." rejected here.
            // Otherwise those cases fall through to the parse check below or to the empty check in
            // onConfirmClicked.
            val moneyNull: Boolean =
                FeatureSwitches.getFlag() == 8678 && (etTransMoney.text.toString()
                    .isEmpty() || etTransMoney.text.toString() == ".")
            // Any amount that parses to 0.0, for example "0", "0.00" or "0.", gets the
            // wrong-amount toast and stops the confirm.
            if (moneyNull || CommonUtils.parseDoubleOrZero(etTransMoney.text.toString()) == 0.0) {
                context?.let {
                    ToastUtil.showToast(
                        it,
                        getString(R.string.stocktbank_wrong_money_tip)
                    )
                }
                return
            }
            onConfirmClicked()
        } else if (v?.getId() == R.id.tvTransAll) {
            //全部划转
            val string = if (TextUtils.equals("--", avaMoney)) "" else avaMoney
            if (!TextUtils.isEmpty(string)) {
                etTransMoney.setText(string)
                // With more than two decimals, the watcher has already cut the text and placed the
                // cursor during setText. The original length would then point past the end, so the
                // selection is set only when no cut happened.
                if (!string.contains(".") || string.length - 1 - string.indexOf(".") <= 2) {
                    etTransMoney.setSelection(string.length)
                }
            }
        } else if (v?.getId() == R.id.tvPhone) {
            showPhoneDialog()
        }
    }

    /**
     * Reports the dropdown's selected bank position under the name retryCount.
     */
    override val retryCount: Int get() {
        return dropEtBank.getSelectedItemPosition()
    }

    override fun showPasswordTip(phoneNum: String) {
        tvPhone.setText(phoneNum)
    }

    override fun showMessage2(moneyStr: String) {
        avaMoney = moneyStr
        // Masks only when capital is hidden and the checkbox is visible. When the checkbox was
        // never shown, the plain amount always appears.
        tvAvaMoney.setText(if (!CapitalVisibility.isCapitalHidden() || cbShow.getVisibility() != View.VISIBLE) moneyStr else "****")
    }

    /**
     * Permission callback for dialing. It holds the number to call and the fragment used to start
     * the call or show the denial dialog.
     */
    private class PhoneCallListener(
        private val phoneNumber: String,
        private val fragment: PellaRaFragment
    ) : PermissionRequester.PermissionCallback {
        override fun onGranted(allGranted: Boolean, requestCode: Int) {
            // ACTION_CALL dials straight away rather than opening the dialer, which is why
            // CALL_PHONE is requested first in dialPhone.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber))
            fragment.startActivity(intent)
        }

        override fun onDenied(deniedPermissions: MutableList<String>) {
            // On denial the fragment's permissionUtil builds its dialog from the denied
            // permissions, and no call is made.
            fragment.permissionUtil.buildPermissionDialogWithCancel(deniedPermissions, true)
        }
    }

    override fun onFragmentChanged(loadOnFirstDisplay: Boolean) {
        super.onFragmentChanged(loadOnFirstDisplay)
        // Only when this is not the first display, the host activity, cast to TransferMenuNew,
        // reloads the bank list and the balance is queried with position -1. The nullable cast
        // allows a null activity but not a host of another type.
        if (!loadOnFirstDisplay) {
            (activity as TransferMenuNew?)?.requestBankList()
            presenter?.queryBankBalance(-1, WeakReference(getActivity()))
        }
    }

    /**
     * Clears both passwords and the amount; clearPwdInputs below leaves the amount in place.
     */
    override fun clearInput() {
        etAccountPwd.setText("")
        etBankPwd.setText("")
        etTransMoney.setText("")
    }

    /**
     * Dialing always goes through the permission request; PhoneCallListener decides between
     * calling and showing the denial dialog.
     */
    fun dialPhone(phoneNumber: String) {
        // 申请电话权限后再进行拨号逻辑
        val permissionRequester = PermissionRequester(
            this,
            arrayOf<String?>(Manifest.permission.CALL_PHONE),
            PhoneCallListener(phoneNumber, this)
        )
        permissionRequester.requestPermissions()
    }

    fun showPhoneDialog() {
        // The dialog text combines the broker name with whatever number showPasswordTip last put
        // in tvPhone, and confirming dials that same text.
        val content: String = String.format(
            getString(R.string.stocktbank_phone_dialog_content),
            FeatureSwitches.getBrokerName(),
            tvPhone.getText().toString()
        )
        BaseDialog().setTitle(getString(R.string.DrawerSettingMenu_CustomeServiceHotline))
            .setContentText(content)
            .setConfirmButton(
                getString(R.string.stocktbank_phone_dialog_confirm)
            ) { onPhoneCallConfirmed() }
            .setCancelButton(getString(R.string.cancel), null)
            .showInActivity(
                getActivity()
            )
    }

    fun clearPwdInputs() {
        etAccountPwd.setText("")
        etBankPwd.setText("")
    }

    private fun onPhoneCallConfirmed() {
        dialPhone(tvPhone.getText().toString())
    }

    /**
     * Form checks run in order and the first failure returns, so only one message shows at a time.
     * Only after all of them pass is the summary dialog shown, and nothing is sent until its
     * confirm button is pressed.
     */
    fun onConfirmClicked() {
        // 表单校验
        if (etTransMoney.getText().toString().isEmpty()) {
            showShortToast(getString(R.string.stocktbank_confirm_monty_tip))
            return
        }
        // A password field counts as required only while enabled, which applyBankPwdMode sets per
        // bank mode; a disabled, empty field passes.
        if (etAccountPwd.isEnabled() && etAccountPwd.getText().toString().isEmpty()) {
            setupContent(10)
            return
        }
        if (etBankPwd.isEnabled() && etBankPwd.getText().toString().isEmpty()) {
            setupContent(10)
            return
        }
        // When the presenter lacks the group names or code array, the menu is refreshed and the
        // confirm stops. The user has to press confirm again once the data is back.
        if (presenter.isGroupNamesAbsent(WeakReference(activity))
            || presenter.isCodeArrayAbsent(WeakReference(activity))
        ) {
            presenter.refreshTransferMenu(WeakReference(activity))
            return
        }

        // 显示确认对话框
        val content = LayoutInflater.from(context)
            .inflate(R.layout.transfer_dialog, null, false)

        tvBankName = content.findViewById<TextView?>(R.id.transfer_banker_name)
        tvBankNumber = content.findViewById<TextView?>(R.id.transfer_banker_number)
        (content.findViewById<View>(R.id.layoutBtn) as ViewGroup).setVisibility(View.GONE)
        (content.findViewById<View>(R.id.viewLine1) as View).setVisibility(View.GONE)
        // The layout's own button row and divider are hidden just above, so the confirm and cancel
        // buttons set on this BaseDialog are the only actions shown.
        confirmDialog = BaseDialog().setCustomContent(content)
        if (tvBankName != null) {
            // The summary shows the dropdown's current item as the bank name and the raw amount
            // text as the transfer amount.
            tvBankName?.text = String.format(
                getString(R.string.stocktbank_confirm_dialog_content_yhmc),
                dropEtBank.getCurrentItem()
            )
        }

        if (tvBankNumber != null) {
            tvBankNumber?.text = String.format(
                getString(R.string.stocktbank_confirm_dialog_content_zzje),
                etTransMoney.getText().toString()
            )
        }

        // Cancel passes null, so it only closes the dialog. Confirm calls onTransferConfirmed,
        // which reads the fields again when pressed.
        confirmDialog?.setConfirmButton(
            getString(R.string.confirm)
        ) { onTransferConfirmed() }
            ?.setCancelButton(getString(R.string.cancel), null)
            ?.showInActivity(
                activity
            )
    }

    /**
     * Arguments go in this order: selected bank position, bank password, fund password, amount,
     * account text, then a weak reference to the activity.
     */
    private fun onTransferConfirmed() {
        this.presenter.transferFunds(
            dropEtBank.getSelectedItemPosition(),
            etBankPwd.getText().toString(),
            etAccountPwd.getText().toString(),
            etTransMoney.getText().toString(),
            etAccount.getText().toString(),
            WeakReference(activity)
        )
    }

    fun queryBankBalance() {
        // Asks the presenter for the balance of the bank currently selected in the dropdown.
        presenter.queryBankBalance(
            dropEtBank.getSelectedItemPosition(),
            WeakReference(
                getActivity()
            )
        )
    }

    /**
     * Called by TransferMenuNew when this page is selected: the bank list and the balance of the
     * selected bank are fetched again.
     */
    fun refreshData() {
        presenter.refreshTransferMenu(WeakReference(activity))
        queryBankBalance()
    }

    /**
     * 根据银行当前的密码输入框要求，控制两个密码框是否可用以及输入限制。
     * menuValue：
     * "0" - 无需填写
     * "1" - 填写银行密码
     * "2" - 填写资金密码
     * "3" - 同时填写银行密码和资金密码
     */
    fun applyBankPwdMode(position: Int) {
        // When the presenter reports the feature closed, the password fields keep whatever state
        // and text they already had.
        if (presenter.isFeatureClosed(WeakReference(activity))) {
            return
        }
        val mode: String = presenter.getMenuValue(
            WeakReference(
                getActivity()
            ), position
        )
        // Any value other than "0" to "3" matches no branch and leaves both fields unchanged.
        // Every matching branch clears both fields' text, so changing banks always discards typed
        // passwords.
        when (mode) {
            "0" -> {
                // 银行密码禁用
                etBankPwd.setTransformationMethod(HideReturnsTransformationMethod())
                etBankPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                // Disabled fields use HideReturnsTransformationMethod so their hint reads as plain
                // text, and setEnabled(false) makes onConfirmClicked skip them.
                etBankPwd.setText("")
                etBankPwd.setHint("无需填写")
                etBankPwd.setEnabled(false)
                // 资金密码禁用
                etAccountPwd.setTransformationMethod(HideReturnsTransformationMethod())
                etAccountPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etAccountPwd.setText("")
                etAccountPwd.setHint("无需填写")
                etAccountPwd.setEnabled(false)
            }

            "1" -> {
                // 仅银行密码可用，资金密码禁用
                if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
                    // Enabled password fields are masked with PasswordMaskTransformation when the
                    // safe keyboard is on, or with the platform PasswordTransformationMethod
                    // otherwise.
                    etBankPwd.setTransformationMethod(PasswordMaskTransformation.getInstance())
                } else {
                    etBankPwd.setTransformationMethod(PasswordTransformationMethod())
                }
                etBankPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etBankPwd.setText("")
                etBankPwd.setHint("输入银行密码")
                etBankPwd.setEnabled(true)
                etAccountPwd.setTransformationMethod(HideReturnsTransformationMethod())
                etAccountPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etAccountPwd.setText("")
                etAccountPwd.setHint("无需填写")
                etAccountPwd.setEnabled(false)
            }

            "2" -> {
                // 仅资金密码可用，银行密码禁用
                etBankPwd.setTransformationMethod(HideReturnsTransformationMethod())
                etBankPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etBankPwd.setText("")
                etBankPwd.setHint("无需填写")
                etBankPwd.setEnabled(false)
                if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
                    etAccountPwd.setTransformationMethod(PasswordMaskTransformation.getInstance())
                } else {
                    etAccountPwd.setTransformationMethod(PasswordTransformationMethod())
                }
                etAccountPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etAccountPwd.setText("")
                etAccountPwd.setHint("输入资金密码")
                etAccountPwd.setEnabled(true)
            }

            "3" -> {
                // 两者都可用
                if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
                    etBankPwd.setTransformationMethod(PasswordMaskTransformation.getInstance())
                } else {
                    etBankPwd.setTransformationMethod(PasswordTransformationMethod())
                }
                etBankPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etBankPwd.setText("")
                etBankPwd.setHint("输入银行密码")
                etBankPwd.setEnabled(true)
                if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
                    etAccountPwd.setTransformationMethod(PasswordMaskTransformation.getInstance())
                } else {
                    etAccountPwd.setTransformationMethod(PasswordTransformationMethod())
                }
                etAccountPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                etAccountPwd.setText("")
                etAccountPwd.setHint("输入资金密码")
                etAccountPwd.setEnabled(true)
            }
        }
    }

    /**
     * Configures the layout by FeatureSwitches and picks at most one in-app keyboard. It is the
     * safe keyboard when supported, the margin keyboard for flags 8680, 8606 or 8677, and
     * otherwise the fields keep their default input.
     */
    fun initView(view: View) {
        dropEtBank.setEditable(false)
        dropEtBank.setDropBackground()
        if (FeatureSwitches.getFlag() == 8650) {
            layoutTip.setVisibility(View.VISIBLE)
        }
        if (FeatureSwitches.getFlag() == 8647) {
            // Under flag 8647 the account row is shown but read-only; the bank dropdown listener
            // fills it from the presenter.
            layoutAccount.setVisibility(View.VISIBLE)
            etAccount.setEnabled(false)
        }
        if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
            setupKeyboard(view)
        } else {
            if (FeatureSwitches.getFlag() == 8680 || FeatureSwitches.getFlag() == 8606 || FeatureSwitches.getFlag() == 8677) {
                setupPasswordKeyboards()
            }
        }
    }

    fun findViews(view: View) {
        this.dropEtBank = view.findViewById(R.id.dropEtBank)
        this.layoutAccount = view.findViewById(R.id.layoutAccount)
        this.etAccount = view.findViewById(R.id.etAccount)
        this.etTransMoney = view.findViewById(R.id.etTransMoney)
        this.tvAvaMoney = view.findViewById(R.id.tvAvaMoney)
        this.tvTransAll = view.findViewById(R.id.tvTransAll)
        this.etBankPwd = view.findViewById(R.id.etBankPwd)
        this.etAccountPwd = view.findViewById(R.id.etAccountPwd)
        this.layoutTip = view.findViewById(R.id.layoutTip)
        this.tvPhone = view.findViewById(R.id.tvPhone)
        this.btnConfirm = view.findViewById(R.id.btnConfirm)
        this.cbShow = view.findViewById(R.id.cbShow)
    }

    /**
     * 为资金密码与银行密码输入框挂接自定义密码键盘。
     */
    fun setupPasswordKeyboards() {
        // Without an attached activity no keyboard is set up, and the password fields keep their
        // normal input.
        val host = getActivity()
        if (host == null) return
        SecureInput.disableSoftInput(etAccountPwd, WeakReference(host))
        SecureInput.disableSoftInput(etBankPwd, WeakReference(host))
        // The keyboard starts on the fund password field with secure mode on and hidden; the touch
        // and focus listeners below move and show it.
        margin_keyboard = app.margin.ui.KeyboardHelper(
            host,
            host,
            etAccountPwd,
            null
        )
        margin_keyboard?.setSecureMode(true)
        margin_keyboard?.hide()
        // Returning true consumes the touch, so the field's default handling does not run. The
        // listener instead shows the keyboard, attaches it to this field, takes focus and passes
        // the touch x position to selectAtX.
        etAccountPwd.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            margin_keyboard?.show()
            margin_keyboard?.attachTo(etAccountPwd)
            etAccountPwd.requestFocus()
            if (event != null) {
                margin_keyboard?.selectAtX(event.getX())
            }
            true
        })
        // Gaining focus, for example by moving focus without a touch, also shows and attaches the
        // keyboard, and the done key hides it. Losing focus hides it, so it never stays up for a
        // field that is not focused.
        etAccountPwd.setOnFocusChangeListener(View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                margin_keyboard?.show()
                margin_keyboard?.attachTo(etAccountPwd)
                margin_keyboard?.setOnDoneListener { margin_keyboard?.hide() }
            } else margin_keyboard?.hide()
        })
        // Same touch handling as the fund password field, with the shared keyboard moved to the
        // bank password field.
        etBankPwd.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            margin_keyboard?.show()
            margin_keyboard?.attachTo(etBankPwd)
            etBankPwd.requestFocus()
            if (event != null) {
                margin_keyboard?.selectAtX(event.getX())
            }
            true
        })
        etBankPwd.setOnFocusChangeListener(View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                margin_keyboard?.show()
                margin_keyboard?.attachTo(etBankPwd)
                margin_keyboard?.setOnDoneListener { margin_keyboard?.hide() }
            } else margin_keyboard?.hide()
        })
    }

    fun setupKeyboard(view: View) {
        clRoot = view.findViewById(R.id.cl_root)
        flKeyboardParent = view.findViewById(R.id.fl_keyboard_parent)

        // The helper is attached to the root layout and the keyboard container found above, so
        // those ids must exist in this layout whenever this path runs.
        torvetorKeyboardHelper = KeyboardHelper()
        torvetorKeyboardHelper!!.setIconAndTitle(
            resources.getDrawable(R.drawable.icon_tm),
            getString(R.string.app_name)
        )
        torvetorKeyboardHelper!!.attach(getActivity(), clRoot, flKeyboardParent)

        // Both password fields are masked at once here. applyBankPwdMode later swaps a field to
        // plain text only when its mode disables it.
        etAccountPwd.setTransformationMethod(PasswordMaskTransformation.getInstance())
        etBankPwd.setTransformationMethod(PasswordMaskTransformation.getInstance())
        SecureInput.disableSoftInput(etAccountPwd, WeakReference(getActivity()))
        SecureInput.disableSoftInput(etBankPwd, WeakReference(getActivity()))
        // 划转金额点击
        etTransMoney.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            etTransMoney.requestFocus()
            // The touch only requests focus and is consumed. Binding the keyboard happens in the
            // focus listener, which acts only when focus is gained.
            true
        })
        etTransMoney.setOnFocusChangeListener(View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                // When random layout is supported, the amount keyboard is set to fixed order while
                // both password fields below request random order.
                if (FeatureSwitches.isSupportRandomKeyboard()) {
                    torvetorKeyboardHelper!!.setRandom(false)
                }
                torvetorKeyboardHelper!!.setEnabled(true)
                torvetorKeyboardHelper!!.bindEdit(
                    etTransMoney,
                    R.xml.kds_keyboard_number_for_switch_abc_or_symbol,
                    View.OnClickListener { v1: View? ->
                        etTransMoney.clearFocus()
                        // The keyboard's done action clears focus before hiding, so touching the
                        // field again gains focus anew and rebinds the keyboard.
                        torvetorKeyboardHelper?.hideKeyboard()
                    })
            }
        })

        // 银行密码点击
        etBankPwd.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            etBankPwd.requestFocus()
            true
        })
        etBankPwd.setOnFocusChangeListener(View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                if (FeatureSwitches.isSupportRandomKeyboard()) {
                    torvetorKeyboardHelper!!.setRandom(true)
                }
                torvetorKeyboardHelper!!.setEnabled(true)
                torvetorKeyboardHelper!!.bindEdit(
                    etBankPwd,
                    R.xml.kds_keyboard_number_for_switch_abc_or_symbol,
                    View.OnClickListener { v1: View? ->
                        etBankPwd.clearFocus()
                        torvetorKeyboardHelper?.hideKeyboard()
                    })
            }
        })

        // 资金密码点击
        etAccountPwd.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent? ->
            etAccountPwd.requestFocus()
            true
        })
        etAccountPwd.setOnFocusChangeListener(View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                if (FeatureSwitches.isSupportRandomKeyboard()) {
                    torvetorKeyboardHelper!!.setRandom(true)
                }
                torvetorKeyboardHelper!!.setEnabled(true)
                torvetorKeyboardHelper!!.bindEdit(
                    etAccountPwd,
                    R.xml.kds_keyboard_number_for_switch_abc_or_symbol,
                    View.OnClickListener { v1: View? ->
                        etAccountPwd.clearFocus()
                        torvetorKeyboardHelper?.hideKeyboard()
                    })
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Both passwords are wiped each time the fragment resumes, so no typed password survives
        // leaving the screen; the amount is kept.
        clearPwdInputs()
    }

    override fun onDestroyView() {
        // Only defers to the base class; the keyboard helpers and dialog fields are not released
        // here.
        super.onDestroyView()
    }
}
