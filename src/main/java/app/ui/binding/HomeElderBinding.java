/*
 * Gives screen code typed, final references to the views of the torvetor_fragment_home_elder_page
 * layout, so it can read fields instead of searching the view tree. Calls run from inflate to bind
 * to the constructor. inflate builds the layout and optionally attaches it. bind looks up each
 * required id in a fixed order, wraps the eight card views in GridItemBinding objects, and passes
 * everything to the constructor. The first lookup that returns null ends the search and raises an
 * exception, so bind never returns a partly filled binding. The layout root must be a
 * RelativeLayout, and it is held twice, as rootView and rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyWebView;
import com.torvetor.market.wight.AutoFitSingleTextView;

/**
 * Holds typed references to every view in the torvetor_fragment_home_elder_page layout, so callers
 * read fields instead of calling findViewById. Every field is final and non-null, because bind()
 * either finds all views or throws.
 */
public final class HomeElderBinding {
  /**
   * The inflated layout root, which is also what getRoot returns. bind casts the view it is given
   * to this type, so any other root type fails with ClassCastException.
   */
  @NonNull
  public final android.widget.RelativeLayout rootView;

  @NonNull
  public final Button btnHotNewsMore;

  @NonNull
  public final Button btnSelfNewsMore;

  /**
   * This and the other seven card fields hold the result of GridItemBinding.bind on the found card
   * view, not the View itself, so callers reach a card's contents through that binding.
   */
  @NonNull
  public final GridItemBinding cardBuy;

  @NonNull
  public final GridItemBinding cardConvertBond;

  @NonNull
  public final GridItemBinding cardHoldStock;

  @NonNull
  public final GridItemBinding cardNewStock;

  @NonNull
  public final GridItemBinding cardNews;

  @NonNull
  public final GridItemBinding cardRalraTor;

  @NonNull
  public final GridItemBinding cardSell;

  @NonNull
  public final GridItemBinding cardStock;

  @NonNull
  public final ImageView imageHotNewsKey;

  @NonNull
  public final ImageView imageNotice;

  @NonNull
  public final ImageView imageSelfNewsKey;

  @NonNull
  public final ImageView imgTitleLeftElder;

  @NonNull
  public final ImageView ivHeadBg;

  @NonNull
  public final ConstraintLayout layoutHotNews;

  @NonNull
  public final ConstraintLayout layoutHotNewsStock1;

  @NonNull
  public final ConstraintLayout layoutHotNewsStock2;

  @NonNull
  public final ConstraintLayout layoutHotNewsStock3;

  @NonNull
  public final ConstraintLayout layoutNotice;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final ConstraintLayout layoutSelfNews;

  @NonNull
  public final ConstraintLayout layoutSelfNewsStock1;

  @NonNull
  public final ConstraintLayout layoutSelfNewsStock2;

  @NonNull
  public final ConstraintLayout layoutTitle;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root instead of
   * looking up a child id.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvHotNews1Source;

  @NonNull
  public final TextView tvHotNews1Time;

  @NonNull
  public final TextView tvHotNews1Title;

  @NonNull
  public final TextView tvHotNews2Source;

  @NonNull
  public final TextView tvHotNews2Time;

  @NonNull
  public final TextView tvHotNews2Title;

  @NonNull
  public final TextView tvHotNews3Source;

  @NonNull
  public final TextView tvHotNews3Time;

  @NonNull
  public final TextView tvHotNews3Title;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvSearch;

  /**
   * The four AutoFitSingleTextView fields are looked up like the TextView fields. findViewById's
   * generic return is cast on assignment, so a view of another class under that id throws
   * ClassCastException, not the missing-view error.
   */
  @NonNull
  public final AutoFitSingleTextView tvSelfNum1;

  @NonNull
  public final AutoFitSingleTextView tvSelfNum2;

  @NonNull
  public final AutoFitSingleTextView tvRalraTor1;

  @NonNull
  public final AutoFitSingleTextView tvRalraTor2;

  @NonNull
  public final TextView tvSelfTime1;

  @NonNull
  public final TextView tvSelfTime2;

  @NonNull
  public final TextView tvSelfTitle1;

  @NonNull
  public final TextView tvSelfTitle2;

  @NonNull
  public final TextView tvSelfType1;

  @NonNull
  public final TextView tvSelfType2;

