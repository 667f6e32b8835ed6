/*
 * Shows the system settings screen: a list of menu labels built from a resource array, filtered
 * and extended by FeatureSwitches and ResponseChecks, then shown by MenuAdapter. Row clicks are
 * dispatched by comparing the row's label text, and toggle rows persist their state through
 * LocalDataStore or PrefsStore. When the standard protocol display is on, agreement JSON is read
 * from the TIP_JSON cache or fetched in two steps (index request, then download request). Its
 * entries are appended to menuNames, and menuItems must be rebuilt from menuNames each time,
 * because the adapter reads only that array. The two sync dialogs set the shared syncMode field,
 * which dispatchSyncAction and buildSyncUrl read later.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.trade.MobileAccountManagerScreen;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.XCUpDownItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.torvetor.market.FloatMaskWindowActivity;
import com.torvetor.market.wight.FloatBallView;

import app.core.DispatchManager;
import lib.core.common.LoginCache;
import app.core.PrefsStore;
import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.belsavan.sync.BelsaVanManager;
import app.trade.protocol.TradeConfig;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.client.DialogUtils;
import app.core2.AppContext;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.util.FeatureSwitches;
import app.util.HttpUtils;
import app.util.PermissionRequester;
import app.util.ResponseChecks;
import app.util.SanbanManager;
import app.util.SettingsStore;
import app.util.StatusBarUtil;
import app.util.StockClassifier;
import app.util.StockNavigator;
import app.config.TypeFaceManager;
import app.common.skin.SkinState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener and header callback for DzhHeader through setListeners.
 * It also receives network callbacks from the HttpRequest objects it sends, through
 * handleResponse, handleTimeout and netException.
 */
