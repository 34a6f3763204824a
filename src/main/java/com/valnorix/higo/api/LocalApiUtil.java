/*
 * Serves canned API responses from files in the assets api folder during development. initLocalApi
 * must run first to cache the file list; until then getLocalResponse returns null. A request
 * matches a file when its path ends with the file name, with the name's first underscore read as a
 * slash. The matched file's text is returned.
 */
package com.valnorix.higo.api;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.utils.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 方便开发，读取本地的文件，当作是API返回的数据
 */
public class LocalApiUtil {
	private final static String TAG = "LocalApiUtil";
	private static final String DIR_NAME = "api";
	/**
	 * Stays null until initLocalApi succeeds, and stays null if listing the folder fails.
	 */
	private static String[] localAPI = null;

	/**
	 * 初始化读取assets下api目录的文件列表
	 * 
	 * @param mContext
	 */
	public static void initLocalApi(Context mContext) {
		try {
			localAPI = mContext.getAssets().list(DIR_NAME);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 本地是否有这个文件，匹配OK了就返回本地的文件
	 * 
	 * @param api
	 * @return
	 */
	private static String hasLocalApi(String api) {
		String result = "";
		if (localAPI != null && !TextUtils.isEmpty(api)) {
			for (String local : localAPI) {
				// For example, "user_info.json" becomes "user/info.json" and matches any request
				// ending in "/user/info.json". The first match in list order wins.
				String localTemp = local.replaceFirst("_", "/");
				if (api.endsWith(localTemp)) {
					result = local;
					break;
				}
			}
		}

		return result;
	}

	public static String getLocalResponse(Context mContext, String api) {
		String result = null;
		String tempAPI = hasLocalApi(api);
		// An empty name means nothing matched, so null is returned.
		if (!"".equals(tempAPI)) {
			result = readLocalFile(mContext, DIR_NAME + "/" + tempAPI);
		}

		return result;
	}

	private static String readLocalFile(Context mContext, String path) {
		InputStream inputStream = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferReader = null;

		StringBuilder sb = new StringBuilder();
		String line;

		try {
			inputStream = mContext.getAssets().open(path);
			// No charset is given, so the platform default is used to decode.
			inputReader = new InputStreamReader(inputStream);

			bufferReader = new BufferedReader(inputReader);
			// readLine drops line terminators, so the lines are joined with no separators.
			while ((line = bufferReader.readLine()) != null)
				sb.append(line);
		} catch (Exception e) {
			// On failure only the message is logged, and the text read so far is returned, which
			// may be empty.
			Debug.trace(TAG, e.getMessage());
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			try {
				if (inputReader != null)
					inputReader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			try {
				if (bufferReader != null)
					bufferReader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return sb.toString();
	}

}