  @NonNull
  public final TextView tvSwitch;

  /**
   * Looked up last in bind, so it is reached only when every earlier lookup has succeeded.
   */
  @NonNull
  public final MyWebView webView;

  public HomeElderBinding(@NonNull android.widget.RelativeLayout rootView,
      @NonNull Button btnHotNewsMore, @NonNull Button btnSelfNewsMore,
      @NonNull GridItemBinding cardBuy, @NonNull GridItemBinding cardConvertBond,
      @NonNull GridItemBinding cardHoldStock, @NonNull GridItemBinding cardNewStock,
      @NonNull GridItemBinding cardNews, @NonNull GridItemBinding cardRalraTor,
      @NonNull GridItemBinding cardSell, @NonNull GridItemBinding cardStock,
      @NonNull ImageView imageHotNewsKey, @NonNull ImageView imageNotice,
      @NonNull ImageView imageSelfNewsKey, @NonNull ImageView imgTitleLeftElder,
      @NonNull ImageView ivHeadBg, @NonNull ConstraintLayout layoutHotNews,
      @NonNull ConstraintLayout layoutHotNewsStock1, @NonNull ConstraintLayout layoutHotNewsStock2,
      @NonNull ConstraintLayout layoutHotNewsStock3, @NonNull ConstraintLayout layoutNotice,
      @NonNull ConstraintLayout layoutSearch, @NonNull ConstraintLayout layoutSelfNews,
      @NonNull ConstraintLayout layoutSelfNewsStock1, @NonNull ConstraintLayout layoutSelfNewsStock2,
      @NonNull ConstraintLayout layoutTitle, @NonNull RelativeLayout rootLayout,
      @NonNull TextView tvHotNews1Source, @NonNull TextView tvHotNews1Time,
      @NonNull TextView tvHotNews1Title, @NonNull TextView tvHotNews2Source,
      @NonNull TextView tvHotNews2Time, @NonNull TextView tvHotNews2Title,
      @NonNull TextView tvHotNews3Source, @NonNull TextView tvHotNews3Time,
      @NonNull TextView tvHotNews3Title, @NonNull TextView tvNotice, @NonNull TextView tvSearch,
      @NonNull AutoFitSingleTextView tvSelfNum1, @NonNull AutoFitSingleTextView tvSelfNum2,
      @NonNull AutoFitSingleTextView tvRalraTor1, @NonNull AutoFitSingleTextView tvRalraTor2,
      @NonNull TextView tvSelfTime1, @NonNull TextView tvSelfTime2, @NonNull TextView tvSelfTitle1,
      @NonNull TextView tvSelfTitle2, @NonNull TextView tvSelfType1, @NonNull TextView tvSelfType2,
      @NonNull TextView tvSwitch, @NonNull MyWebView webView) {
    // Each parameter goes into the field of the same name; rootView and rootLayout get the same
    // object when called from bind.
    this.rootView = rootView;
    this.btnHotNewsMore = btnHotNewsMore;
    this.btnSelfNewsMore = btnSelfNewsMore;
    this.cardBuy = cardBuy;
    this.cardConvertBond = cardConvertBond;
    this.cardHoldStock = cardHoldStock;
    this.cardNewStock = cardNewStock;
    this.cardNews = cardNews;
    this.cardRalraTor = cardRalraTor;
    this.cardSell = cardSell;
    this.cardStock = cardStock;
    this.imageHotNewsKey = imageHotNewsKey;
    this.imageNotice = imageNotice;
    this.imageSelfNewsKey = imageSelfNewsKey;
    this.imgTitleLeftElder = imgTitleLeftElder;
    this.ivHeadBg = ivHeadBg;
    this.layoutHotNews = layoutHotNews;
    this.layoutHotNewsStock1 = layoutHotNewsStock1;
    this.layoutHotNewsStock2 = layoutHotNewsStock2;
    this.layoutHotNewsStock3 = layoutHotNewsStock3;
    this.layoutNotice = layoutNotice;
    this.layoutSearch = layoutSearch;
    this.layoutSelfNews = layoutSelfNews;
    this.layoutSelfNewsStock1 = layoutSelfNewsStock1;
    this.layoutSelfNewsStock2 = layoutSelfNewsStock2;
    this.layoutTitle = layoutTitle;
    this.rootLayout = rootLayout;
    this.tvHotNews1Source = tvHotNews1Source;
    this.tvHotNews1Time = tvHotNews1Time;
    this.tvHotNews1Title = tvHotNews1Title;
    this.tvHotNews2Source = tvHotNews2Source;
    this.tvHotNews2Time = tvHotNews2Time;
    this.tvHotNews2Title = tvHotNews2Title;
    this.tvHotNews3Source = tvHotNews3Source;
    this.tvHotNews3Time = tvHotNews3Time;
    this.tvHotNews3Title = tvHotNews3Title;
    this.tvNotice = tvNotice;
    this.tvSearch = tvSearch;
    this.tvSelfNum1 = tvSelfNum1;
    this.tvSelfNum2 = tvSelfNum2;
    this.tvRalraTor1 = tvRalraTor1;
    this.tvRalraTor2 = tvRalraTor2;
    this.tvSelfTime1 = tvSelfTime1;
    this.tvSelfTime2 = tvSelfTime2;
    this.tvSelfTitle1 = tvSelfTitle1;
    this.tvSelfTitle2 = tvSelfTitle2;
    this.tvSelfType1 = tvSelfType1;
    this.tvSelfType2 = tvSelfType2;
    this.tvSwitch = tvSwitch;
    this.webView = webView;
  }

