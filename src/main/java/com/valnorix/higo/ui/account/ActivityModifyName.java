/*
 * Lets the user edit their nickname and returns it to the caller. The current name arrives under
 * kNickName, and initViews places it in the field with the cursor at its end. The toolbar's save
 * item triggers modifyName, which checks the text and posts it to the nickname endpoint. When the
 * server answers code 0, the name is stored in the Account preferences and returned under the same
 * kNickName key with RESULT_OK.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityModifyName extends BaseActivity {

    /**
     * Key used both for the incoming extra and for the result extra.
     */
    public static final String kNickName = "nick_name";
    private EditText nickName;
    private String nickNameStr = "";
    private Account account;
    private Toolbar toolbar;

    public static void openForResult(Activity activity, String nickName, int requestCode) {
        Intent intent = new Intent(activity, ActivityModifyName.class);
        intent.putExtra(kNickName, nickName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is missing; initViews tests it with
            // TextUtils.isEmpty, which accepts null.
            nickNameStr = getIntent().getStringExtra(kNickName);
        }
        setContentView(R.layout.activity_modify_name);
    }

    @Override
    protected void getViews() {
        // This Account object is the one updated and saved after a successful change.
        account = HiGo.getInstance().getAccount();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("修改昵称");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.valnorix.higo.utils.Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        nickName = (EditText) findViewById(R.id.nickName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.modify_name_menu, menu);
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Every menu click is reported as handled, but only action_save does anything.
            switch (item.getItemId()) {
                case R.id.action_save:
                    modifyName();
                    break;
            }
            return true;
        }
    };

    @Override
    protected void initViews() {
        nickName.setText(nickNameStr);
        if(!TextUtils.isEmpty(nickNameStr)) {
            nickName.setSelection(nickNameStr.length());
        }
    }

    @Override
    protected void setListeners() {
    }

    /**
     * 修改昵称
     */
    private void modifyName() {
        nickNameStr = nickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickNameStr)) {
            ValnorixToast.makeShortText("昵称不能为空");
            return;
        }
        // The limit is measured on the field's text as it stands, before trimming, and spaces
        // inside the name are removed only afterwards. Example: "ab cd" passes with 5 characters
        // and is sent as "abcd".
        if (nickName.length() > 10) {
            ValnorixToast.makeShortText("昵称太长了，超过字数了");
            return;
        }

        nickNameStr = nickNameStr.replaceAll(" ", "");

        // When the endpoint needs a token and the account has none, the save stops silently, with
        // no dialog or message.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Account_UpdateNickname)) {
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                return;
            }
        }
        showDialog("正在更改...");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("nickname", nickNameStr));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Account_UpdateNickname, new RequestListener<String>() {

            @Override
            public void onException(RequestException ex) {
                dismissDialog();
                ValnorixToast.showErrorMessage(ex, "修改昵称失败");
            }

            @Override
            public void onComplete(String result) {
                // On code 0, the nickname is saved to the account's preferences before the result
                // is returned. Otherwise the dialog closes, the server message is shown and the
                // screen stays open for another try.
                CommonModel resultModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                if (resultModel.code == 0) {
                    account.nickName = nickNameStr;
                    account.saveToPreference();
                    dismissDialog();
                    Intent intent = new Intent();
                    intent.putExtra(kNickName, nickNameStr);
                    Util.hideInputMethod(ActivityModifyName.this, nickName);
                    ActivityModifyName.this.setResult(RESULT_OK, intent);
                    ActivityModifyName.this.finish();
                } else {
                    dismissDialog();
                    ValnorixToast.makeShortText(resultModel.message);
                }

            }
        });
    }
}
