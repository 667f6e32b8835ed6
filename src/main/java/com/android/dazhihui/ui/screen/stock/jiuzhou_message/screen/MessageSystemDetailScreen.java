/*
 * Displays one system message, with the header title, message name, time and body all taken from
 * intent extras. init reads the extras before finding and filling the views, because setupViews
 * needs those strings. Each text view is hidden when its string is empty. Tapping the header child
 * tagged 0 closes the screen.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MessageSystemDetailScreen
  extends BaseActivity
  implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
  public DzhHeader header;
  public TextView titleView;
  public TextView timeView;
  public TextView detailView;
  
  public String title;
  public String name;
  public String time;
  public String des;
  
  public final void findViews(){
	  header = (DzhHeader) findViewById(R.id.dzhHeader);
	  titleView = (TextView) findViewById(R.id.title_tv);
	  timeView = (TextView) findViewById(R.id.time_tv);
	  detailView = (TextView) findViewById(R.id.detail_tv);
  }
  
  @Override
  public boolean OnChildClick(View view){
      switch (((Integer)view.getTag()).intValue())
      {
      default:
          break;
      case 0:
          finish();
      }
      return false;
  }
  
  /**
   * Without extras every field stays null. setTextOrHide treats null as empty, so all three views
   * are hidden and the header title is null. A missing "title" key falls back to the default
   * header text.
   */
  public final void readExtras(){
	  Bundle extras = getIntent().getExtras();
      if (extras != null) {
          title = extras.getString("title", "系统消息");
          name = extras.getString("name","");
          time = extras.getString("time","");
          des = extras.getString("des","");
      }
  }
  
  public final void setupViews(){
	  header.setCallbacks(this, this);
	  setTextOrHide(titleView, name);
	  setTextOrHide(timeView, time);
	  setTextOrHide(detailView, des);
  }
  
  /**
   * TextUtils.isEmpty is true for both null and "", and either case hides the view with GONE so it
   * takes no layout space. Otherwise the view is made visible again, in case it was hidden before.
   */
  public final void setTextOrHide(TextView textView,String text){
	  if(TextUtils.isEmpty(text)){
		  textView.setVisibility(View.GONE);
	  }else{
		  textView.setVisibility(View.VISIBLE);
		  textView.setText(text);
	  }
  }
  
  @Override
  public void changeLookFace(LookFace lookFace) {
      super.changeLookFace(lookFace);
      header.updateTheme();
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
      titleConfig.type = 40;
      titleConfig.title = title;
      titleConfig.callback = this;
  }

  @Override
  public void getTitle(DzhHeader dzhHeader) {
      header = dzhHeader;
  }

  @Override
  public void init(Bundle savedInstanceState) {
      setContentView(R.layout.system_detail_layout);
      readExtras();
      findViews();
      setupViews();
  }
}
