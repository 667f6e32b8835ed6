/*
 * Binds news, advert, stock-news and new-issue data onto Android list rows and carousel pages.
 * Each adapter keeps a model object, takes its row count from it, and inflates a row layout only
 * when no recycled view is given. It caches that layout's child views in a holder stored as the
 * view tag, then refills them on every getView. Images load through the shared BitmapLoader, and
 * title colours follow the read state kept by NewsListFragment. The flash-news adapter also
 * handles taps and close buttons, removing adverts from its shared KxNewsVo list and recording the
 * closure. The two carousel adapters merge headline items with advert items in refresh and drive a
 * ViewFlow's auto-scroll.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvItem;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.model.stock.JsonNewsItem;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo.ImageUrl;
import com.android.dazhihui.ui.model.stock.KxNewsVo.KxItem;
import com.android.dazhihui.ui.model.stock.KxNewsVo.NewsStock;
import com.android.dazhihui.ui.model.stock.NewsVo;
import com.android.dazhihui.ui.model.stock.NewsXgfxVo;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.NewsSpecialReportScreen;
import com.android.dazhihui.ui.widget.AutoLineTextView;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.Functions;
import com.torvetor.news.NewsDetailActivity;

import app.core.PrefsStore;
import app.util.StockNavigator;
import app.core.base.advert.store.AdvertCloseRecord;
import app.bond.history.NewsListFragment;
import image.cache.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container only: it holds the static adapter classes and the shared getTypeName helper, and has
 * no state of its own.
 */
public class NewsAdapter {

	/**
	 * 快讯
	 */
	public static class KxNewsAdapter extends BaseAdapter implements OnItemClickListener{
		/**
		 * Values of KxItem.imageType that pick the big-picture or small right-thumbnail advert
		 * layout in setAdItem; the pcode lists there pick the same layouts whatever this field
		 * holds.
		 */
		public static final int TYPE_IMAGE_BIG = 1;
		public static final int TYPE_IMAGE_SMALL = 2;
		
		private Context context;
		private KxNewsVo kxNewsVo;
		private String titleName;
		/**
		 * Caches isNewsLooked results per news id, so binding queries NewsListFragment once per
		 * id; onItemClick writes true on first open, and clearLooked empties the cache so the next
		 * bind queries again.
		 */
		private HashMap<String, Boolean> haveLookedMap = new HashMap<String, Boolean>();
		/**
		 * Placeholder decoded once in the constructor and passed to every BitmapLoader.startLoad
		 * while the real picture loads.
		 */
		private Bitmap loadiingBitmap;
		/**
		 * Set to true by every onItemClick, before any early return; outside code reads it through
		 * isClickItemPause and resets it with the setter.
		 */
		private boolean clickItemPause = false;

		public boolean isClickItemPause() {
			return clickItemPause;
		}

		public void setClickItemPause(boolean clickItemPause) {
			this.clickItemPause = clickItemPause;
		}

		/**
		 * The model is kept by reference: close buttons and taps remove items from kxNewsVo.data
		 * itself, so getKxNewsVo returns the trimmed list.
		 */
		public KxNewsAdapter(Context context, String titleName, KxNewsVo kxNewsVo){
			this.context = context;
			this.kxNewsVo = kxNewsVo;
			this.titleName = titleName;
             loadiingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.news_def_ico);
		}
		
		@Override
		public int getCount() {
			int count = 0;
			if(kxNewsVo.data != null){
				count = kxNewsVo.data.size();
			}
			return count;
		}

		@Override
		public KxItem getItem(int position) {
			// Returns null for a negative position or when the model has no data list.
			if(kxNewsVo.data == null || position < 0){
				return null;
			}else{
				return kxNewsVo.data.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both row layouts share one view type, because the view type count is not overridden,
			// so a recycled view is reused only when its tag holder matches the row kind. Example:
			// an advert row handed a news row's view (tag Holder) inflates a fresh ad layout
			// instead.
			View view = null;
			if(isAd(position)){
				if(convertView == null){
					view = findAdComponent(parent);
				}else if(convertView.getTag() instanceof Holder){
					view = findAdComponent(parent);
				}else{
					view = convertView;
				}
				setAdItem(position, view);
			}else{
				if(convertView == null){
					view = findZiXunComponent(parent);
				}else if(convertView.getTag() instanceof AdHolder){
					view = findZiXunComponent(parent);
				}else{
					view = convertView;
				}
				setZixunItem(position, view);
			}
			return view;
		}
		
		/**
		 * Row kind comes straight from the item's isAdvert flag, so the data list must hold an
		 * item at every position getView is asked for.
		 */
		private boolean isAd(int linePosition){
			return kxNewsVo.data.get(linePosition).isAdvert;
		}
		
		/**
		 * Inflates the advert row and caches its children in an AdHolder tag; setAdItem casts the
		 * tag back, and the tag type also tells getView which layout a recycled view carries.
		 */
		private View findAdComponent(ViewGroup parent){
			AdHolder adHolder = new AdHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.ui_news_kx_ad_item, parent, false);
			adHolder.rightImage = (ImageView) view.findViewById(R.id.rightImg);
			adHolder.news_title = (TextView) view.findViewById(R.id.news_title);
			
			adHolder.ll_ads = view.findViewById(R.id.ll_ads);
			adHolder.iv_ad1 = (ImageView) view.findViewById(R.id.iv_ad1);
			adHolder.iv_ad2 = (ImageView) view.findViewById(R.id.iv_ad2);
			adHolder.iv_ad3 = (ImageView) view.findViewById(R.id.iv_ad3);
			adHolder.iv_big = (ImageView) view.findViewById(R.id.iv_big);
			adHolder.close_ad = (ImageView) view.findViewById(R.id.close_ad);
			adHolder.ll_iv = view.findViewById(R.id.ll_iv);
			
			view.setTag(adHolder);
			return view;
		}

		/**
		 * Inflates the news row and caches its children, including the three-picture strip and
		 * stock slots, in a Holder tag that setZixunItem casts back.
		 */
		private View findZiXunComponent(ViewGroup parent){
			Holder holder = new Holder();
			View view = LayoutInflater.from(context).inflate(R.layout.ui_news_kx_item, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.newsLeftImg);
			holder.news_title = (TextView) view.findViewById(R.id.news_title);
			holder.news_time = (TextView) view.findViewById(R.id.news_time);
			holder.news_yuedu = (TextView) view.findViewById(R.id.news_yuedu);
			holder.news_biaozhi = (TextView) view.findViewById(R.id.news_biaozhi);
			holder.news_summary = (TextView) view.findViewById(R.id.news_summary);
			holder.news_comment = (TextView) view.findViewById(R.id.news_comment);
			
			holder.ll_stock = view.findViewById(R.id.ll_stock);
			holder.divider = view.findViewById(R.id.divider);
			holder.stock1 = (NewsStockView) view.findViewById(R.id.stock1);
			holder.stock2 = (NewsStockView) view.findViewById(R.id.stock2);
			holder.stock3 = (NewsStockView) view.findViewById(R.id.stock3);
			
			holder.blank = view.findViewById(R.id.blank);
			
			//多图
			holder.ll_iv = view.findViewById(R.id.ll_iv);
			holder.ll_center_iv = view.findViewById(R.id.ll_center_iv);
			holder.iv_zx0 = (ImageView) view.findViewById(R.id.iv_zx0);
			holder.iv_zx1 = (ImageView) view.findViewById(R.id.iv_zx1);
			holder.iv_zx2 = (ImageView) view.findViewById(R.id.iv_zx2);
			
			view.setTag(holder);
			return view;
		}
		
