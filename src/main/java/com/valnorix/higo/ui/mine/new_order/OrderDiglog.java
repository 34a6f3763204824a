/*
 * Builds and shows order-related AlertDialogs: a plain yes/no prompt, a two-button prompt on a
 * custom layout, a single-button tip, and a three-column grid of invalid goods images filled by
 * the nested GoodsAdapter. Each method creates and shows the dialog first, then finds its views
 * and wires the buttons, and each custom-layout button dismisses the dialog before calling the
 * caller's listener. Every method ends by using reflection on AlertDialog's private controller to
 * recolor the message text and set a rounded white window background, catching and printing any
 * failure. Two static flags carry highlight choices from one showCustomDialog overload to the
 * other and are cleared when that dialog closes.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.DisplayUtil;
import com.squareup.picasso.ImageWrapper;

import java.lang.reflect.Field;
import java.util.List;

public class OrderDiglog {

    /**
     * 按钮高亮标志，弹窗关闭后重置为false
     */
    private static boolean sIsCancelBtnHighlight;
    /**
     * Both flags are static, so they are shared by every dialog this class shows; they only hold
     * true between the highlight overload setting them and the dismiss listener clearing them.
     */
    private static boolean sIsSureBtnHighlight;

    public static void showDialog(Context context, int strResId, DialogInterface.OnClickListener yesListener) {
        // Resolves the string resource and delegates, so both overloads produce the same dialog.
        showDialog(context, context.getResources().getString(strResId), yesListener);
    }

    /**
     * <p>
     * 显示一个对话框，包含两个按钮（确定，取消）
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getResources().getString(android.R.string.yes), yesListener);
        // The negative button gets a null listener, so tapping it only closes the dialog and no
        // callback runs.
        builder.setNegativeButton(context.getResources().getString(android.R.string.no), null);

        final AlertDialog dialog = builder.create();
        // The dialog is shown before getButton below, which relies on the dialog's buttons having
        // been created.
        dialog.show();
        try {
            // mAlert is the dialog's private controller; its mMessageView and mWindow fields are
            // read by name, and if any lookup or cast fails the exception is caught and printed
            // and the dialog keeps its default look.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            // Opaque ARGB gray for the message text.
            mMessageView.setTextColor(0xFF707070);

            Field mWindow = mAlertController.getClass().getDeclaredField("mWindow");
            mWindow.setAccessible(true);
            Window mAlertDilogWindow = (Window) mWindow.get(mAlertController);
            mAlertDilogWindow.setBackgroundDrawableResource(R.drawable.white_round_bg);


        } catch (Exception e) {
            e.printStackTrace();
        }

        Button mNegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Negative text uses common_666666 and positive uses common_red, replacing the theme's
        // button colors.
        mNegativeButton.setTextColor(context.getResources().getColor(R.color.common_666666));
        mPositiveButton.setTextColor(context.getResources().getColor(R.color.common_red));


    }

    /**
     * @param context         上下文
     * @param title           标题
     * @param content         文本区域
     * @param cancel          取消按钮标题
     * @param isCancelBtnHigh 取消按钮是否高亮显示
     * @param sure            确定按钮标题
     * @param isSureBtnHigh   确定按钮是否高亮显示
     */
    public static void showCustomDialog(Context context, String title, String content, String cancel,
                                        boolean isCancelBtnHigh, String sure, boolean isSureBtnHigh, CustomDialogClickListener customDialogClickListener) {

        // The flags must be set before delegating, because the six-argument overload reads them
        // while building the view; its dismiss listener clears them again.
        OrderDiglog.sIsCancelBtnHighlight = isCancelBtnHigh;
        OrderDiglog.sIsSureBtnHighlight = isSureBtnHigh;

        showCustomDialog(context, title, content, cancel, sure, customDialogClickListener);
    }

    /**
     * <p>
     * <b>此接口显示带有取消确定按钮</b>
     *
     * @param title 弹窗title文案
     */
    public static void showCustomDialog(Context context, String title, String content, String cancel,
                                        String sure, CustomDialogClickListener customDialogClickListener) {
        // All text and buttons come from view_order_dlg_message rather than from the builder, and
        // back press can close the dialog without calling either listener method.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialogTheme);
        final View view = View.inflate(context, R.layout.view_order_dlg_message, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView bnCancel = (TextView) view.findViewById(R.id.bnCancel);
        TextView bnConfirm = (TextView) view.findViewById(R.id.bnConfirm);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView textMessage = (TextView) view.findViewById(R.id.textMessage);
        View line1 = view.findViewById(R.id.line1);
        // An empty or null label hides its button and the divider line1; for example cancel "" and
        // sure "OK" leaves only the confirm button with no divider.
        if (TextUtils.isEmpty(cancel)) {
            bnCancel.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(sure)) {
            bnConfirm.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        // Highlight colors are read through the application instance's resources rather than
        // context; without a highlight the layout's own text color stays.
        if (sIsCancelBtnHighlight) {
            bnCancel.setTextColor(HiGo.getInstance().getResources().getColor(R.color.common_pink2));
        }
        if (sIsSureBtnHighlight) {
            bnConfirm.setTextColor(HiGo.getInstance().getResources().getColor(R.color.common_pink2));
        }
        // Each button dismisses first and then calls the listener, so customDialogClickListener
        // must be non-null or the click throws.
        bnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                customDialogClickListener.onSureClicked();
            }
        });
        bnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                customDialogClickListener.onCancelClicked();
            }
        });
        // Empty or null content hides the message area so only the title shows above the buttons.
        if (!TextUtils.isEmpty(content)) {
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(content);
        } else {
            textMessage.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        bnCancel.setText(cancel);
        bnConfirm.setText(sure);
        // Clearing both flags on every dismissal, including a cancel by back press, keeps a later
        // call to the plain overload from inheriting an old highlight.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sIsCancelBtnHighlight = false;
                sIsSureBtnHighlight = false;
            }
        });
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(0xFF707070);

            Field mWindow = mAlertController.getClass().getDeclaredField("mWindow");
            mWindow.setAccessible(true);
            Window mAlertDilogWindow = (Window) mWindow.get(mAlertController);
            mAlertDilogWindow.setBackgroundDrawableResource(R.drawable.white_round_bg);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Single-button tip: tapping the button dismisses the dialog and then calls
     * listener.onClickListener(); closing by back press calls nothing.
     */
    public static void showCustomTipDialog(Context context, String titleStr, String contentStr, String btnText, OnClickConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialogTheme);
        final View view = View.inflate(context, R.layout.view_order_tips_dlg, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView bnConfirm = (TextView) view.findViewById(R.id.bnConfirm);
        bnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickListener();
            }
        });
        // Content is forced visible only when text is present; with empty text the view keeps the
        // visibility set in view_order_tips_dlg.
        if (!TextUtils.isEmpty(contentStr)) {
            content.setVisibility(View.VISIBLE);
        }
        title.setText(titleStr);
        content.setText(contentStr);
        bnConfirm.setText(btnText);

        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(0xFF707070);

            Field mWindow = mAlertController.getClass().getDeclaredField("mWindow");
            mWindow.setAccessible(true);
            Window mAlertDilogWindow = (Window) mWindow.get(mAlertController);
            mAlertDilogWindow.setBackgroundDrawableResource(R.drawable.white_round_bg);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the invalid goods as images in a three-column grid with cancel and confirm buttons;
     * invalid_list must be non-null because its size sets the grid height.
     */
    public static void showAllGoodsDialog(Context context, String title, String subTitle, List<ModelRecpurchse.DataBean.InvalidListBean> invalid_list, AddCartDialogClickListener addCartDialogClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseDialogTheme);
        final View view = View.inflate(context, R.layout.view_order_alert_dlg, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView bnCancel = (TextView) view.findViewById(R.id.bnCancel);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView sTitle = (TextView) view.findViewById(R.id.subtitle);
        TextView bnConfirm = (TextView) view.findViewById(R.id.bnConfirm);
        RecyclerView rvGoods = (RecyclerView) view.findViewById(R.id.rv_goods);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rvGoods.getLayoutParams();
        // Height is chosen by count: more than three items means at least two grid rows, so 4
        // items gives 170dp while 3 items fit one row at 80dp. The cast requires the
        // RecyclerView's parent in the layout to be a LinearLayout.
        if (invalid_list.size() > 3) {
            linearParams.height = DisplayUtil.dip2px(context, 170);
        } else {
            linearParams.height = DisplayUtil.dip2px(context, 80);
        }
        rvGoods.setLayoutParams(linearParams);
        bnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addCartDialogClickListener.onSureClickListener();
            }
        });
        bnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addCartDialogClickListener.onCancelClickListener();
            }
        });

        tvTitle.setText(title);
        sTitle.setText(subTitle);
        GoodsAdapter goodsAdapter = new GoodsAdapter(context, invalid_list);
        rvGoods.setAdapter(goodsAdapter);
        // Three spans with vertical orientation lay the images out in rows of three.
        rvGoods.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(0xFF707070);

            Field mWindow = mAlertController.getClass().getDeclaredField("mWindow");
            mWindow.setAccessible(true);
            Window mAlertDilogWindow = (Window) mWindow.get(mAlertController);
            mAlertDilogWindow.setBackgroundDrawableResource(R.drawable.white_round_bg);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * <p>
     * <b>自定义dialog点击事件</b>
     */
    public interface CustomDialogClickListener {
        void onSureClicked();

        void onCancelClicked();
    }

    public interface AddCartDialogClickListener {
        void onSureClickListener();

        void onCancelClickListener();
    }

    /**
     * Binds each invalid item's middle image into one grid cell; the list is kept by reference, so
     * changes to it by the caller show on the next bind.
     */
    static class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.MyHolder> {
        private Context mContext;
        private View view;
        private List<ModelRecpurchse.DataBean.InvalidListBean> data;

        public GoodsAdapter(Context context, List<ModelRecpurchse.DataBean.InvalidListBean> data) {
            mContext = context;
            this.data = data;
        }

        @Override
        public GoodsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // view only keeps the most recently inflated cell; each holder holds its own
            // reference.
            view = View.inflate(parent.getContext(), R.layout.view_order_dlg_goodsitem, null);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(GoodsAdapter.MyHolder holder, int position) {
            if (data != null && data.size() > 0) {
                // When the middle image URL is empty no load is started for that cell.
                if (!TextUtils.isEmpty(data.get(position).getMain_image().getImage_middle())) {
                    ImageWrapper.with(mContext).load(data.get(position).getMain_image().getImage_middle()).into(holder.img);
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        public class MyHolder extends RecyclerView.ViewHolder {

            public ImageView img;

            public MyHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);

            }


        }
    }

    public interface OnClickConfirmListener {
        void onClickListener();
    }
}
