/*
 * Shows a draggable floating ball as a window overlay and swaps it for a button panel when tapped.
 * initViews must run first: it inflates the ball and two panels (one used when the ball sits on
 * the left half of the screen, one for the right half), measures heights, builds one LayoutParams
 * and wires touch and click handlers before adding the ball. All three views share that single
 * LayoutParams, so a position reached while one is shown carries over when another replaces it.
 * Tapping the ball opens a panel and tapping a panel returns to the ball, while dragging moves the
 * current view and snaps it to an edge. Panel buttons open home, market, news or trade screens
 * through onClick.
 */
package com.torvetor.market.wight

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import app.client.FragmentHolder
import app.client.RedirectRouter
import app.signing.BondPageFactory
import app.trade.protocol.TradeConfig
import app.util.PermissionRequester
import com.android.dazhihui.R
import kotlin.math.abs

/**
 * 悬浮球按钮
 */
class FloatBallView : View.OnClickListener, PermissionRequester.PermissionCallback {
    /**
     * Panel attached when the ball is tapped on the left half of the screen; rightView is attached
     * for the right half.
     */
    private var popView: View? = null
    private var rightView: View? = null

    private var windowManager: WindowManager? = null

    /**
     * Screen size read from the default display in initViews, used for the edge snap and for
     * choosing which panel to open.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Measured heights whose halved difference shifts y when swapping ball and panel. Example:
     * popHeight 300 and ballHeight 100 move y up by 100 on opening and down by 100 on closing;
     * rightView uses the same popHeight.
     */
    private var ballHeight = 0
    private var popHeight = 0
    /**
     * One params object positions whichever of the three views is attached, and only this class
     * replaces it.
     */
    var layoutParams: LayoutParams? = null
        private set

    lateinit var mContext: Context
    private var clickListener: View.OnClickListener? = null

    /**
     * Attaches the ball with the shared params; any exception from addView, such as the ball
     * already being attached, is swallowed so the caller carries on.
     */
    fun showBallView() {
        try {
            windowManager!!.addView(ballView, layoutParams)
        } catch (e: Exception) {
        }

    }

    /**
     * Measures without attaching: width is forced to the screen width and height may grow up to
     * the screen height. On a 1080x2340 screen the specs are EXACTLY 1080 and AT_MOST 2340, and
     * the returned height is what the layout needs at that width.
     */
    fun measureViewHeight(context: Context, v: View): Int {
        val width = context.resources.displayMetrics.widthPixels
        val height = context.resources.displayMetrics.heightPixels
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        v.measure(widthMeasureSpec, heightMeasureSpec)
        return v.measuredHeight
    }

    /**
     * Views are inflated only when null, so a repeat call reuses them, but measurements, the
     * window manager and a fresh LayoutParams are recomputed and listeners rebound before the ball
     * is added again.
     */
    fun initViews(context: Context) {
        this.mContext = context
        if (ballView == null) {

            // Inflated without a parent, so the size comes from the WRAP_CONTENT values set below
            // rather than from the layout root.
            ballView = LayoutInflater.from(this.mContext).inflate(R.layout.home_floatview, null)
        }
        if (popView == null) {
            popView = LayoutInflater.from(this.mContext).inflate(R.layout.torvetor_layout_pop_float_ball, null)
        }

        if (rightView == null) {
            rightView = LayoutInflater.from(this.mContext).inflate(R.layout.torvetor_layout_float_ball_right, null)
        }

        ballHeight = measureViewHeight(this.mContext, ballView!!)
        popHeight = measureViewHeight(this.mContext, popView!!)

        windowManager = (this.mContext.getSystemService(Context.WINDOW_SERVICE)) as WindowManager
        screenHeight = windowManager!!.defaultDisplay.height
        screenWidth = windowManager!!.defaultDisplay.width

        layoutParams = LayoutParams()
        /*悬浮球所需要的各种参数基本均在这里了，可以看一下，代码中也有注释*/
        layoutParams!!.type = LayoutParams.TYPE_APPLICATION
        /*下面的flag使悬浮球不获取焦点，也不阻塞悬浮球之外区域的触摸事件传给后面的view*/
        layoutParams!!.flags = LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams!!.format = PixelFormat.TRANSLUCENT
        // From API 26 an overlay window has to use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams!!.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams!!.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams!!.width = LayoutParams.WRAP_CONTENT  //宽
        layoutParams!!.height = LayoutParams.WRAP_CONTENT //高
        // With top-left gravity, x and y are offsets from the top-left corner, so x = 0 is the
        // left edge and the drag arithmetic can add to them directly.
        layoutParams!!.gravity = Gravity.LEFT or Gravity.TOP;
        val widthPixels = context.resources.displayMetrics.widthPixels
        val heightPixels = context.resources.displayMetrics.heightPixels
        // Starts at the left edge a third of the screen height above the bottom. Example: with
        // both heights 2000, y = 2000 - 666 = 1334.
        layoutParams!!.y = heightPixels - screenHeight / 3
        layoutParams!!.x = 0
        // Listeners are bound before the ball is shown so the very first touch is handled.
        setupTouchListeners()
        bindClickListeners()
        /*将悬浮球控件添加到WindowManager中，*/
        showBallView()
    }

