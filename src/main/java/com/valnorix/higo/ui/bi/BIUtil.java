/*
 * Records user-behaviour analytics (BI) events for pages, taps, searches, push messages, carts and
 * orders, and keeps a shared trail of r entries on the HiGo singleton. Most methods build one
 * event through the BIUtils chain (action, page, optional spm string and ctx key/value map) and
 * end with execute(). Search events go through searchStatistics, which sets the action, page and a
 * colon-separated spm string. Page views go through onPageShow, which joins a page code and
 * optional parameters. The r helpers push, pop and clear that shared stack, and getParamsR
 * flattens it into one dot-separated string, so callers must push entries before reading them.
 */
package com.valnorix.higo.ui.bi;

import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;

import java.util.List;
import java.util.Stack;

import org.apache.http.NameValuePair;

public class BIUtil {

	public static final String kAllValue = "全部订单";

	public static final String kNotPayValue = "待付款";

	public static final String kNotSendValue = "待发货";

	public static final String kNotGetValue = "待收货";

	public static final String kNotShowValue = "待晒单";

	public static final String kSetValue = "set";

	public static final String kLogoValue = "logo";

    public static final String kBIKey = "h";

	/**
	 * Scratch buffer for getParamsR, emptied at the start of each call. The local strings named
	 * rValue further down shadow this field and never touch it.
	 */
	private static StringBuffer rValue = new StringBuffer();

    /**
     * These three values equal the three goods values below ("category", "brand", "other"), so the
     * value alone does not tell a group search from a goods search.
     */
    public static final String kAreaSearchGroupOnCLick = "category";
    public static final String kBrandSearchGroupOnCLick = "brand";
    public static final String kOtherSearchGroupOnCLick = "other";

    public static final String kCategrySearchGoodOnCLick = "category";
    public static final String kBrandSearchGoodOnCLick = "brand";
    public static final String kOtherSearchGoodOnCLick = "other";

    public static final String SEARCH_PAGE_CLICK_ACTION_HOT="hot";

    public static final String SEARCH_PAGE_CLICK_ACTION_BRAND="brand";

    public static final String SEARCH_PAGE_CLICK_ACTION_CATEGORY="category";

    public static final String SEARCH_PAGE_CLICK_ACTION_HISTORY="history";

    public static final String SEARCH_PAGE_CLICK_ACTION_INPUT="input";

    public static final String SEARCH_PAGE_CLICK_ACTION_SUGGEST="suggest";

    public static final String SEARCH_PAGE_CLICK_ACTION_RECOMMEND="recommend";

    public static final String SEARCH_PAGE_CLICK_ACTION_CORRECT="correct";


	/**
	 * Joins every entry of the shared r collection into one dot-separated string, such as "a.b.c"
	 * for entries a, b and c, or "" when it holds nothing.
	 */
	public static String getParamsR() {

		rValue.delete(0, rValue.length());

		Stack<String> tempR = new Stack<String>();

		// Works on a copy so that popping below leaves the shared r untouched.
		tempR.addAll(HiGo.getInstance().r);

		// Pops return the last element first, and each one is inserted at the front. This restores
		// the original order: for a copy [a, b, c] the buffer goes "c." then "b.c." then "a.b.c.".
		while (!tempR.empty()) {
			String tempStr = tempR.pop() + ".";
			rValue.insert(0, tempStr);
		}

		// 删除最后一个"."
		if (rValue.length() > 0) {
			// The guard matters when r is empty, because deleteCharAt(-1) would throw
			// StringIndexOutOfBoundsException.
			rValue.deleteCharAt(rValue.length() - 1);
		}

		// toString returns a new String, so clearing the shared buffer on the next call does not
		// change strings returned earlier.
		return rValue.toString();
	}

	public static void addParamsR(String params) {
		// TextUtils.isEmpty is true for null and for "", so neither is ever pushed onto r.
		if (!TextUtils.isEmpty(params))
			HiGo.getInstance().r.push(params);
	}

	/**
	 * Replaces the whole trail with a single entry. If r is null or empty, the trail is just left
	 * empty.
	 */
	public static void resetR(String r) {
		clearR();
		addParamsR(r);
	}

	public static void deleteBeforeParams() {
		// Checking for empty first means an extra call on an empty trail does nothing instead of
		// popping from an empty stack.
		if (!HiGo.getInstance().r.empty())
			HiGo.getInstance().r.pop();
	}

