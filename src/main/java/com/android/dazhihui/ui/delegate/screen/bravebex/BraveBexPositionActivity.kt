/*
 * Runs a holdings screen built from a header, two summary texts and an embedded
 * CancelOrderFragment that lists records. onCreate builds a BraveBexPositionViewModel, which
 * starts a fetch as soon as it is created, and its two LiveData streams fill the summary texts;
 * the rate text is colored by its sign. The fragment reports whether its list is empty, and that
 * report shows or hides the empty-state layout. Header clicks close the screen, switch the query
 * style of both the header icon and the fragment, or refresh both the summary and the fragment.
 */
package com.android.dazhihui.ui.delegate.screen.bravebex

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider

import com.android.dazhihui.R
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
import com.android.dazhihui.ui.screen.LookFace
import com.android.dazhihui.ui.screen.QueryStyle
import com.android.dazhihui.ui.widget.DzhHeader

import app.core.ThemeManager
import app.ui.binding.BraveBexBinding
import app.ui.presenter.Presenter
import app.ui.view.BaseView
import app.finance.ViewModelFactory
import app.trade.querymenu.CancelOrderFragment

import java.math.BigDecimal

/**
 * 国债逆回购我的持仓
 */
class BraveBexPositionActivity :
    DelegateBaseActivity<Presenter<BaseView>>(), DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /** ViewModel for managing debt position data. */
    private lateinit var viewModel: BraveBexPositionViewModel

    /** Trade query fragment for displaying transaction records. */
    private lateinit var tradeQueryFragment: CancelOrderFragment

    /** Binding instance for inflating the activity layout. */
    private val binding by lazy { BraveBexBinding.inflate(layoutInflater) }

    /**
     * Initializes the activity and sets up UI components.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The activity is both the click listener and the header callback, so createTitleObj and
        // OnChildClick below receive this header's config and clicks.
        binding.tradeHeader.setup(this, this)

        binding.goToProductText.setOnClickListener {
            openLendingPage(it)
        }

        // Initialize ViewModel
        val repository = BraveBexPositionRepository()
        // The factory hands the provider a ViewModel built on a new repository. The provider keeps
        // one instance for this activity, and constructing that instance starts the first position
        // fetch at once.
        val viewModelFactory = ViewModelFactory { BraveBexPositionViewModel(repository) }
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[BraveBexPositionViewModel::class.java]

        // Observe UI state
        observeViewModel()

        // Load trade query fragment
        tradeQueryFragment = CancelOrderFragment()
        // Each empty or non-empty report from the fragment toggles emptyStateLayout.
        tradeQueryFragment.setEmptyListener{
            isEmpty ->
            this.toggleContentVisibility(isEmpty)
        }
        val bundle = Bundle()
        // The category argument is attached before the transaction adds the fragment, so it is
        // already present when the fragment starts.
        bundle.putInt("category", 22262)
        tradeQueryFragment.arguments = bundle

        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_layout, tradeQueryFragment)
            .commit()
    }

    /**
     * Observes UI state from [BraveBexPositionViewModel] and updates UI accordingly.
     */
    private fun observeViewModel() {
        // Both observers are tied to this activity's lifecycle and first receive the current
        // value, which is "--" until a fetch completes.
        viewModel.positionTextLiveData.observe(this) { positionText ->
            bindTitleText(positionText)
        }

        viewModel.rateTextLiveData.observe(this) { rateText ->
            bindMarketValue(rateText)
        }
    }

    /**
     * Binds the title text to the UI.
     */
    private fun bindTitleText(titleText: String) {
        // The position text is written to marketValueText.
        binding.marketValueText.text = titleText
    }

    /**
     * Binds the market value text to the UI and adjusts color based on value sign.
     */
    private fun bindMarketValue(marketText: String) {
        binding.yieldMaturityText.apply {
            try {
                val strShow = parseDecimal(marketText)
                // Color follows the sign: "1.25" shows red and "-0.50" shows green. "--" fails to
                // parse inside parseDecimal, becomes 0.00 and shows black. In every case the raw
                // string is displayed unchanged.
                setTextColor(
                    when (strShow.compareTo(BigDecimal.ZERO)) {
                        1 -> Color.parseColor("#FF2525")
                        -1 -> Color.parseColor("#008000")
                        else -> Color.parseColor("#000000")
                    }
                )
            } catch (exception: NumberFormatException) {
            }
            text = marketText
        }
    }

    /**
     * Navigates to the lending page.
     */
    private fun openLendingPage(view: View) {
        val bundle = Bundle()
        bundle.putInt("inletType", 0)
        // Opens TransactionLending with inletType 0 in the bundle it is given.
        startActivity(TransactionLending::class.java, bundle)
    }

    /**
     * Toggles the visibility of the empty state layout based on the query fragment.
     */
    private fun toggleContentVisibility(isEmpty:Boolean) {
        if (isEmpty) {
            // 显示空状态布局
            binding.emptyStateLayout.visibility = View.VISIBLE
        } else {
            // 隐藏空状态布局
            binding.emptyStateLayout.visibility = View.GONE
        }
    }

    /**
     * Handles click events from the header.
     */
    override fun OnChildClick(view: View): Boolean {
        // Header views carry an Int tag. 0 closes the screen, 2 switches the query style and 3
        // refreshes; other tags do nothing, and every click is reported as handled.
        when (view.tag as Int) {
            0 -> finish()
            2 -> {
                try {
                    // 1 - value turns a style value of 0 into 1 and 1 into 0. The style is then
                    // read back, so the header icon and the fragment both follow the stored
                    // setting.
                    ThemeManager.getInstance().setQueryStyle(1 - ThemeManager.getInstance().getQueryStyle().value)
                    val style = ThemeManager.getInstance().getQueryStyle()
                    when (style) {
                        QueryStyle.ORIGINAL -> binding.tradeHeader.setMoreImage(
                            getResources().getDrawable(
                                R.drawable.card
                            )
                        )

                        QueryStyle.NEW -> binding.tradeHeader.setMoreImage(
                            getResources().getDrawable(
                                R.drawable.list
                            )
                        )

                        else -> {}
                    }
                    tradeQueryFragment.setQueryStyle(style)
                } catch (e: Exception) {
                }
            }

            3 -> {
                try {
                    // Refresh reissues the position request, whose results reach the screen
                    // through the observers, and reloads the fragment's list.
                    viewModel.requestDebtPosition()
                    tradeQueryFragment.reload()
                } catch (e: Exception) {
                }
            }
        }
        return true
    }

    /**
     * Updates the view based on the selected look-and-feel theme.
     */
    override fun changeLookFace(face: LookFace) {
        super.changeLookFace(face)
        binding.tradeHeader.applyLookFace()
    }

    override fun getTitle(titleText: DzhHeader?) {
    }

    override fun createTitleObj(context: Context?, obj: DzhHeader.TitleConfig) {
        obj.let {
            // STYLE_IDS and the title are set as given, and this activity receives the clicks. The
            // more icon follows the current query style with the same card/list mapping that
            // OnChildClick uses when toggling.
            it.STYLE_IDS = 10280
            it.listener = this
            it.title = "我的持仓"
            it.refreshIcon = resources.getDrawable(R.drawable.icon_refresh)
            val style = ThemeManager.getInstance().getQueryStyle()
            when (style) {
                QueryStyle.ORIGINAL -> it.moreImage =
                    resources.getDrawable(R.drawable.card)

                QueryStyle.NEW -> it.moreImage =
                    resources.getDrawable(R.drawable.list)

                else -> {}
            }
        }
    }

    /**
     * Parses a string into a BigDecimal.
     */
    private fun parseDecimal(value: String?): BigDecimal =
        try { BigDecimal(value ?: "0.00") } catch (e: NumberFormatException) { BigDecimal("0.00") }

}
