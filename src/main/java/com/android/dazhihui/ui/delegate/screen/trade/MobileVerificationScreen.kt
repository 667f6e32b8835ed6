/*
 * Confirms the stored mobile number by having the user enter a locally generated verification code
 * before going on to MobileModifyScreen. init builds the header and views, shows the stored number
 * masked, and wires a clear icon and a confirm button, while the header's back tag closes the
 * screen. When no valid number is stored, the masking step fails and the screen jumps straight to
 * MobileModifyScreen.
 */
package com.android.dazhihui.ui.delegate.screen.trade

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import app.settings.AccountTable
import app.ui.presenter.Presenter
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.torvetor.trade.login.widget.TradeLoginLocalYzmView

class MobileVerificationScreen : BaseActivity<Presenter<*>?>(), DzhHeader.OnChildClickListener,
    DzhHeader.HeaderCallback {
    private var header: DzhHeader? = null
    private var mobileEditText: EditText? = null
    private var yzmEditText: EditText? = null
    private var clearImage: ImageView? = null
    private var yzmView: TradeLoginLocalYzmView? = null
    private var confirmButton: Button? = null
    private val mobileAccount: String
        /**
         * Returns the first entry only when there are at least two entries, the first is exactly
         * 11 characters and the second is non-empty; otherwise "".
         */
        private get() {
            val values: Array<String>? = AccountTable.mobileAccount
            if (((values != null)
                        && (values.size >= 2)
                        && (values[0].length == 11)
                        && (values[1].length > 0))
            ) {
                return values[0]
            }
            return ""
        }

    public override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        header?.applyLookFace()
    }

    override fun OnChildClick(v: View?): Boolean {
        // The child view tag is cast to Int; tag 0 closes the screen, and false is returned in
        // every case.
        val tag = v!!.tag as Int
        when (tag) {
            0 -> finish()
        }
        return false
    }

    public override fun createTitleObj(context: Context?, config: DzhHeader.TitleConfig?) {
        config?.title = "校验手机号"
        config?.style = 40
        config?.listener = this
    }

    public override fun getTitle(header: DzhHeader?) {
        this.header = header
    }

    public override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.mobile_verification_layout)
        header = findViewById<DzhHeader?>(R.id.header)
        header?.setupHeader(this, this)
        mobileEditText = findViewById<EditText?>(R.id.et_mobile)
        yzmEditText = findViewById<EditText?>(R.id.et_yzm)
        yzmView = findViewById<TradeLoginLocalYzmView?>(R.id.tvYzm)
        // Links the code view to the input field it checks against.
        yzmView?.setEditText(yzmEditText)
        clearImage = findViewById<ImageView?>(R.id.img_clear)
        confirmButton = findViewById<Button?>(R.id.btn)
        // An empty mobileAccount makes substring(0, 3) throw, and the catch sends the user to
        // MobileModifyScreen instead.
        try {
            val myACCOUNT: String = mobileAccount
            if (mobileEditText != null) {
                // Keeps characters 0–2 and 7–10, so "12345678901" shows as "123****8901".
                mobileEditText!!.setText(
                    String.format(
                        "%s****%s",
                        myACCOUNT.substring(0, 3),
                        myACCOUNT.substring(7, 11)
                    )
                )
            }
        } catch (e: Exception) {
            startActivity(MobileModifyScreen::class.java)
            finish()
        }
        yzmEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (clearImage != null) {
                    // The clear icon is visible only while the code field holds non-blank text.
                    clearImage!!.setVisibility(if (s.isNullOrBlank()) View.GONE else View.VISIBLE)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        clearImage?.setOnClickListener(View.OnClickListener { v -> yzmEditText?.setText("") })
        // Generates the first code before the user can confirm.
        yzmView?.refreshCode()
        confirmButton?.setOnClickListener(View.OnClickListener { v ->
            if (TextUtils.isEmpty(yzmEditText?.getText().toString())) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            if (!yzmView!!.isCodeMatch(yzmEditText?.getText().toString())) {
                Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            startActivity(MobileModifyScreen::class.java)
            finish()
        })
    }
}