	public static void clearR() {
		HiGo.getInstance().r.clear();
	}

	/*************************** 用户统计 ***************************************/

	/**
	 * 用户行为信息统计
	 */
	public static void upLoadBehaviorStartApp() {
	}

	public static void upLoadBehaviorExitApp() {
	}

	/**
	 * Sends the extra parameters, wrapped by APIWrapper.buildRequestParamsForBI, as a GET to url.
	 * Both listener callbacks are empty, so the caller gets back neither the response nor any
	 * failure.
	 */
	public static void behaviorUpLoad(String url, List<NameValuePair> nameValuePairs) {
		List<NameValuePair> mNameValuePairs = APIWrapper.buildRequestParamsForBI(nameValuePairs);
		APIWrapper.get(null, mNameValuePairs, url, new RequestListener<String>() {
			@Override
			public void onException(RequestException e) {
			}

			@Override
			public void onComplete(String result) {
			}

		});
	}

	/**
	 * Reads user_id straight from the current account, with no check of its own. Used for the push
	 * ctx.
	 */
	static private String getUserId() {
		Account account = HiGo.getInstance().getAccount();
		return account.user_id;
	}

	/**
	 * Device id and app version are read from global state. Callers get the live value each time,
	 * not a cached copy.
	 */
	static private String getDeviceId() {
		return HiGo.getInstance().devived_id;
	}

	static private String getVersion() {
		return AppInfo.ver;
	}

	/**
	 * pushId 当前点击、查看的push_id push的统计
	 * 
	 * @param action
	 *            代表点击还是查看,取值范围是click，show
	 * @param pushId
	 */
	public static void pushStatistics(String action, String pushId) {
		// Every push event uses the fixed page "page_push". The ctx carries the push id and the
		// current user id, and action is taken as given (click or show in the javadoc).
		BIUtils.create().setAction(action).setPage("page_push").setCtx(CTXBuilder.create().kv("push_id", pushId).kv("user_id", BIUtil.getUserId()).build())
				.execute();
	}

	/**
	 * Values for the action argument of pushStatistics.
	 */
	public static final String ACTION_PUSH_CLICK = "click";

	public static final String ACTION_PUSH_SHOW = "show";

	public static final String ACTION_CHANNEL_GLOBLE = "globle";

	public static final String ACTION_CHANNEL_INDEX = "index";

	public static final String ACTION_CHANNEL_SHOPCART = "shopcart";

	public static final String ACTION_CHANNEL_BRAND = "brand";

	public static final String ACTION_CHANNEL_PERSONAL = "personal";

	public static final String ACTION_CHANNEL_GROUP = "group";

	// 快捷渠道统计
	public static void channelStatistics(String buttonName) {
	    // Always sent as a show event on page "appbutton", with only button_name in the ctx.
	    BIUtils.create().actionShow().setPage("appbutton").setCtx(CTXBuilder.create().kv("button_name", buttonName).build()).execute();
	}

	/**************************** 搜索统计 *********************************************/

    public static final String PAGE_HOME_PAGE_SELECTED = "A_index_selected";
    public static final String PAGE_HOME_PAGE_FIND = "A_index_find";
    public static final String PAGE_HOME_PAGE_COMMUNITY = "W_index_community";

    /**
     * 搜索
     *
     * @param action 搜索的触发类型
     * @param page   页面名称
     */
    private static void searchStatistics(String action, String page, String rParamString) {

        // Common end point for the search helpers: action, page and spm come from the caller, and
        // no ctx is attached.
        BIUtils.create().setAction(action).setPage(page).setSpm(rParamString).execute();
    }

    private static void searchClickStatistics(String rParamString) {
        searchStatistics("click", "page_element", rParamString);
    }

    /**
     * 首页-精选上部分搜索点击
     */
    public static void onClickHomeSelectionSearch() {
        // Every search-entry click is a "click" on "page_element"; only the module part of the spm
        // changes, e.g. "A_search:module=index_selected" here.
        searchClickStatistics("A_search" + ":module=index_selected");
    }

    /**
     * 品牌库Tab的搜索点击
     */
    public static void onClickSearchBrand() {
        searchClickStatistics("A_search" + ":module=brand");
    }

