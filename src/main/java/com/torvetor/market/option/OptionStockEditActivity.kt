/*
 * Hosts two edit pages, one for the watchlist and one for browse history, and switches them from a
 * tab strip in the top bar. The activity drives the current page only through FragmentManager
 * fragment results keyed "stock_edit_callback" or "browser_edit_callback", and hears back on
 * "activity_callback". A bottom bar shows one of three panels according to Type. selectedTab
 * decides which key each message goes to, so it must be updated before any message for a new tab
 * is sent.
 */
package com.torvetor.market.option

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.config.TypeFaceManager
import app.option.index.BrowserStockEditFragment
import app.option.index.OptionStockEditFragment
import app.signing.BaseFragment
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import com.android.dazhihui.R
import com.torvetor.base.CardUIBaseActivity
import com.torvetor.market.wight.NewTabIndicatorLayout
import com.hjq.shape.view.ShapeButton
import com.blankj.utilcode.util.SizeUtils

class OptionStockEditActivity : CardUIBaseActivity<Presenter<BaseView>>(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OptionStockEditActivity::class.java))
        }
    }

    private lateinit var mBottomView: View
    /**
     * These lazy lookups find views inside mBottomView, so they must not be touched before init
     * has passed it to addBottomView.
     */
    private val mLlEditOption:LinearLayout by lazy { findViewById(R.id.ll_edit_option) }
    private val mLlBatchDelete:LinearLayout by lazy { findViewById(R.id.ll_batch_delete) }
    private val mBtnAddOption:ShapeButton by lazy { findViewById(R.id.btn_add_option) }
    private val mFlChoose:FrameLayout by lazy { findViewById(R.id.fl_choose) }
    private val mCbChooseWhole:CheckBox by lazy { findViewById(R.id.cb_choose_whole) }
    private val mBtnDelete:ShapeButton by lazy { findViewById(R.id.btn_delete) }
    private val mBtnCancel:ShapeButton by lazy { findViewById(R.id.btn_cancel_del) }
    private val mLlEditBrowser:LinearLayout by lazy { findViewById(R.id.ll_edit_browser) }
    private lateinit var mNewTabIndicatorLayout: NewTabIndicatorLayout
    /**
     * Order fixes the tab positions: 0 is the watchlist page and 1 the browse page, matching
     * createPageFragment and selectedTab.
     */
    private val tabTitles = arrayOf("编辑自选", "编辑浏览")
    /**
     * 0 routes messages to "stock_edit_callback"; any other value routes them to
     * "browser_edit_callback".
     */
    private var selectedTab: Int = 0
    private var editType: Type = Type.OPTION

    /**
     * OPTION and BROWSER are each tab's idle bottom bar; CHOOSE is the shared multi-select bar
     * with select-all, delete and cancel.
     */
    private enum class Type(var type: Int) {
        OPTION(0),CHOOSE(1),BROWSER(2)
    }


    override fun initContent() {
        topBar.leftButton().setOnClickListener {
            onBackPressed()
        }
        topBar.rightButton(R.attr.skin_iv_market_search, R.id.topbar_right_button_id1).setOnClickListener {
            notifySearchJump()
        }
    }

    /**
     * Both pages get the jump request whichever tab is shown. Clearing right after means that a
     * key with no listener registered at that moment has no stored result left to receive later.
     */
    private fun notifySearchJump() {
        val bundle = Bundle()
        bundle.putBoolean("PARAM_JUMP_SEARCH", true)
        supportFragmentManager.setFragmentResult("stock_edit_callback", bundle)
        supportFragmentManager.setFragmentResult("browser_edit_callback", bundle)
        supportFragmentManager.clearFragmentResult("stock_edit_callback")
        supportFragmentManager.clearFragmentResult("browser_edit_callback")
    }

    private fun notifySelectWhole(isSelect:Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("PARAM_SELECT_WHOLE", isSelect)
        supportFragmentManager.setFragmentResult(if(selectedTab == 0) "stock_edit_callback" else "browser_edit_callback", bundle)
    }

    private fun notifyShowChoose(isShow:Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("PARAM_SHOW_CHOOSE", isShow)
        supportFragmentManager.setFragmentResult(if(selectedTab == 0) "stock_edit_callback" else "browser_edit_callback", bundle)
    }



    /**
     * The bottom layout is inflated and added first, because the lazy views wired below are looked
     * up from it.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        val inflater = layoutInflater
        mBottomView =
            inflater.inflate(R.layout.torvetor_option_stock_bottom_layout, null)
        addBottomView(mBottomView, true)
        mLlBatchDelete.setOnClickListener(this)
        mLlEditBrowser.setOnClickListener(this)
        mBtnAddOption.setOnClickListener(this)
        mBtnDelete.setOnClickListener(this)
        mBtnCancel.setOnClickListener(this)
        mCbChooseWhole.setOnCheckedChangeListener { buttonView, isChecked ->
            if(buttonView.isPressed) {
                notifySelectWhole(isChecked)
            }
        }

        // When onLogout() returns true, the select-all checkbox gets a 16dp start margin.
        if(TypeFaceManager.getInstance().onLogout()) {
            val lp = mCbChooseWhole.layoutParams as LinearLayout.LayoutParams
            lp.marginStart = SizeUtils.dp2px(16f)
            mCbChooseWhole.layoutParams = lp
        }

        mNewTabIndicatorLayout = NewTabIndicatorLayout(this)
        mNewTabIndicatorLayout.setChangeSelectedTextSize(true)
        mNewTabIndicatorLayout.setTextColorAttr(R.attr.skin_option_edit_tab_color)
        // Starts with position 0 selected; the listener passes the tapped position to
        // switchFragment.
        mNewTabIndicatorLayout.setTabTitles(listOf(*tabTitles), 0)
        mNewTabIndicatorLayout.setOnTabReselectedListener { switchFragment(it) }
        topBar.setCenterView(mNewTabIndicatorLayout)
        // Receives page state. For example, PARAM_DELETE_COUNT 3 marks delete and cancel selected
        // and labels delete "删除 (3)". A count of 0 unchecks select-all, deselects both buttons and
        // restores the plain label.
        supportFragmentManager.setFragmentResultListener("activity_callback", this
        ) { requestKey, result ->
            if(result.containsKey("PARAM_SELECT_WHOLE")) {
                val isChoose = result.getBoolean("PARAM_SELECT_WHOLE")
                mCbChooseWhole.isChecked = isChoose
            }
            if(result.containsKey("PARAM_DELETE_COUNT")) {
                val count = result.getInt("PARAM_DELETE_COUNT")
                if(count == 0) {
                    mCbChooseWhole.isChecked = false
                    mBtnDelete.isSelected = false
                    mBtnCancel.isSelected = false
                    mBtnDelete.setText("删除")
                } else {
                    mBtnDelete.isSelected = true
                    mBtnCancel.isSelected = true
                    mBtnDelete.setText("删除 ($count)")
                }

            }
        }
        // Opens the first page, which also sets the watchlist's idle bottom bar.
        switchFragment(0)
    }

    override fun onClick(v: View?) {
        when(v!!.id) {
            // Batch delete on the watchlist bar and the browse-edit panel both lead to the same
            // CHOOSE bar.
            R.id.ll_batch_delete -> {
                applyEditType(Type.CHOOSE)
            }
            R.id.btn_add_option -> {
                notifySearchJump()
            }
            R.id.btn_delete -> {
                // Only the current page is told to delete. Any new count it reports comes back
                // through activity_callback.
                val bundle = Bundle()
                bundle.putBoolean("PARAM_DELETE", true)
                supportFragmentManager.setFragmentResult(if(selectedTab == 0) "stock_edit_callback" else "browser_edit_callback", bundle)
            }
            R.id.ll_edit_browser -> {
                applyEditType(Type.CHOOSE)
            }
            R.id.btn_cancel_del -> {
                // Cancel returns to whichever idle bar belongs to the tab currently shown.
                when(selectedTab) {
                    0 -> applyEditType(Type.OPTION)
                    1 -> applyEditType(Type.BROWSER)
                }
            }
        }
    }

    /**
     * Shows exactly one of the three bottom panels. Leaving CHOOSE for OPTION or BROWSER also
     * tells the current page to hide its checkboxes and clear select-all, and unchecks the box
     * without echoing the change.
     */
    private fun applyEditType(type: Type) {
        when(type) {
            Type.OPTION -> {
                mFlChoose.visibility = View.GONE
                mLlEditBrowser.visibility = View.GONE
                mLlEditOption.visibility = View.VISIBLE
                notifyShowChoose(false)
                notifySelectWhole(false)
                mCbChooseWhole.isChecked = false
            }
            Type.CHOOSE -> {
                mFlChoose.visibility = View.VISIBLE
                mLlEditBrowser.visibility = View.GONE
                mLlEditOption.visibility = View.GONE
                notifyShowChoose(true)
            }
            Type.BROWSER -> {
                mFlChoose.visibility = View.GONE
                mLlEditBrowser.visibility = View.VISIBLE
                mLlEditOption.visibility = View.GONE
                notifyShowChoose(false)
                notifySelectWhole(false)
                mCbChooseWhole.isChecked = false
            }
        }
        editType = type
    }

    /**
     * selectedTab is set before applyEditType so that its messages reach the new page. For
     * example, position 1 sends hide-choose and deselect to "browser_edit_callback". Positions
     * other than 0 and 1 leave the bottom bar unchanged.
     */
    override fun switchFragment(position: Int) {
        super.switchFragment(position)
        selectedTab = position
        when(position) {
            0 -> applyEditType(Type.OPTION)
            1 -> {
                applyEditType(Type.BROWSER)
            }
        }
    }

    override fun supportSkinChange(): Boolean {
        return true
    }

    override fun supportElder(): Boolean {
        return true
    }

    override fun createRootFragment(): BaseFragment<*>? {
        // No single root page; content comes from the per-position pages built in createFragment.
        return null
    }

    override fun createFragment(fm: FragmentManager, position: Int): BaseFragment<*>? {
        // Reuses any fragment the manager already holds under the position as text ("0" or "1"),
        // such as one restored after recreation, and builds a new one only when none is found.
        val tag = "" + position
        var f: BaseFragment<*>? = fm.findFragmentByTag(tag) as BaseFragment<*>?

        if(f == null) {
            f = createPageFragment(position)
        }
        return f
    }

    private fun createPageFragment(position: Int): BaseFragment<*>? {
        return when (position) {
            0 -> OptionStockEditFragment.create()
            1 -> BrowserStockEditFragment.newInstance()
            else -> null
        }
    }
}
