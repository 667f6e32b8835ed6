package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * A screen that only shows a tip chosen by the "type" extra, as a dialog, and closes with it.
 * type 5: the session timed out; type 6 / 300 (fund risk test): the fund risk evaluation is needed,
 * and confirming opens RiskEvaluationNew (fund evaluation, type 2) with the caller's extras;
 * type 32: the self-selected list is full (100 stocks).
 */
public class TipActivity extends BaseActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final int type = extras.getInt("type", 0);
        String message;
        boolean evaluation = false;
        switch (type) {
            case 5:
                message = "您的登录已超时,请重新登录。";
                break;
            case 6:
            case 300:
                message = "您尚未进行基金风险承受能力测评或测评已过期,请先完成测评。";
                evaluation = true;
                break;
            case 32:
                message = "自选股最多只能添加100只,请删除部分后再添加。";
                break;
            default:
                message = extras.getString("message", "");
                break;
        }
        final boolean openEvaluation = evaluation;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openEvaluation) {
                            Bundle next = new Bundle(extras);
                            next.putInt("type", 2);
                            startActivity(RiskEvaluationNew.class, next);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        if (evaluation) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
