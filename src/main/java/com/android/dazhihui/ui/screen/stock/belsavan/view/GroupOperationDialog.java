/*
 * Shows a dialog-styled screen that either creates a stock group or renames one, depending on the
 * type passed in its extras. init reads type, groupId and groupName, then initViews binds the
 * buttons, sets the hint and prefills the name in rename mode. The text watcher keeps the field's
 * border and clear icon in step with whether anything is typed. confirm rejects an empty name and
 * hands the create or rename request to BelsaVanManager with an observer that reports the outcome.
 * It then closes the screen without waiting for the result.
 */
package com.android.dazhihui.ui.screen.stock.belsavan.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.core2.AppContext;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.margin.ui.BaseDialog;
import app.util.CommonUtils;

/**
 * 分组操作弹框(建组/改组名)
 */
public class GroupOperationDialog extends BaseActivity {

    //操作类型：0 新建分组，1 修改分组名称
    public int groupOperationType;
    /**
     * Group id and current name are only used in rename mode. init falls back to -1 and an empty
     * name when the extras lack them.
     */
    public long groupId;
    public String groupName;

    public TextView tvTitle;
    public EditText et;
    public ImageView ivDelete;
    public FrameLayout flEdit;
    public Button btnCancel;
    public Button btnConfirm;

    public final void initViews() {
        tvTitle = findViewById(R.id.title);
        et = findViewById(R.id.et);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(v -> {
            clearInput(v);
        });
        flEdit = (FrameLayout) findViewById(R.id.flEdit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> {
            cancel(v);
        });
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            confirm(v);
        });

        // Shows the clear icon and the selected border only while the field holds text; an empty
        // field gets the plain border.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0){
                    flEdit.setBackgroundResource(R.drawable.self_group_dialog_edit_bg_shape);
                    ivDelete.setVisibility(View.GONE);
                }else {
                    flEdit.setBackgroundResource(R.drawable.self_group_dialog_edit_bg_selected_shape);
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        // The hint is wrapped in a size span so it renders at 13dp whatever the field's own text
        // size is. The true flag makes that size density-independent.
        SpannableString s = new SpannableString("请输入2-8个字符");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        s.setSpan(ass, 0, s.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(s));

        if (groupOperationType == 0){
            tvTitle.setText("新建分组");
        }else if (groupOperationType == 1){
            tvTitle.setText("修改分组名称");
            et.setText(groupName);
            // Places the cursor at the end of the prefilled name, but no further than position 8.
            // A 5-character name puts it at 5, and a 10-character name puts it at 8.
            et.setSelection(groupName.length() < 8 ? groupName.length() : 8);
        }
    }

    private void clearInput(View v){
        et.setText("");
    }

    private void cancel(View v){
        finish();
    }

    private void confirm(View v){
        // An empty name leaves the screen open so the user can type one.
        if (et.getText().length() == 0){
            showShortToast("请输入组名！");
            return;
        }

        if (groupOperationType == 0){
            SyncObserver<String, String> observer = new SyncObserver<String, String>() {

                @Override
                public void onFailure(String arg) {
                    // The failure string is read as a numeric error code. Code 5 means the cloud
                    // group count is over its limit, and it offers a sync instead of a plain
                    // toast.
                    int errorCode = CommonUtils.parseIntOrZero(arg);
                    // 5：云端自选分组数量超上限
                    if (errorCode == 5){
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(getResources().getString(R.string.warn));
                        dialog.setContentText("云端自选分组超上限，请先同步云端，再进行自选增减操作!");
                        dialog.setConfirmButton("同步", () -> syncAndReport());
                        dialog.setCancelButton(getString(R.string.cancel), null);
                        // Shown in whatever activity is current, because this screen calls finish
                        // right after dispatching the request.
                        dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
                    }else {
                        showShortToast(arg);
                    }
                }

                @Override
                public void onSuccess(String arg) {
                    showShortToast("添加自选股分组成功！");
                }

                private void syncAndReport(){
                    Toast.makeText(GroupOperationDialog.this, "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                    SyncObserver syncObserver = new SyncObserver() {

                        @Override
                        public void onFailure(Object arg) {
                            Toast.makeText(GroupOperationDialog.this, "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(Object arg) {
                            Toast.makeText(GroupOperationDialog.this, "同步成功！", Toast.LENGTH_LONG).show();
                        }
                    };
                    // The sync result is only reported by long toasts, and the group that failed
                    // to be added is not retried afterwards.
                    BelsaVanManager.getInstance().syncFromServer(syncObserver);
                }
            };
            BelsaVanManager.getInstance().addGroup(observer, et.getText().toString());
        }else if (groupOperationType == 1){
            SyncObserver<String, String> syncObserver = new SyncObserver<String, String>() {

                @Override
                public void onFailure(String arg) {
                    showShortToast(arg);
                }

                @Override
                public void onSuccess(String arg) {
                    showShortToast(arg);
                }
            };
            // groupId here is the add time passed in by BelsaVanManage.
            BelsaVanManager.getInstance().renameGroup(syncObserver, groupId, et.getText().toString());

        }

        // Runs for both types as soon as the request is dispatched, so the outcome toasts appear
        // after the screen has closed.
        finish();
    }


    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_group_dialog_layout);
        Bundle bundle = getIntent().getExtras();
        groupOperationType = bundle.getInt("type", 0);
        groupId = bundle.getLong("groupId", -1);
        groupName = bundle.getString("groupName", "");
        initViews();
    }

    @Override
    public void showShortToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
