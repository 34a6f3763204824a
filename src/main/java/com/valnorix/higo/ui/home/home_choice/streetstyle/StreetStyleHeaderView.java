/*
 * Shows the header card of a street-style event. initView inflates the header layout and caches
 * its views. setInfo fills the photo, photo bar, avatar, name, tags and description from a
 * StreetStyleEvent and keeps that event. onClick reads the kept event to open a group chat. Every
 * method brackets its work with a pair of consecutive PatchDispatcher ids, and the second of them
 * runs whether or not the body did. The stored model and context are the state shared between
 * binding and clicks.
 */
package com.valnorix.higo.ui.home.home_choice.streetstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

public class StreetStyleHeaderView extends FrameLayout implements View.OnClickListener{

    private View contentLayout;
    private ImageView photoImage;
    private ImageView photoBarImage;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView tagsText;
    private TextView descText;
    private StreetStyleEvent model;
    private Context context;

    public StreetStyleHeaderView(Context context) {
        super(context);
        // Stored before initView because onClick later passes it to ActivityGroupChat.open.
        this.context = context;
        initView(context);
    }

    public StreetStyleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public StreetStyleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    // Hot-patch hooks: a non-null result from the entry hook replaces the method body.
    private void initView(Context context) {
        if(PatchDispatcher.dispatch(this, 13087, new Object[]{context}) == null){
            LayoutInflater.from(context).inflate(R.layout.layout_streetstyle_header, this, true);
            contentLayout = findViewById(R.id.layout);
            photoImage = (ImageView)findViewById(R.id.ivPhoto);
            photoBarImage = (ImageView)findViewById(R.id.ivPhotoBar);
            avatarImage = (ImageView)findViewById(R.id.ivAvtar);
            nameText = (TextView)findViewById(R.id.tvName);
            // Both a bold typeface and a synthesized bold paint are applied, so the name is drawn
            // bold even when the font lacks a bold face.
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            nameText.getPaint().setFakeBoldText(true);
            tagsText = (TextView)findViewById(R.id.tvTags);
            descText = (TextView)findViewById(R.id.tvDesc);
            // This must come after the findViewById calls above, because the four views it wires
            // would otherwise still be null.
            bindClickListeners();
        }
        PatchDispatcher.dispatch(this, 13088, new Object[]{context});
    }

    private void bindClickListeners() {
        if(PatchDispatcher.dispatch(this, 13089, new Object[0]) == null){
            contentLayout.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            nameText.setOnClickListener(this);
            descText.setOnClickListener(this);
        }
        PatchDispatcher.dispatch(this, 13090, new Object[0]);
    }

    public void setInfo(StreetStyleEvent modelInfo) {
        // A null event, or one without content, leaves both the views and the stored model
        // untouched. That is why onClick can read model.content without checking it for null.
        if(PatchDispatcher.dispatch(this, 13091, new Object[]{modelInfo}) == null && modelInfo != null && modelInfo.content != null){
            this.model = modelInfo;
            if(modelInfo.content.photo != null){
                ImageWrapper.with(HiGo.getInstance()).load(modelInfo.content.photo.url).into(photoImage);
            }
            // Only the photo bar and the avatar get placeholders: transparent for the bar, a
            // default head for the avatar. The main photo loads without one.
            if(modelInfo.content.photoBar != null){
                ImageWrapper.with(HiGo.getInstance()).load(modelInfo.content.photoBar.url).placeholder(ImageWrapper.getTransparentDrawable()).into(photoBarImage);
            }
            // Without a user, the avatar, tags and name keep whatever an earlier call set, while
            // the description is always overwritten.
            if(modelInfo.content.user != null){
                ImageWrapper.with(HiGo.getInstance()).load(modelInfo.content.user.avatar).placeholder(ImageWrapper.getHeadDefaultDrawable()).into(avatarImage);
                tagsText.setText(modelInfo.content.user.tags);
                nameText.setText(modelInfo.content.user.name);
            }
            descText.setText(modelInfo.content.desc);
        }
        PatchDispatcher.dispatch(this, 13092, new Object[]{modelInfo});
    }

    public StreetStyleEvent getModel(){
        PatchDispatcher.dispatch(this, 13093, new Object[0]);
        // The hook results are ignored here, so the stored field is returned as it is.
        StreetStyleEvent model = this.model;
        PatchDispatcher.dispatch(this, 13094, new Object[0]);
        return model;
    }

    @Override
    public void onClick(View v) {
        // Click tracing runs before the patch hook, so the click is recorded even when a patch
        // replaces the handler.
        NBSEventTrace.onClickEvent(v);
        // One handler serves all four clickable views and never inspects v. The chat opens only
        // when the user's groupName is non-empty, and the value passed to open is groupId.
        if(PatchDispatcher.dispatch(this, 13095, new Object[]{v}) == null && model != null
                && model.content.user!=null&&!TextUtils.isEmpty(model.content.user.groupName)){
            ActivityGroupChat.open(context,model.content.user.groupId);
        }
        PatchDispatcher.dispatch(this, 13096, new Object[]{v});
    }
}
