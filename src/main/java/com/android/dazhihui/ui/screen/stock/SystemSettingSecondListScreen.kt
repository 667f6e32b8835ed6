/*
 * Shows a second-level settings list whose rows come from a string-array resource, and opens a
 * browser page for two of those rows. init inflates the binding, reads the title from the
 * launching intent's "name" extra, loads the row names and then wires the header and list. The
 * adapter reads the shared mListNames array, so the names must be loaded before the adapter is
 * attached. Header back clicks, whether they arrive through the listener set in createTitleObj or
 * through OnChildClick, finish the activity when the clicked view's tag is 0.
 */
package com.android.dazhihui.ui.screen.stock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import app.ui.binding.SystemSettingBinding
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.util.StockNavigator
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader

/**
 * 信息设置
 *
 */
class SystemSettingSecondListScreen : BaseActivity<Presenter<BaseView>>(), DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private lateinit var binding: SystemSettingBinding

    private var listView: ListView? = null
    /**
     * Row labels shown by MenuAdapter; it is lateinit, so any adapter call made before
     * loadMenuNames throws.
     */
    private lateinit var mListNames: Array<String>
    private var adapter: MenuAdapter? = null
    private var header: DzhHeader? = null
    /**
     * Header title; it stays null when the intent has no extras or no "name" entry.
     */
    private var title: String? = null


    /**
     * 加载菜单名称
     */
    private fun loadMenuNames() {
        mListNames = resources.getStringArray(R.array.SystemSettingSecondMenu)
    }

    /**
     * 从Intent中获取数据
     */
    private fun readNameFromIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            title = bundle.getString("name")
        }
    }

    override fun changeLookFace(face: LookFace?) {
        super.changeLookFace(face)
        // Uses the header assigned in setupViews, so this relies on init having run first.
        header!!.changeLookFace()
    }

    override fun getTitle(dzhHeader: DzhHeader?) {}

    override fun createTitleObj(context: Context?, config: DzhHeader.TitleConfig?) {
        config!!.style = 4392
        config.title = title
        // Tag 0 finishes the activity; any other tag is ignored but is still reported as handled
        // by returning true.
        config.listener = DzhHeader.OnChildClickListener { v ->
            val tag = v.getTag() as Int
            when (tag) {
                0 -> finish()
            }
            true
        }
    }


    override fun OnChildClick(v: View?): Boolean {
        // A null view or any tag other than 0 leaves the screen open; the click is always reported
        // as handled.
        if (v?.getTag() == 0) finish()
        return true
    }

    private fun setupViews() {
        listView = binding.listviewFunc
        header = binding.customHeader
        header!!.setup(this, this)

        adapter = MenuAdapter(this)
        listView!!.setDivider(null)
        listView!!.setAdapter(adapter)
        listView!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val tv = view.findViewById(R.id.tv) as TextView
            val tvString = tv.getText().toString()
            val res = resources
            if (tvString == res.getString(R.string.SystemSettingSecondMenu_InfoSystemPulicity)) {//信息系统公告
                //打开信息公告界面
                StockNavigator.openBrowser(res.getString(R.string.SystemSettingSecondMenu_InfoSystemPulicity_url), this, tvString, null)
            } else if (tvString == res.getString(R.string.SystemSettingSecondMenu_StandardCommissionPulicity)) {//标准佣金公告
                //打开佣金公告界面
                StockNavigator.openBrowser(res.getString(R.string.SystemSettingSecondMenu_StandardCommissionPulicity_url), this, tvString, null)
            }
        })
    }

    override fun init(iIntent: Bundle?) {
        binding = SystemSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readNameFromIntent()
        // Must run before setupViews, which attaches the adapter whose getCount reads mListNames.
        loadMenuNames()
        setupViews()
    }

    private inner class MenuAdapter(context: Context?) : BaseAdapter() {
        private val inflater: LayoutInflater
        override fun getCount(): Int {
            return mListNames.size
        }

        override fun getItem(position: Int): Any {
            return mListNames[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView

            val hodler: ViewHolder
            // A new row is inflated once and its child views are cached in a ViewHolder stored as
            // the row's tag; a recycled row reuses that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.systemsetting_menu_func_layout, null)

                hodler = ViewHolder()
                hodler.setTextView(convertView!!.findViewById(R.id.tv) as TextView?)
                hodler.setCheckBox(convertView!!.findViewById(R.id.screenOn) as CheckBox?)
                hodler.setViewStub(convertView!!.findViewById(R.id.viewStub_change_lookface) as ViewStub?)
                val view = convertView!!.findViewById<View>(R.id.vid)
                hodler.setInfoView(view)
                convertView!!.setTag(hodler)
            } else {
                hodler = convertView!!.getTag() as ViewHolder
            }
            // Runs on every bind, so a recycled row always has its view stub hidden before its
            // text is reset to the current position's label.
            hodler.getViewStub()!!.setVisibility(View.GONE)

            hodler.getTextView()!!.setText(mListNames[position])
            return convertView
        }

        init {
            inflater = LayoutInflater.from(context)
        }
    }

    /**
     * Caches a row's child views; MenuAdapter reads back only the text view and the view stub.
     */
    inner class ViewHolder {
        private var textView: TextView? = null
        private var checkBox: CheckBox? = null
        private var viewStub: ViewStub? = null
        private var infoView: View? = null

        fun getViewStub(): ViewStub? {
            return viewStub
        }

        fun setViewStub(viewStub: ViewStub?) {
            this.viewStub = viewStub
        }

        fun getTextView(): TextView? {
            return textView
        }

        fun setInfoView(infoView: View?) {
            this.infoView = infoView
        }

        fun setCheckBox(checkBox: CheckBox?) {
            this.checkBox = checkBox
        }

        fun setTextView(textView: TextView?) {
            this.textView = textView
        }

    }
}
