/*
 * Shows an Android bottom-sheet overlay for choosing a goods SKU (one value per category such as
 * colour and size) and a quantity, then hands the choice to a listener. setData turns the SKU list
 * into per-category option lists and gives each option a distinct prime. Each in-stock SKU gets
 * the product of its options' primes. Whenever a selection changes, SkuItemContainer calls
 * onDataChanged. filterSku multiplies the chosen primes and passes that product, together with the
 * per-SKU products, to each container's filter. When every category has a value, the matching SKU
 * sets the price, stock, quantity limits and the text shown. The overlay is attached to, and
 * removed from, the activity's R.id.rootView FrameLayout, and the static helpers find it there by
 * its R.id.goods_sku_picker id.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A full-screen FrameLayout that acts as its own dialog. It handles clicks on the quantity, close
 * and buy buttons, and receives selection changes from its SkuItemContainer children through
 * DataChangeNotify. The chain of lookup tables below is rebuilt by setData in a fixed order and
 * read by filterSku, shouldRefreshPrice and buy.
 */
public class GoodsSkuPicker extends FrameLayout implements View.OnClickListener, DataChangeNotify {
    private Activity activity;
    private int mCurrentCount; //当前选择的数量
    private int mMaxCount = 1; //当前商品所能选择的最大数量
    private int mMinCount = 1; //最小数量
    private GoodsSkuListener skuListener;

    private LinearLayout containerLL;
    private LinearLayout skuContainer;
    private TextView tvPrice;
    private TextView tvTips;
    private TextView btn_complete;  //购买
    private TextView liveBtnBuy;  //送礼
    private TextView liveBtnComplte;  //购买
    private ImageView ivReduce;
    private ImageView ivClose;
    private EditText tvNum;
    private ImageView ivAdd;
    private ImageView imgGoods;

    private RelativeLayout rl; //根布局 黑色半透被铺层和内容布局的  容器背景
    private FrameLayout rootView;       //activity的内容布局，用于添加SKuDlg布局和移除
    private View viewBg;        //黑色半透明的背景
    private TextView tvColorsize;
    private RecyclerView tagRv;
    private LinearLayout liveLlBtn;

    /**
     * Maps the category index (0, 1, …, in skuOrderKeys order) to the container view built for
     * that category; filterSku, initSkuStr and buy iterate it in that order.
     */
    private LinkedHashMap<Integer, SkuItemContainer> skuItemContainerMap = new LinkedHashMap<>();
    /**
     * Maps each category name to its distinct option values, kept in the order they are first met
     * across the SKU list.
     */
    private LinkedHashMap<String, List<String>> skuContainerData = new LinkedHashMap<>();
    /**
     * Maps each category name to its options as SkuInfoModel, each carrying its content, its
     * category index and its own prime.
     */
    private LinkedHashMap<String, List<SkuInfoModel>> skuInfoMap = new LinkedHashMap<>();
    /**
     * Holds the category names in the order of the first SKU's props; the index of a name here is
     * the digit prefix used in skuSuShuMap and canSelectedSku.
     */
    private List<String> skuOrderKeys = new ArrayList<>();
    /**
     * Maps the concatenation of a SKU's prop values, in that SKU's prop order (e.g. "RedS"), to
     * the SKU, so a full selection can be resolved to one SKU.
     */
    private HashMap<String, GoodsItemSkuModel> skuMap = new HashMap<>();
    /**
     * Stock of the currently resolved SKU. buy refuses to proceed when it is zero or below.
     */
    private int kuCun = 0;

    private String skuId;//sku id
    private String oldSkuId;//原始skuid
    private String goodsId;//goods id
    private String shopId;//商铺id
    private String price;//价格
    private String color;//颜色
    private String sizeName;//尺码
    private String newPrice;//价格

    /**
     * One single-entry map per category, from title to chosen value, in category order; this is
     * passed to the listener as the chosen props.
     */
    private List<LinkedHashMap<String, String>> skuStrList = new ArrayList<>();

    /**
     * Static AspectJ join-point description of onClick's execution, built once in the static
     * initializer and reused for every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    private List<GoodsItemSkuModel> goodsSkuModel;

    /**
     * The first N primes, where N is the total number of option values over all categories.
     */
    private List<Integer> suShuList = new ArrayList<>();
    /**
     * Maps the key "categoryIndex + value" (e.g. "0Red") to that option's prime; the index prefix
     * keeps equal values in different categories apart.
     */
    private HashMap<String, Integer> skuSuShuMap = new HashMap<>();
    /**
     * One entry per SKU row: the product of its options' primes when it has stock, 1 when it has
     * none.
     */
    private List<Integer> canSelectSkuProducts = new ArrayList<>();
    /**
     * One row per SKU and one column per category, holding "columnIndex + value" keys in the same
     * format as skuSuShuMap.
     */
    private String[][] canSelectedSku;
    private float skuPrice;