    /**
     * 全球购首页Tab的搜索点击
     */
    public static void onClickGlobleBuyGroupSearch() {
        searchClickStatistics("A_search" + ":module=globle");
    }

    // ----------------------首页搜索->点击搜索-----------------------


    /**
     * 首页-搜索统计
     *
     * @param seachModule      搜索模块
     * @param searchKeyword    原始搜索关键词
     * @param searchResultName 搜索结果命中关键词
     * @param isInput          是否首次搜索
     */
    private static void searchRequestStatistics(String seachModule, String searchKeyword, String searchResultName, boolean isInput, boolean isGroup) {

        // Builds the spm by plain string concatenation, so a null argument shows up as the text
        // "null". Example: onSearchOther("shoes", "sneaker", false) gives
        // "A_search:module=other:u_w=shoes:name=sneaker:action=history:type=goods", sent as "show"
        // on page "search".
        String rValue = "A_search:module=" + seachModule + ":u_w=" + searchKeyword + ":name=" + searchResultName + ":action=" + (isInput ? "head" : "history")
                + ":type=" + (isGroup?"group":"goods");

        searchStatistics("show", "search", rValue);
    }

    // ----------------------分类-----------------------


    public static void onSearchCategory(String searchKeyword) {
        // Category and brand searches pass an empty name and isInput=true, so their spm always
        // ends in ":name=:action=head:type=goods".
        searchRequestStatistics("category", searchKeyword, "", true, false);
    }

    public static void onSearchBrand(String searchKeyword) {
        searchRequestStatistics("brand", searchKeyword, "", true, false);
    }

    public static void onSearchOther(String searchKeyword, String searchResultName, boolean isInput) {
        searchRequestStatistics("other", searchKeyword, searchResultName, isInput, false);
    }

    // ----------------------搜索组件-----------------------


    public static void onSearchGroupBrand(String searchKeyword) {
        // The group variants differ from the goods ones only by isGroup=true, which writes
        // type=group. The "area" module occurs only among the group searches.
        searchRequestStatistics("brand", searchKeyword, "", true, true);
    }

    public static void onSearchGroupArea(String searchKeyword) {
        searchRequestStatistics("area", searchKeyword, "", true, true);
    }

    public static void onSearchGroupOther(String searchKeyword, String searchResultName, boolean isInput) {
        searchRequestStatistics("other", searchKeyword, searchResultName, isInput, true);
    }


    // ----------------------搜索结果页-----------------------


    private static void searchResponseShowStatistics(String page, String rValue) {
        searchStatistics("show", page, rValue);
    }


    // --------------------search good show bi---------------------
    // module表示搜索的来源，分别为：分类、品牌、其他

    public static void onSearchCategoryResponse(String searchResultName) {
        // Spm example: onSearchCategoryResponse("bags") gives
        // "A_searchResultGood:module=category:name=bags", shown on page "searchResultGood".
        String rValue = "A_searchResultGood" + ":module=" + "category" + ":name=" + searchResultName;

        searchResponseShowStatistics("searchResultGood", rValue);
    }

    public static void onSearchBrandResponse(String searchResultName) {
        String rValue = "A_searchResultGood" + ":module=" + "brand" + ":name=" + searchResultName;
        searchResponseShowStatistics("searchResultGood", rValue);
    }

    // --------------------search group show bi---------------------


    public static void onSearchGroupAreaResponse(String searchResultName) {
        // The group result events use the same "A_searchResultGood" spm prefix as the goods ones;
        // only the page, "searchResultGroup", sets them apart.
        String rValue = "A_searchResultGood" + ":module=" + "area" + ":name=" + searchResultName;
        searchResponseShowStatistics("searchResultGroup", rValue);
    }

    public static void onSearchGroupBrandResponse(String searchResultName) {
        String rValue = "A_searchResultGood" + ":module=" + "brand" + ":name=" + searchResultName;
        searchResponseShowStatistics("searchResultGroup", rValue);
    }

    public static void onSearchGroupOtherResponse(String searchResultName) {
        String rValue = "A_searchResultGood" + ":module=" + "other" + ":name=" + searchResultName;
        searchResponseShowStatistics("searchResultGroup", rValue);
    }


    // --------------------search good click bi---------------------

