/*
 * Shows a full-screen dialog whose body is either plain text or a web page, chosen by intent
 * extras, above confirm and cancel buttons. onCreate inflates the layout, binds the views, reads
 * the extras to set up the header, body and confirm button, and then wires the clicks; readExtras
 * relies on the view fields bindViews has already assigned. In disclaimer mode, confirming records
 * the acceptance and may request phone-state permission. It then initializes the application and
 * routes to the launcher, and the back key is ignored. onGranted and onDenied both continue the
 * same startup path.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;

import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.settings.LocalDataStore;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;
import app.util.SettingsStore;

import java.util.List;

public class FullScreenDialogActivity extends Activity
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback,
                PermissionRequester.PermissionCallback {


    /**
     * A value of "0" shows content in the scroll view and "1" loads nextUrl in the web view. Any
     * other value leaves both views as the layout set them.
     */
    public String type;


    public String title;


    public String nextUrl;

    public String content;

    public String encodeType;

    public PermissionRequester permissionRequester;

    public MyWebVeiw webView;

    public ScrollView contentScroll;

    public TextView contentText;

    public Button confirmButton;
    public Button cancelButton;

    public DzhHeader header;


    /**
     * When true, confirm accepts the disclaimer and starts the app instead of closing, and back
     * presses are swallowed.
     */
    public boolean disclaimerRequired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_dialog_layout);
        // This order is required: readExtras touches header, webView, contentScroll, contentText
        // and confirmButton, all assigned by bindViews.
        bindViews();
        readExtras();
        bindListeners();
    }


    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        webView = (MyWebVeiw) findViewById(R.id.webview);
        webView.setWebViewLoadListener(new MyWebVeiw.LoadListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && !TextUtils.isEmpty(title) && !title.startsWith("http://")
                        && !title.startsWith("https://")) {
                    header.setTitle(title);
                    FullScreenDialogActivity.this.title = title;
                } else {
                    header.setTitle(FullScreenDialogActivity.this.title);
                }
            }
        });

        contentScroll = (ScrollView) findViewById(R.id.content_sv);
        contentText = (TextView) findViewById(R.id.content);

        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);
    }


    public final void readExtras() {
        // With no extras, type and title stay null, so the header is hidden, neither body branch
        // runs and disclaimerRequired stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", "0");
            title = bundle.getString("title", "");
            nextUrl = bundle.getString("nexturl", "");
            disclaimerRequired = bundle.getBoolean("dtqxxy", false);
            content = bundle.getString("content", "");
            encodeType = bundle.getString("encode_type");
        }

        if (!TextUtils.isEmpty(title)) {
            // This passes this activity as both header callbacks, so createTitleObj fills the
            // config from the title just read.
            header.create(this, this);
            header.setVisibility(View.VISIBLE);
            header.refresh();
        } else {
            header.setVisibility(View.GONE);
        }

        // The encoding is set before the loadUrl call below, so it applies to that first page.
        if (!TextUtils.isEmpty(encodeType))
            webView.getSettings().setDefaultTextEncodingName(encodeType);

        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                webView.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(content)) {
                    contentText.setText(content);
                }
            } else if (type.equals("1")) {
                contentScroll.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nextUrl)) {
                    webView.loadUrl(nextUrl);
                }
            }
        }

        // In disclaimer mode the confirm button is restyled with fixed text, and its click starts
        // the app.
        if (disclaimerRequired) {
            confirmButton.setBackgroundColor(0xFFF16623);
            confirmButton.setText("好的，我知道了");
            confirmButton.setTextColor(getResources().getColor(R.color.white_color));
        }

    }


    public final void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disclaimerRequired) {
                    SettingsStore.getInstance(FullScreenDialogActivity.this)
                            .putFunctionFlag("KEY_SHAREDPREFERENCES_DTQXSM", true);
                    // Permission is requested only when the agreement flag is set and the feature
                    // switch is not 8618. Otherwise startup continues at once.
                    if (LocalDataStore.getInstance().isAgreementFlag()
                            && FeatureSwitches.getFlag() != 8618) {
                        String[] permissions = new String[] {"android.permission.READ_PHONE_STATE"};
                        permissionRequester =
                                new PermissionRequester(FullScreenDialogActivity.this, permissions,
                                        FullScreenDialogActivity.this);
                        permissionRequester.requestPermissions();
                    } else {
                        DzhApplication.getInstance().initAfterAgreement();
                        startLauncherActivity();
                    }
                } else {
                    // Without a disclaimer, confirm just closes the dialog, the same as cancel.
                    finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In disclaimer mode the back key does nothing, so the user must use confirm or cancel.
        if (!disclaimerRequired) {
            super.onBackPressed();
        }
    }


    public final void startLauncherActivity() {
        // The result of this first resolve call, made with a holder built from nulls, is
        // discarded.
        FragmentHolder commonActivityResolver =
                new FragmentHolder(null, null, null, 0, 5029);
        RedirectRouter.resolveIntent(commonActivityResolver);


        // The incoming intent, extras included, is reused and turned into a MAIN/LAUNCHER intent
        // before routing.
        Intent intent = getIntent();
        if (null == intent) {
            intent = new Intent();
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent nextIntent =
                RedirectRouter.resolveIntent(new FragmentHolder(this, intent, 1));
        startActivity(nextIntent);
        // Finishing here keeps the dialog out of the back stack once the next screen starts.
        finish();
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 32;
        // The header shows the title field as it stands when the header is created.
        config.title = title;
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header child clicks are left unhandled here.
        return false;
    }

    @Override
    public void onGranted(boolean isAllGranted, int requestCode) {
        // Both arguments are ignored, so startup runs whatever the grant result.
        DzhApplication.getInstance().initAfterAgreement();
        startLauncherActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionRequester is created in the confirm handler, which is the only place it is
        // assigned; a recreated activity has none, so startup continues as on any answer.
        if (permissionRequester == null) {
            onGranted(true, requestCode);
            return;
        }
        // This forwards to the requester, which was built with this activity as its callback.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        // A denial is treated like a grant, and the app starts anyway.
        onGranted(true, permissionRequester.requestCode);
    }
}
