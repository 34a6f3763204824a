/*
 * Sends requests that add or remove a favorite on a target. Both pass target_id and action_type
 * through APIWrapper.get with listeners that do nothing, so results and errors are ignored.
 */
package com.valnorix.higo.api;

import com.valnorix.higo.background.model.CommonModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeAPI {
	public static void addLike(String targetID, int actionType) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("target_id", targetID));
		// The int is turned into its decimal string by concatenation.
		list.add(new BasicNameValuePair("action_type", "" + actionType));

		APIWrapper.get(null, list, ServerConfig.URL_CREATE_FAVO,
				new RequestListener<CommonModel>() {
					@Override
					public void onException(RequestException exception) {
						

					}

					@Override
					public void onComplete(CommonModel result) {
						
					}
				});
	}

	public static void deleteLike(String targetID, int actionType) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("target_id", targetID));
		list.add(new BasicNameValuePair("action_type", "" + actionType));

		// The parameters are the same as in addLike; only the endpoint differs.
		APIWrapper.get(null, list, ServerConfig.URL_DELETE_FAVO,
				new RequestListener<CommonModel>() {
					@Override
					public void onException(RequestException exception) {
						

					}

					@Override
					public void onComplete(CommonModel result) {
						
					}
				});
	}

}