		/**
		 * Sizes the full-width advert picture to the screen width minus 30dp, keeping the
		 * imgWidth:imgHeight ratio. Example: a 1080px screen at density 3 gives 1080 - 90 = 990
		 * wide, and 640x220 gives 990 * 220 / 640 = 340 high. A zero dimension returns before the
		 * division.
		 */
		private void resetAdBigImage(AdHolder holder, int imgWidth, int imgHeight){
			int widthPx  = context.getResources().getDisplayMetrics().widthPixels;
			int widthPadding = Functions.dp2px(context, 30);
			int width = widthPx - widthPadding;
			if(imgWidth * imgHeight == 0){
				return;
			}
			int height = width * imgHeight / imgWidth;
			// Params are rewritten only when the size changed; when the view has none, new params
			// also get the bottom margin and FIT_XY scaling.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_big.getLayoutParams();
			if(params == null){
				params = new LinearLayout.LayoutParams(width, height);
				params.bottomMargin = Functions.dp2px(context, 10);
				holder.iv_big.setScaleType(ScaleType.FIT_XY);
				holder.iv_big.setLayoutParams(params);
			}else if(params.height != height || params.width != width){
				params.height = height;
				params.width = width;
				holder.iv_big.setLayoutParams(params);
			}
		}


		
		/**
		 * Sets the thumbnail to a third of the screen width minus 34dp, at a width:height ratio of
		 * 228:150. Example: 1080px at density 3 gives (1080 - 102) / 3 = 326 wide and 326 * 150 /
		 * 228 = 214 high, with integer division truncating both.
		 */
		private void resetZixunImageParams(Holder holder){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			int widthPx  = context.getResources().getDisplayMetrics().widthPixels;
			int widthPadding = Functions.dp2px(context, 34);
			int width = (widthPx - widthPadding) / 3;
			int height = width * 150 / 228;
			if(params == null){
				params = new LinearLayout.LayoutParams(width, height);
				holder.image.setScaleType(ScaleType.CENTER_CROP);
				holder.image.setLayoutParams(params);
			}else if(params.height != height || params.width != width){
				params.height = height;
				params.width = width;
				holder.image.setLayoutParams(params);
			}
		}
		
		/**
		 * Up to three stocks are shown. With more than three, the first three are shown.
		 */
		private void setStockView(Holder holder, KxItem kxItem){
			// A null stock list counts as zero stocks.
			ArrayList<NewsStock> newsStockList = kxItem.stock;
			int stockCount;
			if(newsStockList == null){
				stockCount = 0;
			}else{
				stockCount = newsStockList.size();
			}
			
			// The strip is first made visible because a recycled row may have it hidden; the zero
			// case hides it again and clears all three slots, so earlier stocks don't remain.
			holder.ll_stock.setVisibility(View.VISIBLE);
			if(stockCount == 0){
				holder.ll_stock.setVisibility(View.GONE);
				holder.stock1.setNewsStock(null);
				holder.stock2.setNewsStock(null);
				holder.stock3.setNewsStock(null);
			}else if(stockCount == 1){
				holder.stock1.setNewsStock(kxItem.stock.get(0));
				holder.stock2.setNewsStock(null);
				holder.stock3.setNewsStock(null);
			}else if(stockCount == 2){
				holder.stock1.setNewsStock(kxItem.stock.get(0));
				holder.stock2.setNewsStock(kxItem.stock.get(1));
				holder.stock3.setNewsStock(null);
			}else if(stockCount >= 3){
				holder.stock1.setNewsStock(kxItem.stock.get(0));
				holder.stock2.setNewsStock(kxItem.stock.get(1));
				holder.stock3.setNewsStock(kxItem.stock.get(2));
			}
			// The blank view is visible exactly when the stock strip is gone.
			if(stockCount == 0){
				holder.blank.setVisibility(View.VISIBLE);
			}else{
				holder.blank.setVisibility(View.GONE);
			}
			
		}

		private void setZixunItem(int linePosition, View view){
			Holder holder = (Holder) view.getTag();
			KxItem kxItem = kxNewsVo.data.get(linePosition);
			
			// The defaults are a hidden summary and a two-line title; only the text-only path
			// below shows the summary and cuts the title to one line.
			holder.news_summary.setVisibility(View.GONE);
			holder.news_title.setMaxLines(2);
			
			// The three-picture row needs img plus exactly two imgList entries, each non-null with
			// a non-empty imgurl. Any other shape, including three or more entries, falls back to
			// the single-thumbnail or text-only layout.
			boolean isMultiImage = false;
			if(kxItem.imgList != null && kxItem.imgList.size() == 2){
				if(!TextUtils.isEmpty(kxItem.img)){
					ImageUrl iv0 = kxItem.imgList.get(0);
					if(iv0 != null){
						if(!TextUtils.isEmpty(iv0.imgurl)){
							ImageUrl iv1 = kxItem.imgList.get(1);
							if(iv1 != null){
								if(!TextUtils.isEmpty(iv1.imgurl)){
									isMultiImage = true;
								}
							}
						}	
					}
				}
			}
			if(isMultiImage){
				holder.ll_center_iv.setVisibility(View.VISIBLE);
				holder.ll_iv.setVisibility(View.GONE);
				
				// The centre strip fills in order: img, then imgList[0], then imgList[1].
				BitmapLoader.getInstance(context).startLoad(kxItem.img, holder.iv_zx0, loadiingBitmap, null, 0, 0);
				BitmapLoader.getInstance(context).startLoad(kxItem.imgList.get(0).imgurl, holder.iv_zx1, loadiingBitmap, null, 0, 0);
				BitmapLoader.getInstance(context).startLoad(kxItem.imgList.get(1).imgurl, holder.iv_zx2, loadiingBitmap, null, 0, 0);
				
			}else{
				holder.ll_center_iv.setVisibility(View.GONE);
				// Without img, the thumbnail bitmap is cleared so a recycled row shows no earlier
				// picture.
				if(TextUtils.isEmpty(kxItem.img)){
					holder.image.setImageBitmap(null);
					holder.image.setVisibility(View.GONE);
					holder.ll_iv.setVisibility(View.GONE);
					
					if(TextUtils.isEmpty(kxItem.summary)){
						holder.news_summary.setVisibility(View.GONE);
					}else{
						holder.news_summary.setVisibility(View.VISIBLE);
						holder.news_summary.setText(kxItem.summary);
						holder.news_title.setMaxLines(1);
					}
					
				}else{
					holder.image.setVisibility(View.VISIBLE);
					holder.ll_iv.setVisibility(View.VISIBLE);
					resetZixunImageParams(holder);
					BitmapLoader.getInstance(context).startLoad(kxItem.img, holder.image, loadiingBitmap, null, 0, 0);
				}
			}
			
			holder.news_title.setText(kxItem.title);
			// Read state comes from the cache first; on a miss NewsListFragment is asked and the
			// answer is stored for later binds.
			Boolean hasLooked = haveLookedMap.get(kxItem.id);
			if(hasLooked == null){
				boolean isLook = NewsListFragment.isNewsLooked(kxItem.id);
				hasLooked = Boolean.valueOf(isLook);
				haveLookedMap.put(kxItem.id, hasLooked);
			}
			// Read items use the resource colour for title and summary; unread items use fixed
			// greys, darker for the title than for the summary.
			if(hasLooked){
				holder.news_title.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
				holder.news_summary.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
			}else{
				holder.news_title.setTextColor(Color.parseColor("#333333"));
				holder.news_summary.setTextColor(Color.parseColor("#777777"));
			}
			
			String time = Functions.formatTime(kxItem.otime);
			holder.news_time.setText(time);
			
			// The tag shows the raw resType text; only the single literal compared below gets the
			// red style, and every other value gets the blue one.
			if(!TextUtils.isEmpty(kxItem.resType)){
				holder.news_biaozhi.setVisibility(View.VISIBLE);
				holder.news_biaozhi.setText(kxItem.resType);
				if(kxItem.resType.equals("专题")){
					holder.news_biaozhi.setTextColor(context.getResources().getColor(R.color.red));
					holder.news_biaozhi.setBackgroundResource(R.drawable.news_kx_sign_red_bg);
				}else{
					holder.news_biaozhi.setTextColor(0xff3f83cf);
					holder.news_biaozhi.setBackgroundResource(R.drawable.news_kx_sign_blue_bg);
				}
			}else{
				holder.news_biaozhi.setVisibility(View.GONE);
			}
			// The read count and its divider show only for a non-empty value other than "0"; the
			// label suffix is appended to the raw string.
			if(!TextUtils.isEmpty(kxItem.views) && !kxItem.views.equals("0")){
				holder.news_yuedu.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				holder.news_yuedu.setText(kxItem.views+"阅读");
			}else{
				holder.news_yuedu.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			}
			
			setStockView(holder, kxItem);
		}
		
