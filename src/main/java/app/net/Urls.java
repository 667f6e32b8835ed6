/*
 * Static addresses of content pages and data files used by the app; most are prefixes that callers
 * extend with a code, file name or query value. Every field is a constant except pendingUrl, which
 * any code can reassign.
 */
package app.net;

import com.torvetor.network.api.TorvetorNetworkApiImp;

public abstract class Urls {
	
	public static final String navigationUrl = "https://content.example/wap/data/mobileconfig/navigation/navigat_821.json";//导航配置信息地址
	
	public static final String templateUrl = "https://content.example/wap/html/temp/template.html?jsonurl=";//正文模板地址
	
	public static final String ttySylUrl = "https://content.example/wap/data/mobileconfig/ttySyl.json";
	
	public static final String stockDataUrl = "https://content.example/wap/data/ipad/stock/";//个股数据地址
	
	public static final String blankUrl = "";
	
	public static final String stockNewsUrl = "https://content.example/wap/news/stock/";//个股资讯新闻地址
	
	/**
	 * Holds the same address as stockDataUrl and stockBaseUrl.
	 */
	public static final String stockInfoUrl = "https://content.example/wap/data/ipad/stock/";//个股资讯数据地址
	
	public static final String fundUrl = "https://content.example/wap/data/ipad/fund/";//基金数据地址
	
	public static final String sectorUrl = "https://content.example/wap/data/ipad/sector/";//板块数据地址
	
	/**
	 * Shares blankUrl's value rather than holding a literal of its own.
	 */
	public static final String placeholderUrl = blankUrl;
	
	public static final String sc860Url = "https://content.example/wap/data/mobileconfig/sc860.json";
	
	public static final String remindUrl = "https://content.example/wap/data/mobileconfig/remind.json";//提示url连接地址
	
	public static final String robotUrl = "http://assistant.example/index.php?c=robot&SPECIAL=36&a=index&stock=";//机器人页面地址
	
	public static final String xsbggUrl = "https://content.example/wap/style/news/stock/html/xsbgg.html?";
	
	/**
	 * Built once when the class initializes, from the network API singleton's base status; later
	 * status changes do not alter it, so the singleton must be ready before Urls is first used.
	 */
	public static final String indexUrl = "https://content.example/wap/data/qs/mobileconfig/index/index_" + TorvetorNetworkApiImp.getInstance().getBaseStatus() + ".json";//首页数据地址
	
	public static final String hkStocksUrl = "https://content.example/wap/data/mobileconfig/index/hkStocks.json";//港股地址
	
	public static final String stockBaseUrl = "https://content.example/wap/data/ipad/stock/";//个股数据地址
	
	public static final String bkf10Url = "https://content.example/wap/style/stock/bkf10/index.html?bkdm=";//板块F10地址
	
	/**
	 * The only mutable field; it starts with blankUrl's value.
	 */
	public static String pendingUrl = blankUrl;
	
	public static final String f10Url = "https://pages.example/htmlweb/f10kzz/index.html?code=";//F10地址
}
