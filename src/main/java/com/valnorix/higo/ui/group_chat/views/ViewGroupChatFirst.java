/*
 * Builds the intro card shown at the top of a group chat. setData parses the message's extra JSON
 * for the group and shop fields and writes the group and account ids back into the message. It
 * then fills both a welcome bubble and a group intro card, but hides the bubble, so only the card
 * stays visible. The card's click action and its four approval flags come from the model's group
 * info, so setModel must be called before setData. toHalfWidth turns full-width characters in the
 * description into their ASCII forms.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.UserInfo;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.group_chat.GroupChatModel;
import com.valnorix.higo.ui.group_chat.listener.AvatarClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentClickListener;
import com.valnorix.higo.utils.ImageOptions;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewGroupChatFirst extends LinearLayout {
  private GroupChatModel model;
  private UserInfo account;
  private Context context;

  public View leftItemView;
  public ImageView avatarView;
  public TextView nickNameView;
  public TextView chatTextView;
  public TextView sendTimeView;

  public View introView;
  public ImageView roomImageView;
  public TextView groupTitleView;
  public TextView groupIntroView;
  public ImageView superMasterFlag;
  public ImageView foreignFlag;
  public ImageView zhengPinFlag;
  public ImageView baoZhangFlag;
  public ViewGroupChatFirst(Context context) {
    super(context);
    initViews(context);
  }

  public ViewGroupChatFirst(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public ViewGroupChatFirst(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  /**
   * The context is kept for the casts to Activity and for resource lookups in setData, so it must
   * be an Activity.
   */
  private void initViews(Context context) {
    this.context = context;

    LayoutInflater.from(context).inflate(R.layout.include_first_entor_group_chat, this, true);
    leftItemView = findViewById(R.id.item_chat_msg_group_left);
    avatarView = (ImageView) findViewById(R.id.ivAvatar);
    nickNameView = (TextView) findViewById(R.id.chat_from);
    chatTextView = (TextView) findViewById(R.id.chat_text);
    sendTimeView = (TextView) findViewById(R.id.chat_send_time);

    introView = findViewById(R.id.item_group_room_intro);
    roomImageView = (ImageView) findViewById(R.id.iv_grouproom);
    groupTitleView = (TextView)findViewById(R.id.group_title);
    groupIntroView = (TextView)findViewById(R.id.group_intro);
    superMasterFlag = (ImageView)findViewById(R.id.superMasterFlag);
    foreignFlag = (ImageView)findViewById(R.id.foreignFlag);
    zhengPinFlag = (ImageView)findViewById(R.id.zhengPinFlag);
    baoZhangFlag = (ImageView)findViewById(R.id.baoZhangFlag);
  }

  public void setData(GroupChatMessage item) {
    if (item != null) {
      try {
        // A malformed extra string throws JSONException, which is caught at the end and leaves the
        // views unchanged. Missing keys come back from optString as empty strings.
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(item.extra);
        jsonObject.optString("id");
        String groupId = jsonObject.optString("group_id");
        String groupName = jsonObject.optString("group_name");
        String groupDesc = jsonObject.optString("group_desc");
        jsonObject.optString("group_tags");
        String group_header = jsonObject.optString("group_header");
        String accountId = jsonObject.optString("account_id");
        jsonObject.optString("shop_id");
        String shop_logo = jsonObject.optString("shop_logo");
        String shop_name = jsonObject.optString("shop_name");
        jsonObject.optString("goods_nums");

        // Writing these ids into the message lets the avatar and content listeners built below see
        // them.
        item.groupId = groupId;
        item.accountId = accountId;

        // An empty logo URL is passed as an empty string rather than skipped.
        HiGo.getInstance().getImageLoader().displayImage(TextUtils.isEmpty(shop_logo) ? "" : shop_logo, avatarView, ImageOptions.shopLogo);
        avatarView.setOnClickListener(new AvatarClickListener(((Activity) context), item, model, account));

        // After these two lines neither value is null, so the welcome sentence never contains the
        // word null.
        if (TextUtils.isEmpty(groupName)) groupName = "";
        if (TextUtils.isEmpty(shop_name)) shop_name = "";

        // The welcome sentence joins fixed text with the group name and shop name. With both
        // empty, only the fixed text remains.
        chatTextView.setText("欢迎你加入" + groupName + "买手圈，我是买手" + shop_name);
        chatTextView.setTextColor(context.getResources().getColor(R.color.common_666666));
        if (TextUtils.isEmpty(shop_name)) {
          nickNameView.setText("");
        } else {
          nickNameView.setText(shop_name);
        }
        // The whole welcome bubble is hidden right after it is filled, so only the intro card
        // below is visible.
        leftItemView.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        nickNameView.setVisibility(View.GONE);
        chatTextView.setVisibility(View.GONE);
        sendTimeView.setVisibility(View.GONE);

        // Like the logo, an empty header URL is passed as an empty string.
        HiGo.getInstance().getImageLoader().displayImage(TextUtils.isEmpty(group_header) ? "" : group_header, roomImageView, ImageOptions.groupHeader);
        // groupName was set to an empty string above if it was missing, so this check falls back
        // to the fixed placeholder title.
        if (TextUtils.isEmpty(groupName)) {
          groupTitleView.setText("群标题");
        } else {
          groupTitleView.setText(groupName);
        }
        if (TextUtils.isEmpty(groupDesc)) {
          groupIntroView.setText("");
        } else {
          // The description is shown with full-width letters, digits, punctuation and spaces
          // converted to half width.
          groupIntroView.setText(toHalfWidth(groupDesc));
        }

        // Group type "3" builds the content listener with false; every other type, including an
        // empty one, uses true.
        if(!TextUtils.isEmpty(model.groupInfo.type) && model.groupInfo.type.equals("3")){
          introView.setOnClickListener(new ContentClickListener(((Activity) context), item,false));
        }else{
          introView.setOnClickListener(new ContentClickListener(((Activity) context), item,true));
        }
        // Each flag uses its colored icon only when its rule holds: superMaster equals 1,
        // foreignStatus equals "3", qualityCount is above 0, guaranteeStatus equals "1". Otherwise
        // it uses the gray icon.
        if(model.groupInfo.superMaster == 1){
          ViewGroupChatFirst.this.superMasterFlag.setImageResource(R.drawable.icon_super_approve);
        } else {
          ViewGroupChatFirst.this.superMasterFlag.setImageResource(R.drawable.icon_super_approve_gray);
        }
        if(!TextUtils.isEmpty(model.groupInfo.foreignStatus) && model.groupInfo.foreignStatus.equals("3")){
          ViewGroupChatFirst.this.foreignFlag.setImageResource(R.drawable.icon_foreign_approve);
        } else {
          ViewGroupChatFirst.this.foreignFlag.setImageResource(R.drawable.icon_foreign_approve_gray);
        }
        if(model.groupInfo.qualityCount > 0){
          ViewGroupChatFirst.this.zhengPinFlag.setImageResource(R.drawable.icon_quality_good_approve);
        } else {
          ViewGroupChatFirst.this.zhengPinFlag.setImageResource(R.drawable.icon_quailty_good_approve_gray);
        }
        if(!TextUtils.isEmpty(model.groupInfo.guaranteeStatus) && model.groupInfo.guaranteeStatus.equals("1")){
          ViewGroupChatFirst.this.baoZhangFlag.setImageResource(R.drawable.icon_baozhang_shop);
        }else{
          ViewGroupChatFirst.this.baoZhangFlag.setImageResource(R.drawable.icon_baozhang_shop_gray);
        }

      } catch (JSONException je) {
        // On a parse error nothing is written to the item or the views; the stack trace is
        // printed.
        je.printStackTrace();
      }
    }
  }

  /**
   * 转换半角
   */
  public static String toHalfWidth(String input){
    char tmp[] = input.toCharArray();
    for(int i = 0; i < tmp.length ; i ++){
      //全角的空格是12288
      if (tmp[i] == 12288){
        tmp[i] = 32;
      }//全角字符的范围 65281--65374
      else if(tmp[i] > 65280 && tmp[i] < 65375){
        // Full-width forms sit a fixed 65248 above ASCII, so 65281 becomes 33, which is '!'.
        // Characters outside the range are left as they are.
        tmp[i] -= 65248;
      }
    }
    return new String(tmp);
  }

  public void setModel(GroupChatModel model) {
    this.model = model;
  }

  public void setAccount(UserInfo account) {
    this.account = account;
  }
}