		/**
		 * Binds an advert row from kxItem.advertData; pcode must parse as an integer and advList
		 * must hold at least one entry, since both are read without checks.
		 */
		private void setAdItem(int linePosition, View view){
			KxItem kxItem = kxNewsVo.data.get(linePosition);
			AdHolder holder = (AdHolder) view.getTag();
			int pcode = Integer.parseInt(kxItem.advertData.pcode);
			boolean ssp = kxItem.advertData.ssp;
			
			if(TextUtils.isEmpty(kxItem.title)){
				holder.news_title.setVisibility(View.GONE);
			}else{
				holder.news_title.setVisibility(View.VISIBLE);
				holder.news_title.setText(kxItem.title);
			}
			
			// The colour field is read as a hex string without '#'; a value that fails to parse
			// falls back to dark grey.
			AdvItem adv = kxItem.advertData.advList.get(0);
			String colour = adv.colour;
			try{
				int infoColour = Color.parseColor("#"+colour);
				holder.news_title.setTextColor(infoColour);
			}catch(Exception e){
				holder.news_title.setTextColor(Color.parseColor("#333333"));
			}
			
			if(NewsListFragment.isNewsLooked(kxItem.id)){
				holder.news_title.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
			}else{
				holder.news_title.setTextColor(context.getResources().getColor(R.color.zixun_title));
			}
			
			// Layout choice runs in order: small right thumbnail if imageType is TYPE_IMAGE_SMALL
			// or pcode is 160, 163 or 173; else big picture if TYPE_IMAGE_BIG or pcode 161, 164 or
			// 174; else three tiles for pcode 159, 162 or 172. Example: imageType 1 with pcode 163
			// takes the small layout, because that test comes first.
			int type = kxItem.imageType; 
			if(type == TYPE_IMAGE_SMALL || pcode == 160 || pcode == 163 || pcode == 173){//小图
				holder.ll_ads.setVisibility(View.GONE);
				holder.iv_big.setVisibility(View.GONE);
				if(TextUtils.isEmpty(kxItem.img)){
					holder.rightImage.setVisibility(View.GONE);
					holder.ll_iv.setVisibility(View.GONE);
					
				}else{
					holder.rightImage.setVisibility(View.VISIBLE);
					holder.ll_iv.setVisibility(View.VISIBLE);
					restAdRightImage(holder);
					BitmapLoader.getInstance(context).startLoad(kxItem.img, holder.rightImage, loadiingBitmap, null, 0, 0);
				}
			}else if(type == TYPE_IMAGE_BIG || pcode == 161 || pcode == 164 || pcode == 174){//大图
				holder.rightImage.setVisibility(View.GONE);
				holder.ll_iv.setVisibility(View.GONE);
				
				holder.ll_ads.setVisibility(View.GONE);
				if(TextUtils.isEmpty(kxItem.img)){
					holder.iv_big.setVisibility(View.GONE);
				}else{
					holder.iv_big.setVisibility(View.VISIBLE);
					// The big picture is always sized to a 640x220 ratio, not to the loaded
					// image's own size.
					resetAdBigImage(holder, 640, 220);
					BitmapLoader.getInstance(context).startLoad(kxItem.img, holder.iv_big, loadiingBitmap, null, 0, 0);
				}
			}else if(pcode == 159 || pcode == 162 || pcode == 172){//三图平铺
				holder.rightImage.setVisibility(View.GONE);
				holder.ll_iv.setVisibility(View.GONE);
				holder.ll_ads.setVisibility(View.VISIBLE);
				holder.iv_big.setVisibility(View.GONE);
				// The three-tile layout reads imgs[0] to imgs[2] directly, so imgs must have at
				// least three entries.
				BitmapLoader.getInstance(context).startLoad(kxItem.imgs[0], holder.iv_ad1, loadiingBitmap, null, 0, 0);
				BitmapLoader.getInstance(context).startLoad(kxItem.imgs[1], holder.iv_ad2, loadiingBitmap, null, 0, 0);
				BitmapLoader.getInstance(context).startLoad(kxItem.imgs[2], holder.iv_ad3, loadiingBitmap, null, 0, 0);
			}
			
			// The close button shows only for closetype "1", "2" or "3"; null, empty or other
			// values hide it. A new listener bound to this item replaces any earlier one on a
			// recycled view.
			String closetype = kxItem.advertData.closetype;
			if(TextUtils.isEmpty(closetype) || (!closetype.equals("1") && !closetype.equals("2") && !closetype.equals("3"))){
				holder.close_ad.setVisibility(View.GONE);
			}else{
				holder.close_ad.setVisibility(View.VISIBLE);
				holder.close_ad.setOnClickListener(new AdCloseClickListener(kxItem));
			}
		}
		
