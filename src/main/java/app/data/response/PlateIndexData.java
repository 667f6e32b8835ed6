/*
 * Payload wrapping a list of PlateIndexItem entries as a plate index response.
 */
package app.data.response;

import com.drateto.core.bean.PlateIndexItem;

import java.util.List;

/**
 * 板块指数数据包装
 */
public class PlateIndexData extends BaseData {
    public List<PlateIndexItem> plates;
}