public class SystemSetingScreen extends BaseActivity implements View.OnClickListener,
    DzhHeader.HeaderCallback {
  /**
   * Holds the live screen-on, background-animate and highlight flags and the version name. getView
   * loads these flags from settingsCache, and the checked-change listener writes them back.
   */
  public final ThemeManager configManager = ThemeManager.getInstance();
  /**
   * Each getInt or putInt on this store in the class is followed by releaseResources(), including
   * in getView.
   */
  public final LocalDataStore settingsCache = LocalDataStore.getInstance();
  public DzhHeader header;
  public ListView menuList;
  public MenuAdapter menuAdapter;
  public String[] menuItems;
  /**
   * Used by the sync dialog's confirm button to start syncSelectedStks3003 and to raise
   * isNeedShowUnionBackToast when the chosen mode is 0.
   */
  public final SelfSelectedStockManager ralraTorManager =
      AppConfig.getInstance().getRalraTorManager();
  public static final SelfSelectedStockManager.SynchroType syncType =
      AppConfig.getInstance().getRalraTorManager().getNeedSynchroType();
  /**
   * 自选股同步模式（0、1、2），决定同步方向
   */
  public int syncMode = 0;
  /**
   * handleResponse compares the incoming request by identity with these two fields to tell the
   * steps apart. tipRequest fetches the index JSON, and downloadRequest fetches the agreement data
   * it points to.
   */
  public HttpRequest downloadRequest, tipRequest;

  /**
   * Each entry is {title, info, rb} built from a kjxy item, or {title, null, null} for a fixed
   * entry. The click handler's fallback loop matches entry[0] against the clicked label and hands
   * the whole array to TradeConfig.openProtocol.
   */
  public final List<String[]> agreementItems = new ArrayList<String[]>();
  public final String digestTitle = "交易佣金及印花税等税费、两融业务信息公示表";
  public final String newsUrl = "https://cdn.example/news/20230222/168.shtml";
  public final String entrustNoticeTitle = "委托方式公示";
  public final String entrustNoticeUrl = "https://www.broker-a.example/download/privacy/wtfsgs_pc.html";
  /**
   * Not final, because init may replace it. refreshMenuItems and parseAgreementJson look this
   * string up by exact equality, so it has to hold its final value before loadTipJson runs.
   */
  public String revokePrivacyTitle = "撤回同意隐私政策";
  /**
   * Built in the constructor from R.string.com_name, so the label carries the application's
   * configured name.
   */
  public final String agreePrivacyTitle;

  public final String collectInfoListTitle = "收集个人信息清单";
  public final String collectInfoListUrl = "https://stock.broker-b.example/wsjy/ysxy/collected-info-list.html";
  public final String shareInfoListTitle = "共享个人信息清单";
  public final String shareInfoListUrl = "https://stock.broker-b.example/wsjy/ysxy/share-info-list.html";
  public final String thirdPartySdkTitle = "第三方SDK清单";
  public final String sdkListUrl = "https://stock.broker-b.example/wsjy/ysxy/sdk-list.html";

  /**
   * The editable source of the menu. After any change, menuItems must be reassigned with toArray
   * and the adapter notified, because MenuAdapter never reads this list.
   */
  public final ArrayList<String> menuNames = new ArrayList<String>();

  /**
   * Resources come from the application instance, since an activity's own context is not yet
   * attached while its constructor runs.
   */
  public SystemSetingScreen() {
    agreePrivacyTitle =
        "同意"
            + DzhApplication.getInstance().getResources().getString(R.string.com_name)
            + "隐私政策";
  }

  /**
   * Only dialog id 1001 is built here. Its confirm button logs out, clears the session and closes
   * the screen. The cancel button and a back-press cancel both close the dialog with no other
   * effect. Every other id goes to the superclass.
   */
  @Override
  public Dialog onCreateDialog(int id) {
    switch (id) {
      case 1001:
        String message = getString(R.string.exitConfirm);
        Dialog dialog =
            new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(
                    getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // Order matters: UserManager.logout runs before clearUserSession wipes the
                        // user fields and their stored copies, and finish comes last.
                        logoutAndClearSession();
                        finish();
                      }
                    })
                .setNegativeButton(
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {}
                    })
                .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                      @Override
                      public void onCancel(DialogInterface dialog) {}
                    })
                .create();
        return dialog;
      default:
        break;
    }
    return super.onCreateDialog(id);
  }

  /**
   * 登出并清空用户信息
   */
  public static void logoutAndClearSession() {
    UserManager.getInstance().logout();
    clearUserSession();
  }

  @Override
  public void init(Bundle icicle) {
    // The layout must be set first, because initViews looks up the list and the header inside it.
    setContentView(R.layout.system_setting_screen);
    // The title swap has to happen before loadTipJson, because parseAgreementJson and
    // refreshMenuItems compare menu labels against revokePrivacyTitle.
    if (ResponseChecks.isType8635()) {
      revokePrivacyTitle = "同意撤回示例机构隐私政策";
    }

    // Order matters. buildMenuItems fills menuItems before initViews creates the adapter, whose
    // getCount dereferences that array. loadTipJson runs last, because its cached path calls
    // parseAgreementJson, which notifies menuAdapter.
    buildMenuItems();
    initViews();
    if (FeatureSwitches.isSupportStandardProtocolShow()) {
      loadTipJson();
    }
  }

  /**
   * Copies the SystemSettingMenu array in order, dropping or inserting entries by label, then
   * appends switch-driven entries at the end. For example, when isSelfGrouping() is true, ItemsSyn
   * is skipped and HoldingStocks is inserted right after RalraTorHighLight. It finishes by
   * snapshotting the list into menuItems.
   */
  public final void buildMenuItems() {

    String[] menuMid = getResources().getStringArray(R.array.SystemSettingMenu);
    for (int i = 0, l = menuMid.length; i < l; i++) {
      // Entries are recognized by their label text, so renaming a string resource changes which
      // rule applies to it.
      if (menuMid[i].equals(getResources().getString(R.string.SystemSettingMenu_ItemsSyn))) {
        if (!FeatureSwitches.isSelfGrouping()) {
          menuNames.add(menuMid[i]);
        }

      } else if (menuMid[i].equals(getResources().getString(R.string.SystemSettingMenu_RiskNote))) {
        if (!FeatureSwitches.isSupportStandardProtocolShow()) {
          menuNames.add(menuMid[i]);
        }
      } else if (menuMid[i]
          .equals(getResources().getString(R.string.SystemSettingMenu_RalraTorHighLight))) {
        menuNames.add(menuMid[i]);
        if (FeatureSwitches.isSelfGrouping()) {
          menuNames.add(getResources().getString(R.string.SystemSettingMenu_HoldingStocks));
        }
      } else {
        menuNames.add(menuMid[i]);
      }
    }

    // These entries go after all resource entries, in this order: About (8610 only), TELAccount,
    // AccountLogOff (8638), PersonPermissionList, PersonMessageCollectList (unless 8657), the two
    // 8638 lists, and the 8671 list.
    if (FeatureSwitches.isSupportStandardProtocolShow()) {
      if (ResponseChecks.isType8610()) {
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_About));
      }
      menuNames.add(getResources().getString(R.string.SystemSettingMenu_TELAccount));
      if (ResponseChecks.isType8638()) {
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_AccountLogOff));
      }

      menuNames.add(getResources().getString(R.string.SystemSettingMenu_PersonPermissionList));
      if (!ResponseChecks.isType8657()) {
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_PersonMessageCollectList));
      }
      if (ResponseChecks.isType8638()) {
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_SystemPermissionList));
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_Grxxdsfgxqd));
      }
      if (ResponseChecks.isType8671()) {
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_Grxxsjysyqd));
      }
    }
    // List.remove(Object) removes only the first equal label and does nothing when the label is
    // absent, so this step is safe whichever items were added above. The float-button toggle then
    // goes at the end.
    if (TypeFaceManager.instance.onLogout()) {
      menuNames.remove(getResources().getString(R.string.DrawerSettingMenu_ChangeLook));
      menuNames.remove(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch));
      menuNames.add(getResources().getString(R.string.SystemSettingMenu_FloatBtn));
    }
    if (FeatureSwitches.isSupportMarketNewStyle() || TypeFaceManager.instance.onLogout()) {
      menuNames.add(getResources().getString(R.string.SystemSettingMenu_RalraTorShowBrowser));
    }
    // Rebuilding the array is what makes the adapter see the new list; menuNames alone is not
    // enough.
    menuItems = menuNames.toArray(new String[menuNames.size()]);
  }

  /**
   * Swaps the privacy toggle label in place at the same index, choosing the title that matches the
   * current agreement flag. For example, with revokePrivacyTitle at index 7 and the flag now
   * false, index 7 becomes agreePrivacyTitle. If neither title is in the menu, nothing changes.
   * The method needs menuAdapter to already exist.
   */
  public final void refreshMenuItems() {
    if (menuNames.size() > 0) {
      int index = menuNames.indexOf(revokePrivacyTitle);
      if (index < 0) {
        index = menuNames.indexOf(agreePrivacyTitle);
      }
      if (index < 0) {
        return;
      }
      menuNames.remove(index);
      if (LocalDataStore.getInstance().isAgreementFlag()) {
        menuNames.add(index, revokePrivacyTitle);
      } else {
        menuNames.add(index, agreePrivacyTitle);
      }
      menuItems = menuNames.toArray(new String[menuNames.size()]);
      menuAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Binds the list and header, then calls the no-argument init() overload, which is separate from
   * init(Bundle). That overload installs the adapter and the click dispatcher.
   */
  public final void initViews() {
    menuList = (ListView) findViewById(R.id.listview_func);
    header = findViewById(R.id.customHeader);
    header.setListeners(this, this);
    init();
  }

  @Override
  public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
    // Header children report their tag as an Integer. Tag 0 closes the screen, and every other tag
    // is consumed without action, because true is returned either way.
    config.functionId = 4392;
    config.title = "系统设置";
    config.headerCallback =
        new DzhHeader.OnChildClickListener() {

          @Override
          public boolean OnChildClick(View viewTag) {
            int viewId = (Integer) viewTag.getTag();
            switch (viewId) {
              case 0:
                finish();
                break;
              default:
                break;
            }

            return true;
          }
        };
  }

  public final void init() {
    // One intent to SettingThirdScreen is shared by the ClearData, RefreshSet and RiskNote rows.
    // putExtra replaces screenType on each click (2, 1 or 3), while extras set by an earlier click
    // remain on the same object.
    final Intent intent = new Intent(SystemSetingScreen.this, SettingThirdScreen.class);
    menuAdapter = new MenuAdapter(this);
    menuList.setDivider(null);
    menuList.setAdapter(menuAdapter);
    menuList.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The label is read from the row's TextView rather than from menuItems. On the version
            // row formatted for flag 8624, the displayed text includes the version number, which
            // the final else branch matches with contains().
            TextView menuTitle = (TextView) view.findViewById(R.id.tv);
            String itemName = menuTitle.getText().toString();
            Resources res = getResources();
            if (itemName.equals(res.getString(R.string.SystemSettingMenu_TELAccount))) {
              // Counts as a registered account only when accountCredentials has at least two
              // entries, the first exactly 11 characters long and the second non-empty. Anything
              // else opens the trade login instead of the account manager.
              if (AccountTable.accountCredentials != null
                  && AccountTable.accountCredentials.length >= 2
                  && AccountTable.accountCredentials[0].length() == 11
                  && !AccountTable.accountCredentials[1].equals("")) {
                openAccountManager();
              } else {
                TradeConfig.openTradeLogin(AppContext.getInstance().getCurrentActivity(), 0);
              }

            } else if (itemName
                .equals(getResources().getString(R.string.SystemSettingMenu_About))) {
              String url =
                  getResources().getString(R.string.SystemSettingMenu_About_Url);
              Bundle bundle = new Bundle();
              bundle.putString("nexturl", url);
              startActivity(BrowserActivity.class, bundle);
            } else if (itemName
                .equals(res.getString(R.string.SystemSettingMenu_AccountLogOff))) {
              startActivity(AccountLogOffActivity.class);
            } else if (itemName
                .equals(res.getString(R.string.SystemSettingMenu_SystemPowerCancel))) {
                // SystemPowerCancel goes to the same application-details page as AccessManagement,
                // but through openAppSettings, which adds FLAG_ACTIVITY_NEW_TASK and has an
                // old-API fallback.
                openAppSettings();
            } else if (itemName
                .equals(getResources().getString(R.string.SystemSettingMenu_PersonPermissionList))) {
              // Under 8671, the list is shown by PermissionListActivity with a title and header
              // text passed in the bundle. Otherwise SystemPermissionManagerActivity opens with no
              // extras.
              if (ResponseChecks.isType8671()) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.SystemSettingMenu_PersonPermissionList));
                bundle.putString("data", getResources().getString(R.string.SystemSettingMenu_PermissionList_TopData));
                startActivity(PermissionListActivity.class, bundle);
              } else {
                startActivity(SystemPermissionManagerActivity.class);
              }
            } else if (itemName
                .equals(getResources().getString(R.string.SystemSettingMenu_SystemPermissionList))) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        "nexturl", "https://cdns.broker-c.example/cdn/static/privacy/systemAuthAndroid.html");
                startActivity(BrowserActivity.class, bundle);
            } else if (itemName.equals(
                    getResources()
                            .getString(R.string.SystemSettingMenu_PersonMessageCollectList))
                    && !ResponseChecks.isType8657()) {
              // When 8657 is active, this label fails the condition and drops through to the
              // remaining comparisons and the final else.
              startActivity(PersonMessageCollectListActivity.class);
            } else if (itemName.equals(
                    res.getString(R.string.SystemSettingMenu_AllPersonMessageCollectList))) {
              StockNavigator.openUrl(
                  SystemSetingScreen.this,
                      res.getString(R.string.SystemSettingMenu_AllPersonMessageCollectList_Url),
                  itemName);
            } else if (itemName.equals(
                    res.getString(R.string.SystemSettingMenu_Third_PartyCollectList))) {
              StockNavigator.openUrl(
                  SystemSetingScreen.this,
                  res.getString(R.string.SystemSettingMenu_Third_PartyCollectList_Url),
                  itemName);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_ClearData))) {
              intent.putExtra("screenType", 2);
              startActivity(intent);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_AccessManagement))) {
              // A local intent shadows the shared one, so the extras put on the SettingThirdScreen
              // intent are not carried into this system settings request.
              final Intent intent = new Intent();
              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              Uri uri = Uri.fromParts("package", SystemSetingScreen.this.getPackageName(), null);
              intent.setData(uri);
              startActivity(intent);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_DefaultScreen))) {
              startActivity(SettingDefaultScreen.class);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_RefreshSet))) {
              intent.putExtra("screenType", 1);
              startActivity(intent);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_RiskNote))) {
              intent.putExtra("title", itemName);
              intent.putExtra("screenType", 3);
              startActivity(intent);
            }
            else if (itemName.equals(res.getString(R.string.SystemSettingMenu_NewGuide))) {
              Bundle bundle = new Bundle();
              // LeadScreen receives gallry = 0 through the bundle.
              bundle.putInt("gallry", 0);
              startActivity(LeadScreen.class, bundle);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_SelectHost))) {
              Intent intent = new Intent(SystemSetingScreen.this, SelectHostScreen.class);
              startActivity(intent);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_CheckNewVersion))) {
              checkNewVersion();
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_ItemsSyn))) {
              // Uses the inverse of the registration test, but with "< 11", so a first credential
              // of 11 or more characters passes here. The TELAccount branch requires exactly 11.
              if (AccountTable.accountCredentials == null
                  || AccountTable.accountCredentials.length < 2
                  || AccountTable.accountCredentials[0].length() < 11
                  || AccountTable.accountCredentials[1].equals("")) {
                showShortToast("您还没有完成手机注册, 请注册完成后再使用！");
              } else {
                showSyncDialog(getString(R.string.synchro_set));
              }

            } else if (itemName.equals(
                res.getString(R.string.SystemSettingMenu_MultiClientItemsSyn))) {

              // Opens the three-choice dialog, whose confirm button leads to dispatchSyncAction
              // and the HTTP upload or download.
              showMultiClientSyncDialog();
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_ScreenOn))) {
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_PushSetting))) {
              Intent messageSetingIntent = new Intent(SystemSetingScreen.this, MessageCenterSettingScreen.class);
              startActivity(messageSetingIntent);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_ContactUs))) {
              // The address depends on the numeric flag. Flag 8654 gets a fixed page, and every
              // other flag gets the general contact path ending in the flag value plus ".html".
              // For example, flag 8600 ends in "8600.html".
              String url = "";
              if (FeatureSwitches.getFlag() == 8654) {
                url ="https://www.broker-d.example/main/a/20230130/161883.shtml";
              } else {
                url ="https://mnews.app.example/wap/news/intro/qsxx/lxwm/" + FeatureSwitches.getFlag() + ".html";
              }
              Bundle bundle = new Bundle();
              bundle.putString("nexturl", url);
              startActivity(BrowserActivity.class, bundle);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_MoreEntrustWays))) {
              String url = getResources()
                  .getString(R.string.SystemSettingMenu_MoreEntrustWays_Url);
              Bundle bundle = new Bundle();
              bundle.putString("nexturl", url);
              startActivity(BrowserActivity.class, bundle);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_CharginStandard))) {
              // Only flag 8606 opens a page. For any other flag, clicking this row does nothing.
              if (FeatureSwitches.getFlag() == 8606) {
                StockNavigator.openUrl(SystemSetingScreen.this, "https://www.broker-e.example/main/tjyd/ywzl/index.html", itemName);
              }
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_InformationPublicity))) {
              // Under 8635, a fixed web page opens. Otherwise SystemSettingSecondListScreen is
              // started with the label passed as "name".
              if (ResponseChecks.isType8635()) {
                StockNavigator.openUrl(SystemSetingScreen.this,
                        "https://www.broker-a.example/download/privacy/xxgs.html",
                    itemName);
              } else {
                Bundle bundle = new Bundle();
                bundle.putString("name", itemName);
                startActivity(SystemSettingSecondListScreen.class, bundle);
              }
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_ElectronicCertification))) {
              StockNavigator.openUrl(SystemSetingScreen.this,
                  res.getString(R.string.SystemSettingMenu_ElectronicCertificationUrl),
                  itemName);
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_MoreSuggest))) {
              // As with the charging standard row, only one flag value (8657) opens a page, and
              // other flags ignore the click.
              if (FeatureSwitches.getFlag() == 8657) {
                StockNavigator.openUrl(SystemSetingScreen.this,
                    "https://www.broker-f.example/main/include/articleId.shtml?id=10531&type=0", itemName);
              }
            } else if (itemName.equals(res.getString(R.string.SystemSettingMenu_PrivacyPolicy_Digest))) {
              String url = res.getString(R.string.SystemSettingMenu_PrivacyPolicy_Digest_url);
              StockNavigator.openUrl(SystemSetingScreen.this, url, itemName);
            } else {
              // Labels that match no resource string arrive here. These are mostly the titles
              // appended by parseAgreementJson and the privacy toggle titles. The 8624 version
              // check below runs independently of the if-chain that follows it.
              if (FeatureSwitches.getFlag() == 8624) {
                String currentVName = configManager.getVersionName().trim();
                // 菜单项带有当前版本号时点击检查更新
                if (!TextUtils.isEmpty(currentVName) && itemName.contains("V" + currentVName)) {
                  checkNewVersion();
                }
              }
              // The toggle title currently in the menu decides the action. The revoke title asks
              // to withdraw consent, and the agree title re-shows the agreement dialog from the
              // cached JSON.
              if (itemName.equals(revokePrivacyTitle)) {
                showRevokePrivacyDialog();
              } else if (itemName.equals(agreePrivacyTitle)) {
                showTipDialog();
              } else if (itemName.equals(digestTitle)) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", newsUrl);
                startActivity(BrowserActivity.class, bundle);
              } else if(itemName.equals(collectInfoListTitle) && ResponseChecks.isType8623()) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", collectInfoListUrl);
                startActivity(BrowserActivity.class, bundle);
              } else if(itemName.equals(shareInfoListTitle) && ResponseChecks.isType8623()) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", shareInfoListUrl);
                startActivity(BrowserActivity.class, bundle);
              } else if(itemName.equals(thirdPartySdkTitle) && ResponseChecks.isType8623()) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", sdkListUrl);
                startActivity(BrowserActivity.class, bundle);
              } else if (itemName.equals(entrustNoticeTitle) && ResponseChecks.isType8635()) {
                StockNavigator.openUrl(SystemSetingScreen.this, entrustNoticeUrl, itemName);
              } else if (itemName.equals(
                  getResources().getString(R.string.SystemSettingMenu_Grxxsjysyqd))) {
                // The Test or Release URL resource is chosen by FeatureSwitches.isTestMode(). The
                // same pattern is used for the next list.
                String url = "";
                if (FeatureSwitches.isTestMode()) {
                  url = getResources()
                      .getString(R.string.SystemSettingMenu_Grxxsjysyqd_Url_Test);
                } else {
                  url = getResources()
                      .getString(R.string.SystemSettingMenu_Grxxsjysyqd_Url_Release);
                }
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", url);
                startActivity(BrowserActivity.class, bundle);
              } else if (itemName.equals(
                  getResources().getString(R.string.SystemSettingMenu_Grxxdsfgxqd))) {
                String url = "";
                if (FeatureSwitches.isTestMode()) {
                  url = getResources()
                      .getString(R.string.SystemSettingMenu_Grxxdsfgxqd_Url_Test);
                } else {
                  url = getResources()
                      .getString(R.string.SystemSettingMenu_Grxxdsfgxqd_Url_Release);
                }
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", url);
                startActivity(BrowserActivity.class, bundle);
              } else if (itemName.equals(
                  getResources().getString(R.string.SystemSettingMenu_ServiceAgreementAndPrivacyPolicy))) {
                  startActivity(ServiceAgreementAndPrivacyPolicyActivity.class);
              } else  if (itemName.equals(getString(R.string.SystemSettingMenu_Synchronous))){
                // Same 11-character registration test as the TELAccount row. If it fails, the
                // trade login opens instead of the dialog.
                if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length >= 2
                    && AccountTable.accountCredentials[0].length() == 11
                    && !AccountTable.accountCredentials[1].equals("")) {
                  // A type-2 BaseDialog offers two confirm buttons. "Merge local and cloud" calls
                  // syncGroupsWithMode(null, 1), and "cloud overwrites local" calls it with 0.
                  // Each button dismisses the dialog itself.
                  BaseDialog dialog = new BaseDialog();
                  dialog.setTitle("自选股同步操作！");
                  dialog.setDialogType(2);
                  dialog.setConfirmButton("本地云端合并", () -> {
                    BelsaVanManager.getInstance().syncGroupsWithMode(null, 1);
                    dialog.dismiss();
                  });
                  dialog.setConfirm2Button("云端覆盖本地", () -> {
                    BelsaVanManager.getInstance().syncGroupsWithMode(null, 0);
                    dialog.dismiss();
                  });
                  dialog.setCancelButton("取消", null);
                  dialog.showInActivity(SystemSetingScreen.this);
                } else {
                  TradeConfig.openTradeLogin(AppContext.getInstance().getCurrentActivity(), 0);
                }
              } else if (menuItems[position]
                  .equals(getString(R.string.SystemSettingMenu_RiskTip))) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl",
                    "https://cdn.example/news/20250410/204.shtml");
                startActivity(BrowserActivity.class, bundle);
              } else {
                // 匹配协议项
                for (int i = 0; i < agreementItems.size(); i++) {
                  String[] items = agreementItems.get(i);
                  if (itemName.equals(items[0])) {
                    TradeConfig.openProtocol(items,
                        SystemSetingScreen.this);
                  }
                }
              }
            }
          }
        });
  }

  public MenuAdapter getMenuAdapter() {
    return this.menuAdapter;
  }

  /**
   * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
   */
  public class MenuViewHolder {
    public TextView titleView;
    public CheckBox checkBox;
    public ViewStub lookFaceStub;
    public View divider;
  }

  /**
   * Reads the outer menuItems array directly. Changes show up only after that field is reassigned
   * and notifyDataSetChanged() is called.
   */
  public class MenuAdapter extends BaseAdapter {
    public final LayoutInflater inflater;

    public MenuAdapter(Context context) {
      this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
      return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Rows are recycled, so each bind resets the stub and the checkbox visibility. Otherwise a row
     * last used for a toggle or the theme switch would keep those widgets.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      MenuViewHolder viewHolder;
      View view = convertView;
      if (view == null) {
        view = inflater.inflate(R.layout.systemsetting_menu_func_layout, null);
        viewHolder = new MenuViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.screenOn);
        viewHolder.lookFaceStub = (ViewStub) view.findViewById(R.id.viewStub_change_lookface);
        viewHolder.divider = view.findViewById(R.id.vid);
        view.setTag(viewHolder);
      } else {
        viewHolder = (MenuViewHolder) view.getTag();
      }
      viewHolder.lookFaceStub.setVisibility(View.GONE);
      viewHolder.titleView.setText(menuItems[position]);
      // Under 8624, the version row's label is used as a format string. A label holding %s
      // receives the trimmed version name. A label with no specifier comes back unchanged, because
      // String.format ignores extra arguments.
      if (FeatureSwitches.getFlag() == 8624) {
        // 版本检查
        if (getString(R.string.SystemSettingMenu_CheckNewVersion)
            .equals(menuItems[position])) {
          String content =
              String.format(menuItems[position], configManager.getVersionName().trim());
          viewHolder.titleView.setText(content);
        }
      }
      // Every toggle row stores its own label in the checkbox tag, because the single shared
      // checkedListener uses that tag to tell which setting changed.
      if (menuItems[position].equals(getString(R.string.SystemSettingMenu_ScreenOn))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        // The stored int is copied into configManager before display. 0 leaves the box unchecked,
        // and any other value checks it.
        configManager
            .setScreenOn(settingsCache.getInt("SCREEN_ON_OR_OFF"));
        settingsCache.releaseResources();
        viewHolder.checkBox.setChecked(configManager.getScreenOn() == 0 ? false : true);
      } else if (menuItems[position]
          .equals(getString(R.string.SystemSettingMenu_RalraTorBgAnimate))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        // A missing SELF_STOCK_BG_ANIMATE key reads as 1, so background animation is shown as on
        // by default. The highlight key below uses the same default.
        configManager
            .setRalraTorBgAnimate(
                settingsCache.getIntOrDefault("SELF_STOCK_BG_ANIMATE", 1) == 1);
        settingsCache.releaseResources();
        viewHolder.checkBox.setChecked(configManager.isRalraTorBgAnimate());
      } else if (menuItems[position]
          .equals(getString(R.string.SystemSettingMenu_RalraTorHighLight))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        configManager
            .setRalraTorHighLight(
                settingsCache.getIntOrDefault("SELF_STOCK_HIGH_LIGHT", 1) == 1);
        settingsCache.releaseResources();
        viewHolder.checkBox.setChecked(configManager.isRalraTorHighLight());
      } else if (menuItems[position]
          .equals(getString(R.string.SystemSettingMenu_HoldingStocks))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        // The file name and the key are the same string. When nothing is stored, holding stocks
        // default to shown.
        boolean selfStockholdStocks =
            PrefsStore.getInstance()
                .getBoolean(
                    "system_set_holding_stocks", "system_set_holding_stocks", true);
        viewHolder.checkBox.setChecked(selfStockholdStocks);
      } else if (menuItems[position]
          .equals(getString(R.string.SystemSettingMenu_RalraTorShowBrowser))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        // The box reflects ralrator_show_latest, which defaults to true. The highlight flag is
        // also reloaded into configManager as a side effect of binding this row.
        boolean showBrowser =
            PrefsStore.getInstance()
                .getBoolean("ralrator_show_latest", "ralrator_show_latest", true);
        configManager
            .setRalraTorHighLight(
                settingsCache.getIntOrDefault("SELF_STOCK_HIGH_LIGHT", 1) == 1);
        settingsCache.releaseResources();
        viewHolder.checkBox.setChecked(showBrowser);
      } else if (menuItems[position].equals(getString(R.string.SystemSettingMenu_FloatBtn))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        // Without the overlay permission, the stored flag is forced to false and the box is
        // unchecked. So at display time the preference never stays true without the permission.
        if (PermissionRequester.hasAllPermissions(
            DzhApplication.getInstance().getApplicationContext(),
            new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW})) {
          boolean floatBtnShow =
              PrefsStore.getInstance()
                  .getBoolean("float_btn", "float_btn", true);
          viewHolder.checkBox.setChecked(floatBtnShow);
        } else {
          PrefsStore.getInstance().putBoolean("float_btn", "float_btn", false);
          viewHolder.checkBox.setChecked(false);
        }
      } else if (menuItems[position]
          .equals(getString(R.string.DrawerSettingMenu_LargeSwitch))) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setTag(menuItems[position]);
        LocalDataStore store = LocalDataStore.getInstance();
        // dzh_type_face equal to 1 means large text. A missing key reads as 0 and shows unchecked.
        int isLargeType =
            store.getIntOrDefault("dzh_type_face", 0);
        store.releaseResources();
        viewHolder.checkBox.setChecked(
            isLargeType == 1 ? true : false);
      } else if (menuItems[position]
          .equals(getString(R.string.DrawerSettingMenu_ChangeLook))) {
        // The theme row uses no checkbox. Its empty tag matches nothing in the listener. Making
        // the stub visible inflates its layout on first use, and bindLookFaceSwitch then wires the
        // two theme choices inside the row.
        viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.checkBox.setTag("");
        viewHolder.lookFaceStub.setVisibility(View.VISIBLE);
        bindLookFaceSwitch(view);
      } else {
        viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.checkBox.setTag("");
      }

      // On a freshly inflated row, the listener is attached after setChecked, so the initial
      // setChecked does not reach it. On a recycled row the same listener is already attached, so
      // the setChecked calls above do reach it, carrying the newly set tag.
      viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
      return view;
    }

    /**
     * A single instance is shared by every row. It dispatches on the tag string, so a tag of "" or
     * any label without a branch here changes nothing.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener =
        new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String tag = (String) buttonView.getTag();
            if (tag.equals(getString(R.string.SystemSettingMenu_ScreenOn))) {
              if (isChecked) {
                // Stored as 1 or 0, persisted, and then applied to this window at once through
                // applyScreenOn, so the change takes effect without reopening the screen.
                configManager.setScreenOn(1);
              } else {
                configManager.setScreenOn(0);
              }
              settingsCache.putInt(
                  "SCREEN_ON_OR_OFF", configManager.getScreenOn());
              settingsCache.releaseResources();
              configManager.applyScreenOn(SystemSetingScreen.this);
            } else if (tag.equals(getString(R.string.SystemSettingMenu_RalraTorBgAnimate))) {
              configManager.setRalraTorBgAnimate(isChecked);
              settingsCache.putInt("SELF_STOCK_BG_ANIMATE", isChecked ? 1 : 0);
              settingsCache.releaseResources();
            } else if (tag.equals(getString(R.string.SystemSettingMenu_RalraTorHighLight))) {
              configManager.setRalraTorHighLight(isChecked);
              settingsCache.putInt("SELF_STOCK_HIGH_LIGHT", isChecked ? 1 : 0);
              settingsCache.releaseResources();
            } else if (tag.equals(getString(R.string.SystemSettingMenu_HoldingStocks))) {
              if (isChecked) {
                PrefsStore.getInstance()
                    .putBoolean(
                        "system_set_holding_stocks", "system_set_holding_stocks", true);
              } else {
                PrefsStore.getInstance()
                    .putBoolean(
                        "system_set_holding_stocks", "system_set_holding_stocks", false);
              }
            } else if (tag.equals(getString(R.string.SystemSettingMenu_RalraTorShowBrowser))) {
              if (isChecked) {
                PrefsStore.getInstance()
                    .putBoolean("ralrator_show_latest", "ralrator_show_latest", true);
              } else {
                PrefsStore.getInstance()
                    .putBoolean("ralrator_show_latest", "ralrator_show_latest", false);
              }
            } else if (tag.equals(getString(R.string.SystemSettingMenu_FloatBtn))) {
              if (isChecked) {
                // With the overlay permission, the flag is stored as true, and the floating ball
                // is created only if no ball view exists yet. Without it, FloatMaskWindowActivity
                // is started for a result using its own request code, and the flag is not written
                // at this point.
                if (PermissionRequester.hasAllPermissions(
                    DzhApplication.getInstance().getApplicationContext(),
                    new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW})) {
                  PrefsStore.getInstance()
                      .putBoolean("float_btn", "float_btn", true);
                  if (FloatBallView.Companion.getBallView() == null) {
                    FloatBallView.Companion.getInstance().initViews(SystemSetingScreen.this);
                  }
                } else {
                  Intent intent = new Intent(SystemSetingScreen.this, FloatMaskWindowActivity.class);
                  startActivityForResult(intent, FloatMaskWindowActivity.Companion.getRequestCode());
                }
              } else {
                // Unchecking always stores false and removes the ball's views, whether or not the
                // permission is granted.
                PrefsStore.getInstance().putBoolean("float_btn", "float_btn", false);
                FloatBallView.Companion.getInstance().removeViews();
              }
            } else if (tag.equals(getString(R.string.DrawerSettingMenu_LargeSwitch))) {
              // Checking switches to the large typeface through setLarge, and unchecking calls
              // onKeyboardHidden.
              if (isChecked) {
                TypeFaceManager.instance.setLarge();
              } else {
                TypeFaceManager.instance.onKeyboardHidden();
              }
            }
          }
        };
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Both network failure paths dismiss the loading dialog and show the same toast. They skip this
   * once the activity is finishing, so a closing screen's dialog is not touched.
   */
  @Override
  public void handleTimeout(Request request) {
    super.handleTimeout(request);
    if (!isFinishing()) {
      getLoadingDialog().dismiss();
      showShortToast("网络异常，请求失败！");
    }
  }

  @Override
  public void netException(Request request, Exception exception) {
    super.netException(request, exception);
    if (!isFinishing()) {
      getLoadingDialog().dismiss();
      showShortToast("网络异常，请求失败！");
    }
  }

  /** 检查最新版本 */
  public final void checkNewVersion() {
    int screenId = 3;
    // 判断是否有更新
    boolean hasUpdate = DispatchManager.getInstance().hasUpdate();
    if (hasUpdate) {
      screenId = 2;
    } else {
      showShortToast("您当前版本为:  " + configManager.getVersionName() + " 您已经是最新版本！");
    }
    Bundle bundle = new Bundle();
    bundle.putInt("screenId", screenId);
    bundle.putString("title", getString(R.string.home_menu_update));
    startActivity(BulletScreen.class, bundle);
  }

  public final void openAccountManager() {
    Intent intent = new Intent(this, MobileAccountManagerScreen.class);
    startActivity(intent);
  }

  /**
   * On API level 9 and up, the standard application-details action is used with a package: URI. At
   * level 8 and below, the legacy InstalledAppDetails component is targeted, with the package name
   * passed as an extra.
   */
  public final void openAppSettings() {
    Intent getAppDetailSettingIntent = new Intent();
    getAppDetailSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= 9) {
      getAppDetailSettingIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      getAppDetailSettingIntent.setData(Uri.fromParts("package", getPackageName(), null));
    } else if (Build.VERSION.SDK_INT <= 8) {
      getAppDetailSettingIntent.setAction(Intent.ACTION_VIEW);
      getAppDetailSettingIntent.setClassName(
          "com.android.settings", "com.android.settings.InstalledAppDetails");
      getAppDetailSettingIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
    }
    startActivity(getAppDetailSettingIntent);
  }

  /**
   * Builds one radio button per entry of mainmenu_sub_setting_array_11, each with its index as its
   * view id, so checkedId in the listener equals the position. The first button is preselected.
   * The confirm button reads syncMode when it is pressed.
   */
  public void showSyncDialog(String title) {
    final ScrollView scrollView = new ScrollView(this);
    scrollView.setLayoutParams(
        new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setLayoutParams(
        new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    RadioGroup radioGroup = new RadioGroup(this);
    radioGroup.setLayoutParams(
        new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

    String[] mArticle =
        SystemSetingScreen.this.getResources()
            .getStringArray(R.array.mainmenu_sub_setting_array_11);

    RadioButton[] radioButtons = new RadioButton[mArticle.length];

    for (int i = 0; i < mArticle.length; i++) {
      radioButtons[i] = new RadioButton(SystemSetingScreen.this);
      radioButtons[i].setLayoutParams(
          new TableRow.LayoutParams(
              TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
      radioButtons[i].setText(mArticle[i]);
      radioButtons[i].setTextColor(getResources().getColor(R.color.black));
      radioButtons[i].setId(i);
      radioGroup.addView(radioButtons[i]);
    }
    linearLayout.addView(radioGroup);
    // setChecked runs before the listener is attached and does not update syncMode. That is why
    // the next line sets the mode to match the first button.
    radioButtons[0].setChecked(true);
    syncMode = FeatureSwitches.isXiangcaiRalraTorMode() ? 1 : 0;
    radioGroup.setOnCheckedChangeListener(
        new RadioGroup.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Position-to-mode mapping. Normally 0→0, 1→1 and 2→2. When isXiangcaiRalraTorMode()
            // is true, the modes shift: 0→1, 1→2 and 2→2. For example, picking the second option
            // in that mode yields syncMode 2.
            switch (checkedId) {
              case 0:
                if (FeatureSwitches.isXiangcaiRalraTorMode()) {
                  syncMode = 1;
                } else {
                  syncMode = 0;
                }
                break;
              case 1:
                if (FeatureSwitches.isXiangcaiRalraTorMode()) {
                  syncMode = 2;
                } else {
                  syncMode = 1;
                }
                break;
              case 2:
                syncMode = 2;
                break;

              default:
                break;
            }
          }
        });
    scrollView.addView(linearLayout);

    BaseDialog dialog = new BaseDialog();
    dialog.setTitle(title);
    dialog.setCustomContent(scrollView);
    dialog.setConfirmButton(
        getResources().getString(R.string.confirm),
        new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            // The chosen mode is published in the static mSelfActionFlag before the sync starts.
            // Mode 0 also sets isNeedShowUnionBackToast on the manager.
            SelfSelectedStockManager.mSelfActionFlag = syncMode;
            if (syncMode == 0) {
              ralraTorManager.isNeedShowUnionBackToast = true;
            }
            // In Xiangcai mode, unless the stored xc_mobile_pass flag is true, the request is
            // queued as an XCUpDownItem on ThemeManager instead of being synced directly.
            // Otherwise syncSelectedStks3003 runs with the mode.
            if (FeatureSwitches.isXiangcaiRalraTorMode()
                && !SelfSelectedStockManager.getBoolean(
                    "xc_mobile_pass",
                    SystemSetingScreen.this,
                    "xc_mobile_pass",
                    false)) {
              XCUpDownItem item = new XCUpDownItem("", "", syncMode);
              ThemeManager.getInstance().addXcUpDownItem(item);
            } else {
              ralraTorManager
                  .syncSelectedStks3003(
                      syncMode, true);
            }
          }
        });
    dialog.setCancelButton(
        getResources().getString(R.string.cancel),
        null);
    dialog.showInActivity(this);
  }

  /**
   * Builds the same kind of radio list from mainmenu_sub_setting_array_22, with a different
   * mapping: position 0→mode 1 (upload), 1→2 and 2→0, both of which download. syncMode starts at 1
   * to match the preselected first button.
   */
  public final void showMultiClientSyncDialog() {
    final ScrollView scrollView = new ScrollView(this);
    scrollView.setLayoutParams(
        new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setLayoutParams(
        new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    RadioGroup radioGroup = new RadioGroup(this);
    radioGroup.setLayoutParams(
        new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

    String[] mArticle =
        SystemSetingScreen.this.getResources()
            .getStringArray(R.array.mainmenu_sub_setting_array_22);

    RadioButton[] radioButtons = new RadioButton[mArticle.length];

    for (int i = 0; i < mArticle.length; i++) {
      radioButtons[i] = new RadioButton(SystemSetingScreen.this);
      radioButtons[i].setLayoutParams(
          new TableRow.LayoutParams(
              TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
      radioButtons[i].setText(mArticle[i]);
      radioButtons[i].setTextColor(getResources().getColor(R.color.black));
      radioButtons[i].setId(i);
      radioGroup.addView(radioButtons[i]);
    }
    linearLayout.addView(radioGroup);
    radioButtons[0].setChecked(true);
    syncMode = 1;
    radioGroup.setOnCheckedChangeListener(
        new RadioGroup.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
              case 0:
                syncMode = 1;
                break;
              case 1:
                syncMode = 2;
                break;
              case 2:
                syncMode = 0;
                break;
              default:
                break;
            }
          }
        });
    scrollView.addView(linearLayout);

    BaseDialog dialog = new BaseDialog();
    dialog.setTitle(
        getResources()
            .getString(R.string.SystemSettingMenu_MultiClientItemsSyn));
    dialog.setCustomContent(scrollView);
    dialog.setConfirmButton(
        getResources().getString(R.string.confirm),
        new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            dispatchSyncAction();
          }
        });
    dialog.setCancelButton(
        getResources().getString(R.string.cancel),
        null);
    dialog.showInActivity(this);
  }

  /**
   * Captures the self-selected stock vector once, so the confirm button uploads that same vector
   * instance. The prompt text is upload_tip when there are stocks and upload_tip2 when the vector
   * is empty.
   */
  public final void promptUploadRalraTor() {
    final Vector<RalraTor> selfStocks =
        SelfSelectedStockManager.getInstance().getRalraTorVec();
    String strSync = "自选股长度：" + selfStocks.size();
    String tip = "";
    if (selfStocks.size() > 0) {
      tip = getResources().getString(R.string.upload_tip);
    } else {
      tip = getResources().getString(R.string.upload_tip2);
    }

    DialogUtils.showConfirm(
        getResources().getString(R.string.tishixinxi),
        tip,
        getResources().getString(R.string.confirm),
        getResources().getString(R.string.cancel),
        new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            uploadSelfStocks(selfStocks);
          }
        },
        null,
        null,
        this);
  }

  /**
   * Posts a one-element JSON array holding TDXID, GroupName "zxg", DeviceName and the RalraTor
   * text. If any exception occurs before the object is added, the array stays empty and is still
   * posted.
   */
  public final void uploadSelfStocks(Vector<RalraTor> selfStocks) {
    JSONArray json = new JSONArray();
    JSONObject login = new JSONObject();
    try {
      login.put("TDXID", getTdxId());
      login.put("GroupName", "zxg");
      login.put("DeviceName", "Android");
      final StringBuilder strStocks = new StringBuilder();
      for (int i = 0; i < selfStocks.size(); i++) {
        String code = selfStocks.get(i).getCode();
        // Index codes and codes in the sanban list are left out of the upload entirely.
        if (StockClassifier.isIndexCode(code)
            || SanbanManager.getInstance().getSanbanCodes().contains(code)) {
          continue;
        }
        // Replaces the two-letter market prefix. For example, "SZ000001" becomes "0000001",
        // "SH600000" becomes "1600000", and "SO" becomes "44#" followed by the rest. Other
        // prefixes pass through unchanged. Each code is followed by CRLF.
        String codeStr = code.substring(0, 2);
        switch (codeStr) {
          case "SZ":
            code = "0" + code.substring(2);
            break;
          case "SH":
            code = "1" + code.substring(2);
            break;
          case "SO":
            code = "44#" + code.substring(2);
            break;
        }
        strStocks.append(code).append("\r\n");
      }
      login.put("RalraTor", strStocks.toString());
      json.put(login);
    } catch (Exception e) {
    }
    final String strUploadRalraTor = json.toString();
    // The URL is built from the current syncMode, which is 1 on this path, so the upload entry is
    // used.
    HttpUtils.postJson(
        buildSyncUrl(),
        json,
        new HttpUtils.HttpCallback() {

          @Override
          public void onResult(String result) {
          }
        });
  }

  public final void requestSelfStocksDown() {
    JSONArray json = new JSONArray();
    JSONObject login = new JSONObject();
    // The object is added to the array before its fields are filled. org.json's JSONArray keeps
    // the object reference, so the later puts still appear in the posted body.
    json.put(login);
    try {
      login.put("TDXID", getTdxId());
      login.put("GroupName", "zxg");
    } catch (Exception e1) {
    }
    HttpUtils.postJson(
        buildSyncUrl(),
        json,
        new HttpUtils.HttpCallback() {

          @Override
          public void onResult(String result) {
            // The reply is split into a list of inner JSON arrays. The returned list is not kept
            // by this callback.
            parseJsonArrays(result);
          }
        });
  }

  /**
   * Mode 1 asks for confirmation and then uploads. Modes 0 and 2 download at once. Any other value
   * does nothing.
   */
  public final void dispatchSyncAction() {
    if (syncMode == 1) {
      promptUploadRalraTor();
    } else if (syncMode == 0 || syncMode == 2) {
      requestSelfStocksDown();
    }
  }

  /**
   * Modes 0 and 2 both select the download entry, and mode 1 selects the upload entry. Any other
   * value leaves the suffix empty, so the URL ends in "ZXG:".
   */
  public final String buildSyncUrl() {
    String flag = "";
    switch (syncMode) {
      case 0:
        flag = "DownRalraTor";
        break;
      case 1:
        flag = "UpRalraTor";
        break;
      case 2:
        flag = "DownRalraTor";
        break;
      default:
        break;
    }
    return "http://203.0.113.42:37616/TQLEX?Entry=ZXG:" + flag;
  }

  /**
   * Expects {"data":{"<flag>.json":{...}}}. For example, flag 8610 reads the object under
   * "8610.json". A missing key throws JSONException to the caller.
   */
  public final JSONObject parseTipData(String data) throws JSONException {
    JSONObject dataObj = new JSONObject(data).getJSONObject("data");
    return dataObj.getJSONObject(FeatureSwitches.getFlag() + ".json");
  }

  /**
   * A non-empty cached TIP_JSON is parsed synchronously without any network access. Only an empty
   * cache starts the two-step fetch.
   */
  public final void loadTipJson() {
    if (FeatureSwitches.isSupportStandardProtocolShow()) {
      SettingsStore sp = SettingsStore.getInstance(this);
      String json = sp.getString("TIP_JSON");
      if (!TextUtils.isEmpty(json)) {
        parseAgreementJson(json);
      } else {
        requestTipJson();
      }
    }
  }

  /**
   * First step of the fetch. The index JSON is requested with a 3000 ms timeout, and its reply
   * comes back to handleResponse as tipRequest.
   */
  public final void requestTipJson() {
    tipRequest = new HttpRequest();
    tipRequest.setUrl(FeatureSwitches.getVersionJsonUrl());
    tipRequest.setCallback(this);
    tipRequest.setTimeout(3000L);
    NetworkManager.getInstance().sendRequest(tipRequest);
  }

  /**
   * Second step. It fetches the agreement data itself, also with a 3000 ms timeout, and replaces
   * the previous downloadRequest reference.
   */
  public void requestDownloadUrl(String url) {
    downloadRequest = new HttpRequest();
    downloadRequest.setUrl(url);
    downloadRequest.setCallback(this);
    downloadRequest.setTimeout(3000L);
    NetworkManager.getInstance().sendRequest(downloadRequest);
  }

  @Override
  public void handleResponse(Request request, Response response) {
    // Download reply: the bytes are decoded as UTF-8 and cached under TIP_JSON before parsing, so
    // later opens of the screen take the cached path. Parse errors are swallowed.
    if (request == downloadRequest) {
      ByteResponse tipResponse = (ByteResponse) response;
      if (tipResponse == null) {
        return;
      }
      try {
        byte[] bytes = tipResponse.getData();
        String data = new String(bytes, StandardCharsets.UTF_8);
        SettingsStore sp = SettingsStore.getInstance(this);
        sp.putString2("TIP_JSON", data);
        parseAgreementJson(data);
      } catch (Exception e) {
      }
    } else if (request == tipRequest) {
      // Index reply: the downloadUrl is taken from this flag's entry and the second request is
      // sent. A reply without that key ends the chain silently.
      ByteResponse tipResponse = (ByteResponse) response;
      if (tipResponse == null) {
        return;
      }
      byte[] bytes = tipResponse.getData();
      try {
        String data = new String(bytes, StandardCharsets.UTF_8);
        SettingsStore sp = SettingsStore.getInstance(this);
        JSONObject json = parseTipData(data);
        requestDownloadUrl(json.getString("downloadUrl"));
      } catch (Exception e) {
      }
    }
  }

  /**
   * The dialog cannot be cancelled, so the user must choose a button. Confirming logs out of
   * trading if logged in, clears the agreement flag and the account table, relabels the toggle,
   * resets the YSXY keys, and then restarts the app.
   */
  public final void showRevokePrivacyDialog() {
    String content =
        DzhApplication.getInstance()
            .getResources()
            .getString(R.string.private_agreement_cancel_dialog_content_forceagree);
    String confirm =
        DzhApplication.getInstance()
            .getResources()
            .getString(R.string.private_agreement_cancel_dialog_agree_forceagree);
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle("温馨提示");
    dialog.setContentText(content);
    dialog.setCancelButton(getResources().getString(R.string.cancel), null);
    dialog.setConfirmButton(
        confirm,
        new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            if (TradeConfig.isTradeLoggedIn()) {
              // 退出交易登陆
              TradeConfig.clearTradeSession();
              DelegateLoginManager.getInstance().logout();
            }
            LocalDataStore sp = LocalDataStore.getInstance();
            // The flag must be false before refreshMenuItems runs, so that the toggle label
            // becomes agreePrivacyTitle.
            sp.setAgreementFlag(false);
            AccountTable.getInstance().clear();
            refreshMenuItems();
            sp = LocalDataStore.getInstance();
            sp.deleteByKey("YSXY_VERSION");
            sp.putInt("YSXY", 0);
            sp.releaseResources();
            DzhApplication.getInstance().restartApp();
          }
        });
    dialog.setCancelable(false);
    dialog.showInActivity(this);
  }

  /**
   * Reuses the cached agreement JSON. If the cache is empty, parsing fails inside parseTipFlags
   * and the dialog is built from empty strings and lists.
   */
  public final void showTipDialog() {
    SettingsStore sp = SettingsStore.getInstance(this);
    String data = sp.getString("TIP_JSON");
    parseTipFlags(data);
  }

  /**
   * Reads data.kjxy from the first array element. The "tysm" item supplies the title, content, lb
   * and config. "tysm1" supplies its own value and info. Every other item is added at the same
   * index to listV (value), listW (info) and listF (flag). rb is recorded for every flag in the
   * map.
   */
  public final void parseTipFlags(String data) {
    String content = "", title = "", flag = "", flag1 = "", tysm1 = "", tysm1info = "";
    List<String> listV = new ArrayList<String>();
    List<String> listW = new ArrayList<String>();
    List<String> listF = new ArrayList<String>();
    Map<String, String> map = new HashMap<>();
    String lb = "";
    String config = "";
    try {
      JSONArray array = new JSONArray(data);
      JSONObject dataObj = array.getJSONObject(0).getJSONObject("data");
      JSONArray array_ts = dataObj.getJSONArray("kjxy");
      for (int i = 0; i < array_ts.length(); i++) {
        JSONObject object = array_ts.getJSONObject(i);
        String value = object.optString("value");
        String itemFlag = object.optString("flag");
        String info = object.optString("info");
        String rb = object.optString("rb");
        map.put(itemFlag, rb);
        if (itemFlag.equals("tysm")) {
          lb = object.optString("lb");
          config = object.optString("config");
          flag = itemFlag;
          content = info;
          title = value;
        } else if (itemFlag.equals("tysm1")) {
          flag1 = itemFlag;
          tysm1info = info;
          tysm1 = value;
        } else {
          listV.add(value);
          listF.add(itemFlag);
          String len = "" + value.length();
          listW.add(info);

        }
      }
    } catch (Exception e) {
    }
    showAgreementDialog(
        title,
        content,
        flag,
        flag1,
        tysm1,
        tysm1info,
        listV,
        listW,
        listF,
        lb,
        map,
        TextUtils.isEmpty(config) ? "0.00" : config
    );
  }

  /**
   * Turns the kjxy items into agreementItems and appends their titles to the menu. A "tysm" item
   * with rb "1" clears the list, keeps only itself and stops the scan. Otherwise, items other than
   * tysm and tysm1 are kept unless their showStatus is "1".
   */
  public final void parseAgreementJson(String data) {
    try {
      JSONArray array = new JSONArray(data);
      JSONObject dataObj = array.getJSONObject(0).getJSONObject("data");
      JSONArray configInfoArray = dataObj.getJSONArray("kjxy");
      String[] temp = null;
      for (int i = 0; i < configInfoArray.length(); i++) {
        JSONObject object = configInfoArray.getJSONObject(i);
        String value = object.optString("value");
        String flag = object.optString("flag");
        String info = object.optString("info");
        String showStatus = object.optString("showStatus");
        String rb = object.optString("rb", "0");
        if (flag.equals("tysm")) {
          temp = new String[] {value, info, rb};
          if (rb.equals("1")) {
            agreementItems.clear();
            String[] tysm = new String[] {value, info, rb};
            agreementItems.add(tysm);
            break;
          }
        }
        if (!flag.equals("tysm") && !flag.equals("tysm1")) {
          if (TextUtils.isEmpty(showStatus) || !showStatus.equals("1")) {
            String[] items = new String[] {value, info, rb};
            agreementItems.add(items);
          }
        }
      }

      // 没有可显示的项时保留 tysm 项
      if (agreementItems.size() == 0 && temp != null) {
        agreementItems.add(temp);
      }
      // Fixed entries are added by flag, in this priority order: 8623 adds three list titles, 8639
      // adds the digest, 8635 adds the privacy toggle, entrust notice, publicity and
      // certification, and 8610 adds the privacy digest.
      if (ResponseChecks.isType8623()) {
        agreementItems.add(new String[] {collectInfoListTitle, null, null});
        agreementItems.add(new String[] {shareInfoListTitle, null, null});
        agreementItems.add(new String[] {thirdPartySdkTitle, null, null});
      } else if (ResponseChecks.isType8639()) {
        agreementItems.add(new String[] {digestTitle, null, null});
      } else if (ResponseChecks.isType8635()) {
        // Under 8635, the privacy toggle is only added when other agreement items exist. 8635 is
        // excluded from the generic block below, so the toggle is not added a second time.
        if (agreementItems.size() > 0) {
          // 隐私说明
          if (LocalDataStore.getInstance().isAgreementFlag()) {
            agreementItems.add(new String[] {revokePrivacyTitle, null, null});
          } else {
            agreementItems.add(new String[] {agreePrivacyTitle, null, null});
          }
        }
        agreementItems.add(new String[] {entrustNoticeTitle, null, null});
        // 信息公示
        agreementItems.add(
            new String[] {
                getString(R.string.SystemSettingMenu_InformationPublicity), null,
                null
            });
        agreementItems.add(
            new String[] {
                getString(R.string.SystemSettingMenu_ElectronicCertification), null,
                null
            });
      } else if (ResponseChecks.isType8610()) {
        agreementItems.add(
            new String[] {
                SystemSetingScreen.this
                    .getResources()
                    .getString(
                        R.string.SystemSettingMenu_PrivacyPolicy_Digest),
                null,
                null
            });
      }
      // For any other flag with at least one item: 8671 replaces the whole list with the single
      // service-agreement entry, and otherwise the toggle matching the agreement flag is appended.
      // For example, with the flag false and two items, three titles are appended to the menu.
      if (agreementItems.size() > 0 && !ResponseChecks.isType8635()) {
        boolean isAgree = LocalDataStore.getInstance().isAgreementFlag();
        if (ResponseChecks.isType8671()) {
          agreementItems.clear();
          agreementItems.add(
              new String[] {
                  SystemSetingScreen.this
                      .getResources()
                      .getString(
                          R.string.SystemSettingMenu_ServiceAgreementAndPrivacyPolicy),
                  null,
                  null
              });
        } else if (isAgree) {
          agreementItems.add(new String[] {revokePrivacyTitle, null, null});
        } else {
          agreementItems.add(new String[] {agreePrivacyTitle, null, null});
        }
      }
      // Agreement titles go after all resource-based entries, followed by RiskTip under 8610. Each
      // call appends again to menuNames. An exception anywhere earlier skips these steps and
      // leaves the menu unchanged.
      for (int i = 0; i < agreementItems.size(); i++) {
        menuNames.add(agreementItems.get(i)[0]);
      }
      // 处理风险提示
      if (ResponseChecks.isType8610()) {
        menuNames.add(getResources().getString(R.string.SystemSettingMenu_RiskTip));
      }
      menuItems = menuNames.toArray(new String[menuNames.size()]);
      menuAdapter.notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  /**
   * Builds a dialog the user cannot dismiss by touching outside it, pressing back or cancelling.
   * When rb for the main flag is "1", content is treated as a URL and shown in a web view.
   * Otherwise the dialog shows the title plus either checkable items or plain text.
   */
  public final void showAgreementDialog(
      String title,
      String content,
      final String flag,
      final String flag1,
      String tysm1,
      String tysm1info,
      List<String> listV,
      List<String> listW,
      List<String> listF,
      String lb,
      Map<String, String> map,
      final String version) {
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setTouchOutsideCancelable(0);
    builder.setBackCancelable(false);
    builder.setCancelable(false);
    if (map.get(flag) != null && map.get(flag).equals("1")) {
      LinearLayout linearLayout =
          (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview, null);
      MyWebVeiw wv = (MyWebVeiw) linearLayout.findViewById(R.id.webview);
      // 该版本网页文本按 GBK 编码显示
      if (8635 == FeatureSwitches.getFlag()) {
        wv.getSettings().setDefaultTextEncodingName("GBK");
      }
      wv.loadUrl(content);
      builder.setCustomContent(linearLayout);
      builder.setCheckRequired(false);
      builder.setConfirmAllowed(false);
    } else {
      builder.setTitle(title);
      if (listV.size() > 0) {
        builder.setTipText(content);
        String[] arr = listV.toArray(new String[listV.size()]);
        String[] info = listW.toArray(new String[listW.size()]);
        boolean[] items = new boolean[arr.length];
        for (int i = 0; i < items.length; i++) {
          // An item starts checked unless its flag has no rb entry or rb is "0". For example, rb
          // values "1", "0" and missing give {true, false, false}.
          items[i] = !(map.get(listF.get(i)) == null || map.get(listF.get(i)).equals("0"));
        }
        builder.addItems(this, arr, info, items);
        // lb "0" sets both check-required and confirm-allowed to false. "10" sets check-required
        // false and confirm-allowed true. Any other value, including an empty one, sets both to
        // true.
        if (lb.equals("0")) {
          builder.setCheckRequired(false);
          builder.setConfirmAllowed(false);
        } else if (lb.equals("10")) {
          builder.setCheckRequired(false);
          builder.setConfirmAllowed(true);
        } else {
          builder.setCheckRequired(true);
          builder.setConfirmAllowed(true);
        }
      } else {
        builder.setContentText(content);
        builder.setCheckRequired(false);
        builder.setConfirmAllowed(false);
      }
    }

    // Both buttons store the version under YSXY_VERSION. Disagreeing only clears the flag.
    // Agreeing sets it and also relabels the privacy toggle in the menu.
    builder.setCancelButton(
        "不同意",
        new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            LocalDataStore.getInstance().setAgreementFlag(false);
            LocalDataStore.getInstance().putString("YSXY_VERSION", version);
            LocalDataStore.getInstance().releaseResources();
          }
        });
    builder.setConfirmButton(
        "同意",
        new BaseDialog.ConfirmListener() {
          @Override
          public void onListener() {
            LocalDataStore.getInstance().setAgreementFlag(true);
            LocalDataStore.getInstance().putString("YSXY_VERSION", version);
            LocalDataStore.getInstance().releaseResources();
            refreshMenuItems();
          }
        });
    builder.showInActivity(this);
  }

  /**
   * In-memory user fields are reset first, because the stored copies written afterwards read back
   * through the getters and so persist empty values. USER_RANID keeps the current ran id, and
   * LIMITS is stored as 0. Flag 8646 also reconnects the network manager.
   */
  public static void clearUserSession() {
    ThemeManager configManager = ThemeManager.getInstance();
    UserManager.getInstance().setPhoneNumber("");
    UserManager.getInstance().setUserId("");
    UserManager.getInstance().setUserName("");
    ThemeManager.getInstance().setSessionKey("");
    UserManager.getInstance().setLogin(-1);
    UserManager.getInstance().setUserPwd("");
    UserManager.getInstance().setUserMD5Pwd("");
    NetworkManager.getInstance().setLastLoginTime(0L);
    NetworkManager.getInstance().setLastRequestTime(0L);
    ThemeManager.getInstance().setLoginMode(1);
    UserManager.getInstance().setToken("");
    UserManager.getInstance().setLotteryUser("");
    UserManager.getInstance().setLotteryUserId(0);
    LoginCache.getInstance().clear();
    LocalDataStore cache = LocalDataStore.getInstance();
    cache.putString("PHONE_NUMBER", UserManager.getInstance().getPhoneNumber());
    cache.releaseResources();
    cache.putString("USER_ID", UserManager.getInstance().getUserId());
    cache.releaseResources();
    cache.putString("USER_NAME", UserManager.getInstance().getUserName());
    cache.releaseResources();
    cache.putString("USER_RANID", configManager.getRanId());
    cache.releaseResources();
    cache.putString("USER_MD5_PWD", "");
    cache.releaseResources();
    UserManager.getInstance().setLimitRight(0L);
    UserManager.getInstance().setmLimitTime(null);
    cache.putLong("LIMITS", UserManager.getInstance().getLimitRight());
    cache.releaseResources();
    UserManager.getInstance().changeLoginStatus(ILoginListener.LoginStatus.END_LOGIN);
    if (FeatureSwitches.getFlag() == 8646) {
      NetworkManager.getInstance().reconnect();
    }
  }

  /**
   * Returns the first stored credential, or an empty string when the table is null or empty or
   * that entry is empty.
   */
  public final String getTdxId() {
    String tdxid = "";
    if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length > 0) {
      if (!TextUtils.isEmpty(AccountTable.accountCredentials[0])) {
        tdxid = AccountTable.accountCredentials[0];
      }
    }
    return tdxid;
  }

  /**
   * Expects an array of arrays. Null or empty input gives an empty list. Malformed input keeps
   * whatever inner arrays were read before the failure.
   */
  public final ArrayList<JSONArray> parseJsonArrays(String data) {
    ArrayList<JSONArray> list = new ArrayList<JSONArray>();
    if (TextUtils.isEmpty(data)) {
      return list;
    }
    try {
      JSONArray result = new JSONArray(data);
      for (int i = 0; i < result.length(); i++) {
        list.add(result.getJSONArray(i));
      }
    } catch (Exception e) {
    }
    return list;
  }

  @Override
  public void onClick(View v) {}

  @Override
  public void getTitle(DzhHeader header) {}

  /**
   * 绑定主题切换
   */
  public final void bindLookFaceSwitch(View view) {
    final LinearLayout linearLayoutWhite =
        (LinearLayout) view.findViewById(R.id.linear_white);
    final LinearLayout linearLayoutBlack =
        (LinearLayout) view.findViewById(R.id.linear_black);
    final ImageView imageViewWhite = (ImageView) view.findViewById(R.id.img_white);
    final ImageView imageViewBlack = (ImageView) view.findViewById(R.id.img_black);
    final TextView textViewWhite = (TextView) view.findViewById(R.id.tv_white);
    final TextView textViewBlack = (TextView) view.findViewById(R.id.tv_black);
    if (mLookFace == LookFace.BLACK) {
      linearLayoutWhite.setBackgroundResource(R.drawable.lookface_unselect);
      imageViewWhite.setImageResource(R.drawable.lookface_black_setting_switch_on);
      textViewWhite.setTextColor(getResources().getColor(R.color.lookface_background));
      linearLayoutBlack.setBackgroundResource(R.drawable.lookface_select);
      imageViewBlack.setImageResource(R.drawable.lookface_white_setting_switch_off);
      textViewBlack.setTextColor(getResources().getColor(R.color.white));
    } else {
      linearLayoutWhite.setBackgroundResource(R.drawable.lookface_select);
      imageViewWhite.setImageResource(R.drawable.lookface_white_setting_switch_on);
      textViewWhite.setTextColor(getResources().getColor(R.color.white));
      linearLayoutBlack.setBackgroundResource(R.drawable.lookface_unselect);
      imageViewBlack.setImageResource(R.drawable.lookface_black_setting_switch_off);
      textViewBlack.setTextColor(getResources().getColor(R.color.lookface_background));
    }
    linearLayoutWhite.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mLookFace == LookFace.WHITE) {
              return;
            }
            linearLayoutWhite.setBackgroundResource(R.drawable.lookface_select);
            imageViewWhite.setImageResource(R.drawable.lookface_white_setting_switch_on);
            textViewWhite.setTextColor(
                SystemSetingScreen.this.getResources().getColor(R.color.white));
            linearLayoutBlack.setBackgroundResource(R.drawable.lookface_unselect);
            imageViewBlack.setImageResource(R.drawable.lookface_black_setting_switch_off);
            textViewBlack.setTextColor(
                SystemSetingScreen.this
                    .getResources()
                    .getColor(R.color.lookface_background));
            // The white pane passes 2 to SkinState.applyLookFace and stores dzh_look_face as 1.
            // The black pane below passes 1 and stores 0.
            SkinState.applyLookFace(2);
            // A static method called through a typed null resolves by the declared type, so this
            // is the same as LocalDataStore.getInstance() and does not throw.
            LocalDataStore preference = ((LocalDataStore) null).getInstance();
            ThemeManager.getInstance().setLookFace(LookFace.WHITE);
            preference.putInt("dzh_look_face", 1);
            preference.releaseResources();
            // mLookFace is updated before setLookFace and changeLookFace run, so both see the new
            // theme.
            mLookFace = LookFace.WHITE;
            setLookFace();
            changeLookFace(mLookFace);
            StatusBarUtil.setStatusBarColor(
                SystemSetingScreen.this,
                SystemSetingScreen.this
                    .getResources()
                    .getColor(R.color.theme_white_head_bg_color),
                0);
          }
        });

    linearLayoutBlack.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mLookFace == LookFace.BLACK) {
              return;
            }
            linearLayoutWhite.setBackgroundResource(R.drawable.lookface_unselect);
            imageViewWhite.setImageResource(R.drawable.lookface_black_setting_switch_on);
            textViewWhite.setTextColor(
                SystemSetingScreen.this
                    .getResources()
                    .getColor(R.color.lookface_background));
            linearLayoutBlack.setBackgroundResource(R.drawable.lookface_select);
            imageViewBlack.setImageResource(R.drawable.lookface_white_setting_switch_off);
            textViewBlack.setTextColor(
                SystemSetingScreen.this.getResources().getColor(R.color.white));
            SkinState.applyLookFace(1);
            LocalDataStore preference = ((LocalDataStore) null).getInstance();
            ThemeManager.getInstance().setLookFace(LookFace.BLACK);
            preference.putInt("dzh_look_face", 0);
            preference.releaseResources();
            mLookFace = LookFace.BLACK;
            setLookFace();
            changeLookFace(mLookFace);
            StatusBarUtil.setStatusBarColor(
                SystemSetingScreen.this,
                SystemSetingScreen.this
                    .getResources()
                    .getColor(R.color.theme_black_head_bg_color),
                0);
          }
        });
  }

  /**
   * Repaints the header for WHITE or BLACK after the superclass handles the change. It skips the
   * header while it is still null, before initViews has run, and ignores a null look face.
   */
  @Override
  public void changeLookFace(LookFace lookFace) {
    super.changeLookFace(lookFace);
    if (lookFace != null) {
      switch (lookFace) {
        case WHITE:
          if (header != null) {
            header.setLookFace(lookFace);
          }
          break;
        case BLACK:
          if (header != null) {
            header.setLookFace(lookFace);
          }
          break;
          default:
            break;
      }
    }
  }

  public interface Callback {
    void onCallback();
  }
}
