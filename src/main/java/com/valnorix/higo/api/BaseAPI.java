/*
 * Sends the app's HTTP requests through one shared instance, using OkHttp for most calls and the
 * AsyncHttpClient library for a few. Callers pass an Activity and a RequestListener. Builders turn
 * name-value pairs into a GET query or a form body and add User-Agent and higoid Cookie headers.
 * The do-request methods then send the call and report back through the listener's onStart,
 * onDownload or onUpload, onComplete and onException. Static tables shared by every call map
 * request ids to running calls, activity keys to their ids, and blocked ids to URLs, so requests
 * can be cancelled and a blocked URL is not sent again. Responses can also replace the static
 * higoid cookie value and report the server's clock.
 */
package com.valnorix.higo.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.UrlEncodedFormBody;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.GsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class BaseAPI{

	private static final String TAG = "baseapi";
	private static final String TAGRESPONSE = "httpresponse";

	private static final String TAGAPI = "httpapi";
	/**
	 * Response logging in printResponse runs only when this and Debug.DEBUG are both true.
	 */
	private static final boolean ISPRINTRESULT = true;

	/**
	 * Created by getInstance on first use; building it also configures TLS on the shared default
	 * AsyncHttpClient.
	 */
	private static BaseAPI mBaseAPI;

	/**
	 * Session value sent as the Cookie "higoid=<value>" on every built request once it is
	 * non-empty. It is replaced whenever a response's Set_Cookie header carries a different
	 * higoid, and the listener then gets onChangeHigoid.
	 */
	public static String higoid = "";

	/**
	 * Running AsyncHttpClient requests keyed by the id from createRequestId; abort cancels through
	 * the stored Future.
	 */
	private static Hashtable<Long, Future<?>> mRequestQueue = new Hashtable<Long, Future<?>>();
	/**
	 * Running OkHttp calls keyed by request id; abort cancels through the stored Call.
	 */
	private static Hashtable<Long, Call> mOkHttpRequestQueue = new Hashtable<Long, Call>();

	/**
	 * Maps an activity key (class name followed by hashCode) to the ids started for that activity,
	 * so onActivityDestroyed can abort all of them.
	 */
	private static Hashtable<String,ArrayList<Long>> mActivityQueue = new Hashtable<String,ArrayList<Long>>();

	/**
	 * Request id to URL. doRequest and okHttpDoRequest skip any request whose URL is already among
	 * the values; entries are removed by id on completion or abort.
	 */
	private static Map<Long,String> mBlockRequestList = new HashMap<Long,String>();

	private static Gson mGson = GsonUtil.getGson();
	private static JsonParser mJsonParser = new JsonParser();
	/**
	 * Counter behind createRequestId; ids start just above Long.MIN_VALUE.
	 */
	private static long mRequestId = Long.MIN_VALUE;

	/**
	 * Timeout in milliseconds set on AsyncHttpClient requests through setTimeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Parses HTTP Date headers into epoch milliseconds for onSyncServerTime; English locale so day
	 * and month names match the header text.
	 */
	private static SimpleDateFormat Gmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	/**
	 * Passed to HttpClient.getHttpClient for every OkHttp request; it stays null until initNetAPI
	 * is called.
	 */
	protected Context mContext;

	/**
	 * URL of the most recently started request, set before its id is created; blockRequest stores
	 * whatever value is here.
	 */
	private static String mCurrentUrl = "";

	/**
	 * Must run before any OkHttp request, since mContext is what those requests hand to
	 * HttpClient.getHttpClient.
	 */
	public void initNetAPI(Context context) {
		mContext = context;
	}

	/**
	 * Builds a TLS context and installs it on the process-wide default AsyncHttpClient. OkHttp
	 * requests do not use it, because they take their client from HttpClient.
	 */
	private BaseAPI() {
		try {

			// Validate server certificates against the system trust store
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			// Index 0 is the first manager the factory returns. With the default algorithm and a
			// null keystore that is the X509 manager over the system store, and the cast depends
			// on it.
			final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

			// Every check is passed straight to the default manager, so chains are accepted or
			// rejected exactly as the system store decides.
			TrustManager tm = new X509TrustManager()
			{
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
				{
					defaultTrustManager.checkClientTrusted(chain, authType);
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
				{
					defaultTrustManager.checkServerTrusted(chain, authType);
				}

				public X509Certificate[] getAcceptedIssuers()
				{
					return defaultTrustManager.getAcceptedIssuers();
				}
			};

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{tm}, null);

			// The context, managers and browser-compatible hostname verifier apply to every
			// request run by the default AsyncHttpClient, including postSpecial and getForBI.
			AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setSSLContext((sslContext));
			AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setTrustManagers(new TrustManager[]{tm});
			AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		} catch (Exception e) {
			// Any failure is only printed. The instance is still created, and the AsyncHttpClient
			// keeps the SSL settings it already had.
			e.printStackTrace();
		}
	}

	/**
	 * Posts an empty form over AsyncHttpClient through doRequest. There is no login check, and
	 * relativeUrl serves both as the full request URL and as the api label in logs.
	 */
	public void postSpecial(Activity activity,String relativeUrl,RequestListener<?> requestListener){
		WeakReference<Activity> weakReference=new WeakReference<Activity>(activity);
		List<com.koushikdutta.async.http.NameValuePair> mNameValuePairs=new ArrayList<com.koushikdutta.async.http.NameValuePair>();
		AsyncHttpRequest httpRequest=null;
		httpRequest = new AsyncHttpPost(relativeUrl);
		UrlEncodedFormBody urlEncodedFormBody=new UrlEncodedFormBody(mNameValuePairs);
		httpRequest.setBody(urlEncodedFormBody);
		httpRequest.setTimeout(TIMEOUT);
		doRequest(weakReference, relativeUrl, httpRequest, requestListener);
	}

	/**
	 * Lazy singleton. The first call also runs the TLS setup in the constructor.
	 */
	public static BaseAPI getInstance() {
		if (mBaseAPI == null) {
			mBaseAPI = new BaseAPI();
		}
		return mBaseAPI;
	}

	/**
	 * The argument order differs from the public overload. This one always passes token true, so
	 * the login check runs.
	 */
	protected void get(Activity activity, List<NameValuePair> nameValuePairs, String relativeUrl, RequestListener<?> requestListener) {
		get(activity, relativeUrl, nameValuePairs, true, requestListener);
	}

	/**
	 * Sends a GET over OkHttp. With token true, a listener whose isAccessLogin() returns true gets
	 * onNeedLogin instead and nothing is sent.
	 */
	public void get(Activity activity, String relativeUrl, List<NameValuePair> nameValuePairs, boolean token, RequestListener<?> requestListener){

		if(token){
			boolean isAccessLogin = requestListener.isAccessLogin();
			if(isAccessLogin){
				requestListener.onNeedLogin();
				return;
			}
		}

		WeakReference<Activity> weakReference=new WeakReference<Activity>(activity);

		// isGet true puts the pairs in the URL query. For example, [page=2, q=a b] on /list
		// becomes /list?page=2&q=a+b, and no pairs give /list? with nothing after the mark.
		Request request = createOkHttpRequest(relativeUrl,nameValuePairs,true,requestListener);
		okHttpDoRequest(weakReference,relativeUrl,request,requestListener);
	}

	/**
	 * Fire-and-forget GET over AsyncHttpClient. It gets no id, no queue entry, no activity link
	 * and no block check, so abort and onActivityDestroyed cannot reach it.
	 */
	public void getForBI(final String clo_id,String relativeUrl,String bi_parameter,final RequestListener requestListener){
		// bi_parameter is appended after '?' without any encoding here, so it must already be a
		// valid query string.
		AsyncHttpRequest httpRequest = new AsyncHttpGet(relativeUrl+"?"+bi_parameter);
		httpRequest.setHeader("User-Agent",requestListener.getUserAgent());
		httpRequest.setTimeout(TIMEOUT);
		AsyncHttpClient.StringCallback stringCallback = new AsyncHttpClient.StringCallback() {
			@Override
			public void onProgress(AsyncHttpResponse response, long downloaded, long total) {

			}

			@Override
			public void onCompleted(Exception e, final AsyncHttpResponse response, final String result) {
				// Status starts at -1, becomes 200 when the body is non-empty, and is then
				// overwritten by the real code whenever a response object exists. Only a 200
				// reaches onComplete with the raw string; any other outcome calls no listener
				// method.
				int status = -1;

				if (!TextUtils.isEmpty(result)){
					status = 200;
				}

				if (response != null) {
					status = response.code();
				}

				if (status==200){
					requestListener.onComplete(result);
				}
			}
		};
		Debug.debug("baseapi", "url = " + httpRequest.getUri());
		AsyncHttpClient.getDefaultInstance().executeString(httpRequest, stringCallback);
	}


	/**
	 * Like get with token true, but sends the pairs as a POST form over OkHttp. The login check
	 * always runs.
	 */
	public void post(Activity activity, List<NameValuePair> nameValuePairs, String relativeUrl, RequestListener<?> requestListener) {

		boolean is_access_login = requestListener.isAccessLogin();
		if(is_access_login){
			requestListener.onNeedLogin();
		}else{
			WeakReference<Activity> weakReference=new WeakReference<Activity>(activity);

			// See createOkHttpRequest for the pairs that are dropped from the form.
			Request request = createOkHttpRequest(relativeUrl,nameValuePairs,false,requestListener);
			okHttpDoRequest(weakReference,relativeUrl,request,requestListener);
		}
	}

	/**
	 * Stores mCurrentUrl, the URL of the most recently started request, under the given id. Until
	 * that id completes or is aborted, a new request whose URL equals the stored one is skipped
	 * without any listener call.
	 */
	public static void blockRequest(long requestId){
		mBlockRequestList.put(requestId, mCurrentUrl);
		Debug.debug(TAG, "block:" + mCurrentUrl);
	}

	/**
	 * Cancels the request with this id on either transport and drops its block entry. Unknown or
	 * already finished ids do nothing.
	 */
	public void abort(Long id) {
		// Each id is stored only in the queue of the transport that started it; both queues are
		// checked so callers need not know which one.
		if (mRequestQueue.containsKey(id)) {
			mBlockRequestList.remove(id);
			Debug.debug(TAG, "abort:"+id);
			Future<?> future = mRequestQueue.remove(id);
			if (future != null) {
				future.cancel(true);
			}
		}

		if(mOkHttpRequestQueue.containsKey(id)){
			mBlockRequestList.remove(id);
			Debug.debug(TAG, "abort:"+id);
			Call call = mOkHttpRequestQueue.remove(id);
			if(call != null){
				call.cancel();
			}
		}
	}

	/**
	 * Multipart upload over OkHttp after the same login check as post. When the image cannot be
	 * decoded and encoded, the listener gets onException and nothing is sent.
	 */
	public void fileUpload(Activity activity, List<NameValuePair> nameValuePairs,String filePath, String relative_url, String fileName, boolean isNeedCut, RequestListener<?> requestListener){

		boolean is_access_login = requestListener.isAccessLogin();
		if(is_access_login){
			requestListener.onNeedLogin();
		}else{
			WeakReference<Activity> weakReference=new WeakReference<Activity>(activity);

			// image is passed as true, so filePath must decode as a bitmap; isNeedCut picks which
			// BitmapUtil compression runs.
			Request request = createOkHttpFileloadRequest(relative_url, nameValuePairs, filePath, true, fileName, isNeedCut, requestListener);
			if(request == null){
				requestListener.onException(new RequestException(new IOException(filePath + " could not be read as an image")));
				return;
			}
			okHttpDoRequest(weakReference,relative_url,request,requestListener);
		}
	}

	/**
	 * Downloads to filePath with a GET over OkHttp. No login check is made, and the listener's
	 * type argument is File.
	 */
	public void fileDown(Activity activity,String relative_url,List<NameValuePair> nameValuePairs, String filePath, RequestListener<File> requestListener){

		WeakReference<Activity> weakReference=new WeakReference<Activity>(activity);
		Request request = createOkHttpRequest(relative_url,nameValuePairs,true,requestListener);
		okHttpDoFileDownRequest(weakReference,request,requestListener,filePath);
	}

	/**
	 * Should be called when an activity is destroyed. It aborts every id registered under that
	 * activity's key and removes the key, so later callbacks for those ids are not delivered.
	 */
	public void onActivityDestroyed(Activity activity){
		if(activity!=null) {
			// Same key format the do-request methods use, e.g. "com.example.MainActivity" followed
			// by the hashCode digits, so one activity instance maps to one list.
			String key = activity.getClass().getName() + activity.hashCode();
			if(mActivityQueue.containsKey(key)){
				Debug.debug(TAG,"onActivityDestroyed: cancel request");
				ArrayList<Long> aList = mActivityQueue.remove(key);
				for(Long id:aList){
					abort(id);
				}
				Debug.debug(TAG,"onActivityDestroyed:end");
			}
		}
	}

	/**
	 * Builds an AsyncHttpClient multipart upload: form fields from the usual POST builder plus one
	 * file part whose bytes may be an encoded image.
	 */
	private AsyncHttpRequest createFileloadRequest(String relative_url, List<NameValuePair> nameValuePairs,
												   final String path, final boolean image, String fileName, final boolean isNeedCut, final RequestListener<?> requestListener){

		AsyncHttpRequest httpRequest = createHttpRequest(relative_url, nameValuePairs, false, requestListener);

		final File file = new File(path);

		// The cast holds because createHttpRequest with isGet false always sets a
		// UrlEncodedFormBody. Its pairs are copied as string parts, and any pair with an empty
		// name or value is left out.
		Multimap multimap = ((UrlEncodedFormBody) httpRequest.getBody()).get();
		MultipartFormDataBody multipartFormDataBody = new MultipartFormDataBody();
		for(com.koushikdutta.async.http.NameValuePair nameValuePair : multimap){
			if(nameValuePair!=null && !TextUtils.isEmpty(nameValuePair.getName()) && !TextUtils.isEmpty(nameValuePair.getValue())){
				multipartFormDataBody.addStringPart(nameValuePair.getName(),nameValuePair.getValue());
			}
		}

		multipartFormDataBody.addPart(new FilePart(fileName,file){
			// Encoded image bytes, filled lazily by length() and then reused by getInputStream.
			byte[] imageData;
			@Override
			public long length() {
				// The first call decodes and encodes the image and caches the result; later calls
				// reuse it. Length is 0 when the bitmap could not be decoded.
				if (image) {
					if (imageData == null) {
						Bitmap bitmap;
						if (isNeedCut) {
							bitmap = BitmapUtil.compressRotateBitmap(path);
						}else{
							bitmap = BitmapUtil.compressRotateBitmapBig(path);
						}
						if (bitmap != null) {
							imageData = BitmapUtil.bitmapToBytes(bitmap);
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					return imageData != null?imageData.length:0;
				} else {
					return super.length();
				}

			}

			@Override
			protected InputStream getInputStream() throws IOException {

				// The encoded bytes are streamed only if length() ran first and succeeded.
				// Otherwise the raw file is streamed. Either way CountingInputStream reports
				// progress to the listener.
				if (image && imageData != null) {
					return new CountingInputStream(new ByteArrayInputStream(imageData),imageData.length,requestListener);
				} else {
					return new CountingInputStream(new FileInputStream(file),file.length(),requestListener);
				}

			}});

		httpRequest.setBody(multipartFormDataBody);

		return httpRequest;
	}

	/**
	 * With image true, the file is decoded, compressed and written to path + ".temp", and that
	 * copy is uploaded. Returns null when nothing could be encoded; a temp file left by an
	 * earlier upload is written over.
	 */
	private Request createOkHttpFileloadRequest(String relative_url, List<NameValuePair> nameValuePairs,
												final String path, final boolean image, String fileName, final boolean isNeedCut, final RequestListener<?> requestListener){

		File file = null;
		// The bitmap is recycled as soon as its bytes are taken, whether or not encoding produced
		// any data.
		if (image) {
			Bitmap bitmap;
			byte[] imageData = null;
			if (isNeedCut) {
				bitmap = BitmapUtil.compressRotateBitmap(path);
			}else{
				bitmap = BitmapUtil.compressRotateBitmapBig(path);
			}
			if (bitmap != null) {
				imageData = BitmapUtil.bitmapToBytes(bitmap);
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if(imageData != null && imageData.length>0){
				file = new File(path+".temp");
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(imageData);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// Without image, the file at path is sent unchanged; whether it exists is not checked
			// here.
			file = new File(path);
		}

		if(file == null){
			return null;
		}

		RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		// Progress arrives as a byte count and a total and is turned into a fraction: 512 of 2048
		// bytes gives onUpload(0.25).
		FileRequestBody mFileRequestBody = new FileRequestBody(fileBody, new FileRequestBody.LoadingListener(){
			@Override
			public void onProgress(long progress, long total) {
				requestListener.onUpload(progress*1.0f/total*1.0f);
			}
		});
		// Built as a POST so the URL, headers and form fields come from the same code as post();
		// only the body is replaced afterwards.
		Request request = createOkHttpRequest(relative_url,nameValuePairs,false,requestListener);
		Request.Builder builder = request.newBuilder();

		// createOkHttpRequest with isGet false always yields a FormBody, so this branch runs.
		// Fields are copied in order, and the file part goes last under the form name fileName
		// with the file's own name, such as photo.jpg.temp.
		if(request.body() instanceof FormBody){

			MultipartBody.Builder multipartbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

			FormBody formBody = (FormBody)request.body();
			for(int i=0;i<formBody.size();i++){
				multipartbuilder.addFormDataPart(formBody.name(i), formBody.value(i));
			}

			multipartbuilder.addFormDataPart(fileName, file.getName(), mFileRequestBody);
			// The multipart body takes the place of the FormBody, and the method stays POST.
			builder.method(request.method(), multipartbuilder.build());
		}

		return builder.build();
	}

	/**
	 * Builds the URL string used for logging and the block check of AsyncHttpClient requests. GET
	 * gives its URI; POST gives its URI plus the form encoded as a query; other types give "".
	 */
	private String toUrl(AsyncHttpRequest httpRequest) {
		String url = "";

		if (httpRequest instanceof AsyncHttpGet) {
			AsyncHttpGet httpGet = (AsyncHttpGet) httpRequest;
			if (httpGet.getUri() != null) {
				url = httpGet.getUri().toString();
			}
		}else if(httpRequest instanceof AsyncHttpPost){
			StringBuilder b = new StringBuilder();

			AsyncHttpPost httpPost = (AsyncHttpPost) httpRequest;
			if (httpPost.getUri() != null) {
				b.append(httpPost.getUri().toString());
			}

			if(httpPost.getBody() != null && httpPost.getBody() instanceof UrlEncodedFormBody){
				UrlEncodedFormBody urlEncodedFormBody = (UrlEncodedFormBody) httpPost.getBody();
				try {
					boolean first = true;
					// Pairs with a null value are left out. The first kept pair opens the query
					// with '?' and later ones add '&', so [a=1, b=null, c=2] gives ...?a=1&c=2.
					for (final com.koushikdutta.async.http.NameValuePair param : urlEncodedFormBody.get()) {
						if(param.getValue()!=null){

							if (first) {
								b.append('?');
							}
							if (!first) {
								b.append('&');
							}
							first = false;
							b.append(URLEncoder.encode(param.getName(), "UTF-8"));
							b.append('=');
							b.append(URLEncoder.encode(param.getValue(), "UTF-8"));

						}
					}
					url = b.toString();
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java runtime must support, so this branch is not
					// expected to run.
					throw new AssertionError(e);
				}
			}
		}

		return url;
	}

	private String toUrlOkHttp(Request request) {
		String url = "";

		if(request.method().equals("GET")){
			if(request.url()!=null){
				url = request.url().toString();
			}

		}else if(request.method().equals("POST")){

			StringBuilder b = new StringBuilder();

			if (request.url() != null) {
				b.append(request.url().toString());
			}

			if(request.body() != null && request.body() instanceof FormBody){
				FormBody formbody = (FormBody)request.body();
				boolean first = true;
				try {
					for (int i=0;i<formbody.size();i++) {
						// Empty values are skipped as well as null ones, so two POSTs get
						// different URLs only when a non-empty value differs.
						if (!TextUtils.isEmpty(formbody.value(i))) {
							if (first) {
								b.append('?');
							}
							if (!first) {
								b.append('&');
							}
							first = false;
							b.append(URLEncoder.encode(formbody.name(i), "UTF-8"));
							b.append('=');
							b.append(URLEncoder.encode(formbody.value(i), "UTF-8"));
						}
					}
					url = b.toString();
				} catch (UnsupportedEncodingException e) {
					throw new AssertionError(e);
				}
			}
		}

		return url;
	}

	/**
	 * Same as the full overload with no activity.
	 */
	private AsyncHttpRequest createHttpRequest(String relative_url, List<NameValuePair> nameValuePairs, boolean isGet, RequestListener<?> requestListener) {
		return createHttpRequest(null, relative_url, nameValuePairs, isGet, requestListener);
	}

	private AsyncHttpRequest createHttpRequest(Activity activity,String relative_url, List<NameValuePair> nameValuePairs, boolean isGet, RequestListener<?> requestListener) {
		AsyncHttpRequest httpRequest = null;
		// A null list is replaced by a new empty one, so the query or body is empty and no null
		// pointer is hit.
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}

		// Only traces the pairs; nothing in the list is changed.
		encrypt(relative_url, nameValuePairs);

		if (isGet) {
			// An empty list still adds '?', e.g. /list?.
			String paramsStr = URLEncodedUtils.format(nameValuePairs, "UTF-8");
			String url = relative_url + "?" + paramsStr;
			httpRequest = new AsyncHttpGet(url);
		} else {
			httpRequest = new AsyncHttpPost(relative_url);
			List<com.koushikdutta.async.http.NameValuePair> param = new ArrayList<com.koushikdutta.async.http.NameValuePair>();
			for (NameValuePair nameValuePair : nameValuePairs) {
				param.add(new BasicNameValuePair(nameValuePair.getName(), nameValuePair.getValue()));
			}

			UrlEncodedFormBody urlEncodedFormBody = new UrlEncodedFormBody(param);
			httpRequest.setBody(urlEncodedFormBody);
		}
		// setHeader replaces any User-Agent, while the Cookie header is added only once higoid is
		// non-empty.
		httpRequest.setHeader("User-Agent", requestListener.getUserAgent());
		if (!TextUtils.isEmpty(higoid)) {
			httpRequest.addHeader("Cookie", "higoid=" + higoid);
		}
		httpRequest.setTimeout(TIMEOUT);

		return httpRequest;
	}

	/**
	 * Builds the OkHttp request that get, post, fileDown and the upload path share: a query string
	 * for GET or a FormBody for POST, plus User-Agent and, when known, the higoid Cookie.
	 */
	private Request createOkHttpRequest(String relative_url, List<NameValuePair> nameValuePairs, boolean isGet, RequestListener<?> requestListener){

		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}

		encrypt(relative_url, nameValuePairs);

		Request.Builder builder = new Request.Builder();

		if (isGet) {
			String paramsStr = URLEncodedUtils.format(nameValuePairs, "UTF-8");
			String url = relative_url + "?" + paramsStr;
			builder.url(url);
			builder.method("GET",null);
		}else{

			builder.url(relative_url);

			FormBody.Builder bodyBuilder = new FormBody.Builder();
			for(NameValuePair entry:nameValuePairs){
				// Pairs with a null name or value are skipped, because FormBody does not accept
				// them; other values, empty ones included, are kept.
				if(entry.getName()!=null && entry.getValue()!=null){
					bodyBuilder.add(entry.getName(), entry.getValue());
				}
			}

			RequestBody requestBody = bodyBuilder.build();

			builder.method("POST",requestBody);
		}

		builder.header("User-Agent",requestListener.getUserAgent());

		if (!TextUtils.isEmpty(higoid)) {
			builder.addHeader("Cookie", "higoid=" + higoid);
		}

		Request request = builder.build();

		return request;
	}

	/**
	 * Sends an AsyncHttpClient request and routes its result to the listener. The block check
	 * comes first, then an optional debug canned response, then onStart, execution and
	 * registration in the queues.
	 */
	private void doRequest(final WeakReference<Activity> weakReference,final String api, AsyncHttpRequest httpRequest, final RequestListener requestListener) {
		final String url = toUrl(httpRequest);

		// A URL already blocked under some id is dropped here with no listener call at all, not
		// even onStart or onException.
		if(mBlockRequestList.containsValue(url)){
			Debug.debug(TAG, "request is running ,cancel");
		}else{
			if (Debug.DEBUG) {
				Log.d(TAGAPI, api + "："	+ "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
				Log.d(TAGAPI, api + "："	+ "║");
				Log.d(TAGAPI, api + "："	+ "║url = " + url);
				Log.d(TAGAPI, api + "："	+ "║");
				Log.d(TAGAPI, api + "："	+ "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
			}

			// Recorded before the id is created, so a blockRequest call made after this one
			// records this URL.
			mCurrentUrl = url;

			final long requestId = createRequestId();

			if (Debug.DEBUG) {
				// In debug builds a non-empty local response for this api is delivered
				// synchronously through the same callback with a null response. onStart is not
				// called, and the request is neither sent nor queued.
				String response = LocalApiUtil.getLocalResponse(weakReference.get(), api);
				if (!TextUtils.isEmpty(response)) {
					AsyncHttpClient.StringCallback stringCallback = new AsyncHttpClient.StringCallback() {
						@Override
						public void onProgress(AsyncHttpResponse response, long downloaded, long total) {

						}

						@Override
						public void onCompleted(Exception e, final AsyncHttpResponse response, final String result) {

							// Clearing the id first means abort and the block check no longer see
							// this request once it has finished, whatever the outcome.
							mRequestQueue.remove(requestId);
							mBlockRequestList.remove(requestId);

							printResponse(e, api, url, result);

							int status = -1;

							// With a real response the status is its code. With the canned
							// response the response is null, so a non-empty result counts as 200.
							if (!TextUtils.isEmpty(result)){
								status = 200;
							}

							if(response != null && response.headers() != null){
								// The header is split on ',' and each part on '='. For
								// "higoid=abc,lang=en", "higoid=abc" yields abc, which replaces
								// the stored value and triggers onChangeHigoid only when it
								// differs.
								String higoid_cookie = response.headers().get("Set_Cookie");
								if (!TextUtils.isEmpty(higoid_cookie) && higoid_cookie.contains("higoid")){
									String[] cookies = higoid_cookie.split(",");
									for(String cookie : cookies){
										String[] values = cookie.split("=");
										if("higoid".equals(values[0]) && !higoid.equals(values[1])){
											higoid=values[1];
											if(requestListener!=null){
												requestListener.onChangeHigoid(higoid);
											}
										}
									}
								}
							}

							if (response != null) {
								status = response.code();
							}

							if(requestListener!=null){

								Debug.debug(TAG+api,"status:"+status);

								Object obj = null;
								String str = result;
								// The listener must be a subclass whose generic superclass has a
								// concrete class as its first type argument, e.g. new
								// RequestListener<User>(){}; otherwise these casts fail. String
								// passes the body through as is, and any other class is parsed
								// with Gson.
								java.lang.reflect.Type sType = ((ParameterizedType) requestListener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
								Class<?> temp = (Class<?>) sType;
								if (!"java.lang.String".equals(temp.getName())) {
									obj = GsonUtil.fromJsonWithNoException(mGson, str, temp);
								} else {
									obj = str;
								}

								int status_ = status;
								// If the activity is finishing, neither onComplete nor onException
								// is called, but the queues were already cleared above.
								if(weakReference!=null && weakReference.get()!=null && weakReference.get().isFinishing()){
									Debug.debug(TAG, "activity has finish,cancel the callback");
								}else{
									if(status_==200){
										if(requestListener != null){

											if(response != null){
												if(response.headers() != null){
													String services_time = response.headers().get("Date");
													if(!TextUtils.isEmpty(services_time)){
														try{
															// The server time is reported before onComplete. A
															// header that fails to parse is printed and skipped,
															// and the result is still delivered.
															long time = Gmt.parse(services_time).getTime();
															if(time>0){
																requestListener.onSyncServerTime(time);
															}
														}catch (Exception e1){
															e1.printStackTrace();
														}
													}
												}
											}

											requestListener.onComplete(obj);
										}
									}else{
										// Any status other than 200, including -1 when there is no
										// response and no body, passes the body text to
										// onException.
										requestListener.onException(new RequestException(result));
									}
								}
							}
						}
					};

					// Runs at once on the calling thread: null exception, null response, and the
					// canned text as the body.
					stringCallback.onCompleted(null,null,response);

					return;
				}
			}


			// onStart gets the id before the request runs, so a listener can pass it to abort or
			// blockRequest.
			if(requestListener!=null){
				requestListener.onStart(requestId);
			}

			AsyncHttpClient.StringCallback stringCallback = new AsyncHttpClient.StringCallback() {
				private long preTransferred;
				private long transferred;

				@Override
				public void onProgress(AsyncHttpResponse response, long downloaded, long total) {

					if(requestListener != null){
						transferred = downloaded;
						// Reports roughly every 1% of the total. With total 10000, onDownload
						// fires after each further 100 bytes or at the end; a total under 100
						// gives a step of 0, so every update is reported.
						if (transferred - preTransferred >= total / 100 || transferred == total) {
							preTransferred = transferred;

							float percent = downloaded * 1.0f/total;
							// Unknown totals give a negative or infinite fraction and are not
							// reported.
							if(requestListener != null && percent>=0 && percent<=1.0){

								if(weakReference!=null && weakReference.get()!=null &&  weakReference.get().isFinishing()){
									Debug.debug(TAG, "activity has finish,cancel the callback");
								}else{
									if(requestListener!=null){
										requestListener.onDownload(percent,downloaded,total);
									}
								}
							}
						}
					}

				}

				@Override
				public void onCompleted(Exception e, final AsyncHttpResponse response, final String result) {

					// Same handling as the canned-response callback above, now driven by the real
					// response.
					mRequestQueue.remove(requestId);
					mBlockRequestList.remove(requestId);

					printResponse(e, api, url, result);

					int status = -1;

					if (!TextUtils.isEmpty(result)){
						status = 200;
					}

					if(response != null && response.headers() != null){
						String higoid_cookie = response.headers().get("Set_Cookie");
						if (!TextUtils.isEmpty(higoid_cookie) && higoid_cookie.contains("higoid")){
							String[] cookies = higoid_cookie.split(",");
							for(String cookie : cookies){
								String[] values = cookie.split("=");
								if("higoid".equals(values[0]) && !higoid.equals(values[1])){
									higoid=values[1];
									if(requestListener!=null){
										requestListener.onChangeHigoid(higoid);
									}
								}
							}
						}
					}

					if (response != null) {
						status = response.code();
					}

					if(requestListener!=null){

						Debug.debug(TAG+api,"status:"+status);

						Object obj = null;
						String str = result;
						java.lang.reflect.Type sType = ((ParameterizedType)requestListener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
						Class<?> temp = (Class<?>)sType;
						if(!"java.lang.String".equals(temp.getName())){
							obj = GsonUtil.fromJsonWithNoException(mGson, str,temp);
						}else{
							obj = str;
						}

						int status_ = status;
						if(weakReference!=null && weakReference.get()!=null && weakReference.get().isFinishing()){
							Debug.debug(TAG, "activity has finish,cancel the callback");
						}else{
							if(status_==200){
								if(requestListener != null){

									if(response != null){
										if(response.headers() != null){
											String services_time = response.headers().get("Date");
											if(!TextUtils.isEmpty(services_time)){
												try{
													long time = Gmt.parse(services_time).getTime();
													if(time>0){
														requestListener.onSyncServerTime(time);
													}
												}catch (Exception e1){
													e1.printStackTrace();
												}
											}
										}
									}

									requestListener.onComplete(obj);
								}
							}else{
								requestListener.onException(new RequestException(result));
							}
						}
					}
				}
			};

			// The Future is stored only after execution starts, and abort cancels through it.
			Future<?> future = AsyncHttpClient.getDefaultInstance().executeString(httpRequest, stringCallback);

			mRequestQueue.put(requestId, future);

			// The id is also filed under the activity's key so onActivityDestroyed can abort it; a
			// collected or null activity leaves it unfiled.
			if(weakReference!=null && weakReference.get()!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){

				String key = weakReference.get().getClass().getName()+weakReference.get().hashCode();

				if(mActivityQueue.containsKey(key)){
					ArrayList<Long> aList = mActivityQueue.get(key);
					aList.add(requestId);
				}else{
					ArrayList<Long> aList = new ArrayList<Long>();
					aList.add(requestId);
					mActivityQueue.put(key, aList);
				}
			}
		}
	}

	/**
	 * onResponse and onFailure both clear the queues and the block entry.
	 */
	private void okHttpDoRequest(final WeakReference<Activity> weakReference, final String api, Request request, final RequestListener requestListener){

		// Same flow as doRequest over OkHttp. The URL from toUrlOkHttp, with its empty-value rule,
		// decides whether the block check skips the request.
		final String url = toUrlOkHttp(request);

		if(mBlockRequestList.containsValue(url)){
			Debug.debug(TAG, "request is running ,cancel");
		}else{
			if (Debug.DEBUG) {

				Log.d(TAGAPI, api + "："	+ "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
				Log.d(TAGAPI, api + "："	+ "║");
				Log.d(TAGAPI, api + "："	+ "║url = " + url);
				Log.d(TAGAPI, api + "："	+ "║");
				Log.d(TAGAPI, api + "："	+ "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

			}

				// Set before the id is created, so a later blockRequest records this URL.
				mCurrentUrl = url;

				final long requestId = createRequestId();


			Callback callback = new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// A failed call clears its queue and block entries and reports the
						// IOException. The listener must be non-null here, since it is called
						// without a check.
						mOkHttpRequestQueue.remove(requestId);
						mBlockRequestList.remove(requestId);
						printResponse(e, api, url, e.getMessage());
						requestListener.onException(new RequestException(e));
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {

						// A response with no body clears the queues but calls no listener method.
						if(response!=null){

							Headers headers = response.headers();

							mOkHttpRequestQueue.remove(requestId);

							mRequestQueue.remove(requestId);
							mBlockRequestList.remove(requestId);

							byte[] buf = new byte[2048];
							int status = response.code();
							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							if(response.body() != null){

								// contentLength is -1 when the server sends no length, which keeps
								// the fraction negative and suppresses onDownload.
								long total = response.body().contentLength();
								InputStream inputStream = response.body().byteStream();

								long downloaded = 0;
								while (true) {
									int len;
									try {
										len = inputStream.read(buf);
									} catch (IOException e) {
										requestListener.onException(new RequestException(e));
										return;
									}
									if (len == -1) {
										break;
									}
									downloaded += len;
									baos.write(buf, 0, len);
									// Fraction of the known length. With total 4096, the first
									// 2048-byte read reports 0.5 and the second reports 1.0.
									float percent = downloaded * 1.0f/total;
									if(requestListener != null && percent>=0 && percent<=1.0){
										if(weakReference!=null && weakReference.get()!=null && weakReference.get().isFinishing()){
											Debug.debug(TAG, "activity has finish,cancel the callback");
											// When the activity is finishing mid-read, the method
											// returns and neither onComplete nor onException is
											// delivered.
											return;
										}else{
											requestListener.onDownload(percent,downloaded,total);
										}
									}
								}

								// The bytes are decoded with the platform's default charset.
								String result = baos.toString();
								printResponse(null, api, url, result);

								if(headers != null){
									String higoid_cookie = headers.get("Set_Cookie");
									if (!TextUtils.isEmpty(higoid_cookie) && higoid_cookie.contains("higoid")){
										String[] cookies = higoid_cookie.split(",");
										for(String cookie : cookies){
											String[] values = cookie.split("=");
											if("higoid".equals(values[0]) && !higoid.equals(values[1])){
												higoid=values[1];
												if(requestListener!=null){
													requestListener.onChangeHigoid(higoid);
												}
											}
										}
									}
								}

								if(requestListener!=null){

									Debug.debug(TAG+api,"status:"+status);

									Object obj = null;
									String str = result;
									// Same type rule as in doRequest: the listener's first type
									// argument decides whether the body stays a String or is
									// parsed with Gson.
									java.lang.reflect.Type sType = ((ParameterizedType)requestListener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
									Class<?> temp = (Class<?>)sType;
									if(!"java.lang.String".equals(temp.getName())){
										obj = GsonUtil.fromJsonWithNoException(mGson, str,temp);
									}else{
										obj = str;
									}

									int status_ = status;
									if(weakReference!=null && weakReference.get()!=null && weakReference.get().isFinishing()){
										Debug.debug(TAG, "activity has finish,cancel the callback");
									}else{
										// Server time and onComplete are sent only for code 200;
										// any other code passes the body text to onException.
										if(status_==200){
											if(headers != null){
												String services_time = headers.get("Date");
												if(!TextUtils.isEmpty(services_time)){
													try{
														// Parses an RFC 1123 style Date header. Gmt is a
														// shared SimpleDateFormat, which is not thread-safe,
														// and callbacks may run on several threads: one at a time.
														long time;
														synchronized (Gmt) {
															time = Gmt.parse(services_time).getTime();
														}
														if(time>0){
															requestListener.onSyncServerTime(time);
														}
													}catch (Exception e){
														e.printStackTrace();
													}
												}
											}
											requestListener.onComplete(obj);
										}else{
											requestListener.onException(new RequestException(result));
										}
									}
								}

							}

						}
					}
				};

				// In debug builds, a local canned response replaces the network call. It runs
				// synchronously before onStart and is never queued. The built Response answers the
				// request with code 200.
				if (Debug.DEBUG) {
					String response = LocalApiUtil.getLocalResponse(weakReference.get(), api);
					if (!TextUtils.isEmpty(response)) {

						// The canned text becomes the body of a 200 response tied to this request,
						// so the callback treats it like a real reply.
						Response okhttpResponse = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null,response)).build();

						try {
							callback.onResponse(null,okhttpResponse);
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						return;
					}
				}

				// Called only for real network calls, before enqueue, so the listener holds the id
				// before any callback can run.
				if(requestListener!=null){
					requestListener.onStart(requestId);
				}

				// Uses mContext, so initNetAPI must have run beforehand.
				OkHttpClient okhttpClient = HttpClient.getHttpClient(mContext);
				Call call = okhttpClient.newCall(request);
				call.enqueue(callback);

				// Stored after enqueue so abort can cancel the call through this id.
				mOkHttpRequestQueue.put(requestId, call);

				// Filed under the activity key as in doRequest, so the call is aborted when
				// onActivityDestroyed runs for that activity.
				if(weakReference!=null && weakReference.get()!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){

					String key = weakReference.get().getClass().getName()+weakReference.get().hashCode();

					if(mActivityQueue.containsKey(key)){
						ArrayList<Long> aList = mActivityQueue.get(key);
						aList.add(requestId);
					}else{
						ArrayList<Long> aList = new ArrayList<Long>();
						aList.add(requestId);
						mActivityQueue.put(key, aList);
					}
				}
		}
	}

	/**
	 * Downloads to filePath with AsyncHttpClient's file callback. Progress uses the same 1%
	 * throttle as doRequest, and the request is registered for abort and for its activity.
	 */
	private void doFileDownRequest(final WeakReference<Activity> weakReference, final AsyncHttpRequest httpRequest, final RequestListener requestListener, String filePath){

		final long requestId = createRequestId();

		// The library writes the body to filePath and hands the resulting File to onCompleted.
		Future<?> future = AsyncHttpClient.getDefaultInstance().executeFile(httpRequest, filePath, new AsyncHttpClient.FileCallback() {

			private long preTransferred;
			private long transferred;

			@Override
			public void onProgress(AsyncHttpResponse response, long downloaded, long total) {

				if(requestListener != null){
					transferred = downloaded;
					if (transferred - preTransferred >= total / 100 || transferred == total) {
						preTransferred = transferred;

						float percent = downloaded * 1.0f/total;
						if(percent>=0 && percent<=1.0){

							if(weakReference.get()!=null && weakReference.get().isFinishing()){
								Debug.debug(TAG, "activity has finish,cancel the callback");
							}else{
								if(requestListener!=null){
									requestListener.onDownload(downloaded * 1.0f/total,downloaded,total);
								}
							}
						}
					}
				}

			}

			@Override
			public void onCompleted(Exception e, final AsyncHttpResponse response, final File result) {

				int status = -1;

				if (response != null) {
					status = response.code();
				}

				final String url;
				if (httpRequest != null && httpRequest.getUri() != null) {
					url = httpRequest.getUri().toString();
				}else{
					url = "";
				}

				if(requestListener!=null){
					Debug.debug(TAG,"status:"+status);

					int status_ = status;
					if(weakReference.get()!=null && weakReference.get().isFinishing()){
						Debug.debug(TAG, "activity has finish,cancel the callback");
					}else{
						// Only a 200 with a non-null file calls onComplete. Other codes, or -1
						// when no response came, call onException with a fixed message.
						if(status_==200){
							if(requestListener != null){
								if(result != null){
									requestListener.onComplete(result);
								}
							}
						}else{
							requestListener.onException(new RequestException("失败"));
						}
					}
				}
			}
		});

		mRequestQueue.put(requestId, future);
		if(weakReference.get()!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){

			String key = weakReference.get().getClass().getName()+weakReference.get().hashCode();

			if(mActivityQueue.containsKey(key)){
				ArrayList<Long> aList = mActivityQueue.get(key);
				aList.add(requestId);
			}else{
				ArrayList<Long> aList = new ArrayList<Long>();
				aList.add(requestId);
				mActivityQueue.put(key, aList);
			}
		}

		// Here onStart comes after the request is queued and registered, not before it runs.
		if (requestListener != null) {
			requestListener.onStart(requestId);
		}
	}

	/**
	 * Streams an OkHttp response body into filePath. There is no block check, and the listener
	 * receives the File on a 200 response.
	 */
	private void okHttpDoFileDownRequest(final WeakReference<Activity> weakReference, final Request request, final RequestListener requestListener, final String filePath){

		final String url = toUrlOkHttp(request);

		// Even without a block check, this updates mCurrentUrl, so a following blockRequest
		// records this download's URL.
		mCurrentUrl = url;

		final long requestId = createRequestId();

		Callback callback = new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Failure only reports the exception; the queue entry for this id stays in place.
				requestListener.onException(new RequestException(e));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if(response!=null){

					mOkHttpRequestQueue.remove(requestId);

					mRequestQueue.remove(requestId);

					byte[] buf = new byte[2048];
					int status = response.code();

					// createNewFile makes the file if needed, and FileOutputStream then truncates
					// it, so each download starts from an empty file.
					File file = new File(filePath);
					if(!file.exists()){
						file.createNewFile();
					}

					FileOutputStream fos = new FileOutputStream(file);

					if(response.body() != null){

						long total = response.body().contentLength();
						InputStream inputStream = response.body().byteStream();

						long downloaded = 0;
						while (true) {
							int len;
							try {
								len = inputStream.read(buf);
							} catch (IOException e) {
								requestListener.onException(new RequestException(e));
								return;
							}
							if (len == -1) {
								break;
							}
							downloaded += len;
							fos.write(buf, 0 , len);
							// Same fraction as in okHttpDoRequest; an unknown length of -1
							// suppresses progress reports.
							float percent = downloaded * 1.0f/total;
							if(requestListener != null && percent>=0 && percent<=1.0){
								if(weakReference!=null && weakReference.get()!=null && weakReference.get().isFinishing()){
									Debug.debug(TAG, "activity has finish,cancel the callback");
									// Returning here leaves the bytes written so far in the file,
									// and no completion callback is sent.
									return;
								}else{
									requestListener.onDownload(percent,downloaded,total);
								}
							}
						}

						fos.flush();

						if(requestListener!=null) {

							Debug.debug(TAG,"status:"+status);

							int status_ = status;
							if(weakReference!=null && weakReference.get()!=null && weakReference.get().isFinishing()){
								Debug.debug(TAG, "activity has finish,cancel the callback");
							}else{
								// The body has already been written to the file; for any code
								// other than 200 the listener gets onException with a fixed
								// message instead of the File.
								if(status_==200){
									if(requestListener != null){
										if(file != null){
											requestListener.onComplete(file);
										}
									}
								}else{
									requestListener.onException(new RequestException("失败"));
								}
							}
						}

					}
				}
			}
		};

		// onStart runs before enqueue so the id is known before any callback.
		if(requestListener!=null){
			requestListener.onStart(requestId);
		}

		OkHttpClient okhttpClient = HttpClient.getHttpClient(mContext);
		Call call = okhttpClient.newCall(request);
		call.enqueue(callback);

		mOkHttpRequestQueue.put(requestId, call);

		if(weakReference!=null && weakReference.get()!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){

			String key = weakReference.get().getClass().getName()+weakReference.get().hashCode();

			if(mActivityQueue.containsKey(key)){
				ArrayList<Long> aList = mActivityQueue.get(key);
				aList.add(requestId);
			}else{
				ArrayList<Long> aList = new ArrayList<Long>();
				aList.add(requestId);
				mActivityQueue.put(key, aList);
			}
		}
	}

	/**
	 * Debug-only log of a response. A body that parses as JSON is re-serialized through Gson, and
	 * anything else is logged raw. An exception message gets the same JSON attempt, with the
	 * result text as the fallback.
	 */
	private static void printResponse(Exception e,String api, String url, String result) {
		if (Debug.DEBUG&& ISPRINTRESULT) {
			if (!TextUtils.isEmpty(result)) {
				try {
					JsonElement jsonElement = mJsonParser.parse(result);
					Debug.debug(TAGRESPONSE + ": " + api, url + "\r\n"+ mGson.toJson(jsonElement));
				} catch (Exception e1) {
					Debug.debug(TAGRESPONSE + ": " + api, url + result);
				}
			}

			if (e != null && !TextUtils.isEmpty(e.getMessage())) {
				try {
					JsonElement jsonElement = mJsonParser.parse(e.getMessage());
					Debug.debug(TAGRESPONSE + ": " + api,"\r\n" + mGson.toJson(jsonElement));
				} catch (Exception e1) {
					Debug.debug(TAGRESPONSE + ": " + api,result);
				}
			}
		}
	}

	/**
	 * Pre-increments the shared counter, so the first id is Long.MIN_VALUE + 1. On reaching
	 * Long.MAX_VALUE it wraps to Long.MIN_VALUE and returns that, so MAX_VALUE itself is never
	 * handed out.
	 */
	private long createRequestId() {
		mRequestId++;
		if (mRequestId == Long.MAX_VALUE) {
			mRequestId = Long.MIN_VALUE;
		}
		return mRequestId;
	}

	/**
	 * Joins the pairs as name=value with '&', sorted by name through the TreeMap. A repeated name
	 * keeps its last value and a null value becomes "". For example, [b=2, a=1, a=3] gives
	 * "a=3&b=2", and a null or empty list gives "".
	 */
	public static String nameValuetoString(List<NameValuePair> nameValuePairs) {
		StringBuffer sb = new StringBuffer();
		if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
			Map<String, String> encrypt = new TreeMap<String, String>();
			for (NameValuePair nameValuePair : nameValuePairs) {
				encrypt.put(nameValuePair.getName(), nameValuePair.getValue());
			}

			Set<Map.Entry<String, String>> entrySet = encrypt.entrySet();
			Iterator<Map.Entry<String, String>> i = entrySet.iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = i.next();
				String value = entry.getValue();
				if(value == null){
					value = "";
				}
				sb.append("&" + entry.getKey() + "=" + value);
			}
			// Drops the leading '&' that the loop adds before every entry.
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}

	/**
	 * Changes the given list in place and returns it. Scanning from the end keeps the last
	 * occurrence of each name, so [a=1, b=2, a=3] becomes [b=2, a=3]. Names that are null or empty
	 * are never treated as seen, so such pairs are all kept.
	 */
	public static List<NameValuePair> Deduplication(List<NameValuePair> nameValuePairs){
		// A list of exactly one pair cannot hold duplicates and is returned unchanged; an empty
		// list passes through the loop untouched.
		if(nameValuePairs != null && nameValuePairs.size() != 1){
			HashMap<String, String> tem = new HashMap<String, String>();
			for(int i=nameValuePairs.size()-1;i>=0;i--){
				NameValuePair nameValuePair = nameValuePairs.get(i);
				if(!TextUtils.isEmpty(tem.get(nameValuePair.getName()))){
					nameValuePairs.remove(nameValuePair);
				}else{
					tem.put(nameValuePair.getName(), nameValuePair.getName());
				}
			}
		}
		return nameValuePairs;
	}


	// Only traces the request parameters; nothing is added to them.
	private void encrypt(String relative_url, List<NameValuePair> nameValuePairs) {

		// Runs in both request builders before the pairs are encoded, so the trace lists every
		// parameter sorted by name, e.g. "/list | page=2&q=a b".
		String text = nameValuetoString(nameValuePairs);

		Debug.trace("encrypt_encrypt", relative_url + " | " + text);
	}

}