		/**
		 * Same geometry as resetZixunImageParams: a third of the screen width minus 34dp, height
		 * scaled by 150/228, params touched only on change.
		 */
		private void restAdRightImage(AdHolder holder){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rightImage.getLayoutParams();
			int widthPx  = context.getResources().getDisplayMetrics().widthPixels;
			int widthPadding = Functions.dp2px(context, 34);
			int width = (widthPx - widthPadding) / 3;
			int height = width * 150 / 228;
			if(params == null){
				params = new LinearLayout.LayoutParams(width, height);
				holder.rightImage.setScaleType(ScaleType.CENTER_CROP);
				holder.rightImage.setLayoutParams(params);
			}else if(params.height != height || params.width != width){
				params.height = height;
				params.width = width;
				holder.rightImage.setLayoutParams(params);
			}
		}
		
		/**
		 * View cache for a news row, stored as its tag; ll_center_iv and iv_zx0 to iv_zx2 serve
		 * the three-picture variant, and image with ll_iv serves the single thumbnail.
		 */
		public static class Holder{
			public ImageView image;
			public TextView news_title;
			public TextView news_time;
			public TextView news_yuedu;
			public TextView news_biaozhi;
			public TextView news_summary;
			public TextView news_comment;
			public View ll_stock;
			public View divider;
			public NewsStockView stock1;
			public NewsStockView stock2;
			public NewsStockView stock3;
			public View blank;
			
			public View ll_iv;
			public View ll_center_iv;
			public ImageView iv_zx0;
			public ImageView iv_zx1;
			public ImageView iv_zx2;
		}
		
		/**
		 * View cache for an advert row; ll_ads with iv_ad1 to iv_ad3 form the three-tile layout,
		 * rightImage with ll_iv the small one, and iv_big the big one.
		 */
		public static class AdHolder{
			public View ll_ads;
			public ImageView iv_ad1;
			public ImageView iv_ad2;
			public ImageView iv_ad3;
			
			public ImageView close_ad;
			public ImageView rightImage;
			public ImageView iv_big;
			public TextView news_title;
			
			public View ll_iv;
		}
		
		/**
		 * Inner (non-static) class, so it reaches the adapter's kxNewsVo and notifyDataSetChanged;
		 * it holds the item it was made for and removes it by object, not by position.
		 */
		public class AdCloseClickListener implements OnClickListener{

			private final KxItem kxItem;
			
			public AdCloseClickListener(KxItem kxItem){
				this.kxItem = kxItem;
			}
			
			@Override
			public void onClick(View v) {

				// The row leaves the shared data list first; pcode is then marked closed in
				// NewsListFragment, and a non-numeric pcode just skips that mark.
				kxNewsVo.data.remove(kxItem);
				try{
					int pcode = Integer.parseInt(kxItem.advertData.pcode);
					NewsListFragment.markAdClosed(pcode);
				}catch(Exception e){
				}
				notifyDataSetChanged();
				
				// The record key is vs followed by pcode, joined as strings; for example vs "3"
				// and pcode "160" give "3160". Closetype 2 or 5 goes to the in-memory
				// AdvertCloseRecord map, and any other number is persisted through PrefsStore. A
				// non-numeric closetype skips recording, though the row is already removed.
				try{
					String key;
					int closeType = Integer.parseInt(kxItem.advertData.closetype);
					key = kxItem.advertData.vs + kxItem.advertData.pcode;
					if(closeType == 2 || closeType == 5){
						AdvertCloseRecord.getInstance().closedAdverts.put(key, true);
					}else{
						PrefsStore.getInstance().markAdvertClosed(key);
					}
				}catch(Exception e){
					
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The flag is set on every tap, even one on a null item or on an advert without
			// entries.
			clickItemPause = true;
			
			// The item is taken from the list's own adapter rather than this getItem, so the
			// position is resolved against whatever adapter the list holds.
			KxItem item = (KxItem) parent.getAdapter().getItem(position);
			if(item == null){
				return;
			}
			
			if(item.isAdvert){
				// An advert without advertData, or with a null or empty advList, does nothing
				// beyond setting the flag.
				if(item.advertData == null || item.advertData.advList == null || item.advertData.advList.size() == 0){
					return;
				}
				
				AdvItem adv = item.advertData.advList.get(0);
				if(adv == null)
					return;
				
				// Logs the click under the advert's countid, then opens callurl; both happen
				// before any close handling.
				Functions.logEvent("", Functions.parseInt(adv.countid));
				StockNavigator.openUrl(adv.callurl, context, "", null);
				
				// After opening, closetype 5 records the key in memory and 4 or 6 persist it, and
				// in both cases the item leaves the list. Other types keep the advert, and an
				// exception from parsing is swallowed.
				try{
					String key;
					int closeType = Integer.parseInt(item.advertData.closetype);
					key = item.advertData.vs + item.advertData.pcode;
					if(closeType == 5){
						AdvertCloseRecord.getInstance().closedAdverts.put(key, true);
						kxNewsVo.data.remove(item);
						notifyDataSetChanged();
					}else if(closeType == 4 || closeType == 6){
						PrefsStore.getInstance().markAdvertClosed(key);
						kxNewsVo.data.remove(item);
						notifyDataSetChanged();
					}
				}catch(Exception e){
					
				}
			}else{
				// The first open marks the id read globally and in haveLookedMap, then rebinds so
				// the title recolours; later opens skip this step.
				if (!NewsListFragment.isNewsLooked(item.id)) {
					NewsListFragment.markNewsLooked(item.id);
					haveLookedMap.put(item.id, true);
					notifyDataSetChanged();
				}
				// The click report sends the id together with countid parsed as an int, or 0 when
				// countid is empty.
				String newsCountid = String.valueOf(item.countid);
				String newsId = item.id;
				if ((newsCountid != null && !newsCountid.isEmpty()) || (newsId != null && !newsId.isEmpty())) {
					// 上报点击
					int reportCountId = 0;
					if (newsCountid != null && !newsCountid.isEmpty()) {
						reportCountId = Integer.parseInt(newsCountid);
					}
					Functions.reportNewsClick(newsId, reportCountId);
				}
				
				// Destination: type "2" opens the special-report screen with the url. Otherwise a
				// url ending in ".json" opens the native detail page, and any other url opens the
				// in-app browser with this adapter's titleName. item.url must be non-null on the
				// non-special path.
				if ("2".equals(item.type)) {
					Intent adintent = new Intent(context, NewsSpecialReportScreen.class);
					Bundle adbundle = new Bundle();
					String url = item.url;
					adbundle.putString("url", url);
					adintent.putExtras(adbundle);
					context.startActivity(adintent);
				}else{
					if (item.url.endsWith(".json")) {
						//资讯文章详情页
						NewsDetailActivity.openWithAdvType(context, item.url, newsId, item.title, titleName, item.source, item.summary, "", item.advTypeShare);
					} else {
					Intent nextIntent = new Intent(context, BrowserActivity.class);
					Bundle bunder = new Bundle();
					String url = item.url;
					bunder.putString("nexturl", url);
					bunder.putString("names", titleName);
					nextIntent.putExtras(bunder);
					context.startActivity(nextIntent);
					}
				}
			}
		}

		public KxNewsVo getKxNewsVo() {
			return kxNewsVo;
		}
		
		/**
		 * Drops cached read states so the next bind asks NewsListFragment again.
		 */
		public void clearLooked(){
			haveLookedMap.clear();
		}
	}
	
	
	/**
	 * 快讯滚动广告
	 */
	public static class KxAdsAdapter extends BaseAdapter {
		private Context context;
		private ViewFlow mViewFlow;
		private KxNewsVo mDataVo;
		/**
		 * Public, and read only inside refresh, so a replaced list takes effect on the next
		 * refresh.
		 */
		public List<KxItem> avdList113;
		
