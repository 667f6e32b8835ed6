/*
 * Lists the personal information the app collects, one row per item, in a `RecyclerView`. `init`
 * must run first: it sets the layout, sets up the header, adds a divider chosen from the current
 * look face, attaches the adapter, relabels one column when `ResponseChecks.isType8639()` holds,
 * and finally loads the rows from `PersonMessageCollector.getCollectList()`. The lazy view fields
 * look up their views on first access, so they must not be read before `setContentView`. The
 * nested adapter turns each `PersonMessageCollectBean` into a row of text.
 */
package com.android.dazhihui.ui.screen.stock

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeManager
import app.base.core.widget.DividerDecoration
import app.privacy.message.PersonMessageCollectBean
import app.privacy.message.PersonMessageCollector
import app.ui.presenter.Presenter
import app.util.ResponseChecks
import com.android.dazhihui.R
import com.android.dazhihui.ui.screen.BaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.widget.DzhHeader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PersonMessageCollectListActivity : BaseActivity<Presenter<*>>() ,DzhHeader.OnChildClickListener,DzhHeader.HeaderCallback {
    /**
     * The view is found on first access and then cached; a read before `setContentView` would feed
     * a null lookup into a non-null property.
     */
    private val mRecyclerView : RecyclerView by lazy { findViewById(R.id.recyclerView) }

    private val mTitleView : DzhHeader by lazy { findViewById(R.id.title) }

    /**
     * One adapter instance serves the whole activity, so the list attached here is the one that
     * `setNewData` later fills.
     */
    private val adapter : PersonMessageCollectAdapter by lazy { PersonMessageCollectAdapter() }
    fun getMessageAdapter(): PersonMessageCollectAdapter {
        return adapter
    }

    override fun OnChildClick(v: View): Boolean {
        when (v.tag as Int) {
            // Tag 0 closes the screen; other tags do nothing, and `false` is returned either way.
            0 -> {
                finish()
            }
            else -> {

            }
        }
        return false
    }

    fun getRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    fun getTitleView(): DzhHeader {
        return mTitleView
    }

    override fun changeLookFace(lookFace: LookFace?) {
        super.changeLookFace(lookFace)
        // Only the header is refreshed here; the divider chosen in `init` stays as it was.
        getTitleView().refreshLookFace()
    }

    override fun createTitleObj(context: Context, titleConfig: DzhHeader.TitleConfig) {
        titleConfig.style = 40
        // The title is a literal rather than a string resource.
        titleConfig.title = "个人信息收集清单"
        titleConfig.clickListener = this
    }

    /**
     * Left empty because mTitleView is already resolved from the layout.
     */
    override fun getTitle(title: DzhHeader) {

    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_person_message_collect_list)
        getTitleView().setup(this, this)
        getTitleView().setOnHeaderButtonClickListener(this)
        // setting List
        val divider = DividerDecoration(this, LinearLayout.VERTICAL, false)
        // The divider drawable is picked once, from the look face active when `init` runs.
        divider.setDrawable(
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                resources.getDrawable(R.drawable.list_default_divider_black)
            } else {
                resources.getDrawable(R.drawable.list_default_divider)
            }
        )
        getRecyclerView().apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(divider)
            adapter = getMessageAdapter()
        }
        // When ResponseChecks.isType8639() holds (the collector then lists scene and type in each
        // row), this column header is relabelled to read as scene/type.
        if (ResponseChecks.isType8639()) {
            // This runs after `setContentView`, so the header view is present in the layout.
            findViewById<TextView>(R.id.textView11).apply {
                text = "场景/类型"
            }
        }
        // Runs last, after the adapter is attached, so the rows appear in the list that was just
        // set up; `setNewData` replaces any earlier data.
        getMessageAdapter().setNewData(PersonMessageCollector.getCollectList())
    }

    /**
     * Passing null as the initial data starts the adapter empty until `setNewData` is called.
     */
    class PersonMessageCollectAdapter: BaseQuickAdapter<PersonMessageCollectBean, BaseViewHolder>(
        R.layout.item_person_message_collect_list,
        null
    ) {
        override fun convert(helper: BaseViewHolder, item: PersonMessageCollectBean) {
            helper.setText(R.id.tv_message, item.collectMessage)
                .setText(R.id.tv_scene, item.userScene)
                .setText(R.id.tv_goal, item.userGoal)
                .setText(R.id.tv_number, "${item.collectNum}次")
        }
    }
}
