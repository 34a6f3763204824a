/*
 * Signs request parameters. keyEncrypt passes the pairs to MLSEncrypt's order helper, reads a
 * source string from getS, hashes it with MD5.shaDigest and adds that digest with the pairs.
 * orderByLexiOrder prepares such a source: it keeps pairs with a real value, adds gkgk()'s value
 * under s_secretKey, sorts the names and hands names and values to setS. One MLSEncrypt is created
 * on first use and reused.
 */
package com.valnorix.higo.utils;

import android.text.TextUtils;

import com.valnorix.higo.utils.encrypt.MLSEncrypt;
import com.valnorix.higo.utils.sort.SortUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class MLSHttpEncrypt {
	private MLSEncrypt mlsEncrypt;
	public MLSEncrypt getEncrypt() {
		if (mlsEncrypt == null) {
			mlsEncrypt = new MLSEncrypt();
		}
		return mlsEncrypt;
	}
	
	public List<NameValuePair> keyEncrypt(List<NameValuePair> nameValuePairs) {
		// Without the native key library no signature can be made: the pairs go as they are.
		if (!MLSEncrypt.isKeyLibraryLoaded()) {
			// The list is returned untouched, so requests still go out, only unsigned.
			return nameValuePairs;
		}
		getEncrypt().getOrder().add(nameValuePairs);
		// getS is read after the pairs are added and before the digest is added, so the digest
		// covers only these pairs.
		String source = getEncrypt().getS();
		String digest = MD5.shaDigest(source);
		getEncrypt().getOrder().add(nameValuePairs, digest);
		return nameValuePairs;
	}
	
    /**
     * 按字典序排列传参
     * 
     * @param params
     */
    public void orderByLexiOrder(List<NameValuePair> params, MLSEncrypt en) {
        ArrayList<String> tempStrList = new ArrayList<String>();// key数组
        Map<String, String> tempMap = new HashMap<String, String>();// 键值对
        for (int i = 0; i < params.size(); i++) {
            NameValuePair tempNameValuePair = params.get(i);
            String value = tempNameValuePair.getValue();
            // Empty values and the literal text "null" are left out. A repeated name is listed
            // twice but keeps only its last value in the map.
            if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                tempStrList.add(tempNameValuePair.getName());
                tempMap.put(tempNameValuePair.getName(), value);
            }
        }
        addsk(tempStrList, tempMap, en);
        // Sorting after s_secretKey is added places it in name order with the other keys.
        SortUtils.sortList(tempStrList);
        en.setS(tempStrList, tempMap);
    }
    
    public void addsk(ArrayList<String> tempStrList, Map<String, String> tempMap,MLSEncrypt en) {
        tempStrList.add("s_secretKey");
        tempMap.put("s_secretKey", en.gkgk());

    }
}