		/**
		 * Merged page list shown by the pager; it is rebuilt by refresh and stays empty until the
		 * first call.
		 */
		private List<KxItem> adsList = new ArrayList<KxItem>();
		/**
		 * Every image view bound while some item had imgpx; resetViewParams gives all of them one
		 * height, so the pages match.
		 */
		private ArrayList<ImageView> list = new ArrayList<ImageView>();
		public KxAdsAdapter(Context context, ViewFlow mViewFlow, KxNewsVo mDataVo, List<KxItem> avdList113){
			this.context = context;
			this.mViewFlow = mViewFlow;
			this.mDataVo = mDataVo;
			this.avdList113 = avdList113;
		}
		
		/**
		 * 轮播广告
		 */
		public void carouselAdvert(AdvertVo.AdvertData ad) {
			// Auto-scroll starts only when playstyle is "1"; intervals is in seconds, so "5"
			// becomes 5000 ms.
			if (ad != null) {
				// 是否轮播，1：轮播
				boolean pause = ad.playstyle.equals("1") ? true : false;
				if (pause) {
					// 轮播时间，单位：s
					int intervals = Integer.parseInt(ad.intervals);
					mViewFlow.startAutoFlow(intervals * 1000);
				}
			}
		}

		@Override
		public int getCount() {
			return adsList.size();
		}

		@Override
		public Object getItem(int position) {
			return adsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public class HeaderNews {
			public TextView textView;
			public ImageView imageView;
		}
		
		/**
		 * True when no item carries imgpx, including an empty list; getView then sizes each image
		 * from its loaded bytes instead of from declared dimensions.
		 */
		private boolean allEmpty(){
			boolean isEmpty = true;
			for(KxItem item : adsList){
				if(item.imgpx != null){
					isEmpty = false;
					break;
				}
			}
			return isEmpty;
		}
		
		/**
		 * Registers the view, then sets every registered view's height to this view's width scaled
		 * by px[1]/px[0]. Example: px {"640","220"} on a 1080px-wide view gives 1080 * 220 / 640 =
		 * 371. Unparsable sizes, a zero size, or a view not yet laid out (width 0) leave the
		 * heights untouched.
		 */
		private void resetViewParams(ImageView adImage, String[] px){
			if(!list.contains(adImage)){
				list.add(adImage);
			}
			if(px != null){
				int width = 0;
				int height = 0;
				try {
					width = Integer.parseInt(px[0]);
					height = Integer.parseInt(px[1]);
				} catch (NumberFormatException e) {
				}
				
				int screenWidth = adImage.getWidth();
				
				if(width == 0 || height == 0 || screenWidth == 0){
					return;
				}
				
				height = screenWidth * height / width;
				for(int i = 0; i < list.size(); i++){
					ImageView view = list.get(i);
					LayoutParams params = view.getLayoutParams();
					if(params == null){
						view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
					}else if(params.height != height){
						params.height = height;
						view.setLayoutParams(params);
					}
				}
			}
		}

		/**
		 * Shared by all instances: decoded bitmaps keyed by url and held through weak references,
		 * so the garbage collector may reclaim them; a cleared entry is decoded again from the
		 * bytes.
		 */
		private static final Map<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderNews mHeaderNews = null;
			if (convertView == null) {
				mHeaderNews = new HeaderNews();
				convertView = LayoutInflater.from(context).inflate(R.layout.news_kuaixun_head_image_item, parent, false);
				mHeaderNews.imageView = (ImageView)convertView.findViewById(R.id.headImage);
				mHeaderNews.textView = (TextView)convertView.findViewById(R.id.headText);
				convertView.setTag(mHeaderNews);
			} else {
				mHeaderNews = (HeaderNews) convertView.getTag();
			}
			
			if(position < 0){
				return convertView;
			}
			
			final KxItem item = adsList.get(position);
			final ImageView adImage = mHeaderNews.imageView;
			// Tags the view with the url it should show; the async callback compares against this
			// tag and drops a result that arrives after the view was rebound to another page.
			adImage.setTag(R.id.headImage, item.img);
			
			if(allEmpty()){
				// With no declared sizes, there is no placeholder, and AdImageLoadListener sizes
				// the view from the loaded image's bounds.
				BitmapLoader.getInstance(context).startLoad(item.img, adImage, null, new AdImageLoadListener(adImage), 0, 0);
			}else{
				resetViewParams(adImage, item.imgpx);
				BitmapLoader.getInstance(context).loadImage(item.img, new BitmapLoader.LoadListener() {
					@Override
					public void loadOver(String url, byte[] bytes) {
						// An empty url decodes the bytes directly without caching; otherwise the
						// weak cache is tried first, and a fresh decode is stored in it.
						Bitmap bitmap = null;
						if (TextUtils.isEmpty(url)) {
							if (bytes != null) {
								bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							}
						}else{
							WeakReference<Bitmap> bi = map.get(url);
							if (bi != null) {
								bitmap = bi.get();
							}
							if (bitmap == null && bytes != null) {
								bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
								if (bitmap != null) {
									map.put(url, new WeakReference<Bitmap>(bitmap));
								}
							}
						}
						if (!TextUtils.equals(item.img, (String) adImage.getTag(R.id.headImage))) {
							return;
						}
						adImage.setImageBitmap(bitmap);
					}
				});
			}
			
			mHeaderNews.textView.setText(item.title);
			return convertView;
		}
		
		/**
		 * Reads only the image bounds (inJustDecodeBounds) and sets the view height to width *
		 * outHeight / outWidth; for example, a 1080-wide view and a 640x220 image give 371. Null
		 * bytes or a zero dimension change nothing.
		 */
		public class AdImageLoadListener implements BitmapLoader.LoadListener{
			private ImageView imageView;
			
			public AdImageLoadListener(ImageView imageView){
				this.imageView = imageView;
			}
			
			@Override
			public void loadOver(String url, byte[] bytes) {
				if(imageView != null){
					if(bytes != null){
						Options options = new Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
						if(options.outHeight * options.outWidth == 0){
							return;
						}
						int height = imageView.getWidth() * options.outHeight / options.outWidth;
						LayoutParams params = imageView.getLayoutParams();
						if(params == null){
							params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
							imageView.setLayoutParams(params);
						}else if(params.height != height){
							params.height = height;
							imageView.setLayoutParams(params);
						}
					}
				}
			}
		}
		
		/**
		 * Rebuilds the page list by alternating headline and advert items up to the longer list's
		 * length; for example, headlines H0 to H2 and one advert A0 give H0, A0, H1, H2. It
		 * returns to page 0 when any page exists, rebinds, then starts the carousel if ad is
		 * given. mDataVo.header and avdList113 must be non-null.
		 */
		public void refresh(AdvertVo.AdvertData ad) {  
			
			adsList.clear();
			List<KxItem> headList = mDataVo.header.bigImgNews;
			
			int adsMaxLenight = headList.size() > avdList113.size() ? headList.size() : avdList113.size();
			for(int i = 0; i < adsMaxLenight; i++){
				if(headList.size() > i){ 
					adsList.add(headList.get(i));
				}
				if(avdList113.size() > i){ 
					adsList.add(avdList113.get(i));
				}
			}
			if (adsList.size() > 0) {
				mViewFlow.setSelection(0);
			}
 
			notifyDataSetChanged();
			if (ad != null) {
				carouselAdvert(ad);
			}
		}
		
