/*
 * Binds the views of the torvetor_activity_news_detail layout into final fields, including a
 * nested binding for the layoutFontPop subtree. The two inflate methods inflate the layout and end
 * in bind. bind looks up each child in a fixed order, takes the root itself as layoutMain, binds
 * the layoutFontPop subtree through FontSizeMenuBinding and passes all results to the constructor.
 * newsTitle, newsTime, newsReadNum and webView each have an Elder counterpart, and bind requires
 * all of them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebView;
import com.android.dazhihui.ui.widget.PageLoadTip;

/**
 * Binds the torvetor_activity_news_detail layout, whose root must be a ConstraintLayout. That root is
 * exposed twice, as rootView and as layoutMain.
 */
public final class NewsDetailBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DzhHeader dzhMainHeader;

  @NonNull
  public final TextView headTitle;

  @NonNull
  public final ImageView imgFont;

  @NonNull
  public final ImageView imgTitleBack;

  /**
   * Always the same object as rootView, since bind passes the cast root for both; it is not a
   * separate child found by id.
   */
  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final ConstraintLayout layoutElder;

  /**
   * Holds a nested binding, not a view. The included subtree's views are reached through that
   * binding.
   */
  @NonNull
  public final FontSizeMenuBinding layoutFontPop;

  @NonNull
  public final ConstraintLayout layoutNormal;

  @NonNull
  public final TextView newsElderReadNum;

  @NonNull
  public final TextView newsElderTime;

  @NonNull
  public final TextView newsElderTitle;

  @NonNull
  public final TextView newsReadNum;

  @NonNull
  public final TextView newsTime;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final PageLoadTip pageReload;

  @NonNull
  public final MyWebView webView;

  @NonNull
  public final MyWebView webViewElder;

  /**
   * Stores the arguments and checks nothing. The ConstraintLayout parameters rootView, layoutMain,
   * layoutElder and layoutNormal share a type, so swapping two of them compiles unnoticed.
   */
  public NewsDetailBinding(@NonNull ConstraintLayout rootView, @NonNull DzhHeader dzhMainHeader,
      @NonNull TextView headTitle, @NonNull ImageView imgFont, @NonNull ImageView imgTitleBack,
      @NonNull ConstraintLayout layoutMain, @NonNull ConstraintLayout layoutElder,
      @NonNull FontSizeMenuBinding layoutFontPop, @NonNull ConstraintLayout layoutNormal,
      @NonNull TextView newsElderReadNum, @NonNull TextView newsElderTime,
      @NonNull TextView newsElderTitle, @NonNull TextView newsReadNum, @NonNull TextView newsTime,
      @NonNull TextView newsTitle, @NonNull PageLoadTip pageReload, @NonNull MyWebView webView,
      @NonNull MyWebView webViewElder) {
    this.rootView = rootView;
    this.dzhMainHeader = dzhMainHeader;
    this.headTitle = headTitle;
    this.imgFont = imgFont;
    this.imgTitleBack = imgTitleBack;
    this.layoutMain = layoutMain;
    this.layoutElder = layoutElder;
    this.layoutFontPop = layoutFontPop;
    this.layoutNormal = layoutNormal;
    this.newsElderReadNum = newsElderReadNum;
    this.newsElderTime = newsElderTime;
    this.newsElderTitle = newsElderTitle;
    this.newsReadNum = newsReadNum;
    this.newsTime = newsTime;
    this.newsTitle = newsTitle;
    this.pageReload = pageReload;
    this.webView = webView;
    this.webViewElder = webViewElder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and any attach is done by hand. That way the inflated root, not
    // the parent, is what bind receives.
    View root = inflater.inflate(R.layout.torvetor_activity_news_detail, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsDetailBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.dzhMainHeader;
      DzhHeader dzhMainHeader = rootView.findViewById(id);
      if (dzhMainHeader == null) {
        break missingId;
      }

      id = R.id.headTitle;
      TextView headTitle = rootView.findViewById(id);
      if (headTitle == null) {
        break missingId;
      }

      id = R.id.imgFont;
      ImageView imgFont = rootView.findViewById(id);
      if (imgFont == null) {
        break missingId;
      }

      id = R.id.imgTitleBack;
      ImageView imgTitleBack = rootView.findViewById(id);
      if (imgTitleBack == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups, not last. A root that is not a
      // ConstraintLayout throws ClassCastException before the later views are checked, even if one
      // of them is also missing.
      ConstraintLayout layoutMain = (ConstraintLayout) rootView;

      id = R.id.layoutElder;
      ConstraintLayout layoutElder = rootView.findViewById(id);
      if (layoutElder == null) {
        break missingId;
      }

      id = R.id.layoutFontPop;
      // Fetched as a plain View because it is handed to FontSizeMenuBinding.bind rather than
      // stored. An exception from that call leaves this method as it is, and the lookups from
      // layoutNormal on never run.
      View layoutFontPop = rootView.findViewById(id);
      if (layoutFontPop == null) {
        break missingId;
      }
      FontSizeMenuBinding binding_layoutFontPop = FontSizeMenuBinding.bind(layoutFontPop);

      id = R.id.layoutNormal;
      ConstraintLayout layoutNormal = rootView.findViewById(id);
      if (layoutNormal == null) {
        break missingId;
      }

      id = R.id.newsElderReadNum;
      TextView newsElderReadNum = rootView.findViewById(id);
      if (newsElderReadNum == null) {
        break missingId;
      }

      id = R.id.newsElderTime;
      TextView newsElderTime = rootView.findViewById(id);
      if (newsElderTime == null) {
        break missingId;
      }

      id = R.id.newsElderTitle;
      TextView newsElderTitle = rootView.findViewById(id);
      if (newsElderTitle == null) {
        break missingId;
      }

      id = R.id.newsReadNum;
      TextView newsReadNum = rootView.findViewById(id);
      if (newsReadNum == null) {
        break missingId;
      }

      id = R.id.newsTime;
      TextView newsTime = rootView.findViewById(id);
      if (newsTime == null) {
        break missingId;
      }

      id = R.id.newsTitle;
      TextView newsTitle = rootView.findViewById(id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.pageReload;
      PageLoadTip pageReload = rootView.findViewById(id);
      if (pageReload == null) {
        break missingId;
      }

      id = R.id.webView;
      MyWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webViewElder;
      MyWebView webViewElder = rootView.findViewById(id);
      if (webViewElder == null) {
        break missingId;
      }

      return new NewsDetailBinding(layoutMain, dzhMainHeader, headTitle, imgFont,
          imgTitleBack, layoutMain, layoutElder, binding_layoutFontPop, layoutNormal,
          newsElderReadNum, newsElderTime, newsElderTitle, newsReadNum, newsTime, newsTitle,
          pageReload, webView, webViewElder);
    }
    // Reached only by a break, so id is the first missing child in lookup order, for example
    // R.id.webViewElder when every other view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