    public static void onSearchGoodResponseClick(String searchModule, String searchKeyword, String searchResultName, int position, String goodId) {

        // Although named as a click, this sends a show event on page "A_SingleTwitter". The goods
        // id is written under both twitter_id and tid, and position becomes text through
        // position+"".
        BIUtils.create()
                .actionShow()
                .setPage("A_SingleTwitter")
                .setSpm(BIBuilder.createSpm("A_SingleTwitter", searchModule))
                .setCtx(
                        CTXBuilder.create()
                                .kv("twitter_id", goodId)
                                .kv("u_word", searchKeyword)
                                .kv("name", searchResultName)
                                .kv("pos", position + "")
                                .kv("tid", goodId)
                                .build())
                .execute();
    }

    /**
     * Same event layout as the goods click above, with the group id under twitter_id and tid.
     */
    public static void onSearchGroupResponseClick(String searchModule, String searchKeyword, String searchResultName, int position, String groupId) {

        BIUtils.create()
                .actionShow()
                .setPage("A_SingleTwitter")
                .setSpm(BIBuilder.createSpm("A_SingleTwitter", searchModule))
                .setCtx(
                        CTXBuilder.create()
                                .kv("twitter_id", groupId)
                                .kv("u_word", searchKeyword)
                                .kv("name", searchResultName)
                                .kv("pos", position + "")
                                .kv("tid", groupId)
                                .build())
                .execute();
    }

    /**
     * The tab name serves both as the page and as page_name. The tab index goes in as the text
     * page_id.
     */
    public static void onGlobleBuyClick(int tabPos, String tabName){
        // 页面编号
        BIUtils.create()
                .actionShow()
                .setPage(tabName)
                .setCtx(CTXBuilder.create().kv("page_id", tabPos+"").kv("page_name", tabName).build())
                .execute();
    }

    /**
     * locationName+"" turns a null name into the text "null" instead of leaving the value null.
     */
    public static void onGlobleBuyListClick(int locationId, String locationName, int listPos){
        BIUtils.create()
                .actionClick()
                .setPage("page_element")
                .setSpm(BIBuilder.createSpm("page_element", "shop_info"))
                .setCtx(CTXBuilder.create().kv("location_id", locationId+"")
                        .kv("location_name", locationName+"")
                        .kv("pos",listPos+"").build())
                .execute();
    }


    /******************** 首页 预览页*/

    public static void onHomePageTabChanged(String tabName){
        // A tab change is logged as a show of a page named after the tab, with no spm or ctx.
        BIUtils.create().actionShow().setPage(tabName).execute();
    }