		public KxNewsVo getmDataVo() {
			return mDataVo;
		}
		
		/**
		 * Stops auto-scroll; carouselAdvert starts it again.
		 */
		public void stopCarousel(){
			mViewFlow.stopAutoFlow();
		}
	}
	
	/**
	 * 资讯广告
	 */
	public static class AdsAdapter extends BaseAdapter {
		/**
		 * Carousel adapter for JpNewsVo headlines mixed with NewsVo adverts; it follows the same
		 * merge and auto-scroll rules as KxAdsAdapter, but each page only displays its image url,
		 * with no size adjustment.
		 */
		private Context context;
		private ViewFlow mViewFlow;
		private JpNewsVo mDataVo;
		public List<NewsVo> avdList113;
		
		private List<NewsVo> adsList = new ArrayList<NewsVo>();
		public AdsAdapter(Context context, ViewFlow mViewFlow, JpNewsVo mDataVo, List<NewsVo> avdList113){
			this.context = context;
			this.mViewFlow = mViewFlow;
			this.mDataVo = mDataVo;
			this.avdList113 = avdList113;
		}
		
		/**
		 * 轮播广告
		 */
		public void carouselAdvert(AdvertVo.AdvertData ad) {
			// Same rule as KxAdsAdapter: playstyle "1" starts auto-scroll with a period of
			// intervals seconds.
			if (ad != null) {
				// 是否轮播，1：轮播
				boolean pause = ad.playstyle.equals("1") ? true : false;
				if (pause) {
					// 轮播时间，单位：s
					int intervals = Integer.parseInt(ad.intervals);
					mViewFlow.startAutoFlow(intervals * 1000);
				}
			}
		}

		@Override
		public int getCount() {
			return adsList.size();
		}

		@Override
		public Object getItem(int position) {
			return adsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		public class HeaderNews {
			public TextView textView;
			public ImageView imageView;
		}
	

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderNews mHeaderNews = null;
			if (convertView == null) {
				mHeaderNews = new HeaderNews();
				convertView = LayoutInflater.from(context).inflate(R.layout.news_head_image_item, parent, false);
				mHeaderNews.imageView = (ImageView)convertView.findViewById(R.id.headImage);
				mHeaderNews.textView = (TextView)convertView.findViewById(R.id.headText);
				convertView.setTag(mHeaderNews);
			} else {
				mHeaderNews = (HeaderNews) convertView.getTag();
			}
			
			final NewsVo item = adsList.get(position);
			// Image loading is handed entirely to BitmapLoader.displayImage with the item's url.
			BitmapLoader.getInstance(context).displayImage(item.getImgUrl(), mHeaderNews.imageView);
			mHeaderNews.textView.setText(item.getTitle());
			return convertView;
		}
		
		
		/**
		 * Same alternating merge as KxAdsAdapter.refresh, with headlines taken from
		 * mDataVo.getHeadList().
		 */
		public void refresh(AdvertVo.AdvertData ad) {  
			
			adsList.clear();
			List<NewsVo> headList = mDataVo.getHeadList();
			
			int adsMaxLenight = headList.size() > avdList113.size() ? headList.size() : avdList113.size();
			for(int i = 0; i < adsMaxLenight; i++){
				if(headList.size() > i){ 
					adsList.add(headList.get(i));
				}
				if(avdList113.size() > i){ 
					adsList.add(avdList113.get(i));
				}
			}
			if (adsList.size() > 0) {
				mViewFlow.setSelection(0);
			}
 
			notifyDataSetChanged();
			if (ad != null) {
				carouselAdvert(ad);
			}
		}
		
		public JpNewsVo getmDataVo() {
			return mDataVo;
		}
		
		public void stopCarousel(){
			mViewFlow.stopAutoFlow();
		}
		
		

	}
	
	/**
	 * 按类型编号取类型名称，未知类型返回 null
	 */
	private static String getTypeName(int type){
		String typeName = null;
		switch (type) {
		case 0:
			typeName = "个股资讯";
			break;
		case 1:
			typeName = "信息地雷";
			break;
		case 2:
			typeName = "研究报告";
			break;
		case 3:
			typeName = "公司新闻";
			break;
		case 4:
			typeName = "公司公告";
			break;
		case 5:
			typeName = "舆情";
			break;
		case 6:
			typeName = "通信社新闻";
			break;
		default:
			break;
		}
		return typeName;
	}
	
	
	/**
	 * 行情资讯
	 */
	public static class StockNewsAdapter extends BaseAdapter {
		/**
		 * Binds StockNewsVo rows, themed by mLookFace; getCount treats a null model as empty, but
		 * getItem and getView read it directly.
		 */
		private Context context;
		private StockNewsVo mStockNewsVo;
		private Object mExtralData;

		public StockNewsAdapter(Context context, StockNewsVo mStockNewsVo) {
			this.context = context;
			this.mStockNewsVo = mStockNewsVo;
		}
		
