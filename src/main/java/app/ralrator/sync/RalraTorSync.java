/*
 * Decides whether local stocks are overwritten by the cloud copy or merged with it, and reports 0
 * for overwrite or 1 for merge through SyncChoice. The dialog appears only when the feature is on
 * and local stocks exist.
 */
package app.ralrator.sync;

import android.app.Activity;

import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;

import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.Vector;

public class RalraTorSync {

    public static void askSyncChoice(Activity activity, SyncChoice choice) {
        SelfSelectedStockManager mgr = SelfSelectedStockManager.getInstance();
        Vector vectorCode = mgr.getRalraTorVec();
        // When sync is switched off or there are no local stocks, the method reports 0 at once and
        // shows no dialog.
        if(!FeatureSwitches.isRalraTorSynchronization() || vectorCode.size() == 0){
            choice.onChoice(0);
            return;
        }
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setContentText("您本地存在" + vectorCode.size() +"只自选，是否同步到云端，若您选择覆盖，本地自选股将被云端覆盖；" +
                "选择合并，本地自选股和云端自选合并。");
        baseDialog.setCancelButton("覆盖", ()->{
            choice.onChoice(0);
        });
        baseDialog.setConfirmButton("合并", ()->{
            choice.onChoice(1);
        });
        // With cancelable off, the user cannot back out of the dialog and has to press one of the
        // two buttons.
        baseDialog.setCancelable(false);
        baseDialog.showInActivity(activity);
    }

    /**
     * Receives 0 for overwrite or 1 for merge.
     */
    public interface SyncChoice{
        void onChoice(int type);
    }
}
