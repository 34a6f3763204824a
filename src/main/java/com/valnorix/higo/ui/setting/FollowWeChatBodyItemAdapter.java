/*
 * Feeds a staggered-grid RecyclerView with the content entries of the account WeChat
 * configuration, drawing each entry as an authorize-button row, an image row or an empty
 * placeholder. _getItemViewType turns each item's type string into a view type, and
 * _onCreateViewHolder inflates the matching full-width layout. CommonViewHolder looks up only the
 * child that type needs, and _onBindViewHolder fills it from the item at that position. On each
 * bind the button reads the cached configuration from CommonPreference to decide whether it stays
 * active, and a tap is published as an AuthorizeBtnClickEvent on the default EventBus.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.account.AccountWeixinConfModel;
import com.valnorix.higo.ui.account.AccountWeixinConfModel.Data.BodyModel.ContentModel.ContentContentModel;
import com.valnorix.higo.ui.account.AuthorizeBtnClickEvent;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import org.greenrobot.eventbus.EventBus;

public class FollowWeChatBodyItemAdapter extends HigoWaterFallViewAdapter
{

    /**
     * Types not listed here map to this value, and get an empty view holder.
     */
    public static final int    SUB_ITEM_TYPE_UNKOWN          = 0;

    /**
     * Row holding the authorize button; chosen for the type "button".
     */
    public static final int    SUB_ITEM_TYPE_BUTTON          = 1;

    /**
     * Row holding a single picture; chosen for the type "image".
     */
    public static final int    SUB_ITEM_TYPE_IMAGE          = 2;

    public static final String TYPE_BUTTON                  = "button";

    public static final String TYPE_IMAGE                   = "image";

    /**
     * Used only to resolve the button background colours.
     */
    protected Context          mContext;

    public FollowWeChatBodyItemAdapter (Context context)
    {
        this.mContext = context;
    }

    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder (ViewGroup parent, int viewType)
    {
        View view;
        CommonViewHolder holder = null;
        switch (viewType)
        {
            case SUB_ITEM_TYPE_UNKOWN:
                // An empty view, since RecyclerView cannot take a null holder.
                holder = new CommonViewHolder(new View(parent.getContext()), viewType);
                break;
            case SUB_ITEM_TYPE_BUTTON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_follow_wechat_body_item_subitem_type_button, parent, false);
                // 横跨瀑布流的所有列
                StaggeredGridLayoutManager.LayoutParams p_sglp
                    = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                // The new params replace those produced by inflate, so the layout root's own width
                // and height are overridden with MATCH_PARENT and WRAP_CONTENT.
                p_sglp.setFullSpan(true);
                view.setLayoutParams(p_sglp);
                holder = new CommonViewHolder(view, viewType);
                break;
            case SUB_ITEM_TYPE_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_follow_wechat_body_item_subitem_type_image, parent, false);
                // 横跨瀑布流的所有列
                p_sglp
                    = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                p_sglp.setFullSpan(true);
                view.setLayoutParams(p_sglp);
                holder = new CommonViewHolder(view, viewType);
                break;
            default:
                break;
        }
        // Holder stays null for any view type other than the three constants, which are the only
        // values _getItemViewType returns.
        return holder;
    }

    @Override
    public void _onBindViewHolder (HigoWaterFallViewAdapter.ViewHolder holder, final int position, int viewType)
    {
        CommonViewHolder commonViewHolder = (CommonViewHolder)holder;
        // The item is read as a ContentContentModel, and the null checks below cover a missing
        // one.
        ContentContentModel model = getItem(position, ContentContentModel.class);
        switch (viewType)
        {
            case SUB_ITEM_TYPE_UNKOWN:
                break;
            case SUB_ITEM_TYPE_BUTTON:
                if (model != null)
                {
                    // Parsed again from the stored response string on every bind; a null result is
                    // treated like an unconnected account, so the button stays pink and clickable.
                    final AccountWeixinConfModel accountWeixinConfModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(),
                        CommonPreference.getAccountWeixinConfResponse(),
                            AccountWeixinConfModel.class);
                    commonViewHolder.authorizeBtn.setText(model.botton_text + "");
                    commonViewHolder.authorizeBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View view)
                            {
                                // The adapter does not handle the tap itself; subscribers to
                                // AuthorizeBtnClickEvent on the default EventBus do.
                                EventBus.getDefault().post(new AuthorizeBtnClickEvent(AuthorizeBtnClickEvent.Event.ON_CLICK_EVENT));
                            }
                        });
                    // Status 1 greys the button and makes it unclickable; any other status, or
                    // missing data, gives the pink clickable style. Because holders are recycled,
                    // both branches set both properties.
                    if (accountWeixinConfModel != null && accountWeixinConfModel.data != null
                        && accountWeixinConfModel.data.weixin_connect_status == 1)
                    {
                        commonViewHolder.authorizeBtn.setBackgroundColor(mContext.getResources().getColor(R.color.common_gray));
                        commonViewHolder.authorizeBtn.setClickable(false);
                    }
                    else
                    {
                        commonViewHolder.authorizeBtn.setBackgroundColor(mContext.getResources().getColor(R.color.common_pink2));
                        commonViewHolder.authorizeBtn.setClickable(true);
                    }
                }
                break;
            case SUB_ITEM_TYPE_IMAGE:
                // An image row without an image object issues no load, so the ImageView keeps
                // whatever it showed before.
                if (model != null && model.image != null)
                {
                    ImageWrapper.with(HiGo.getInstance()).load(model.image.url).into(commonViewHolder.mImage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int _getItemViewType (int position)
    {
        ContentContentModel model = getItem(position, ContentContentModel.class);

        // This check is needed because a switch on a null String throws NullPointerException.
        if (model == null || model.type == null)
        {
            return SUB_ITEM_TYPE_UNKOWN;
        }

        // Matching uses case-sensitive String equality, so for example "Image" falls through to
        // SUB_ITEM_TYPE_UNKOWN.
        switch (model.type)
        {
            case TYPE_IMAGE:
                return SUB_ITEM_TYPE_IMAGE;
            case TYPE_BUTTON:
                return SUB_ITEM_TYPE_BUTTON;
            default:
                return SUB_ITEM_TYPE_UNKOWN;
        }
    }

    /**
     * Holds only the child view its type uses and leaves the other field null, so the bind code
     * reads only the field that belongs to the same view type.
     */
    public class CommonViewHolder extends ViewHolder
    {
        public TextView  authorizeBtn;
        public ImageView mImage;

        public CommonViewHolder (View itemView, int viewType)
        {
            super(itemView);
            switch (viewType)
            {
                case SUB_ITEM_TYPE_UNKOWN:
                    break;
                case SUB_ITEM_TYPE_BUTTON:
                    authorizeBtn = (TextView)itemView.findViewById(R.id.authorizeBtn);
                    break;
                case SUB_ITEM_TYPE_IMAGE:
                    mImage = (ImageView)itemView.findViewById(R.id.image);
                    break;
                default:
                    break;
            }
        }
    }

}