		/**
		 * A null face is ignored; any other value replaces the theme and rebinds every visible
		 * row.
		 */
		public void changeLookFace(LookFace linkFace) {
			if (linkFace != null) {
				mLookFace = linkFace;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (mStockNewsVo == null) {
				return 0;
			}
			return mStockNewsVo.getNews().size();
		}

		@Override
		public Object getItem(int position) {
			return mStockNewsVo.getNews().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		public class Holder {
			public ImageView newsLeftImg;
			public AutoLineTextView newsBottom;
			public TextView news_summary;
			public TextView newsTitle;
		}
		
		/**
		 * The theme defaults to BLACK until changeLookFace is called; getView picks backgrounds
		 * and text colours from it.
		 */
		private LookFace mLookFace = LookFace.BLACK;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder myHolder = null;
			View view = null;
			if (convertView == null) {
				myHolder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.ui_news_item, null);
				view.setBackgroundResource(R.drawable.theme_black_item_stock_news_bg);

				myHolder.newsLeftImg = (ImageView) view.findViewById(R.id.newsLeftImg);
				myHolder.newsTitle = (TextView) view.findViewById(R.id.news_title);
				myHolder.news_summary = (TextView) view.findViewById(R.id.news_summary);
				myHolder.newsBottom = (AutoLineTextView) view.findViewById(R.id.tv_title);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (Holder) view.getTag();
			}
			
			// The background is set from the theme on every bind, so recycled rows pick up a theme
			// change.
			if (mLookFace == LookFace.WHITE) {
				view.setBackgroundResource(R.drawable.theme_white_item_stock_news_bg);
			} else {
				view.setBackgroundResource(R.drawable.theme_black_item_stock_news_bg);
			}
			
			StockNewItem mNewsItem = mStockNewsVo.getNews().get(position);
			String bottomTitle = mNewsItem.getSummary();
			myHolder.newsTitle.setVisibility(View.VISIBLE);
			myHolder.newsTitle.setText(mNewsItem.getTitle());
			// The white theme uses colour resources; the dark theme uses fixed ARGB values, a pale
			// grey for read items and white or mid-grey for unread title and summary.
			if (mLookFace == LookFace.WHITE) {
				if (NewsListFragment.isNewsLooked(mNewsItem.getId())) {
					myHolder.newsTitle.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
					myHolder.news_summary.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
				} else {
					myHolder.newsTitle.setTextColor(context.getResources().getColor(R.color.zixun_title));
					myHolder.news_summary.setTextColor(context.getResources().getColor(R.color.zixun_summary));
				}
			} else {
				if (NewsListFragment.isNewsLooked(mNewsItem.getId())) {
					myHolder.newsTitle.setTextColor(0xffb4bdce);
					myHolder.news_summary.setTextColor(0xffb4bdce);
				} else {
					myHolder.newsTitle.setTextColor(0xffffffff);
					myHolder.news_summary.setTextColor(0xff808080);
				}
			}

			if (bottomTitle != null && !bottomTitle.isEmpty()) {
				myHolder.news_summary.setVisibility(View.VISIBLE);
				myHolder.news_summary.setText(bottomTitle);
			} else {
				myHolder.news_summary.setVisibility(View.GONE);
			}
			String tempImgUrl = mNewsItem.getImg();

			// A non-empty url shows the image with news_default_img as the fallback; otherwise the
			// bitmap is cleared and the view removed, so a recycled row shows no old picture.
			if (tempImgUrl != null && !tempImgUrl.isEmpty()) {
				myHolder.newsLeftImg.setVisibility(View.VISIBLE);
				BitmapLoader.getInstance(context).displayImageWithDefault(tempImgUrl, myHolder.newsLeftImg, R.drawable.news_default_img);
			} else {
				myHolder.newsLeftImg.setImageBitmap(null);
				myHolder.newsLeftImg.setVisibility(View.GONE);
			}
			String time = mNewsItem.getOtime();
	
			myHolder.newsBottom.maxLines = 2;
			myHolder.newsBottom.setStroke(false);
			// The type label is looked up by the item's numeric type and stripped of its first and
			// last character; for example, "[ab]" becomes "ab". A missing entry gives an empty
			// label.
			String tempType = mStockNewsVo.getTypes().get(mNewsItem.getType());
			if(tempType != null){
				tempType = tempType.substring(1, tempType.length() - 1);
			}else{
				tempType = "";
			}
			String type = "";
			// Type 2 items get a date-formatted time with the source in front; all others use
			// formatTime. The joined text goes to setSuffix with the font12 size and the
			// zixun_time colour.
			if (mNewsItem.getType() == 2) {
				time = Functions.formatDate(time);
				type = mNewsItem.getSource() + "      " + tempType + "     " + time;
			} else {
				time = Functions.formatTime(time);
				type = tempType + "     " + time;
			}
			
			myHolder.newsBottom.setSuffix(type, context.getResources().getDimensionPixelSize(R.dimen.font12),
					context.getResources().getColor(R.color.zixun_time));
			return view;
		}

		public StockNewsVo getmStockNewsVo() {
			return mStockNewsVo;
		}

		public Object getExtraData() {
			return mExtralData;
		}

		public void setExtraData(Object extralData) {
			this.mExtralData = extralData;
		}
	}
	
	/**
	 * 新股发行数据
	 */
	public static class NewStockAdapter extends BaseAdapter{
		
		/**
		 * New-issue rows; a null list counts as empty in getCount.
		 */
		private List<NewsXgfxVo> xgfaList;
		
		public Context context;
		
		public NewStockAdapter(Context context, List<NewsXgfxVo> xgfaList) {
			
			this.context = context;
			this.xgfaList = xgfaList;
		}

		public List<NewsXgfxVo> getXgfaList() {
			return xgfaList;
		}
		
		@Override
		public int getCount() {
			if(xgfaList == null){
				return 0;
			}
			return xgfaList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds getGpmc to the name view and getOipsdate and getLdate to sgr and ssr, setting the
		 * text exactly as returned.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder myHolder = null;
			View view = null;
			if (convertView == null) {
				myHolder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.new_stock_item, null);
				myHolder.stockName = (TextView) view.findViewById(R.id.stockName);
				myHolder.sgr = (TextView) view.findViewById(R.id.sgr);
				myHolder.ssr = (TextView) view.findViewById(R.id.ssr);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (Holder) view.getTag();
			}
			NewsXgfxVo vo = xgfaList.get(position);
			myHolder.stockName.setText(vo.getGpmc());
			myHolder.sgr.setText(vo.getOipsdate());
			myHolder.ssr.setText(vo.getLdate());
			return view;
		}
		
		public class Holder{
			private TextView stockName;
			
			private TextView sgr;
			
			private TextView ssr;
		}
	}
	
	
	/**
	 * 我的自选股资讯
	 */
	public static class RalraTorAdapter extends BaseAdapter{
		
		/**
		 * Held by reference, so edits a caller makes through getMineStockNewsList show after
		 * notifyDataSetChanged.
		 */
		private ArrayList<JsonNewsItem> mineStockNewsList;
		public Context context;
		
		public RalraTorAdapter(Context context, ArrayList<JsonNewsItem> mineStockNewsList) {
			this.mineStockNewsList = mineStockNewsList;
			this.context = context;
		}

		public ArrayList<JsonNewsItem> getMineStockNewsList() {
			return mineStockNewsList;
		}

		@Override
		public int getCount() {
			if(mineStockNewsList != null){
				return mineStockNewsList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// A null list or an out-of-range position gives null instead of calling get.
			if(mineStockNewsList != null && mineStockNewsList.size() > position){
				return mineStockNewsList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder myHolder = null;
			View view = null;
			if (convertView == null) {
				myHolder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.ui_news_item, null);
				 
				myHolder.news_title= (TextView) view.findViewById(R.id.news_title);
				myHolder.mTitle = (AutoLineTextView)view.findViewById(R.id.tv_title);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (Holder) view.getTag();
			}
			// A position past the list end returns the view without binding any item.
			if(mineStockNewsList.size() <= position){
				return view;
			}
			JsonNewsItem mNewsItem = mineStockNewsList.get(position);
			String stockName = mNewsItem.getStockname();
			
			myHolder.news_title.setVisibility(View.VISIBLE);
			myHolder.news_title.setSingleLine(false);
			myHolder.news_title.setMaxLines(2);
			myHolder.news_title.setText(mNewsItem.getTitle());
			if (NewsListFragment.isNewsLooked(mNewsItem.getId())) {
				myHolder.news_title.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
			} else {
				myHolder.news_title.setTextColor(context.getResources().getColor(R.color.zixun_title));
			}
			
			myHolder.mTitle.maxLines = 2;
			// Type must be numeric. An unknown type gives a null name, which is shown as empty.
			int type = Integer.parseInt(mNewsItem.getType());
			String typeName = getTypeName(type);
			if(typeName != null){
				typeName = "[" + typeName + "]";
			}else{
				typeName = "";
			}
			// The suffix joins stock name, bracketed type name and formatted time with three
			// spaces between each; for example, type "2" gives the case-2 label in brackets, and
			// type "9" gives an empty gap.
			String newsFrom = stockName + "   " + typeName + "   "
					+ Functions.formatTime(mNewsItem.getOtime());
			myHolder.mTitle.setSuffix(newsFrom, context.getResources().getDimensionPixelSize(R.dimen.font12),
					context.getResources().getColor(R.color.zixun_time));
			return view;
		}
		
		public class Holder{
			public TextView news_title;
			public AutoLineTextView mTitle;
		}
	}
	
	
	/**
	 *  我的自选股->个股资讯
	 */
	public static class MyStockInfoAdapter extends BaseAdapter {
		/**
		 * Binds JpNewsVo.getDataList() rows with a tag, read count and stock strip; mDataVo must
		 * be non-null, since getCount reads it directly.
		 */
		public Context context;
		public JpNewsVo mDataVo;