    public static void onHomePageSelectionBanner(int pos){
        // Selection banner and type banner taps differ only in the spm element (top_banner vs
        // bean_banner); pos is the tapped index as text.
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "top_banner"))
                .setCtx(CTXBuilder.create().kv("pos",pos+"").build()).execute();
    }

    public static void onHomePageSelectionTypeBanner(int pos){
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "bean_banner"))
                .setCtx(CTXBuilder.create().kv("pos",pos+"").build()).execute();
    }


    public static final String HOME_PAGE_LIST_MODULE_GLOBLE_BRAND  = "globle_brand";
    public static final String HOME_PAGE_LIST_MODULE_GLOBLE_GOODS = "globle_goods";
    public static final String HOME_PAGE_LIST_MODULE_GLOBLE_DISCOUNT = "globle_discount";
    public static final String HOME_PAGE_LIST_MODULE_GLOBLE_FORWARD   = "globle_forward";
    public static final String HOME_PAGE_LIST_MODULE_WORTH_BUY  = "worth_buy";
    public static final String HOME_PAGE_LIST_MODULE_HOT   = "hot_area";
    public static final String HOME_PAGE_LIST_MODULE_BOT  = "bot";
    public static final String HOME_PAGE_LIST_MODULE_XXX   = "xxx";
    public static final String HOME_PAGE_LIST_MODULE_EVENT  = "event";
    public static final String HOME_PAGE_LIST_MODULE_GOODS  = "goods";

    /**
     * module becomes the spm element, while pos, ext_num and page number go into the ctx as text.
     * Example: module "hot_area", ext_num 3, pos 5, page 2 gives ctx pos=5, ext_num=3, page_num=2.
     */
    public static void onHomeSelectionPageList(String module, int ext_num, int pos, int page){
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", module))
                .setCtx(
                        CTXBuilder.create()
                        .kv("pos",pos+"")
                        .kv("ext_num", ext_num+"")
                        .kv("page_num",page+"").build()).execute();
    }

    public static void onHomeFindTypeBanner(int pos){
        // Uses the same "top_banner" spm as onHomePageSelectionBanner, so the two events carry
        // identical page, spm and ctx layouts.
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "top_banner"))
                .setCtx(CTXBuilder.create().kv("pos",pos+"").build()).execute();
    }

    public static void onHomeFindShareOrder(){
        // Unlike the other banner taps, this sends the fixed pos_name "share_order" and no pos.
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "top_banner"))
                .setCtx(CTXBuilder.create().kv("pos_name","share_order").build()).execute();
    }

    public static void onHomeFindList(int pos){
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "twitter_flow"))
                .setCtx(CTXBuilder.create().kv("pos",pos+"").build()).execute();
    }


    /******************** 我的 */
    public static void onMinePageProfile(String name){
        // The name+"" and ""+name forms in the "mine" page events write null as the text "null".
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "profile"))
                .setCtx(CTXBuilder.create().kv("pos_name",name+"").build()).execute();
    }

    public static void onMinePageOrderStatus(int pos, String name){
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "order_status"))
                .setCtx(CTXBuilder.create().kv("pos",pos+"").kv("pos_name", ""+name).build()).execute();
    }

    public static void onMinePage9Function(int pos, String name){
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", "9_function"))
                .setCtx(CTXBuilder.create().kv("pos",pos+"").kv("pos_name", ""+name).build()).execute();
    }


    /******************** 下单页 */
    public static void onOrderInit(String order_id){
        // Order creation sets only the action "create_order" and the order id, with no page or
        // spm.
        BIUtils.create().setAction("create_order").setCtx(CTXBuilder.create().kv("order_id",order_id+"").build()).execute();
    }

    /***************** 我的喜欢/关注 */
    public static void onMyLikeFunction(String function_id){
        BIUtils.create().actionClick().setPage("page_element").setSpm(BIBuilder.createSpm("page_element", function_id))
                .execute();
    }

    public static void onCaiMyLikeFunction(String function_id){
        // Clears the r trail before logging, so getParamsR returns "" until new entries are
        // pushed.
        clearR();
        // Here the page comes from BIBuilder.create().name("page_element").build() rather than the
        // plain literal used in onMyLikeFunction.
        BIUtils.create().actionClick().setPage(BIBuilder.create().name("page_element").build()).setSpm(BIBuilder.createSpm("page_element", function_id))
                .execute();
    }

    public static void onMyCareShopFunction(String function_id){
        BIUtils.create().actionClick().setPage(BIBuilder.create().name("page_element").build()).setSpm(BIBuilder.createSpm("page_element", function_id))
                .execute();
    }



    /******************** 加入购物车*/
    public static void onAddToCart(String goodId, String skuId)
    {
        // Adding to the cart is its own action, "add_cart", carrying goods and sku ids and no
        // page.
        BIUtils.create().setAction("add_cart").setCtx(CTXBuilder.create().kv("goods_id",goodId).kv("sku_id", skuId).build()).execute();
    }

    /******************** 点喜欢*/
    // 点击首页点赞
    public static void onHomePageClickWish(boolean isAdd, String tid, int extNum, int pos){
        // isAdd picks "add" or "del" for type; the event is a click on the home selected page with
        // a "goods" spm.
        BIUtils.create().actionClick().setPage(PAGE_HOME_PAGE_SELECTED).setSpm(BIBuilder.createSpm(PAGE_HOME_PAGE_SELECTED, "goods"))
                .setCtx(CTXBuilder.create().kv("type", isAdd?"add":"del").kv("tid",tid).kv("pos", pos+"").kv("ext_num",extNum+"").build())
                .execute();
    }
    // 点击商品详情页点赞
    public static void onGoodsDetailPageClickWish(boolean isAdd, String tid){
        // The detail-page like sets no page or spm, only type and tid.
        BIUtils.create().actionClick()
                .setCtx(CTXBuilder.create().kv("type", isAdd?"add":"del").kv("tid",tid).build())
                .execute();
    }
    // 点击看帖页点赞
    public static void onBroadPageClickWish(){

    }

    /**************************页面统计*************************/
    private static void onPageShow(String pageCode, String pageParamKV){
        // Page names are pageCode alone when pageParamKV is null or "", otherwise pageCode + ":" +
        // pageParamKV. Example: onChatPageShow("42") logs page "chat:t=user:id=42", while
        // onBrandListPageShow logs plain "brandlist".
        String pageName;
        if(TextUtils.isEmpty(pageParamKV)){
            pageName = pageCode;
        }else{
            pageName = pageCode+":"+pageParamKV;
        }
        BIUtils.create().actionShow().setPage(pageName).execute();
    }
    // 私聊
    public static void onChatPageShow(String userId){
        // Private and group chats share the page code "chat"; the t=user or t=group part tells
        // them apart.
        String paramKV = "t=user:id="+userId;
        onPageShow("chat",paramKV);
    }

    // 群聊
    public static void onGroupChatPageShow(String groupId){
        String paramKV = "t=group:id="+groupId;
        onPageShow("chat",paramKV);
    }

    // 店铺
    public static void onShopPageShow(String shopId){
        String paramKV = "id="+shopId;
        onPageShow("shop",paramKV);
    }

    // 看帖
    public static void onBoardPageShow(String boardId){
        String paramKV = "id="+boardId;
        onPageShow("board",paramKV);
    }

    // h5页面
    public static void onWebPageShow(String url){
        String paramKV = "url="+url;
        onPageShow("h5",paramKV);
    }

    // splash页面
    public static void onSplashPageShow(String url){
        String paramKV = "url="+url;
        onPageShow("splash",paramKV);
    }

    // 时尚活动
    public static void onFashionEventPageShow(String id){
        String paramKV = "id="+id;
        onPageShow("fashion_event",paramKV);
    }


    // 晒单（个人/精选）
    public static void onShareOrderPageShow(String ids){
        String paramKV = "id="+ids;
        onPageShow("share_order",paramKV);
    }

    // 个人主页
    public static void onPersonalHomePageShow(String userId, boolean isWish){
        // The tab value is the Chinese label picked by isWish, e.g. onPersonalHomePageShow("7",
        // true) logs "personal_home:id=7:tab=心愿单".
        String paramKV = "id="+userId+":tab="+(isWish?"心愿单":"晒单");
        onPageShow("personal_home",paramKV);
    }

    // 心愿单列表
    public static void onWishListPageShow(String wishIds){
        String paramKV = "id="+wishIds;
        onPageShow("wishlist",paramKV);
    }

    // 品牌列表
    public static void onBrandListPageShow(){
        // Passing "" keeps the page name free of a trailing ":".
        onPageShow("brandlist", "");
    }

    // 品类搜索结果页
    public static void onCategorySearchResultPageShow(String categoryId, String categoryName){
        String paramKV = "id="+categoryId+":name="+categoryName;
        onPageShow("classify_category_banner_result",paramKV);
    }

    // 搜索结果组件
    public static void onSearchResultGroupPageShow(String keyword){
        String paramKV = "keyword="+keyword;
        onPageShow("searchResultGroup",paramKV);
    }

    public static void onSearchResultGroupPageClick(int pos, String groupId, String seachId){
        // Result clicks set no page or spm; position, the clicked id and the search id all go in
        // the ctx, with pos as text.
        BIUtils.create().actionClick().setCtx(CTXBuilder.create().kv("pos", pos+"").kv("id", groupId).kv("searchid", seachId).build()).execute();
    }

    // 搜索结果商品
    public static void onSearchResultGoodsPageShow(String keyword){
        String paramKV = "keyword="+keyword;
        onPageShow("searchResultGoods",paramKV);
    }

    public static void onSearchResultGoodsPageClick(int pos, String goodsId, String seachId){
        BIUtils.create().actionClick().setCtx(CTXBuilder.create().kv("pos", pos+"").kv("id", goodsId).kv("searchid", seachId).build()).execute();
    }

    public static void onSearchResultGoodsPageButtonClick(String buttonName){
        // ""+buttonName stores a null button name as the text "null".
        BIUtils.create().actionClick().setCtx(CTXBuilder.create().kv("name", ""+buttonName).build()).execute();
    }

    // 搜索页
    public static void onSearchsPageShow(){
        onPageShow("search", "");
    }

    public static void onSearchPageButtonClick(String inputKeyword, String searchKeyword, String searchAction){
    }
}