    /**
     * Checks the ball first, then each panel, and removes only the first one shown, since the
     * touch handlers keep one view attached at a time. All references are then cleared so the next
     * initViews inflates new views; nothing happens if windowManager or ballView is already null.
     */
    fun removeViews() {
        if (windowManager != null && (ballView != null)) {
            if (ballView?.isShown == true) {
                windowManager!!.removeViewImmediate(ballView)
            } else if (popView?.isShown == true) {
                windowManager!!.removeViewImmediate(popView)

            } else if (rightView?.isShown == true) {
                windowManager!!.removeViewImmediate(rightView)
            }
            windowManager = null
            ballView = null
            popView = null
            rightView = null
        }
    }

    /**
     * Home, market and news each build an intent carrying a TAB_ID from BondPageFactory with
     * CLEAR_TOP, pass it through RedirectRouter.resolveIntent inside a FragmentHolder, and start
     * the intent it returns; trade hands over to TradeConfig.startTrade.
     */
    override fun onClick(v: View) {
        when (v.id) {

//        首页按钮
            R.id.btn_home -> {
                var intent = Intent()
                val bundle = Bundle()
                bundle?.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_0)
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val intent2 = RedirectRouter.resolveIntent(
                        FragmentHolder(mContext , intent!!,  2)
                )
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (mContext !is Activity) {
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent2)
            }
//            行情按钮
            R.id.btn_market -> {
                var intent = Intent()
                val bundle = Bundle()
                bundle?.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_1)
                // Market additionally passes fragment_index 1 alongside its tab id.
                bundle.putInt("fragment_index",1)
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val intent2 = RedirectRouter.resolveIntent(
                        FragmentHolder(mContext , intent!!,  2)
                )
                if (mContext !is Activity) {
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent2)
            }
//            资讯按钮
            R.id.btn_news -> {
                var intent = Intent()
                val bundle = Bundle()
                bundle?.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_2)
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val intent2 = RedirectRouter.resolveIntent(
                        FragmentHolder(mContext , intent!!,  2)
                )
                if (mContext !is Activity) {
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent2)
            }
