/*
 * Lets the user pick one delivery option for a shop and returns that choice to the screen that
 * opened it. A caller uses start to pass an ExpressInfo and a shop id as extras and waits for a
 * result under its request code. initData reads those extras and binds an adapter whose rows show
 * each ExpressItem with its name, descriptions, combined cost, icon and a radio button. Tapping a
 * row or its radio marks that item as selected and finishes with express_type, shop_id and price.
 * The toolbar's back arrow finishes without setting any result.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.NumberUtil;
import com.valnorix.higo.utils.TransformationFactory;
import com.squareup.picasso.ImageWrapper;

// Every method asks the hot-patch dispatcher before and after its own body;
// a non-null answer replaces the original behaviour or result.
public class ActivityExpressList extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initViews; initData dereferences it, so initViews must have run before initData.
     */
    protected ListView listView;
    /**
     * Holds the list of options shown; its items' selected flags are changed in place by the click
     * listeners.
     */
    protected ExpressModel.ExpressInfo selectedExpress;
    /**
     * Kept only so that it can be echoed back in the result intent.
     */
    protected String shopId;

    /**
     * The result comes back to the caller's onActivityResult under requestCode; the extra keys
     * here must match the ones initData reads.
     */
    public static void start(Activity activity, String shopId, ExpressModel.ExpressInfo selectableExpress, int requestCode) {
        if (PatchDispatcher.dispatch(null, 5924, new Object[]{activity, shopId, selectableExpress, new Integer(requestCode)}) == null) {
            Intent intent = new Intent(activity, ActivityExpressList.class);
            intent.putExtra("selectableExpress", selectableExpress);
            intent.putExtra("shop_id", shopId);
            activity.startActivityForResult(intent, requestCode);
            if (PatchDispatcher.dispatch(null, 5925, new Object[]{activity, shopId, selectableExpress, new Integer(requestCode)}) != null) ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 5926, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
            // initData runs right after the layout is set, which relies on listView having already
            // been assigned.
            setContentView(R.layout.activity_express_list);
            initData();
            if (PatchDispatcher.dispatch(this, 5927, new Object[]{savedInstanceState}) != null) ;
        }
    }

    @Override
    protected void initViews() {
        if (PatchDispatcher.dispatch(this, 5928, new Object[0]) == null) {
            listView = (ListView) findViewById(R.id.list_view);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The screen heading is the toolbar subtitle ("select logistics"), and the title is
            // blanked.
            toolbar.setSubtitle("选择物流");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
            if (PatchDispatcher.dispatch(this, 5929, new Object[0]) != null) ;
        }
    }

    protected void initData() {
        if (PatchDispatcher.dispatch(this, 5930, new Object[0]) == null) {
            // Either extra may be missing; getCount treats a null info or a null list as zero
            // rows.
            selectedExpress = (ExpressModel.ExpressInfo) getIntent().getSerializableExtra("selectableExpress");
            shopId = getIntent().getStringExtra("shop_id");
            ExpressAdapter adapter = new ExpressAdapter();
            listView.setAdapter(adapter);
            if (PatchDispatcher.dispatch(this, 5931, new Object[0]) != null) ;
        }
    }

    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    class ExpressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Object patchFlag = PatchDispatcher.dispatch(this, 5916, new Object[0]);
            if (patchFlag != null) {
                return (int) patchFlag;
            }

            // Zero rows when the info or its list is null, so getView, which does not check for
            // null, is never reached in that case.
            int count = selectedExpress != null && selectedExpress.expressList != null ?
                    selectedExpress.expressList.size() : 0;

            patchFlag = PatchDispatcher.dispatch(this, 5917, new Object[0]);
            if (patchFlag != null) {
                count = (int) patchFlag;
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            Object patchFlag = PatchDispatcher.dispatch(this, 5918,
                    new Object[]{new Integer(position)});
            if (patchFlag != null) {
                return patchFlag;
            }

            // Returns the boxed position, not the ExpressItem; rows read their data straight from
            // expressList.
            Object object = position;

            patchFlag = PatchDispatcher.dispatch(this, 5919,
                    new Object[]{new Integer(position)});
            if (patchFlag != null) {
                object = patchFlag;
            }

            return object;
        }

        @Override
        public long getItemId(int position) {
            Object patchFlag = PatchDispatcher.dispatch(this, 5920,
                    new Object[]{new Integer(position)});
            if (patchFlag != null) {
                return (long) patchFlag;
            }

            // Row ids are just positions, for example row 2 has id 2.
            long id = position;

            patchFlag = PatchDispatcher.dispatch(this, 5921,
                    new Object[]{new Integer(position)});
            if (patchFlag != null) {
                id = (long) patchFlag;
            }

            return id;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            Object patchFlag = PatchDispatcher.dispatch(this, 5922,
                    new Object[]{new Integer(position), convertView, parent});
            if (patchFlag != null) {
                return (View) patchFlag;
            }

            ViewHolder viewHolder = null;
            View rowView = convertView;
            // The list is safe to read here because getCount reports rows only when it is
            // non-null; the item itself may still be null.
            final ExpressModel.ExpressItem model = selectedExpress.expressList.get(position);
            // A fresh row is inflated only when nothing can be recycled; otherwise the ViewHolder
            // stored in the tag saves repeating the findViewById lookups.
            if (convertView == null) {
                rowView = LayoutInflater.from(ActivityExpressList.this).inflate(R.layout.item_express_list, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon);
                viewHolder.selectRadio = (RadioButton) rowView.findViewById(R.id.selectImage);
                viewHolder.tvName = (TextView) rowView.findViewById(R.id.tv_name);
                viewHolder.tvDesc = (TextView) rowView.findViewById(R.id.tv_desc);
                viewHolder.tvFreight = (TextView) rowView.findViewById(R.id.tv_freight);
                viewHolder.tvTariff = (TextView) rowView.findViewById(R.id.tv_tariff);
                viewHolder.tvTariffDesc = (TextView) rowView.findViewById(R.id.tv_tariff_desc);
                viewHolder.tvDetailDesc = (TextView) rowView.findViewById(R.id.tv_detail_desc);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            if (model != null) {
                viewHolder.tvName.setText(model.name);
                viewHolder.tvDesc.setText(model.desc);
                viewHolder.tvTariffDesc.setText(model.tariffDesc);
                // Visibility is set in both branches so that a recycled row never keeps a state
                // left over from another item.
                if (TextUtils.isEmpty(model.detailDesc)) {
                    viewHolder.tvDetailDesc.setVisibility(View.GONE);
                } else {
                    viewHolder.tvDetailDesc.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailDesc.setText(model.detailDesc);
                }

                // Empty strings count as 0 and the two amounts are summed into one figure, for
                // example tariff "3.5" and freight "10" give 13.5, which formatPrice then formats.
                double tariff = (TextUtils.isEmpty(model.tariff)) ? 0 : NumberUtil.parseDouble(model.tariff);
                double freight = (TextUtils.isEmpty(model.freight)) ? 0 : NumberUtil.parseDouble(model.freight);
                viewHolder.tvTariff.setText(NumberUtil.formatPrice(tariff + freight));

                // The check state is reapplied on every bind, so recycled radios show the model's
                // flag rather than their old state.
                viewHolder.selectRadio.setChecked(model.selected);
                ImageWrapper.with(ActivityExpressList.this).load(model.iconUrl).transform(TransformationFactory.create())
                        .placeholder(ImageWrapper.getHeadDefaultDrawable()).into(viewHolder.icon);
            }
            // Listeners are attached even when the model is null; SelectClickListener then returns
            // without doing anything.
            viewHolder.selectRadio.setOnClickListener(new SelectClickListener(this, model));
            rowView.setOnClickListener(new ItemClickListener(this, model));

            patchFlag = PatchDispatcher.dispatch(this, 5923,
                    new Object[]{new Integer(position), rowView, parent});
            if (patchFlag != null) {
                return (View) patchFlag;
            }

            return rowView;
        }

    }

    /**
     * Static so that it holds no reference to the activity; one instance is stored as each row's
     * tag.
     */
    private static class ViewHolder {
        ImageView icon;
        RadioButton selectRadio;
        TextView tvName, tvDesc, tvFreight, tvTariff, tvTariffDesc,tvDetailDesc;
    }

    /**
     * Builds the RESULT_OK intent the caller reads; price is passed through as the item's int
     * value.
     */
    protected void finishWithResult(String expressType, int price) {
        if (PatchDispatcher.dispatch(this, 5932, new Object[]{expressType, new Integer(price)}) == null) {
            Intent intent = new Intent();
            intent.putExtra("express_type", expressType);
            intent.putExtra("shop_id", shopId);
            intent.putExtra("price", price);
            setResult(Activity.RESULT_OK, intent);
            finish();
            if (PatchDispatcher.dispatch(this, 5933, new Object[]{expressType, new Integer(price)}) != null) ;
        }
    }

    /** Marks the picked choice and hands it back to the caller. */
    class SelectClickListener implements View.OnClickListener {
        private final ExpressAdapter adapter;
        private final ExpressModel.ExpressItem model;

        SelectClickListener(ExpressAdapter adapter, ExpressModel.ExpressItem model) {
            this.adapter = adapter;
            this.model = model;
        }

        /**
         * Compares by identity so that exactly one non-null item ends up selected, even if other
         * items have equal fields.
         */
        @Override
        public void onClick(View v) {
            if (model == null) {
                return;
            }
            for (ExpressModel.ExpressItem item : selectedExpress.expressList) {
                if (item != null) {
                    item.selected = item == model;
                }
            }
            // The list is refreshed before finish, which ends the activity once this click handler
            // returns.
            adapter.notifyDataSetChanged();
            finishWithResult(model.expressType, model.price);
        }
    }

    /**
     * Adds no behaviour, so tapping anywhere on the row selects and returns just as tapping the
     * radio does.
     */
    class ItemClickListener extends SelectClickListener {
        ItemClickListener(ExpressAdapter adapter, ExpressModel.ExpressItem model) {
            super(adapter, model);
        }
    }

    /**
     * Static and given the activity explicitly, so it keeps no hidden reference to the outer
     * instance.
     */
    static class BackClickListener implements View.OnClickListener {
        private final Activity activity;

        BackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
            // extras.
            activity.finish();
        }
    }
}
