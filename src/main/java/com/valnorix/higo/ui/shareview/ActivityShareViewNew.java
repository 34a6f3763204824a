package com.valnorix.higo.ui.shareview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.utils.share_util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel that slides up over the screen that asked for it. shareTypes is a set of the
 * SHARE_* bits: it says which channels the panel offers. A card share (ShareModelNew.isCard)
 * shares the picture saved at shareImage; any other share sends the page shareUrl with its title,
 * description and thumbnail.
 */
public class ActivityShareViewNew extends Activity {

    /**
     * Each channel is one bit, so several can be or-ed into shareTypes. A new channel needs a free
     * bit.
     */
    public static final int SHARE_QQ = 1;
    public static final int SHARE_WEIBO = 1 << 1;
    public static final int SHARE_QZONE = 1 << 2;
    public static final int SHARE_SAVE_IMAGE = 1 << 3;
    public static final int SHARE_COPY_LINK = 1 << 4;
    public static final int SHARE_WECHAT_CIRCLE = 1 << 5;
    public static final int SHARE_WECHAT_FRIEND = 1 << 6;
    public static final int SHARE_REPORT = 1 << 7;

    private static final String EXTRA_MODEL = "share_model";
    private static final String EXTRA_TYPES = "share_types";

    private ShareModelNew mModel;

    public static void open(Activity activity, ShareModelNew model, int shareTypes) {
        Intent intent = new Intent(activity, ActivityShareViewNew.class);
        // Sent as a Serializable extra, so ShareModelNew and everything it holds must serialize.
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_TYPES, shareTypes);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (ShareModelNew) getIntent().getSerializableExtra(EXTRA_MODEL);
        // With no model there is nothing to share, so the panel closes at once.
        if (mModel == null) {
            finish();
            return;
        }
        // Without a types extra, only the two WeChat channels are offered.
        int types = getIntent().getIntExtra(EXTRA_TYPES, SHARE_WECHAT_FRIEND | SHARE_WECHAT_CIRCLE);

        FrameLayout root = new FrameLayout(this);
        // Half-transparent black backdrop. A tap on it outside the panel closes the screen.
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the panel are used up there and do not reach the root, which would
        // close the screen.
        panel.setClickable(true);
        int pad = BottomShareView.dip2px(this, 20);
        panel.setPadding(pad, pad, pad, 0);
        panel.addView(new BottomShareView(this, items(types)), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, pad / 2, 0, pad / 2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                BottomShareView.dip2px(this, 50)));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private ShareViewItemModel[] items(int types) {
        List<ShareViewItemModel> items = new ArrayList<>();
        // The order of these checks sets the order of the buttons, not the order of the bits.
        if ((types & SHARE_WECHAT_FRIEND) != 0) {
            items.add(item(R.drawable.share_wechat_friend, "微信好友", SHARE_WECHAT_FRIEND));
        }
        if ((types & SHARE_WECHAT_CIRCLE) != 0) {
            items.add(item(R.drawable.share_wechat_circle, "朋友圈", SHARE_WECHAT_CIRCLE));
        }
        if ((types & SHARE_WEIBO) != 0) {
            items.add(item(R.drawable.share_weibo, "微博", SHARE_WEIBO));
        }
        if ((types & SHARE_QQ) != 0) {
            items.add(item(R.drawable.share_qq, "QQ", SHARE_QQ));
        }
        if ((types & SHARE_QZONE) != 0) {
            items.add(item(R.drawable.share_qzone, "QQ空间", SHARE_QZONE));
        }
        if ((types & SHARE_COPY_LINK) != 0) {
            items.add(item(R.drawable.share_copy_link, "复制链接", SHARE_COPY_LINK));
        }
        if ((types & SHARE_SAVE_IMAGE) != 0) {
            items.add(item(R.drawable.share_save_image, "保存图片", SHARE_SAVE_IMAGE));
        }
        // Report appears only when there is a link to open, even if its bit is set.
        if ((types & SHARE_REPORT) != 0 && !TextUtils.isEmpty(mModel.reportLink)) {
            items.add(item(R.drawable.share_report, "举报", SHARE_REPORT));
        }
        return items.toArray(new ShareViewItemModel[items.size()]);
    }

    private ShareViewItemModel item(int imgId, String text, final int type) {
        return new ShareViewItemModel(imgId, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes after every choice, whether or not the share went through.
                share(type);
                finish();
            }
        });
    }

    private void share(int type) {
        ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
        String title = mModel.shareTitle;
        String desc = mModel.shareDesc;
        String url = mModel.shareUrl;
        // Decoded on every tap, even for channels that pass shareImage instead of the bitmap.
        Bitmap thumb = thumbnail();
        switch (type) {
            case SHARE_WECHAT_FRIEND:
                // A card with no picture falls back to the mini program share.
                if (mModel.isCard && thumb != null) {
                    shareUtil.shareToWechatFriend(thumb);
                } else {
                    shareUtil.shareMiniProgramToWechatFriend(title, desc, thumb, url, mModel.shareUrlForMiniProgram);
                }
                break;
            case SHARE_WECHAT_CIRCLE:
                if (mModel.isCard && thumb != null) {
                    shareUtil.shareToWechatCircle(thumb);
                } else {
                    shareUtil.shareToWechatCircle(title, desc, thumb, url);
                }
                break;
            case SHARE_WEIBO:
                shareUtil.shareToWeibo(this, title, desc, thumb, url);
                break;
            case SHARE_QQ:
                // QQ is given the local file path, not the decoded bitmap.
                if (mModel.isCard && !TextUtils.isEmpty(mModel.shareImage)) {
                    shareUtil.shareToQQImgLocalUrl(this, mModel.shareImage);
                } else {
                    shareUtil.shareToQQUrl(this, title, desc, mModel.shareImage, url);
                }
                break;
            case SHARE_QZONE:
                shareUtil.shareToQQZoneUrl(this, title, desc, mModel.shareImage, url);
                break;
            case SHARE_COPY_LINK:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // When the url is empty, nothing is copied and no toast shows.
                if (clipboard != null && !TextUtils.isEmpty(url)) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
                    ValnorixToast.makeShortText("链接已复制");
                }
                break;
            case SHARE_SAVE_IMAGE:
                // insertImage returns null when the gallery write fails, and that shows the
                // failure toast.
                if (thumb != null && MediaStore.Images.Media.insertImage(getContentResolver(), thumb, title, desc) != null) {
                    ValnorixToast.makeShortText("图片已保存到相册");
                } else {
                    ValnorixToast.makeShortText("保存失败");
                }
                break;
            case SHARE_REPORT:
                SchemeUtils.openSchemeNew(this, mModel.reportLink);
                break;
        }
    }

    /**
     * The picture that goes with the share: the bitmap handed over, else the picture saved at the
     * local path shareImage, else the resource shareRes, else the app icon.
     */
    private Bitmap thumbnail() {
        // An empty byte array counts as no bitmap.
        if (mModel.shareBitmap != null && mModel.shareBitmap.length > 0) {
            return BitmapFactory.decodeByteArray(mModel.shareBitmap, 0, mModel.shareBitmap.length);
        }
        // A path whose file no longer exists is skipped, and the next source is tried.
        if (!TextUtils.isEmpty(mModel.shareImage) && new java.io.File(mModel.shareImage).exists()) {
            return BitmapFactory.decodeFile(mModel.shareImage);
        }
        // shareRes 0 means unset, because no resource has the id 0.
        return BitmapFactory.decodeResource(getResources(), mModel.shareRes != 0 ? mModel.shareRes : R.drawable.ic_launcher);
    }
}
