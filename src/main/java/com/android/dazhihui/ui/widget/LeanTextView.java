/*
 * Small square corner badge that shows a short advert text on a red ribbon drawn diagonally across
 * the view. setAdvCode waits 200 ms, then loadAdvert compares the advert held in a shared record
 * for that code with the one currently shown, and shows, updates or hides the badge. Whether a
 * closed advert may reappear depends on its closetype. The close is tracked either in an in-memory
 * map or in persisted preferences, keyed by vs plus pcode. Clicking opens the advert's link and,
 * for some close types, closes the badge.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;

import app.core.PrefsStore;
import app.core.base.advert.store.AdvertCloseRecord;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LeanTextView extends TextView {

    public String adText;
    public int adTextWidth;
    public int viewWidth;
    public int bgColor;
    public int textColor;
    /**
     * Width of the initial badge text, measured in initView. setAdText pads any shorter text with
     * spaces until it reaches this width.
     */
    public float minTextWidth;
    public Paint bgPaint;
    public Paint textPaint;
    public int advCode;
    
    public int state = 2;   //1：显示 2：隐藏

    public LeanTextView(Context context) {
        super(context);
        initView();
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    public void setAdvCode(int code) {
        // Both the code assignment and the load are deferred by 200 ms on the view's message
        // queue, so advCode keeps its old value until then.
        postDelayed(new Runnable() {
            public void run() {
                advCode = code;
                loadAdvert();
            }
        }, 200);
    }

    public AdvertVo.AdvertData advert;
       
    /**
     * 加载广告
     */
    public void loadAdvert() {
    	AdvertVo advo=AdvertCloseRecord.getInstance().getAdvertVo();
        if (advo != null) {
        	AdvertVo.AdvertData advertData = advo.getAdvert(advCode);
            // Three transitions are handled. If the advert vanished from the record, the badge is
            // hidden. If an advert appeared while none is shown, it is shown. If both exist with a
            // different vs, it is updated. When the same vs is already shown, nothing happens.
            if (advertData == null && advert != null) {
                hideAdvert();
                advert = null;
            } else if (advert == null && advertData != null) {
            	// For view types 1 and 2 an empty item list means there is nothing to show, so the
            	// advert is not adopted and a later load can try again.
            	if (advertData.viewtype.equals("1") || advertData.viewtype.equals("2")) {
            		if (advertData.advList == null || advertData.advList.size() == 0) {
            			return;
            		}
            	}
            	advert = advertData;
                showAdvert(advert);
            } else if (advert != null && advertData != null && !advert.vs.equals(advertData.vs)) {
                // Unlike the first-show path, an update that arrives with an empty list hides the
                // current badge.
                if (advertData.viewtype.equals("1") || advertData.viewtype.equals("2")) {
            		if (advertData.advList == null || advertData.advList.size() == 0) {
                        hideAdvert();
                        advert = null;
                        return;
            		}
            	}
                advert = advertData;
                updateAdvert(advert);
            }
        }
    }
    
    /**
     * 展示广告
     * @param data
     */
    public void showAdvert(AdvertVo.AdvertData data) {
		// Close records are keyed by vs followed by pcode, the same key closeAdvert writes. An
		// entry in the in-memory map suppresses the advert for the rest of the process.
		String a = advert.vs + advert.pcode;
		if (AdvertCloseRecord.getInstance().closedAdverts.containsKey(a))
			return;
		PrefsStore sp = PrefsStore.getInstance();
		// 如果广告被关闭过
		if (sp.hasAdvertClosed(a)) {
			int code = Integer.parseInt(advert.closetype);

			// Close types 1 and 4 suppress the advert for good once closed. Types 3 and 6 suppress
			// it only while the stored close time falls on today's date in the device time zone,
			// so a close at any hour today hides it until midnight. Any other type shows it again.
			if (code == 1 || code == 4) {
				// 不弹了
				return;
			} else {
				long time = sp.getAdvertClosedTime(a);
				SimpleDateFormat data1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				String date1 = data1.format(new Date(time));

				String now = data1.format(new Date());
				if ((code == 3|| code == 6) && date1.equals(now)) {
					return;
				}
			}
		}
		setAdvert(data);
		// state becomes 1 once the close checks pass, whether or not setAdvert accepted the text.
		state = 1;
    }
    
    /**
     * 设置广告
     * @param data
     */
    private void setAdvert(AdvertVo.AdvertData data) {
        if (data == null || data.advList == null || data.advList.size() <= 0) {
        	return;
        }
       
        String text = data.advList.get(0).text;
       
        // Only text short enough for the badge is applied; longer text leaves visibility and
        // current text as they were.
        if (isShortText(text)) {
        	if (this.getVisibility()!=View.VISIBLE) {
        		setVisibility(View.VISIBLE);
            }                    
            setAdText(text);
        }
    }
    
    /**
     * 更新广告
     * @param data
     */
    public void updateAdvert(AdvertVo.AdvertData data) {
    	setAdvert(data);      
    }
    
    /**
     * 关闭广告
     */
    public void closeAdvert() {
    	if(advert!=null){
    		int code = Integer.parseInt(advert.closetype);
        	String a = advert.vs + advert.pcode;
        	
        	// Types 2 and 5 are remembered only in memory. Other types are persisted with a close
        	// time for showAdvert to check later.
        	if (code == 2 || code == 5) {
            	AdvertCloseRecord.getInstance().closedAdverts.put(a, true);
            } else {
            	PrefsStore sp = PrefsStore.getInstance();
            	sp.markAdvertClosed(a);   
            }    		
    	}
        
        hideAdvert();
    }
    
    /**
     * 隐藏广告
     */
    public void hideAdvert() {
        advert = null;
        if(this.getVisibility()==View.VISIBLE){
        	setVisibility(View.GONE);
        }       
        state = 2;
    }

    public final void initView() {
        bgColor = Color.parseColor("#eb1a28");
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        textColor = Color.WHITE;
        setText(" 热销 ");
        setTextSize(11);
        // The initial text's width becomes the minimum width that any advert text is padded to.
        minTextWidth = getPaint().measureText(" 热销 ");

        int padding = (int) getContext().getResources().getDimension(R.dimen.dip4);
        setPadding(padding, padding, padding, padding);
        
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(advert != null&& advert.advList != null && advert.advList.size()!=0){
                	AdvertVo.AdvItem advertItem = advert.advList.get(0);
                	Context context = null;
                	// Prefers an Activity context for opening the link. It falls back to the root
                	// view's context, and finally to the base context of a ContextThemeWrapper.
                	if (getContext() instanceof Activity) {
                		context = getContext();
                	} else if (getRootView() != null && getRootView().getContext() instanceof Activity) {
                		context = getRootView().getContext();
                	} else  {
                		context = ((ContextThemeWrapper) getContext()).getBaseContext();
                	}
                	StockNavigator.openLink(advertItem.callurl, context, advertItem.countid, null);	
                	String closetype = advert.closetype;
                	
                	// Close types 4, 5 and 6 close the badge after a click. Type 4 then hides it
                	// for good, type 5 until the process ends, and type 6 for the rest of the day.
                	if(closetype.equals("4") || closetype.equals("5")|| closetype.equals("6")){
                		closeAdvert();   		
                	}
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        textPaint = getPaint();

        canvas.save();
        // Rotating 45 degrees about the center of the square view turns the horizontal band into a
        // diagonal ribbon. The band spans from -0.5 to 1.5 times the width, so its ends reach past
        // the view edges after rotation.
        canvas.rotate(45, viewWidth / 2.0f, viewWidth / 2.0f);
        canvas.drawRect(-viewWidth * 0.5f, getPaddingTop() * 0.95f, viewWidth * 1.5f, getTextSize() + (getPaddingTop() * 1.4f), bgPaint);
        textPaint.setColor(textColor);
        // Text is centered horizontally using adTextWidth. Its baseline sits one ascent below the
        // top padding, inside the band.
        canvas.drawText(adText, (viewWidth - adTextWidth) / 2, getPaddingTop() - textPaint.ascent(), textPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square by setting the height to the measured width, which the rotation center
        // in onDraw relies on.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public final boolean isShortText(String text) {
        if (TextUtils.isEmpty(text))
            return false;

        int tl = text.length();
        int te = text.getBytes().length;
        // Equal char and byte counts mean single-byte text, which is allowed up to 4 chars;
        // otherwise at most 2 chars are allowed. For example, "NEW" has 3 chars and 3 bytes and
        // passes. Two CJK chars give 6 bytes under UTF-8 and pass because their length is 2.
        boolean asll = (tl == te) ? (tl <= 4) : (tl <= 2);

        if (asll)
            return true;
        else
            return false;
    }

    public void setAdText(String text) {
        // Pads one space on each side per step until the measured width reaches minTextWidth,
        // which keeps short text centered on the ribbon.
        while (getPaint().measureText(text) < minTextWidth) {
            text = " " + text + " ";
        }
        setText(text);
        adText = text;
        textPaint = getPaint();
        adTextWidth = (int) textPaint.measureText(adText);
        // Queues a redraw so onDraw picks up the new adText and adTextWidth.
        postInvalidate();
    }
}
