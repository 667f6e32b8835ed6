/*
 * Plays a reward animation over an inflated layout. It fades and scales in a success banner,
 * scales in a full-size view, and drops three coin views in turn. At the same time a number counts
 * up to a target value. play() starts all of it. The inner CountHandler drives the counter by
 * posting one message to itself every 100 ms. Once the target is reached, it stops posting, clears
 * the coin animations and hides the coins.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.lang.ref.WeakReference;

public class GoldAnimation extends FrameLayout {

	public View goldButton;
	public TextView goldText;
	public View loginSuccessView;
	public View fullView,gold1View,gold2View,gold3View,rootView;
	
	
	public AnimationSet showAnimation;
	public ScaleAnimation fullScaleAnimation;
	public TranslateAnimation gold1Animation,gold2Animation,gold3Animation;
	public CountHandler countHandler;
	/**
	 * Default target used only until play() replaces it; tick() reads it on every step.
	 */
	public int targetCount = 100;

	public GoldAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public GoldAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GoldAnimation(Context context) {
		super(context);
		initViews();
	}

	public final void initViews(){
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.gold_animation_layout, this, true);
		goldText = (TextView) rootView.findViewById(R.id.dzh_gold);
		loginSuccessView = rootView.findViewById(R.id.login_sucess);
		goldButton = rootView.findViewById(R.id.gold_btn);
		fullView = rootView.findViewById(R.id.gold_full);
		gold1View = rootView.findViewById(R.id.gold1);
		gold2View = rootView.findViewById(R.id.gold2);
		gold3View = rootView.findViewById(R.id.gold3);
		// The second and third coins stay hidden until their delayed start in play(); the first
		// coin keeps its layout visibility.
		gold2View.setVisibility(View.GONE);
		gold3View.setVisibility(View.GONE);
		loginSuccessView.setVisibility(View.GONE);
		// 100 is the delay in milliseconds between count steps, so a target of 100 takes 34 steps,
		// about 3.3 s after the immediate first one.
		countHandler = new CountHandler(GoldAnimation.this, 100);

		// Passing true makes both child animations share the set's interpolator. The fade ends at
		// 1500 ms, and the 0 to 1.4x scale about the centre runs until 2000 ms.
		showAnimation = new AnimationSet(true);     
		AlphaAnimation A1 = new AlphaAnimation(0, 1);              
		A1.setDuration(1500);        
		showAnimation.addAnimation(A1);    
		ScaleAnimation A2 = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);               
		A2.setDuration(2000);
		showAnimation.addAnimation(A2); 
		
		// Keeps x fixed and moves the coin down from its own top by 0.65 of the parent's height,
		// 400 ms per pass, restarting on each repeat; the repeats are cut short by clearAnimation
		// once counting finishes.
		gold1Animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.65f);
		gold1Animation.setDuration(400);
		gold1Animation.setRepeatCount(100);
		gold2Animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.65f);
		gold2Animation.setDuration(400);
		gold2Animation.setRepeatCount(100);
		gold3Animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.65f);
		gold3Animation.setDuration(400);
		gold3Animation.setRepeatCount(1000);
		
		// Grows the full view from nothing to its normal size about its centre over 3 s.
		fullScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);               
		fullScaleAnimation.setDuration(3000);
		
	}

	/**
	 * 执行动画
	 * @param gold 金币数量
	 */
	public void play(int gold){
		// Must be stored before the handler starts, because the first tick runs with the target it
		// finds here.
		targetCount = gold;
		loginSuccessView.setVisibility(View.VISIBLE);
		loginSuccessView.startAnimation(showAnimation);
		// Restarts the tick chain but not the count. count goes back to 0 only after a target has
		// been reached.
		countHandler.start();
		gold1View.setVisibility(View.VISIBLE);
		gold1View.startAnimation(gold1Animation);
		// The 300 ms and 600 ms delays stagger the three coins so they fall one after another.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				gold2View.startAnimation(gold2Animation);
				gold2View.setVisibility(View.VISIBLE);
			}
		}, 300);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				gold3View.startAnimation(gold3Animation);
				gold3View.setVisibility(View.VISIBLE);
			}
		}, 600);
		fullView.startAnimation(fullScaleAnimation);
	}

	/**
	 * 设置按钮点击监听
	 * @param learnerButtonListener
	 */
	public void setOnBtnClickListener(OnClickListener learnerButtonListener) {
		if(goldButton != null){
			goldButton.setOnClickListener(learnerButtonListener);
		}
	}
	
	// 金币数字每次加3，直到目标数量
	public static class CountHandler extends Handler {
		/**
		 * Held weakly so that queued messages do not keep a detached view alive; once it is gone,
		 * tick() stops the chain.
		 */
		public WeakReference<GoldAnimation> owner;
		public boolean paused = false;
		public long delay ;
		public int count = 0;

		public CountHandler(GoldAnimation owner, int interval) {
			this.owner = new WeakReference<GoldAnimation>(owner);
			this.delay = interval;
		}

		/**
		 * Returns true while more steps are needed. Example with target 10: shows 3, 6, 9, then 12
		 * is clamped to 10, shown, and false is returned. A target of 0 or less is shown on the
		 * first step.
		 */
		public final boolean tick() {
			if (owner.get() != null) {
				count += 3;
				if (count >= owner.get().targetCount) {
					count = owner.get().targetCount;
					owner.get().goldText.setText(String.valueOf(count));
					// Waits 600 ms after the final number before stopping and hiding the coins,
					// re-checking the owner because it may be gone by then.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if(owner.get()==null){
								return;
							}
							owner.get().gold1View.clearAnimation();
							owner.get().gold2View.clearAnimation();
							owner.get().gold3View.clearAnimation();
							owner.get().gold1View.setVisibility(View.GONE);
							owner.get().gold2View.setVisibility(View.GONE);
							owner.get().gold3View.setVisibility(View.GONE);
						}
					}, 600);
					// Reset so the next play() counts from zero.
					count = 0;
					return false;
				} else {
					owner.get().goldText.setText(String.valueOf(count));
				}
				return true;
			}
			return false;
		}

		public final void scheduleNext() {
			// Dropping any queued step first guarantees only one pending message, so the count
			// cannot advance twice per interval.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}

		public void start() {
			paused = false;
			removeMessages(0);
			sendMessage(obtainMessage(0));
		}

		@Override
		public void handleMessage(Message msg) {
			// When paused is set, the message is consumed without rescheduling, so the chain ends.
			if (!paused) {
				if (tick()) {
					scheduleNext();
				}
			}
		}
	}
}
