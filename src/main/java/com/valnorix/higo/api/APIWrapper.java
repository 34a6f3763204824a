/*
 * Static front end that turns a relative endpoint path and a caller's name/value list into a
 * BaseAPI request. It adds common device, account and token parameters, resolves the base URL, and
 * for post and get encrypts the list with MLSHttpEncrypt.keyEncrypt. Each call wraps the caller's
 * RequestListener in an adapter that re-posts callbacks to the main thread, converts string bodies
 * to the listener's generic type, and answers login questions from the URL and the stored token.
 * For post, get and postSpecial, response bodies first pass through checkTikeOut, which may clear
 * the account, log out of IM or notify the static APIWrapperListener.
 */
package com.valnorix.higo.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.MLSHttpEncrypt;
import com.shimao.mybuglylib.core.JJBugReport;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class APIWrapper {

	/**
	 * Shared by every request. It is set only through onApiClickListener, so the last registration
	 * wins. It is read only by the 40200 branch of checkTikeOut.
	 */
	private static APIWrapperListener apiWrapperListener;
	/**
	 * Used by tryGsonObject to turn response strings into the listener's type. checkTikeOut parses
	 * with HiGo's own Gson instead.
	 */
	private static Gson mGson   = GsonUtil.getGson();

	public interface APIWrapperListener {
		void onClickLogin(String message);
	}

	/**
	 * Each construction registers another lifecycle callback on the application, so building
	 * several instances forwards each destroyed activity to BaseAPI several times.
	 */
	public APIWrapper() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				HiGo.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

					}

					@Override
					public void onActivityResumed(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
						// This is the only lifecycle event that does anything; it lets BaseAPI act
						// on requests tied to the activity being destroyed.
						BaseAPI.getInstance().onActivityDestroyed(activity);
					}

					@Override
					public void onActivityCreated(Activity activity, Bundle bundle) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initNetAPI(Context mContext) {
		BaseAPI.getInstance().initNetAPI(mContext);
	}

	/**
	 * Downloads to path. Only the common parameters are added: no access token and no encryption.
	 * The File result is forwarded unchanged, without Gson parsing or checkTikeOut.
	 */
	public static void fileDown(final Activity activity, final String url_sub, final List<NameValuePair> nameValuePairs,
	                            final String path, final RequestListener<File> requestListener) {
		List<NameValuePair> list = buildRequestParams(nameValuePairs);
		list = BaseAPI.Deduplication(list);
		final String url = getAbsoluteUrl(url_sub);
		BaseAPI.getInstance().fileDown(activity, url, list,
				path,
				new RequestListener<File>() {
					// Every progress and result callback is re-posted through handlerPost, so the
					// caller's listener runs on the main thread, and a null listener is simply
					// skipped.
					@Override
					public void onException(final RequestException e) {
						handlerPost(new Runnable() {
							@Override
							public void run() {
								if (requestListener != null) requestListener.onException(e);
							}
						});
					}

					@Override
					public void onComplete(final File result) {
						handlerPost(new Runnable() {
							@Override
							public void run() {
								if (requestListener != null) requestListener.onComplete(result);
							}
						});
					}

					@Override
					public void onDownload(final float downloadProgress, final float downloadedLength, final float contentLength) {
						handlerPost(new Runnable() {
							@Override
							public void run() {
								if (requestListener != null) requestListener.onDownload(downloadProgress, downloadedLength, contentLength);
							}
						});
					}

					@Override
					public void onStart(final long requsetId) {
						handlerPost(new Runnable() {
							@Override
							public void run() {
								if (requestListener != null) requestListener.onStart(requsetId);
							}
						});
					}

					@Override
					public void onUpload(final float uploadProgress) {
						handlerPost(new Runnable() {
							@Override
							public void run() {
								if (requestListener != null) requestListener.onUpload(uploadProgress);
							}
						});
					}

					@Override
					public void onSyncServerTime(final long servertime) {
						handlerPost(new Runnable() {
							@Override
							public void run() {
								if (requestListener != null) requestListener.onSyncServerTime(servertime);
							}
						});
					}

					// Login callbacks run synchronously on BaseAPI's calling thread, because their
					// boolean result is needed immediately.
					@Override
					public boolean onNeedLogin() {
						return tryToLoginActivity(url_sub, requestListener);
					}

					@Override
					public boolean isAccessLogin() {
						return getAccessLoginStatus(url_sub);
					}

					@Override
					public String getUserAgent() {
						return HiGo.getInstance().getUserAgent();
					}
				});
	}

	/**
	 * Here the common parameters are added first and the tokens appended after them, the reverse
	 * of post and get. The list is not encrypted.
	 */
	public static void fileUpload(final Activity activity, final List<NameValuePair> nameValuePairs, final String fileurl, final String url_sub, final RequestListener requestListener) {
		List<NameValuePair> list = setAccessToken(url_sub, buildRequestParams(nameValuePairs));
		list = BaseAPI.Deduplication(list);
		final String url = getAbsoluteUrl(url_sub);
		BaseAPI.getInstance().fileUpload(activity, list, fileurl, url, ServerConfig.URL_Image_Upload, true, new RequestListener<String>() {
			@Override
			public void onException(final RequestException e) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onException(e);
					}
				});
			}

			@Override
			public void onComplete(final String result) {
				// Parsing happens on the callback thread before posting, so only the
				// already-converted object crosses to the main thread.
				final Object ob = tryGsonObject(result, requestListener);
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onComplete(ob);
					}
				});
			}

			@Override
			public void onDownload(final float downloadProgress, final float downloadedLength, final float contentLength) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onDownload(downloadProgress, downloadedLength, contentLength);
					}
				});
			}

			@Override
			public void onStart(final long requsetId) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onStart(requsetId);
					}
				});
			}

			@Override
			public void onUpload(final float uploadProgress) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onUpload(uploadProgress);
					}
				});
			}

			@Override
			public void onSyncServerTime(final long servertime) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onSyncServerTime(servertime);
					}
				});
			}

			@Override
			public boolean onNeedLogin() {
				return tryToLoginActivity(url_sub, requestListener);
			}

			@Override
			public boolean isAccessLogin() {
				return getAccessLoginStatus(url_sub);
			}

			@Override
			public String getUserAgent() {
				return HiGo.getInstance().getUserAgent();
			}
		});
	}

	/**
	 * The caller's list is modified in place, since setAccessToken and buildRequestParams both
	 * append to it. A list reused across calls therefore accumulates duplicate pairs.
	 */
	public static void post(final Activity activity, final List<NameValuePair> nameValuePairs, final String url_sub, final RequestListener requestListener) {
		List<NameValuePair> list = buildRequestParams(setAccessToken(url_sub, nameValuePairs));
		list = BaseAPI.Deduplication(list);
		// The URL record built below uses encryptedList, so it logs exactly the pairs that were
		// handed to BaseAPI.
		List<NameValuePair> encryptedList = new MLSHttpEncrypt().keyEncrypt(list);
		final String url = getAbsoluteUrl(url_sub);
		BaseAPI.getInstance().post(activity, encryptedList, url, new RequestListener<String>() {
			@Override
			public void onException(final RequestException e) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onException(e);
					}
				});
			}

			@Override
			public void onComplete(final String result) {
				// checkTikeOut runs before parsing and on the callback thread. Its account
				// clearing therefore takes effect before the caller's onComplete is posted.
				checkTikeOut(result, url_sub, activity);
				final Object ob = tryGsonObject(result, requestListener);
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onComplete(ob);
					}
				});
			}

			@Override
			public void onChangeHigoid(String higoID) {
				// Runs directly on the callback thread, not through handlerPost.
				HiGo.getInstance().changeHigoId(higoID);
			}

			@Override
			public void onDownload(final float downloadProgress, final float downloadedLength, final float contentLength) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onDownload(downloadProgress, downloadedLength, contentLength);
					}
				});
			}

			@Override
			public void onStart(final long requsetId) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onStart(requsetId);
					}
				});
			}

			@Override
			public void onUpload(final float uploadProgress) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onUpload(uploadProgress);
					}
				});
			}

			@Override
			public void onSyncServerTime(final long servertime) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onSyncServerTime(servertime);
					}
				});
			}

			@Override
			public boolean onNeedLogin() {
				return tryToLoginActivity(url_sub, requestListener);
			}

			@Override
			public boolean isAccessLogin() {
				return getAccessLoginStatus(url_sub);
			}

			@Override
			public String getUserAgent() {
				return HiGo.getInstance().getUserAgent();
			}
		});

		// Builds url?name=value&... for the bug-report URL record. Values are appended without URL
		// encoding.
		StringBuilder sb = new StringBuilder(url + "?");
		for (NameValuePair pair : encryptedList) {
			sb.append(pair.getName()).append("=").append(pair.getValue()).append("&");
		}
		// Removes the trailing "&". With an empty list it removes the "?" instead. For example,
		// pairs a=1 and b=2 on ".../x" give ".../x?a=1&b=2".
		sb.delete(sb.length() - 1, sb.length());
		String fullUrl = sb.toString();
		JJBugReport.Companion.getInstance().addUrlRecord(fullUrl);
	}

	/**
	 * Convenience overload that always requires a token. Note that the path and the list come in
	 * the opposite order from the other overloads.
	 */
	public static void get(
			Activity activity,
			List<NameValuePair> nameValuePairs,
			String url_sub,
			RequestListener requestListener) {
		get(activity, url_sub, nameValuePairs, true, requestListener);
	}

	/**
	 * Always keeps the "h" parameter, by passing injectH as true.
	 */
	public static void get(
			Activity activity,
			String url_sub,
			List<NameValuePair> nameValuePairs,
			boolean isNeedToken,
			RequestListener requestListener) {

		get(true, activity, url_sub, nameValuePairs, isNeedToken, requestListener);
	}

	public static void get(boolean injectH, final Activity activity, final String url_sub,
						   List<NameValuePair> nameValuePairs,
						   boolean isNeedToken,
						   final RequestListener requestListener) {
		List<NameValuePair> list = buildRequestParams(setAccessToken(url_sub, nameValuePairs));
		// the "h" parameter is the last one added by buildRequestParams
		if (!injectH) {
			// This must happen before Deduplication and encryption, while the list is still
			// exactly as buildRequestParams returned it.
			list.remove(list.size() - 1);
		}
		list = BaseAPI.Deduplication(list);
		List<NameValuePair> encryptedList = new MLSHttpEncrypt().keyEncrypt(list);
        final String url = getAbsoluteUrl(url_sub);
		BaseAPI.getInstance().get(activity, url, encryptedList, isNeedToken, new RequestListener<String>() {
			@Override
			public void onException(final RequestException e) {
				// Unlike the other adapters, get also prints the exception on the callback thread
				// before relaying it.
				e.printStackTrace();
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onException(e);
					}
				});
			}

			@Override
			public void onComplete(final String result) {
				checkTikeOut(result, url_sub, activity);
				final Object ob = tryGsonObject(result, requestListener);
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onComplete(ob);
					}
				});
			}

			@Override
			public void onChangeHigoid(String higoID) {
				HiGo.getInstance().changeHigoId(higoID);
			}

			@Override
			public void onDownload(final float downloadProgress, final float downloadedLength, final float contentLength) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onDownload(downloadProgress, downloadedLength, contentLength);
					}
				});
			}

			@Override
			public void onStart(final long requsetId) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onStart(requsetId);
					}
				});
			}

			@Override
			public void onUpload(final float uploadProgress) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onUpload(uploadProgress);
					}
				});
			}

			@Override
			public void onSyncServerTime(final long servertime) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onSyncServerTime(servertime);
					}
				});
			}

			@Override
			public boolean onNeedLogin() {
				return tryToLoginActivity(url_sub, requestListener);
			}

			@Override
			public boolean isAccessLogin() {
				return getAccessLoginStatus(url_sub);
			}

			@Override
			public String getUserAgent() {
				return HiGo.getInstance().getUserAgent();
			}
		});
		StringBuilder sb = new StringBuilder(url + "?");
		for (NameValuePair pair : encryptedList) {
			sb.append(pair.getName()).append("=").append(pair.getValue()).append("&");
		}
		sb.delete(sb.length() - 1, sb.length());
		String fullUrl = sb.toString();
		// Requests to URL_STATISTICS_HIGO_NEW are left out of the URL record; every other get is
		// recorded.
		if(!url_sub.equals(ServerConfig.URL_STATISTICS_HIGO_NEW)) {
			JJBugReport.Companion.getInstance().addUrlRecord(fullUrl);
		}
	}

	/**
	 * Appends BI context to the caller's list. Location is "longitude,latitude" and ratio is
	 * "width*height".
	 */
	public static List<NameValuePair> buildRequestParamsForBI(List<NameValuePair> list) {
		if (list == null)
			list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("location", HiGo.getInstance().mLongitude + "," + HiGo.getInstance().mLatitude));
		list.add(new BasicNameValuePair("ratio", AppInfo.width + "*" + AppInfo.height));
		list.add(new BasicNameValuePair("device_merchant", AppInfo.device_merchant));
		list.add(new BasicNameValuePair("device_model", AppInfo.device_model));
		list.add(new BasicNameValuePair("net_type", AppInfo.net_type));
		//时间戳 毫秒
		String current = String.valueOf(System.currentTimeMillis());
		list.add(new BasicNameValuePair("cts", current));
		//序列 先从存储中取出,每次取出++,再存入
		int reqseq = CommonPreference.getkBIREQSEQ();
		// The stored counter is incremented and saved on every call. For example, a stored 41
		// sends reqseq=42 and leaves 42 stored, so the next call sends 43.
		reqseq++;
		CommonPreference.setkBIREQSEQ(reqseq);
		list.add(new BasicNameValuePair("reqseq", String.valueOf(reqseq)));
		return list;
	}

	/**
	 * Returns false, meaning no login handling, when the listener is null or its own onNeedLogin
	 * returns true. Otherwise it returns true and may open ActivityLogin.
	 */
	private static boolean tryToLoginActivity(String url_sub, final RequestListener<?> requestListener) {
		boolean onNeedLogin = true;
		if (requestListener != null && requestListener.onNeedLogin() == false) {
			// The login screen opens only when this URL requires a token and the stored token is
			// empty. It is skipped if the login activity is already showing, and in that case the
			// listener gets no exception either.
			if (ServerConfig.isNeedTokenForURL(url_sub) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token) == true) {
				if (HiGo.getInstance().isInLoginActivity() == true) {
					return onNeedLogin;
				}
				Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityLogin.class);
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an Activity. SINGLE_TOP avoids stacking a second copy
				// on top of an existing one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				HiGo.getInstance().startActivity(intent);
			}
			if (requestListener != null) {
				// Code -2 marks this login refusal. The listener is called directly on this
				// thread, not through handlerPost.
				requestListener.onException(new RequestException("请先登录", -2));
			}
		} else {
			onNeedLogin = false;
		}
		return onNeedLogin;
	}

	/**
	 * Sends no parameter list and adds no common parameters. Only completion and exceptions are
	 * overridden and relayed.
	 */
	public static void postSpecial(final Activity activity, final String url_sub, final RequestListener requestListener) {
		final String url = getAbsoluteUrl(url_sub);
		BaseAPI.getInstance().postSpecial(activity, url, new RequestListener<String>() {
			@Override
			public void onException(final RequestException e) {
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onException(e);
					}
				});
			}

			@Override
			public void onComplete(final String result) {
				checkTikeOut(result, url_sub, activity);
				final Object ob = tryGsonObject(result, requestListener);
				handlerPost(new Runnable() {
					@Override
					public void run() {
						if (requestListener != null) requestListener.onComplete(ob);
					}
				});
			}
		});
	}

	/**
	 * Both this and abort only delegate to BaseAPI with the given request id.
	 */
	public static void blockRequest(final long requestId) {
		BaseAPI.getInstance().blockRequest(requestId);
	}

	protected static void abort(Long requestId) {
		BaseAPI.getInstance().abort(requestId);
	}

	/**
	 * Appends the same token under both access_token and app_access_token, and only when it is
	 * non-empty. A null list is replaced by a new one.
	 */
	static private List<NameValuePair> setAccessToken(String url,
			List<NameValuePair> list) {
		if (list == null) {
			list = new ArrayList<NameValuePair>();
		}
		Account account = HiGo.getInstance().getAccount();
		if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token) == false) {
			list.add(new BasicNameValuePair("access_token", account.token));
			list.add(new BasicNameValuePair("app_access_token", account.token));
		}
		return list;
	}

	/**
	 * Reads the type argument of the listener's direct generic superclass. For example, new
	 * RequestListener<Foo>(){} gives Foo, and the body is parsed with Gson into Foo.
	 */
	private static Object tryGsonObject(String result, RequestListener requestListener) {
		Object ob = result;
		if (requestListener != null) {
			// The listener's class must directly extend a parameterized type; otherwise this cast
			// or the one below throws.
			ParameterizedType pt = (ParameterizedType) requestListener.getClass().getGenericSuperclass();
			Class<?> clazz = (Class<?>) pt.getActualTypeArguments()[0];
			// For String listeners the raw body is passed through. A parse that fails in
			// fromJsonWithNoException yields whatever that helper returns instead of throwing
			// here.
			if (!"java.lang.String".equals(clazz.getName())) {
				ob = GsonUtil.fromJsonWithNoException(mGson, result, clazz);
			}
		}
		return ob;
	}


	/**
	 * True only when the URL is outside shungChongURL, requires a token, and no token is stored.
	 */
	private static boolean getAccessLoginStatus(String url) {
		return !ServerConfig.shungChongURL.contains(url) && ServerConfig.isNeedTokenForURL(url) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token);
	}

	/**
	 * Adds the common parameters, then flattens the pairs into a JSON object string. Because
	 * JSONObject is a map, a repeated name keeps only its last value.
	 */
	public static String convertRequestParams(List<NameValuePair> list) {
		List<NameValuePair> BIPair = APIWrapper.buildRequestParams(list);
		JSONObject jsonObject = new JSONObject();
		for (NameValuePair pair : BIPair) {
			jsonObject.put(pair.getName(), pair.getValue());
		}
		return jsonObject.toJSONString();
	}

	/**
	 * Appends to the given list in place and returns it. The "h" pair is always added last, which
	 * the injectH branch of get relies on.
	 */
	public static List<NameValuePair> buildRequestParams(List<NameValuePair> list) {
		if (list == null)
			list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("client_id", "" + AppInfo.clientid));
		list.add(new BasicNameValuePair("cver", AppInfo.cver));
		list.add(new BasicNameValuePair("qudaoid", AppInfo.qudao_code));
		list.add(new BasicNameValuePair("via", "android"));
		list.add(new BasicNameValuePair("app", "higo"));
		list.add(new BasicNameValuePair("uuid", AppInfo.uuid));
		list.add(new BasicNameValuePair("imei", AppInfo.imei));
		list.add(new BasicNameValuePair("mac", AppInfo.mac));
		list.add(new BasicNameValuePair("ver", AppInfo.ver));
		list.add(new BasicNameValuePair("from", "3"));
		//信鸽TOKEN
				String xingeToken = XGPushConfig.getToken(HiGo.getInstance());
				// The device_token pair is sent only when the push token is non-empty.
				if (!TextUtils.isEmpty(xingeToken)) {
					list.add(new BasicNameValuePair("device_token", xingeToken));
				}
		Account account = HiGo.getInstance().getAccount();
		// An empty account id is sent as "0", so account_id is always present.
		if (TextUtils.isEmpty(account.account_id) == false) {
			list.add(new BasicNameValuePair("account_id", account.account_id));
		} else {
			list.add(new BasicNameValuePair("account_id", "0"));
		}

		if (TextUtils.isEmpty(HiGo.getInstance().devived_id) == false) {
			list.add(new BasicNameValuePair("device_id", HiGo.getInstance().devived_id));
		} else {
			// Fallback id: "h_" plus the MD5 of imei, Android_ID and mac concatenated, used when
			// HiGo holds no device id.
			String defaultDeviceId = "h_" + MD5.toMd5(AppInfo.imei + AppInfo.Android_ID + AppInfo.mac);
			list.add(new BasicNameValuePair("device_id", defaultDeviceId));
		}
		list.add(new BasicNameValuePair("device_version", AppInfo.device_version));
		list.add(new BasicNameValuePair("h", BIUtil.getParamsR()));
		return list;
	}

	/**
	 * When the main-thread handler is null, the runnable is silently dropped and the listener
	 * never hears back.
	 */
	private static void handlerPost(final Runnable runnable) {
		Handler handler = HiGo.getInstance().getMainThreadHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Exceptions thrown by caller callbacks are caught and printed, so they do not
					// propagate out of the main-thread message loop.
					try {
						if (runnable != null) {
							runnable.run();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A body that does not parse into CommonModel yields null and is ignored. Only the codes
	 * tested below trigger any action.
	 */
	private static void checkTikeOut(String result, final String url, final Activity activity) {
		final CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);

		if (model != null) {

			if (model.code == 40001) {

				Debug.debug("YTL", "========== checkTikeOut  40001  " + model.code + url);

				// The report endpoint itself is excluded, so a report that gets this code back
				// does not trigger another report.
				if (!"im/open_report_error".equals(url))
				APIWrapper.reportError(CTXBuilder.create()
						.kv("type", "checkTikeOut")
						.kv("code", "" + model.code)
						.kv("url", url)
						.build());

				// shungChongURL paths are reported but keep the account and the IM session.
				if (ServerConfig.shungChongURL.contains(url)) {
					return;
				}

				HiGo.getInstance().getAccount().clear();

				// With a null activity, as in reportError, the account is cleared but the IM
				// logout is skipped.
				if (null != activity) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HiGoIM.getInstance().onLogout();
						}
					});

				}
			} else if (model.code == 60003 || model.code == 61001) {
				Debug.debug("YTL", "========== checkTikeOut  61001  " + model.code + url);
				if (!"im/open_report_error".equals(url))
				APIWrapper.reportError(CTXBuilder.create()
						.kv("type", "checkTikeOut")
						.kv("code", "" + model.code)
						.kv("url", url)
						.build());

				HiGo.getInstance().getAccount().clear();
				// Unlike the branch above, this one has no shungChongURL exemption. It calls
				// onLogout directly on the callback thread.
				HiGoIM.getInstance().onLogout();
			} else if (model.code == 40200) {
					// Hands model.message to the registered listener on HiGo's handler. Nothing
					// happens if no listener was registered.
					HiGo.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (apiWrapperListener != null) {
								apiWrapperListener.onClickLogin(model.message);
							}
						}
					});
			}
		}
	}

	/**
	 * An instance method that writes the static listener, so it replaces the listener for all
	 * callers.
	 */
	public void onApiClickListener(APIWrapperListener apiWrapperListener) {
		APIWrapper.apiWrapperListener = apiWrapperListener;
	}

	/**
	 * Sends error as the msg parameter. The empty listener discards the result.
	 */
	public static void reportError(final String error) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("msg", error));
		// Posts the report through the normal post path with a null activity. If this report
		// itself gets code 40001, checkTikeOut does not report it again.
		post(null, list, "im/open_report_error", new RequestListener<String>() {
			@Override
			public void onException(RequestException e) {

			}

			@Override
			public void onComplete(String model) {
			}
		});
	}

	/**
	 * Paths starting with "http" are returned unchanged. Otherwise IM_URL_LIST is checked before
	 * SEARCH_URL_LIST, with BASE_URL as the default. For example, "user/info" in neither list
	 * becomes BASE_URL + "user/info".
	 */
	public static String getAbsoluteUrl(String url) {
		if (!url.startsWith("http")) {
			if (ServerConfig.IM_URL_LIST.contains(url)) {
				url = ServerConfig.IM_URL + url;
			} else if (ServerConfig.SEARCH_URL_LIST.contains(url)) {
				url = ServerConfig.BASE_SEARCH + url;
			} else {
				url = ServerConfig.BASE_URL + url;
			}
		}

		return url;
	}
}
