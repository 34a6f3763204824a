/*
 * Screen with a plain title bar, with the share and collect icons hidden, that hosts a
 * MineGiftFragment. It listens to the fragment for exchange requests and posts the code together
 * with the user's access token. A dialog shows while the request runs, and on success the fragment
 * is asked to refresh.
 */
package com.valnorix.higo.ui.mine.gift;

import android.os.Bundle;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.main.HigoToolBarBaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * My gifts: the gift list, and the exchange of a gift code for a gift.
 */
public class ActivityMineGift extends HigoToolBarBaseActivity implements MineGiftFragment.MineGiftFragmentListener {
    private MineGiftFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_MineGift");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_gift);
        // Hides the share and collect icons and leaves only back and the titles; the call takes
        // effect at once because the bar views exist by now.
        setShowAll(false);
        setTitle("我的礼物");
        fragment = new MineGiftFragment();
        // The listener is set before the fragment is committed, so it is in place before the
        // fragment is shown.
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.gift_content, fragment).commit();
    }

    /**
     * Exchanges the code; a success reloads the list with the new gift.
     */
    @Override
    public void onGiftExchangeClicked(String code) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        params.add(new BasicNameValuePair("code", code));
        showDialog();
        APIWrapper.post(this, params, ServerConfig.URL_WELFARE_EXCHANGE_GOODS, new RequestListener<CommonModel>() {
            @Override
            public void onException(RequestException e) {
                // The dialog is closed on both the error path and the success path.
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "兑换失败");
            }

            @Override
            public void onComplete(CommonModel model) {
                dismissDialog();
                // A null reply only closes the dialog and shows no message.
                if (model == null) {
                    return;
                }
                // Code 0 means success, which shows a fixed message and refreshes the list; any
                // other code shows the server's own message.
                ValnorixToast.makeShortText(model.code == 0 ? "兑换成功" : model.message);
                if (model.code == 0) {
                    fragment.onRefresh();
                }
            }
        });
    }
}