		public MyStockInfoAdapter(Context context, JpNewsVo mDataVo) {
			this.mDataVo = mDataVo;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mDataVo.getDataList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder myHolder = null;
			View view = null;
			if (convertView == null) {
				myHolder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.ui_json_news_item, null);

				myHolder.layout_img = (LinearLayout) view.findViewById(R.id.ll_iv);
				myHolder.newsLeftImg = (ImageView) view.findViewById(R.id.newsLeftImg);
				myHolder.newsTitle = (TextView) view.findViewById(R.id.news_title);
				myHolder.news_summary = (TextView) view.findViewById(R.id.news_summary);
				myHolder.news_biaozhi = (TextView) view.findViewById(R.id.news_biaozhi);
				myHolder.news_time = (TextView) view.findViewById(R.id.news_time);
				myHolder.diliver = view.findViewById(R.id.divider);
				myHolder.news_yuedu = (TextView) view.findViewById(R.id.news_yuedu);
				
				myHolder.ll_stock = (LinearLayout) view.findViewById(R.id.ll_stock);
				myHolder.stock1 = (NewsStockView) view.findViewById(R.id.stock1);
				myHolder.stock2 = (NewsStockView) view.findViewById(R.id.stock2);
				myHolder.stock3 = (NewsStockView) view.findViewById(R.id.stock3);

				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (Holder) view.getTag();
			}
			
			NewsVo mNewsVo = mDataVo.getDataList().get(position);
			String bottomTitle = mNewsVo.getContent();
			myHolder.newsTitle.setVisibility(View.VISIBLE);
			myHolder.newsTitle.setText(mNewsVo.getTitle());
			myHolder.newsTitle.setMaxLines(2);
			if (NewsListFragment.isNewsLooked(mNewsVo.getId())) {
				myHolder.newsTitle.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
			} else {
				myHolder.newsTitle.setTextColor(context.getResources().getColor(R.color.zixun_title));
			}

			// A non-empty content string shows as the summary and limits the title to one line;
			// without it the title keeps two lines.
			if (bottomTitle != null && !bottomTitle.isEmpty()) {
				myHolder.news_summary.setVisibility(View.VISIBLE);
				myHolder.news_summary.setText(bottomTitle);
				myHolder.newsTitle.setMaxLines(1);
			} else {
				myHolder.news_summary.setVisibility(View.GONE);
			}
			
			String tempImgUrl = mNewsVo.getImgUrl();

			// Without a url, both the image container and the image view are hidden and the bitmap
			// is cleared.
			if (tempImgUrl != null && !tempImgUrl.isEmpty()) {
				myHolder.layout_img.setVisibility(View.VISIBLE);
				myHolder.newsLeftImg.setVisibility(View.VISIBLE);
				BitmapLoader.getInstance(context).displayImageWithDefault(tempImgUrl, myHolder.newsLeftImg, R.drawable.news_default_img);
			} else {
				myHolder.layout_img.setVisibility(View.GONE);
				myHolder.newsLeftImg.setImageBitmap(null);
				myHolder.newsLeftImg.setVisibility(View.GONE);
			}
			
			String time = mNewsVo.getTime();
			time = Functions.formatTime(time);
			myHolder.news_time.setText(time);
			// With a resType the tag shows it and the time stands alone; without one, the origins
			// text is appended to the time after six spaces.
			if (!TextUtils.isEmpty(mNewsVo.getResType())) {
				myHolder.news_biaozhi.setVisibility(View.VISIBLE);
				myHolder.news_biaozhi.setText(mNewsVo.getResType());
			} else {
				myHolder.news_biaozhi.setVisibility(View.GONE);
				myHolder.news_time.setText(time + "      "+ mNewsVo.getOrigins());
			}
			
			// The read count and divider appear only for a non-empty value other than "0".
			if (!TextUtils.isEmpty(mNewsVo.getViews()) && !mNewsVo.getViews().equals( "0")) {
				myHolder.news_yuedu.setVisibility(View.VISIBLE);
				myHolder.diliver.setVisibility(View.VISIBLE);
				myHolder.news_yuedu.setText(mNewsVo.getViews()+"阅读");
			} else {
				myHolder.news_yuedu.setVisibility(View.GONE);
				myHolder.diliver.setVisibility(View.GONE);
			}
			
			// A null stock list counts as zero; unlike setStockView, this variant has no blank
			// spacer to toggle.
			ArrayList<NewsStock> newsStockList = mNewsVo.stock;
			int stockCount;
			if(newsStockList == null){
				stockCount = 0;
			}else{
				stockCount = newsStockList.size();
			}
			myHolder.ll_stock.setVisibility(View.VISIBLE);
			// Same three-stock rule as setStockView; more than three stocks shows the first
			// three.
			if(stockCount == 0){
				myHolder.ll_stock.setVisibility(View.GONE);
				myHolder.stock1.setNewsStock(null);
				myHolder.stock2.setNewsStock(null);
				myHolder.stock3.setNewsStock(null);
			}else if(stockCount == 1){
				myHolder.stock1.setNewsStock(mNewsVo.stock.get(0));
				myHolder.stock2.setNewsStock(null);
				myHolder.stock3.setNewsStock(null);
			}else if(stockCount == 2){
				myHolder.stock1.setNewsStock(mNewsVo.stock.get(0));
				myHolder.stock2.setNewsStock(mNewsVo.stock.get(1));
				myHolder.stock3.setNewsStock(null);
			}else if(stockCount >= 3){
				myHolder.stock1.setNewsStock(mNewsVo.stock.get(0));
				myHolder.stock2.setNewsStock(mNewsVo.stock.get(1));
				myHolder.stock3.setNewsStock(mNewsVo.stock.get(2));
			}
			return view;
		}

		public class Holder {
			public TextView newsTitle;
			public TextView news_yuedu;
			public TextView news_time;
			public LinearLayout layout_img;
			public TextView news_summary;
			public ImageView newsLeftImg;
			public TextView news_biaozhi;
			public View diliver;
			public LinearLayout ll_stock;
			public NewsStockView stock1;
			public NewsStockView stock2;
			public NewsStockView stock3;
		}
		
		public JpNewsVo getmDataVo() {
			return mDataVo;
		}
	}

}