  /**
   * Returns the view to hand to a fragment or parent; it is the same object as rootLayout.
   */
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static HomeElderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false returns the layout's own root rather than the
    // parent. A non-null parent is still passed so the root gets layout params suited to that
    // parent.
    View root = inflater.inflate(R.layout.torvetor_fragment_home_elder_page, parent, false);
    // Attaching by hand after inflating keeps the value passed to bind the layout root in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw here, so inflate throws too and nothing is returned.
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, for example one a fragment got from elsewhere.
   * findViewById searches rootView and its descendants.
   */
  @NonNull
  public static HomeElderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each failed check breaks out of this labelled block to the throw below. Falling through to
    // the end of the block cannot happen, because its last statement returns.
    missingId: {
      // The view is looked up by R.id.btnHotNewMore but stored as btnHotNewsMore, so a layout edit
      // must keep this exact id spelling.
      id = R.id.btnHotNewMore;
      Button btnHotNewsMore = rootView.findViewById(id);
      if (btnHotNewsMore == null) {
        break missingId;
      }

      id = R.id.btnSelfNewsMore;
      Button btnSelfNewsMore = rootView.findViewById(id);
      if (btnSelfNewsMore == null) {
        break missingId;
      }

      // Card views are first checked as plain Views and only then wrapped, so a missing card is
      // reported by its own id before GridItemBinding.bind sees it.
      id = R.id.cardBuy;
      View cardBuy = rootView.findViewById(id);
      if (cardBuy == null) {
        break missingId;
      }
      // Called only after the null check above, so the wrapper is never built from a null view.
      GridItemBinding binding_cardBuy = GridItemBinding.bind(cardBuy);

      id = R.id.cardConvertBond;
      View cardConvertBond = rootView.findViewById(id);
      if (cardConvertBond == null) {
        break missingId;
      }
      GridItemBinding binding_cardConvertBond = GridItemBinding.bind(cardConvertBond);

      id = R.id.cardHoldStock;
      View cardHoldStock = rootView.findViewById(id);
      if (cardHoldStock == null) {
        break missingId;
      }
      GridItemBinding binding_cardHoldStock = GridItemBinding.bind(cardHoldStock);

      id = R.id.cardNewStock;
      View cardNewStock = rootView.findViewById(id);
      if (cardNewStock == null) {
        break missingId;
      }
      GridItemBinding binding_cardNewStock = GridItemBinding.bind(cardNewStock);

      id = R.id.cardNews;
      View cardNews = rootView.findViewById(id);
      if (cardNews == null) {
        break missingId;
      }
      GridItemBinding binding_cardNews = GridItemBinding.bind(cardNews);

      id = R.id.cardRalraTor;
      View cardRalraTor = rootView.findViewById(id);
      if (cardRalraTor == null) {
        break missingId;
      }
      GridItemBinding binding_cardRalraTor = GridItemBinding.bind(cardRalraTor);

      id = R.id.cardSell;
      View cardSell = rootView.findViewById(id);
      if (cardSell == null) {
        break missingId;
      }
      GridItemBinding binding_cardSell = GridItemBinding.bind(cardSell);

      id = R.id.cardStock;
      View cardStock = rootView.findViewById(id);
      if (cardStock == null) {
        break missingId;
      }
      GridItemBinding binding_cardStock = GridItemBinding.bind(cardStock);

      id = R.id.imageHotNewsKey;
      ImageView imageHotNewsKey = rootView.findViewById(id);
      if (imageHotNewsKey == null) {
        break missingId;
      }

      id = R.id.imageNotice;
      ImageView imageNotice = rootView.findViewById(id);
      if (imageNotice == null) {
        break missingId;
      }

      id = R.id.imageSelfNewsKey;
      ImageView imageSelfNewsKey = rootView.findViewById(id);
      if (imageSelfNewsKey == null) {
        break missingId;
      }

      id = R.id.imgTitleLeftElder;
      ImageView imgTitleLeftElder = rootView.findViewById(id);
      if (imgTitleLeftElder == null) {
        break missingId;
      }

      // The resource id here is iv_head_bg, which is spelled differently from the field name
      // ivHeadBg.
      id = R.id.iv_head_bg;
      ImageView ivHeadBg = rootView.findViewById(id);
      if (ivHeadBg == null) {
        break missingId;
      }

      id = R.id.layoutHotNews;
      ConstraintLayout layoutHotNews = rootView.findViewById(id);
      if (layoutHotNews == null) {
        break missingId;
      }

      id = R.id.layoutHotNewsStock1;
      ConstraintLayout layoutHotNewsStock1 = rootView.findViewById(id);
      if (layoutHotNewsStock1 == null) {
        break missingId;
      }

      id = R.id.layoutHotNewsStock2;
      ConstraintLayout layoutHotNewsStock2 = rootView.findViewById(id);
      if (layoutHotNewsStock2 == null) {
        break missingId;
      }

      id = R.id.layoutHotNewsStock3;
      ConstraintLayout layoutHotNewsStock3 = rootView.findViewById(id);
      if (layoutHotNewsStock3 == null) {
        break missingId;
      }

      id = R.id.layoutNotice;
      ConstraintLayout layoutNotice = rootView.findViewById(id);
      if (layoutNotice == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = rootView.findViewById(id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layoutSelfNews;
      ConstraintLayout layoutSelfNews = rootView.findViewById(id);
      if (layoutSelfNews == null) {
        break missingId;
      }

      id = R.id.layoutSelfNewsStock1;
      ConstraintLayout layoutSelfNewsStock1 = rootView.findViewById(id);
      if (layoutSelfNewsStock1 == null) {
        break missingId;
      }

      id = R.id.layoutSelfNewsStock2;
      ConstraintLayout layoutSelfNewsStock2 = rootView.findViewById(id);
      if (layoutSelfNewsStock2 == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = rootView.findViewById(id);
      if (layoutTitle == null) {
        break missingId;
      }

      // No lookup and no null check happen here. A root that is not a RelativeLayout throws
      // ClassCastException at this point, after the earlier lookups have already run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // The lookup order sets which id is reported. For example, if tvHotNews2Time and webView are
      // both missing, id still holds R.id.tvHotNews2Time at the break, so the message names that
      // view and webView is never searched.
      id = R.id.tvHotNews1Source;
      TextView tvHotNews1Source = rootView.findViewById(id);
      if (tvHotNews1Source == null) {
        break missingId;
      }

      id = R.id.tvHotNews1Time;
      TextView tvHotNews1Time = rootView.findViewById(id);
      if (tvHotNews1Time == null) {
        break missingId;
      }

      id = R.id.tvHotNews1Title;
      TextView tvHotNews1Title = rootView.findViewById(id);
      if (tvHotNews1Title == null) {
        break missingId;
      }

      id = R.id.tvHotNews2Source;
      TextView tvHotNews2Source = rootView.findViewById(id);
      if (tvHotNews2Source == null) {
        break missingId;
      }

      id = R.id.tvHotNews2Time;
      TextView tvHotNews2Time = rootView.findViewById(id);
      if (tvHotNews2Time == null) {
        break missingId;
      }

      id = R.id.tvHotNews2Title;
      TextView tvHotNews2Title = rootView.findViewById(id);
      if (tvHotNews2Title == null) {
        break missingId;
      }

      id = R.id.tvHotNews3Source;
      TextView tvHotNews3Source = rootView.findViewById(id);
      if (tvHotNews3Source == null) {
        break missingId;
      }

      id = R.id.tvHotNews3Time;
      TextView tvHotNews3Time = rootView.findViewById(id);
      if (tvHotNews3Time == null) {
        break missingId;
      }

      id = R.id.tvHotNews3Title;
      TextView tvHotNews3Title = rootView.findViewById(id);
      if (tvHotNews3Title == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = rootView.findViewById(id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvSelfNum1;
      AutoFitSingleTextView tvSelfNum1 = rootView.findViewById(id);
      if (tvSelfNum1 == null) {
        break missingId;
      }

      id = R.id.tvSelfNum2;
      AutoFitSingleTextView tvSelfNum2 = rootView.findViewById(id);
      if (tvSelfNum2 == null) {
        break missingId;
      }

      id = R.id.tvRalraTor1;
      AutoFitSingleTextView tvRalraTor1 = rootView.findViewById(id);
      if (tvRalraTor1 == null) {
        break missingId;
      }

      id = R.id.tvRalraTor2;
      AutoFitSingleTextView tvRalraTor2 = rootView.findViewById(id);
      if (tvRalraTor2 == null) {
        break missingId;
      }

      id = R.id.tvSelfTime1;
      TextView tvSelfTime1 = rootView.findViewById(id);
      if (tvSelfTime1 == null) {
        break missingId;
      }

      id = R.id.tvSelfTime2;
      TextView tvSelfTime2 = rootView.findViewById(id);
      if (tvSelfTime2 == null) {
        break missingId;
      }

      id = R.id.tvSelfTitle1;
      TextView tvSelfTitle1 = rootView.findViewById(id);
      if (tvSelfTitle1 == null) {
        break missingId;
      }

      id = R.id.tvSelfTitle2;
      TextView tvSelfTitle2 = rootView.findViewById(id);
      if (tvSelfTitle2 == null) {
        break missingId;
      }

      id = R.id.tvSelfType1;
      TextView tvSelfType1 = rootView.findViewById(id);
      if (tvSelfType1 == null) {
        break missingId;
      }

      id = R.id.tvSelfType2;
      TextView tvSelfType2 = rootView.findViewById(id);
      if (tvSelfType2 == null) {
        break missingId;
      }

      id = R.id.tvSwitch;
      TextView tvSwitch = rootView.findViewById(id);
      if (tvSwitch == null) {
        break missingId;
      }

      // All earlier views have been found when control reaches this point, so a null here reports
      // R.id.webView.
      id = R.id.webView;
      MyWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout again, giving rootView the same object already held in
      // rootLayout.
      return new HomeElderBinding((RelativeLayout) rootView, btnHotNewsMore, btnSelfNewsMore,
          binding_cardBuy, binding_cardConvertBond, binding_cardHoldStock, binding_cardNewStock,
          binding_cardNews, binding_cardRalraTor, binding_cardSell, binding_cardStock,
          imageHotNewsKey, imageNotice, imageSelfNewsKey, imgTitleLeftElder, ivHeadBg,
          layoutHotNews, layoutHotNewsStock1, layoutHotNewsStock2, layoutHotNewsStock3, layoutNotice,
          layoutSearch, layoutSelfNews, layoutSelfNewsStock1, layoutSelfNewsStock2, layoutTitle,
          rootLayout, tvHotNews1Source, tvHotNews1Time, tvHotNews1Title, tvHotNews2Source,
          tvHotNews2Time, tvHotNews2Title, tvHotNews3Source, tvHotNews3Time, tvHotNews3Title,
          tvNotice, tvSearch, tvSelfNum1, tvSelfNum2, tvRalraTor1, tvRalraTor2, tvSelfTime1,
          tvSelfTime2, tvSelfTitle1, tvSelfTitle2, tvSelfType1, tvSelfType2, tvSwitch, webView);
    }
    // Reached only through a break, so id is the view that was not found. getResourceName gives a
    // package:type/entry form, such as <package>:id/tvNotice.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException carrying the resource name, not a custom type, so
    // callers that catch it must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
