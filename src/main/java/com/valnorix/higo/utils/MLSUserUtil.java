/*
 * Asks the server whether the signed-in account has the mls flag and reports the answer through
 * OKListener. The request is sent only when a listener is given and the account has a non-empty
 * token; otherwise the method returns without calling the listener.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.GetUserMlsModel;

public class MLSUserUtil {

    

    public static void update(Activity mActivity,final OKListener listener) {
        if(listener!=null){
        if (HiGo.getInstance().getAccount()==null || TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Debug.debug("MLS", "MLSUserUtil update token is null");
            return;
            }
        }else{
            return;
        }
        APIWrapper.get(mActivity, ServerConfig.URL_GET_USER_MLS, null, false, new RequestListener<GetUserMlsModel>() {
            @Override
            public void onException(RequestException e) {
                // A failed request is reported as false, the same as an account without the flag.
                listener.getOK(false);
            }

            @Override
            public void onComplete(GetUserMlsModel result) {
                // If the result or its data is null, the listener is never called, so callers
                // waiting on it get no answer.
                if (result != null) {
                     if (result.data != null) {
                        // Only a value of exactly 1 counts as true; 0 or 2 report false.
                        if (result.data.mls == 1) {
                            listener.getOK(true);
                        } else {
                            listener.getOK(false);
                        }
                    }
                }
            
            }
        });
    }

    public interface OKListener{
        void getOK(boolean mlsOK);

    }

}