    static {
        // Runs once per class load, so that onClick always has its join-point part ready.
        initJoinPoints();
    }

    /**
     * Builds the static join-point part from a method signature given as strings; it is only
     * passed on to the aspect helper.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsSkuPicker.java", GoodsSkuPicker.class);
        onClickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker", "android.view.View", "v", "", "void"), 801);
    }

    /**
     * Builds a bare view that neither inflates the layout nor finds its children, so most other
     * methods need the Activity constructor instead.
     */
    public GoodsSkuPicker(Context context) {
        super(context);
    }

    /**
     * Inflates the sheet layout into this view, finds its children and routes every button click
     * to onClick. The view is not attached here; show() adds it to the activity's root
     * FrameLayout.
     */
    public GoodsSkuPicker(Activity activity, GoodsSkuListener skuListener) {
        super(activity);
        this.activity = activity;
        // attachToRoot is true, so the layout's children become direct children of this
        // FrameLayout, and findViewById below can find them.
        LayoutInflater.from(activity).inflate(R.layout.goods_sku_picker, this, true);

        containerLL = findViewById(R.id.containerLL);
        tagRv = findViewById(R.id.tag_rv);
        rl = findViewById(R.id.rl);
        viewBg = findViewById(R.id.view_bg);
        skuContainer = findViewById(R.id.skuContainer);
        tvPrice = findViewById(R.id.tvPrice);
        tvColorsize = findViewById(R.id.tv_colorsize);
        tvTips = findViewById(R.id.tvTips);
        ivReduce = findViewById(R.id.ivReduce);
        ivClose = findViewById(R.id.iv_close);
        tvNum = findViewById(R.id.tvNum);
        ivAdd = findViewById(R.id.ivAdd);
        imgGoods = findViewById(R.id.img_goods);
        btn_complete = findViewById(R.id.btn_complete);
        liveBtnBuy = findViewById(R.id.live_btn_buy);
        liveBtnComplte = findViewById(R.id.live_btn_complete);
        liveLlBtn = findViewById(R.id.live_ll_btn);
        ivReduce.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        liveBtnComplte.setOnClickListener(this);
        liveBtnBuy.setOnClickListener(this);

        // Kept for show and dismiss; the activity must have a FrameLayout with id rootView, or
        // this cast fails.
        rootView = getRootView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // This id is what getDlgView searches for, so there is at most one picker per activity
        // that the static helpers can see.
        setId(R.id.goods_sku_picker);

        this.skuListener = skuListener;

        //设置edittext的监听
        tvNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed quantities flow into mCurrentCount. The inequality check matters because
                // refreshState writes the text back: the second afterTextChanged then sees an
                // equal value and stops instead of recursing.
                String countStr = s.toString();
                if (!TextUtils.isEmpty(countStr)) {
                    int curCount = Integer.parseInt(countStr);
                    if (mCurrentCount != curCount) {
                        mCurrentCount = curCount;
                        refreshState();
                    }
                } else {
                    // Empty text sets the count to 0 without refreshing the buttons; buy then
                    // rejects the purchase with a toast.
                    mCurrentCount = 0;
                }
            }
        });
    }

    /**
     * 展示SkuDialog的入口方法
     */
    public static GoodsSkuPicker showDlg(Activity activity, GoodsSkuListener skuListener) {
        // Construction and show are combined; data still has to be set afterwards with setData,
        // and optionally a selection state.
        GoodsSkuPicker dlg = new GoodsSkuPicker(activity, skuListener);
        dlg.show();
        return dlg;
    }

    /**
     * 设置商品图片如果为空不显示
     */
    public void setGoodsImg(String path) {
        // Loads the image through the ImageWrapper loader only when there is a path; otherwise the
        // view is hidden so it takes no space.
        if (!TextUtils.isEmpty(path)) {
            imgGoods.setVisibility(VISIBLE);
            ImageWrapper.with(activity).load(path).into(imgGoods);
        } else {
            imgGoods.setVisibility(GONE);
        }
    }
    /**
     * Swaps the single buy button for the pair in live_ll_btn, which call buy with payNow false or
     * true.
     */
    public void setLiveBtn() {
        liveLlBtn.setVisibility(VISIBLE);
        btn_complete.setVisibility(GONE);
    }
    /**
     * 设置数据的方法
     * 如果是购物车编辑的数据初始化操作请调用categoryOnlyContainOneItemDefaultChoose方法
     */
    public void setData(List<GoodsItemSkuModel> dataList, List<String> tags, String price) {
        // The list and price are stored before the empty check, so an empty list keeps the
        // previous tables and views unchanged.
        this.goodsSkuModel = dataList;
        this.newPrice = price;
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (tags != null && tags.size() != 0) {
            CartTagAdapter cartTagAdapter = new CartTagAdapter(getContext(), tags);
            tagRv.setAdapter(cartTagAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRv.setLayoutManager(manager);
        }
        // The price passed in is shown until a full selection replaces it with the SKU's own final
        // price.
        if (!TextUtils.isEmpty(newPrice)) {
            tvPrice.setText("¥ " + newPrice);
        }
        // Order matters. Categories and values come first, then primes sized to the value count,
        // then the prime per option, the key grid, the per-SKU products, and finally the views,
        // which read skuInfoMap.
        initCategoryData();
        generateSuShu();
        installSkuInfoModel();
        initSkuErWeiArray();
        initCanSeleectedSkuProduct();
        initViewBySkuInfoMap();
    }

    /**
     * 初始化sku分类
     */
    private void initCategoryData() {
        // Resets every table rebuilt here, so a repeated setData does not mix in old keys.
        skuContainerData.clear();
        skuOrderKeys.clear();
        skuItemContainerMap.clear();
        skuMap.clear();
        // Category names come only from the first SKU; a prop name that is not among them is
        // skipped below, because get returns null.
        GoodsItemSkuModel tempSkuModel = goodsSkuModel.get(0);
        if (tempSkuModel == null || tempSkuModel.sku_props_list == null || tempSkuModel.sku_props_list.size() == 0) {
            return;
        }
        // For a first SKU with props [color, size], skuOrderKeys becomes [color, size], and each
        // name starts with an empty value list.
        for (GoodsItemSkuModel.SkuProps skuProps : tempSkuModel.sku_props_list) {
            skuContainerData.put(skuProps.name, new ArrayList<String>());
            skuOrderKeys.add(skuProps.name);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (GoodsItemSkuModel skuModel : goodsSkuModel) {
            // The builder is reused for each SKU, so it is emptied before the SKU's values are
            // appended.
            stringBuilder.setLength(0);
            for (GoodsItemSkuModel.SkuProps skuProps : skuModel.sku_props_list) {
                stringBuilder.append(skuProps.value);
                List<String> temp = skuContainerData.get(skuProps.name);
                // contains keeps each value once per category, so two SKUs sharing "Red" add "Red"
                // only once.
                if (temp != null && !temp.contains(skuProps.value)) {
                    temp.add(skuProps.value);
                }
            }
            // A later SKU with the same concatenated values replaces an earlier one here.
            skuMap.put(stringBuilder.toString(), skuModel);
        }
    }

    /**
     * 生成与所有sku选项个数相同的素数list
     */
    private void generateSuShu() {
        // The count of primes needed equals the sum of the sizes of all value lists; for 2 colours
        // and 3 sizes that is 5, giving 2, 3, 5, 7, 11.
        int suShuCount = 0;
        Collection<List<String>> strNames = skuContainerData.values();
        for (List<String> strs : strNames) {
            suShuCount += strs.size();
        }
        suShuList.clear();
        int outConuter = 0;
        // The labelled break leaves both loops as soon as enough primes are collected. The 1000000
        // bound only limits the search.
        end:
        for (int i = 2; i <= 1000000; i++) {
            int temp = (int) Math.sqrt(i);
            // 2 and 3 have a square root below 2, so the inner loop would not run for them; they
            // are added directly.
            if (i <= 3) {
                outConuter++;
                suShuList.add(i);
                if (outConuter >= suShuCount) {
                    break end;
                }
            } else {
                // Trial division by 2..floor(sqrt(i)). i is added only when the last divisor is
                // reached without a zero remainder. For i=9, j=2 passes and j=3 divides, so 9 is
                // skipped; for i=5, j=2 is both last and non-dividing, so 5 is added.
                for (int j = 2; j <= temp; j++) {
                    if (i % j != 0) {
                        if (j >= temp) {
                            outConuter++;
                            suShuList.add(i);
                            if (outConuter >= suShuCount) {
                                break end;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 安装sku的素数转换，方便后期的数据处理
     */
    public void installSkuInfoModel() {
        // Walks categories and values in insertion order and hands out the primes one by one. With
        // color [Red, Blue] and size [S, M], the result is "0Red"→2, "0Blue"→3, "1S"→5, "1M"→7.
        skuInfoMap.clear();
        skuSuShuMap.clear();
        for (String suStr : skuOrderKeys) {
            skuInfoMap.put(suStr, new ArrayList<SkuInfoModel>());
        }
        Set<String> strKeys = skuContainerData.keySet();
        // shuju indexes suShuList across all categories, while position is the category index that
        // only advances after a category's values.
        int shuju = 0;
        int position = 0;
        for (String keyStr : strKeys) {
            List<String> strValues = skuContainerData.get(keyStr);
            for (String itemStr : strValues) {
                SkuInfoModel skuInfoModel = new SkuInfoModel();
                skuInfoModel.content = itemStr;
                skuInfoModel.suShu = suShuList.get(shuju);
                skuInfoModel.position = position;
                skuInfoMap.get(keyStr).add(skuInfoModel);
                // The key is category index plus value, the same form initSkuErWeiArray writes
                // into canSelectedSku, which is what lets the two be joined.
                skuSuShuMap.put(position + itemStr, suShuList.get(shuju));
                shuju++;
            }
            position++;
        }
    }

    /**
     * 生成sku对应的二维数组
     */
    private void initSkuErWeiArray() {
        // Column j is taken from the j-th prop of each SKU and labelled with index j. It only
        // matches skuSuShuMap when every SKU lists its props in the same order as the first SKU.
        int row = goodsSkuModel.size();
        int col = skuOrderKeys.size();
        canSelectedSku = new String[row][col];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // A SKU with fewer props leaves the remaining cells null; no prime is found for
                // them later, so that row's product becomes 0.
                if (goodsSkuModel.get(i).sku_props_list != null && j < goodsSkuModel.get(i).sku_props_list.size()) {
                    GoodsItemSkuModel.SkuProps tempProps = goodsSkuModel.get(i).sku_props_list.get(j);
                    canSelectedSku[i][j] = j + tempProps.value;
                }
            }
        }
    }

    /**
     * 初始化所有的能组成的sku的集合
     */
    private void initCanSeleectedSkuProduct() {
        // Turns each SKU row into one number. Using the example primes, Red/S in stock gives
        // 2*5=10, Red/M gives 14, and Blue/M with no stock stays 1.
        try {
            canSelectSkuProducts.clear();
            int row = canSelectedSku.length;        //行数
            int col = canSelectedSku[0].length;     //列数
            for (int i = 0; i < row; i++) {
                int temp = 1;
                // Rows with no stock skip the multiplication and keep temp at 1, which no product
                // of two or more primes can divide.
                if (goodsSkuModel.get(i).sku_repertory > 0) {
                    for (int j = 0; j < col; j++) {
                        Integer jInt = skuSuShuMap.get(canSelectedSku[i][j]);
                        // A key with no prime multiplies the row by 0. Because distinct primes
                        // factor uniquely, a product of chosen primes divides a row's product
                        // exactly when that row has all of those options.
                        if (jInt == null) {
                            jInt = 0;
                        }
                        temp *= jInt;
                    }
                }
                canSelectSkuProducts.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成显示的sku的列表
     */
    private void initViewBySkuInfoMap() {
        // One SkuItemContainer per category, in skuOrderKeys order. The running index i is both
        // the container's index and its key in skuItemContainerMap, which later loops read by
        // get(i).
        if (skuInfoMap.size() > 0) {
            Set<String> sets = skuInfoMap.keySet();
            int i = 0;
            for (String titleStr : sets) {
                SkuItemContainer skuItemContainer = new SkuItemContainer(getContext());
                skuItemContainer.setDataChangeNotifyListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DisplayUtil.dip2px(getContext(), 10);
                // The container gets its index, title and option models; selection changes come
                // back through setDataChangeNotifyListener as onDataChanged.
                skuItemContainer.setData(i, titleStr, skuInfoMap.get(titleStr));
                skuContainer.addView(skuItemContainer, layoutParams);
                skuItemContainerMap.put(i, skuItemContainer);
                i++;
            }
        }
    }

    /**
     * 若分类中的sku只有单个，那么默认选中,购物车编辑的数据初始化操作请调用此方法
     */
    public void categoryOnlyContainOneItemDefaultChoose(String shopId) {
        // Each container decides for itself whether to select its only option; onDataChanged then
        // filters and, if all categories are now chosen, resolves the SKU.
        for (SkuItemContainer skuItemContainer : skuItemContainerMap.values()) {
            skuItemContainer.containOneItemDefaultChoose();
        }
        this.shopId = shopId;
        // onDataChanged sets the hint text and runs filterSku, which in turn updates price and
        // quantity limits through shouldRefreshPrice.
        onDataChanged();
    }

    /**
     * 设置原始状态
     */
    public void setOriginSelectState(ShoppingCartBean.Data.Goods originSkuProp) {
        // Restores a cart line's selection. It needs setData to have run first, because
        // canSelectedSku and the containers are read here.
        if (originSkuProp == null || originSkuProp.skuPropsStr == null || originSkuProp.skuPropsStr.size() <= 0) {
            return;
        }
        // One single-value list per category column, filled from the cart line's props merged into
        // one map by title.
        List<List<String>> updateString = new ArrayList<>();
        for (int i = 0; i < canSelectedSku[0].length; i++) {
            updateString.add(new ArrayList<String>());
        }
        LinkedHashMap<String, String> tempMap = new LinkedHashMap<>();
        // Merging keeps the last value for a title that appears more than once.
        for (LinkedHashMap<String, String> arrayMap : originSkuProp.skuPropsStr) {
            tempMap.putAll(arrayMap);
        }

        // Looks each category name up in the merged map; a category missing from the cart line
        // gets a null entry.
        for (int i = 0; i < skuOrderKeys.size(); i++) {
            updateString.get(i).add(tempMap.get(skuOrderKeys.get(i)));
        }

        // Containers are fetched by their index key, 0 to size-1, matching the order used to build
        // updateString.
        for (int i = 0; i < skuItemContainerMap.size(); i++) {
            skuItemContainerMap.get(i).initOriginState(updateString.get(i));
        }
        shopId = originSkuProp.shopId;
        skuId = oldSkuId = originSkuProp.skuId;
        goodsId = originSkuProp.goodsId;
        price = originSkuProp.skuFinalPrice;
        color = originSkuProp.colorName;
        sizeName = originSkuProp.sizeName;
        // The quantity and stock strings go through Integer.valueOf, which throws
        // NumberFormatException for text that is not a decimal int. Stock here starts as the cart
        // quantity.
        kuCun = Integer.valueOf(originSkuProp.shoppingQuantity);
        initSkuStr();
        int curCount = Integer.valueOf(originSkuProp.shoppingQuantity);
        mCurrentCount = curCount;
        mMaxCount = Integer.valueOf(originSkuProp.skuRepertory);
        String price = originSkuProp.skuFinalPrice;
        if (TextUtils.isEmpty(color) && !TextUtils.isEmpty(sizeName)) {
            tvColorsize.setText("请选择颜色");
        } else if (TextUtils.isEmpty(sizeName) && !TextUtils.isEmpty(color)) {
            tvColorsize.setText("请选择尺码");
        } else if (!TextUtils.isEmpty(sizeName) && !TextUtils.isEmpty(color)) {
            tvColorsize.setText("已选择：" + color + "、" + sizeName);
        } else if (TextUtils.isEmpty(color) && TextUtils.isEmpty(sizeName)) {
            tvColorsize.setText("请选择颜色、尺码");
        }
        // Stock of 5 or less shows the "only n left" hint; more than that hides the hint but keeps
        // its space.
        if (Integer.valueOf(originSkuProp.skuRepertory) <= 5) {//是否显示剩n件
            tvTips.setVisibility(VISIBLE);
            String countStr = String.format("仅剩%s件", originSkuProp.skuRepertory);
            tvTips.setText(countStr);
        } else {
            tvTips.setVisibility(INVISIBLE);
        }
        // Setting the text fires afterTextChanged, but mCurrentCount already holds this value, so
        // no extra refresh runs from the watcher.
        tvNum.setText(originSkuProp.shoppingQuantity);
        tvNum.setSelection(originSkuProp.shoppingQuantity.length());
        // onDataChanged can reset the quantity: shouldRefreshPrice sets it to 1, or sets the max
        // to 1 when not all categories are chosen. The saved cart quantity is therefore put back
        // and refreshState clamps it again to the new max. For quantity 3 with SKU stock 10 the
        // result is 3, and with stock 2 it is 2.
        refreshState();
        onDataChanged();
        mCurrentCount = curCount;
        refreshState();
    }

    /**
     * 数据变更了
     */
    @Override
    public void onDataChanged() {
        // The generic hint is set first; shouldRefreshPrice overwrites it with the chosen values
        // or with the titles still missing.
        tvColorsize.setText("请选择颜色、尺码");
        filterSku();
    }

    /**
     * 过滤sku
     */
    private void filterSku() {
        // Splits the containers into those with a selection and those without. allContainers keeps
        // every container in index order.
        List<SkuInfoModel> selectSkuModels = new ArrayList<>();
        List<SkuItemContainer> selectedContainers = new ArrayList<>();
        List<SkuItemContainer> notSelectedContainers = new ArrayList<>();
        List<SkuItemContainer> allContainers = new ArrayList<>();
        for (SkuItemContainer container : skuItemContainerMap.values()) {
            if (container.getSelectedSkuInfoModel() != null) {
                selectSkuModels.add(container.getSelectedSkuInfoModel());
                selectedContainers.add(container);
            } else {
                notSelectedContainers.add(container);
            }
            allContainers.add(container);
        }
        // With no selection, every container returns to its original state; with exactly one, the
        // selected container's own other options are restored first.
        if (selectSkuModels.size() == 0) {
            for (SkuItemContainer container : skuItemContainerMap.values()) {
                container.recoviryOriginState();
            }
        } else if (selectSkuModels.size() == 1) {
            for (SkuItemContainer container : skuItemContainerMap.values()) {
                if (container.getSelectedSkuInfoModel() != null) {
                    container.recoviryOtherOriginState();
                }
            }
        }
        //过滤所有未选中的
        int selectSkuProduct = 1;
        // The product of the chosen primes, e.g. Red(2)*S(5)=10. With no selection it stays 1,
        // which divides every non-zero row product.
        for (SkuItemContainer container : selectedContainers) {
            selectSkuProduct *= container.getSelectedSkuInfoModel().suShu;
        }
        // Unselected categories are filtered against all current choices.
        for (SkuItemContainer container : notSelectedContainers) {
            container.filter(selectSkuProduct, canSelectSkuProducts);
        }
        //过滤所有的
        for (SkuItemContainer container : allContainers) {
            // All containers are then filtered against the full product. For selected containers
            // this is refined again below.
            container.filter(selectSkuProduct, canSelectSkuProducts);
        }
        //过滤已选中的
        List<List<SkuItemContainer>> productContainers = new ArrayList<>();
        // For each selected container, builds the list of the other selected containers, so its
        // own alternatives are tested against the other choices only.
        List<SkuItemContainer> waitToFilter = new ArrayList<>();
        for (int i = 0; i < selectedContainers.size(); i++) {
            waitToFilter.add(selectedContainers.get(i));
            List<SkuItemContainer> temp = new ArrayList<>();
            for (int j = 0; j < selectedContainers.size(); j++) {
                if (j != i) {
                    temp.add(selectedContainers.get(j));
                }
            }
            productContainers.add(temp);
        }

        // With Red and S chosen, the colour container is filtered with 5 and the size container
        // with 2, so Blue remains open if a Blue/S SKU with stock exists.
        for (int i = 0; i < productContainers.size(); i++) {
            List<SkuItemContainer> skuItemContainers = productContainers.get(i);
            int tempProduct = 1;
            for (SkuItemContainer skuItemContainer : skuItemContainers) {
                tempProduct *= skuItemContainer.getSelectedSkuInfoModel().suShu;
            }
            // waitToFilter and productContainers share the same index, so container i gets the
            // product that leaves out its own prime.
            waitToFilter.get(i).filter(tempProduct, canSelectSkuProducts);
        }
        // Runs after all filtering, so the price and text reflect the final selection.
        shouldRefreshPrice(selectSkuModels);
    }

    /**
     * 是否须要更新价格
     *
     * @param selectSkuModels
     */
    private void shouldRefreshPrice(List<SkuInfoModel> selectSkuModels) {
        // Equal counts mean every category has a value; the contents are joined in category order
        // to form the skuMap key.
        if (selectSkuModels.size() == skuItemContainerMap.values().size()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (SkuItemContainer container : skuItemContainerMap.values()) {
                stringBuilder.append(container.getSelectedSkuInfoModel().content);
            }
            // A miss leaves the previous SKU fields and text as they were.
            GoodsItemSkuModel updateSkuModel = skuMap.get(stringBuilder.toString());
            if (updateSkuModel != null) {
                skuId = updateSkuModel.sku_id;
                goodsId = updateSkuModel.goods_id;
                price = updateSkuModel.sku_final_price;
                color = updateSkuModel.color_name;
                sizeName = updateSkuModel.size_name;
                // Stock and max quantity come from sku_repertory, parsed as a decimal int.
                kuCun = Integer.valueOf(updateSkuModel.sku_repertory);
                mMaxCount = Integer.valueOf(updateSkuModel.sku_repertory);
                initSkuStr();
                // A new SKU restarts the quantity at 1; the watcher then updates the count, and
                // refreshState below clamps it to the stock.
                tvNum.setText("1");
                tvNum.setSelection(1);
                mCurrentCount = 1;
                String price = updateSkuModel.sku_final_price;
                if (!TextUtils.isEmpty(sizeName) && !TextUtils.isEmpty(color)) {
                    tvColorsize.setText("已选择：" + color + "、" + sizeName);
                } else if (!TextUtils.isEmpty(sizeName) && TextUtils.isEmpty(color)) {
                    tvColorsize.setText("已选择：" + sizeName);
                } else if (TextUtils.isEmpty(sizeName) && !TextUtils.isEmpty(color)) {
                    tvColorsize.setText("已选择：" + color);
                }
                tvPrice.setText("¥ " + price);
                if (Integer.valueOf(updateSkuModel.sku_repertory) <= 5) {
                    tvTips.setVisibility(VISIBLE);
                    String countStr = String.format("仅剩%s件", updateSkuModel.sku_repertory);
                    tvTips.setText(countStr);
                } else {
                    tvTips.setVisibility(INVISIBLE);
                }
                refreshState();
            }
        } else {
            // With categories still open, lists their titles joined by "、", e.g. "请选择颜色、尺码", and
            // caps the quantity at 1 until the SKU is known.
            StringBuffer tempStr = new StringBuffer();
            int beginI = 0;
            for (SkuItemContainer container : skuItemContainerMap.values()) {
                if (container.getSelectedSkuInfoModel() == null && !TextUtils.isEmpty(container.getTitleStr())) {
                    if (beginI == 0) {
                        tempStr.append(container.getTitleStr());
                    } else {
                        tempStr.append("、" + container.getTitleStr());
                    }
                    beginI++;
                }
            }
            tvColorsize.setText("请选择" + tempStr);
            // Min and max of 1 make refreshState disable both quantity buttons.
            mMaxCount = 1;
            mMinCount = 1;
            mCurrentCount = 1;
            tvTips.setText("");
            refreshState();
        }
    }

    /**
     * 初始化sku的字符串
     */
    private void initSkuStr() {
        // Builds one {title: chosen value} map per category, in index order. It expects every
        // container to have a selection.
        skuStrList.clear();
        for (int i = 0; i < skuItemContainerMap.size(); i++) {
            SkuItemContainer skuItemContainer = skuItemContainerMap.get(i);
            LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
            arrayMap.put(skuItemContainer.getTitleStr(), skuItemContainer.getSelectedSkuInfoModel().content);
            skuStrList.add(arrayMap);
        }
    }

    /**
     * 处理activity的返回事件
     */
    public static boolean onBackPressed(Activity activity) {
        // Returns true only when a visible picker was closed, so the activity can skip its own
        // back handling.
        GoodsSkuPicker dlg = getDlgView(activity);
        boolean isShowingToPress = false;
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
            isShowingToPress = true;
        }
        return isShowingToPress;
    }

    /**
     * 判断activity是否已经持有dlg
     */
    public static boolean hasDlg(Activity activity) {
        GoodsSkuPicker dlg = getDlgView(activity);
        return dlg != null;
    }


    /**
     * 判断是否在显示dlg
     */
    public static boolean isShowing(Activity activity) {
        GoodsSkuPicker dlg = getDlgView(activity);
        if (dlg != null && dlg.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * 获取GoodsSkupicker
     */
    public static GoodsSkuPicker getDlgView(Activity activity) {
        // Looks up the picker by the id set in the constructor; it is null when none is attached
        // to the root FrameLayout.
        return (GoodsSkuPicker) getRootView(activity).findViewById(R.id.goods_sku_picker);
    }

    /**
     * 获取activity的布局根布局
     */
    private static FrameLayout getRootView(Activity activity) {
        // The activity must have a FrameLayout with id rootView; the picker lives inside it.
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    /**
     * 本控件是否显示
     */
    public boolean isShowing() {
        // Shown means visible, not attached. dismiss sets GONE and detaches in one step, so the
        // two agree here.
        return getVisibility() == VISIBLE;
    }

    /**
     * 展示Dlg
     */
    public void show() {
        // Attaching twice is avoided; a second show on an attached picker does nothing.
        if (getParent() == null) {  //如果父节点已经为null，也就是还没被添加
            rootView.addView(this);
            setVisibility(VISIBLE);
            viewBg.setVisibility(VISIBLE);
            rl.setVisibility(VISIBLE);
            // Slides the content panel from AppInfo.height (off-screen below) to its own position
            // over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(containerLL, "translationY", AppInfo.height, 0);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * 消失Dlg并且从根布局进行移除
     */
    public void dismiss() {
        if (getParent() != null) {//如果父节点已经存在，肯定是被显示了
            // A picker that is not attached is left alone, so repeated dismiss calls do nothing.
            setVisibility(GONE);
            rootView.removeView(this);
        }
    }

    /**
     * 触摸监听，点击的不是Dlg内的区域就消失Dlg
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based, matching the global rect of the content panel.
        float x = event.getRawX();
        float y = event.getRawY();
        Rect rect = new Rect();
        // Touches inside this rect are part of the panel; only a press outside it closes the
        // sheet.
        containerLL.getGlobalVisibleRect(rect);
        if (!rect.contains((int) x, (int) y)) {
            // Only ACTION_DOWN dismisses, so a single tap outside closes the sheet once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
        }
        // Returning true consumes the whole gesture, so touches never reach the activity views
        // underneath while the sheet is open.
        return true;//为了避免穿透消除监听事件只能触发DOWN
    }

    /**
     * 点击按钮
     */
    @Override
    public void onClick(View v) {
        // The aspect helper is told about the click before any branch runs, including close.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(joinPoint);
        // Quantity changes go through refreshState, which clamps the count into [mMinCount,
        // mMaxCount] and updates the buttons and text.
        if (v.getId() == R.id.ivReduce) {
            mCurrentCount--;
            refreshState();
        } else if (v.getId() == R.id.ivAdd) {
            mCurrentCount++;
            refreshState();
        } else if (v.getId() == R.id.btn_complete) {
            boolean buyDirect = false;
            buy(buyDirect);
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.live_btn_complete) {
            boolean buyDirect = false;
            buy(buyDirect);
        } else if (v.getId() == R.id.live_btn_buy) {
            // Only the live buy button asks for immediate payment; the other two buttons pass
            // payNow false.
            boolean buyDirect = true;
            buy(buyDirect);
        }
    }

    /**
     * Checks run in order: a quantity above 0, a value in every category, then stock above 0. The
     * sheet closes before the listener is called.
     */
    private void buy(boolean payNow) {
        // A count of 0 is reachable only by clearing the number field, because refreshState clamps
        // the buttons to at least mMinCount.
        if (mCurrentCount == 0) {
            ValnorixToast.makeShortText("请至少选择一件商品");
        } else {
            // The first category without a selection is named in the toast, and the purchase stops
            // there.
            for (SkuItemContainer container : skuItemContainerMap.values()) {
                if (container.getSelectedSkuInfoModel() == null) {
                    ValnorixToast.makeShortText("请选择" + container.getTitleStr());
                    return;
                }
            }
            // kuCun holds the stock of the resolved SKU, or the cart quantity after
            // setOriginSelectState.
            if (kuCun <= 0) {
                ValnorixToast.makeShortText("没有库存了");
            } else {
                // The listener gets the count as a string and the per-category title/value maps
                // built by initSkuStr.
                dismiss();
                if (skuListener != null) {
                    skuListener.onSureClicked(skuId, goodsId, price, "" + mCurrentCount, skuStrList, payNow);
                }

            }

        }
    }


    /**
     * 确认选择sku后的回调
     */
    public interface GoodsSkuListener {
        /**
         * Called once per successful buy, after the sheet is dismissed; payNow is true only from
         * the live buy button.
         */
        void onSureClicked(String skuId, String goodsId, String price, String count, List<LinkedHashMap<String, String>> sku,boolean payNow);
    }

    /**
     * 刷新当前的选择的数量，并根据数量改变按钮状态
     */
    public void refreshState() {
        // Both buttons start enabled, and the checks below disable them at the limits.
        ivReduce.setEnabled(true);
        ivAdd.setEnabled(true);
        ivReduce.setImageResource(R.drawable.icon_minus_enable);
        ivAdd.setImageResource(R.drawable.icon_plus_enable);
        // The min is applied before the max, so a max below the min wins. With stock 0 and a count
        // of 3, the count becomes 1 and then 0, and both buttons end up disabled.
        if (mCurrentCount < mMinCount) mCurrentCount = mMinCount;
        if (mCurrentCount > mMaxCount) mCurrentCount = mMaxCount;
        // Reaching the max greys out plus; reaching the min or 0 greys out minus.
        if (mCurrentCount == mMaxCount) {
            ivAdd.setImageResource(R.drawable.icon_plus_disable);
            ivAdd.setEnabled(false);
        }
        if (mCurrentCount == mMinCount || mCurrentCount == 0) {
            ivReduce.setImageResource(R.drawable.icon_minus_disable);
            ivReduce.setEnabled(false);
        }
        // Writing the text fires the watcher, which finds the count unchanged and does not call
        // refreshState again.
        tvNum.setText(String.valueOf(mCurrentCount));
        tvNum.setSelection(String.valueOf(mCurrentCount).length());
    }

    /**
     * 标签adapter
     */
    class CartTagAdapter extends RecyclerView.Adapter<CartTagAdapter.MyHolder> {
        /**
         * Shows the tags passed to setData as a horizontal list of text items.
         */
        private Context mContext;
        private List<String> tagsList;
        private View view;

        /**
         * The tag list is stored, and getItemCount and binding read from it.
         */
        public CartTagAdapter(Context mContext, List<String> tags) {
            this.mContext = mContext;
            this.tagsList = tags;
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            public TextView tvTag;

            public MyHolder(View itemView) {
                super(itemView);
                tvTag = itemView.findViewById(R.id.tv_tag);
            }
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are inflated without a parent, so the item layout's root layout params are not
            // applied.
            view = View.inflate(parent.getContext(), R.layout.item_cart_tag, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Text is set only for non-empty tags.
            if (!TextUtils.isEmpty(tagsList.get(position))) {
                holder.tvTag.setText("" + tagsList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // One item per tag string, including empty ones.
            return tagsList.size();
        }
    }


}