//            交易按钮
            R.id.btn_trade -> {
                TradeConfig.startTrade(mContext)
            }

        }
    }

    override fun onDenied(deniedPermissions: MutableList<String>) {
        TODO("Not yet implemented")
    }

    override fun onGranted(allGranted: Boolean, requestCode: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Both panels use the same four button ids and all route to onClick; the safe calls skip any
     * button a layout lacks. Must run after initViews has inflated both panels.
     */
    fun bindClickListeners() {
        popView!!.findViewById<View>(R.id.btn_home)?.setOnClickListener(this);
        popView!!.findViewById<View>(R.id.btn_market)?.setOnClickListener(this);
        popView!!.findViewById<View>(R.id.btn_news)?.setOnClickListener(this);
        popView!!.findViewById<View>(R.id.btn_trade)?.setOnClickListener(this);

        rightView!!.findViewById<View>(R.id.btn_home)?.setOnClickListener(this);
        rightView!!.findViewById<View>(R.id.btn_market)?.setOnClickListener(this);
        rightView!!.findViewById<View>(R.id.btn_news)?.setOnClickListener(this);
        rightView!!.findViewById<View>(R.id.btn_trade)?.setOnClickListener(this);
    }

    /**
     * Each view gets its own listener with separate gesture state, yet all three move the same
     * shared layoutParams.
     */
    fun setupTouchListeners() {
        ballView!!.setOnTouchListener(object : OnTouchListener {
            // downX/downY hold the finger position inside the view at touch-down, startX/startY
            // the window position when the gesture began, and moved is 1 while a drag is in
            // progress.
            private var downX = 0f
            private var downY = 0f
            private var startX = 0
            private var startY = 0
            private var moved = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                val x = event.x
                val y = event.y
                // While moved is 0 every event re-snapshots the window position, so the start
                // point is where the window was at touch-down; after the first move it stays fixed
                // until ACTION_UP resets moved.
                if (moved == 0) {
                    startX = layoutParams!!.x
                    startY = layoutParams!!.y
                }
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = x
                        downY = y
                    }
                    // Each move adds a third of the finger's offset from the touch-down point,
                    // truncated to int, so offsets under 3 px add nothing. Example: finger 90 px
                    // right of the down point moves x by 30. Event coordinates are relative to the
                    // view, so the offset shrinks as the window follows.
                    MotionEvent.ACTION_MOVE -> {
                        // moved为1时不再更新起始位置，直到拖动结束
                        layoutParams!!.x += (x - downX).toInt() / 3
                        layoutParams!!.y += (y - downY).toInt() / 3
                        moved = 1
                        windowManager!!.updateViewLayout(ballView, layoutParams)
                    }
                    MotionEvent.ACTION_UP -> {
                        var x = layoutParams!!.x
                        var y = layoutParams!!.y
                        // Counts as a tap when the window moved no more than 20 px on both axes.
                        // Example: start (0, 1334) and end (12, 1340) is a tap; ending at (25,
                        // 1334) is a drag.
                        if (abs(startX - x) <= 20 && abs(startY - y) <= 20) { // 没有移动就弹出按钮
                            moved = 0
                            if (clickListener != null) {
                                clickListener!!.onClick(ballView)
                            }
                            var location: IntArray = IntArray(2)
                            // The ball's on-screen x picks the panel: at or left of half the width
                            // opens popView, else rightView. Example: width 1080 and x 540 opens
                            // popView.
                            ballView!!.getLocationOnScreen(location)
                            // Raises y by half the height difference so the taller panel is
                            // centred on the ball's vertical position.
                            layoutParams!!.y = layoutParams!!.y - (popHeight - ballHeight) / 2
                            if (location[0] <= screenWidth / 2) {
                                windowManager!!.addView(popView, layoutParams)
                            } else {
                                windowManager!!.addView(rightView, layoutParams)
                            }
                            // Removing the ball after adding the panel leaves exactly one view
                            // attached, which removeViews relies on.
                            windowManager!!.removeViewImmediate(ballView)
                        } else { // 移动了的拖动后贴边
                            // After a drag the ball snaps by its x: below half the width goes to
                            // 0, otherwise to screenWidth. Example: width 1080 and x 600 snaps to
                            // 1080.
                            if (layoutParams!!.x < screenWidth / 2) {
                                layoutParams!!.x = 0
                            } else {
                                layoutParams!!.x = screenWidth
                            }
                            windowManager!!.updateViewLayout(ballView, layoutParams)
                            moved = 0
                        }
                    }
                }
                return true
            }
        })

        popView!!.setOnTouchListener(object : OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private var startX = 0
            private var startY = 0
            private var moved = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                val x = event.x
                val y = event.y
                if (moved == 0) {
                    startX = layoutParams!!.x
                    startY = layoutParams!!.y
                }
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = x
                        downY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // moved为1时不再更新起始位置，直到拖动结束
                        layoutParams!!.x += (x - downX).toInt() / 3
                        layoutParams!!.y += (y - downY).toInt() / 3
                        moved = 1
                        windowManager!!.updateViewLayout(popView, layoutParams)
                    }
                    MotionEvent.ACTION_UP -> {
                        var x = layoutParams!!.x
                        var y = layoutParams!!.y
                        // A tap on the panel removes it and lowers y by the same half difference
                        // before adding the ball back, returning the ball to the height it was
                        // tapped at.
                        if (abs(startX - x) <= 20 && abs(startY - y) <= 20) { // 没有移动，显示小球
                            moved = 0
                            if (clickListener != null) {
                                clickListener!!.onClick(popView)
                            }
                            windowManager!!.removeViewImmediate(popView)
                            layoutParams!!.y = layoutParams!!.y + (popHeight - ballHeight) / 2
                            windowManager!!.addView(ballView, layoutParams)
                        } else { // 移动了的拖动后贴边
                            // The left panel always snaps to the left edge after a drag, whatever
                            // its position.
                            layoutParams!!.x = 0
                            windowManager!!.updateViewLayout(popView, layoutParams)
                            moved = 0
                        }
                    }
                }
                return true
            }
        })
        rightView!!.setOnTouchListener(object : OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private var startX = 0
            private var startY = 0
            private var moved = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                val x = event.x
                val y = event.y
                if (moved == 0) {
                    startX = layoutParams!!.x
                    startY = layoutParams!!.y
                }
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = x
                        downY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // moved为1时不再更新起始位置，直到拖动结束
                        layoutParams!!.x += (x - downX).toInt() / 3
                        layoutParams!!.y += (y - downY).toInt() / 3
                        moved = 1
                        windowManager!!.updateViewLayout(rightView, layoutParams)
                    }
                    MotionEvent.ACTION_UP -> {
                        var x = layoutParams!!.x
                        var y = layoutParams!!.y
                        if (abs(startX - x) <= 20 && abs(startY - y) <= 20) { // 没有移动，显示小球
                            moved = 0
                            if (clickListener != null) {
                                clickListener!!.onClick(rightView)
                            }
                            windowManager!!.removeViewImmediate(rightView)
                            // Lowers y by the same popHeight-based amount used when the panel
                            // opened, then re-adds the ball.
                            layoutParams!!.y = layoutParams!!.y + (popHeight - ballHeight) / 2
                            windowManager!!.addView(ballView, layoutParams)
                        } else { // 移动了的拖动后贴边
                            // The right panel always snaps to x = screenWidth after a drag.
                            layoutParams!!.x = screenWidth
                            windowManager!!.updateViewLayout(rightView, layoutParams)
                            moved = 0
                        }
                    }
                }
                return true
            }
        })
    }

    companion object {
        /**
         * Held at class level so every use of the single instance sees the same ball, readable
         * anywhere but set only inside this class.
         */
        var ballView: View? = null
            private set

        val instance: FloatBallView get() = instanceLazy.value

        /**
         * Created on first access with no synchronisation, so access is meant to stay on a single
         * thread.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.NONE) { FloatBallView() }

    }

}
