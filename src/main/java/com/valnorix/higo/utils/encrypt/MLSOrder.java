/*
 * Adds the signing fields to a request's name/value list, using the MLSEncrypt linked by setOrder,
 * which must be called before either add method. The first add appends s_st and s_nonse, then
 * passes the list and the encrypt object to MLSHttpEncrypt.orderByLexiOrder. The second add
 * appends s_sign, a 20-character slice of the given signature.
 */
package com.valnorix.higo.utils.encrypt;

import android.text.TextUtils;

import com.valnorix.higo.utils.MLSHttpEncrypt;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MLSOrder {
	private MLSEncrypt mlsEncrypt;

	public void setOrder(MLSEncrypt mlsEncrypt) {
		this.mlsEncrypt = mlsEncrypt;
	}

	public void add(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		nameValuePairs.add(new BasicNameValuePair("s_st", mlsEncrypt.getT()
				+ ""));
		nameValuePairs.add(new BasicNameValuePair("s_nonse", mlsEncrypt
				.getNonse() + ""));
		MLSHttpEncrypt tempHttp = new MLSHttpEncrypt();
		tempHttp.orderByLexiOrder(nameValuePairs, mlsEncrypt);
	}

	public void add(List<NameValuePair> nameValuePairs, String sign) {
		// With num() = 3 the slice is sign[3, 23), so sign needs at least 23 characters; a null,
		// empty or shorter sign adds no s_sign entry.
		final int lenth = MLSEncrypt.SIGN_LENTH + mlsEncrypt.num();
		if (!TextUtils.isEmpty(sign) && sign.length() >= lenth) {
			String tempStr = sign.substring(mlsEncrypt.num(), lenth);
			nameValuePairs.add(new BasicNameValuePair("s_sign", tempStr));
		}
	}
}
