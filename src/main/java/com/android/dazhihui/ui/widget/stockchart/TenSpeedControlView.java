/*
 * Shows an on/off switch with one description line for each state. The state is stored as a
 * boolean under "keyboard_ten_speed_name", keyed by the current user name and defaulting to false.
 * The constructors inflate the layout, bind its views, sync the switch with the stored value and
 * apply the current theme. A click flips the stored value, updates the image and text, and calls
 * openTenSpeed or closeTenSpeed three holder levels up when all three levels are non-null.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.PrefsStore;
import app.core.ThemeManager;

public class TenSpeedControlView extends RelativeLayout implements android.view.View.OnClickListener {
   public TextView closeDesView;
   public Context context;
   public MinChartContainer holder;
   public View headView;
   public TextView openDesView;
   public ImageView switchImage;
   public TextView titleView;

   public TenSpeedControlView(Context context) {
      this(context, (AttributeSet)null);
   }

   public TenSpeedControlView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TenSpeedControlView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.init(context);
   }

   public final void bindViews() {
      // The lookups search the inflated layout, so this must run after the layout is added in
      // init.
      this.headView = this.findViewById(R.id.head);
      this.titleView = (TextView)this.findViewById(R.id.title_tv);
      this.closeDesView = (TextView)this.findViewById(R.id.close_des);
      this.openDesView = (TextView)this.findViewById(R.id.open_des);
      this.switchImage = (ImageView)this.findViewById(R.id.switch_iv);
      this.switchImage.setOnClickListener(this);
   }

   public final void init(Context context) {
      this.context = context;
      // Full width (-1) and wrap-content height (-2).
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
      // Inflating with a null root drops the layout root's own params, so the params built above
      // are used instead.
      this.addView(LayoutInflater.from(this.context).inflate(R.layout.ten_speed_control_view, null), params);
      this.bindViews();
      // Both calls rely on the views found by bindViews, so they must follow it.
      this.updateSwitchState();
      this.applyLookFace(ThemeManager.getInstance().getLookFace());
   }

   // Reflects the stored per-user ten-speed setting in the switch and descriptions.
   public final void updateSwitchState() {
      // With no stored value for this user, the default false shows the closed state.
      if(PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
         this.switchImage.setImageResource(R.drawable.ten_speed_open);
         this.openDesView.setVisibility(0);
         this.closeDesView.setVisibility(8);
      } else {
         this.switchImage.setImageResource(R.drawable.ten_speed_close);
         this.openDesView.setVisibility(8);
         this.closeDesView.setVisibility(0);
      }

   }

   public void applyLookFace(LookFace lookFace) {
      if(lookFace == LookFace.WHITE) {
         this.headView.setBackgroundColor(-460552);
         this.closeDesView.setTextColor(-6710887);
         this.openDesView.setTextColor(-14540254);
      } else {
         this.headView.setBackgroundColor(-14802908);
         this.titleView.setTextColor(-1099463);
         this.closeDesView.setTextColor(-10130578);
         this.openDesView.setTextColor(-1182986);
      }

      this.postInvalidate();
   }

   public void onClick(View view) {
      if(view.getId() == R.id.switch_iv) {
         // Reads the stored value before flipping it. For example, a stored true sets the closed
         // image and text, stores false and calls closeTenSpeed.
         boolean enabled = PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
         if(enabled) {
            this.switchImage.setImageResource(R.drawable.ten_speed_close);
            this.openDesView.setVisibility(8);
            this.closeDesView.setVisibility(0);
         } else {
            this.switchImage.setImageResource(R.drawable.ten_speed_open);
            this.openDesView.setVisibility(0);
            this.closeDesView.setVisibility(8);
         }

         PrefsStore.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), !enabled);
         // If any holder level is null, the stored value and the visuals still change, but neither
         // open nor close is called.
         if(this.holder != null && this.holder.getHolder() != null && this.holder.getHolder().getHolder() != null) {
            if(!enabled) {
               this.holder.getHolder().getHolder().openTenSpeed();
            } else {
               this.holder.getHolder().getHolder().closeTenSpeed();
            }
         }
      }

   }

   public void refresh() {
      // Re-reads the stored value, which is keyed by the current user name.
      this.updateSwitchState();
   }

   /**
    * Until this is set, clicks change only the stored setting and the visuals.
    */
   public void setHolder(MinChartContainer holder) {
      this.holder = holder;
   }
}
