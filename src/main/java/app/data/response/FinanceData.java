/*
 * Finance payload pairing a code with FQItem and GBItem lists; the FQItem list is copy-on-write,
 * so iterating it never throws ConcurrentModificationException while it changes.
 */
package app.data.response;

import com.drateto.core.parser.FQItem;
import com.drateto.core.parser.GBItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 财务信息数据
 * 自定义数据结构
 */
public class FinanceData extends BaseData {
    public String code;
    public CopyOnWriteArrayList<FQItem> fqItems;
    public ArrayList<GBItem> gbItems;
}
