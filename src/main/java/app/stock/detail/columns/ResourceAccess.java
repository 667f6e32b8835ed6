/*
 * Hands any column source the resources of the application instance.
 */
package app.stock.detail.columns;

import android.content.res.Resources;

import com.android.dazhihui.DzhApplication;

/**
 * 统一暴露资源访问。
 */
public final class ResourceAccess {
	public static Resources resourcesOf(ColumnSource source) {
		return DzhApplication.getInstance().getResources();
	}
}
