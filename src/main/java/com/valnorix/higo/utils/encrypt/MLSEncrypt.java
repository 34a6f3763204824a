/*
 * Holds the values used to sign one request: a timestamp in Unix seconds and a random nonce, both
 * fixed at construction, plus a key from the native method gk and a signing string built from
 * parameters. The constructor creates an MLSOrder and links it back to this object, so the order
 * reads the timestamp, nonce and num offset from here. setS(list, map) builds the signing string,
 * and num derives a small offset from the last two digits of the timestamp.
 */
package com.valnorix.higo.utils.encrypt;

import java.util.ArrayList;
import java.util.Map;
import java.security.SecureRandom;

public class MLSEncrypt {
    // The signing key lives in a native library; where it cannot be loaded, requests go unsigned.
    private static boolean keyLibraryLoaded;
    static {
    	// UnsatisfiedLinkError is caught so the class still loads without the library, and the
    	// flag records the outcome for isKeyLibraryLoaded.
    	try {
    		System.loadLibrary ("valnorix");
    		keyLibraryLoaded = true;
    	} catch (UnsatisfiedLinkError e) {
    		keyLibraryLoaded = false;
    	}
    }

    public static boolean isKeyLibraryLoaded() {
        return keyLibraryLoaded;
    }
    
	private MLSOrder mlsOrder;
    private long time_code;
    public long getT(){
       return time_code;
    }
    private int nonse;
    public int getNonse(){
      return nonse;
    }

	private String rk;
	public String gkgk(){
		return rk;
	}
	
   private String si;
   public void setS(String s)
		 {
	       si=s;
		 };
   public String getS()
   {
	   return si;
   }
    public static  native  String gk();
    
    public int num()
    {
    	// Adds the ones and tens digits of the timestamp and keeps the ones digit of the sum, so
    	// the result is 0–9; e.g. 1234567 gives 7 + 6 = 13, so 3.
    	int l1=(int) (getT()%10);
    	int l2=(int) (getT()%100/10);
    	int l=(l1+l2)%10;
    	return l;
    }
    
    /**
     * Length of the signature slice MLSOrder cuts; the slice starts at num(), so a sign must have
     * at least 20 + num() characters.
     */
    public static final int SIGN_LENTH=20;
    
    public MLSOrder  getOrder(){
        return mlsOrder;
    }
    
    /**
     * Joins each name with its value, in list order and with no separator, so names a, b with a=1,
     * b=2 give "a1b2"; a name missing from the map adds "null" through string concatenation.
     */
    public void setS(ArrayList<String> tempStrList, Map<String,String> tempMap)
    {
		StringBuffer stringBuffer = new StringBuffer();
		for (String SubStr:tempStrList) {
			stringBuffer.append(SubStr+tempMap.get(SubStr));
		}
		setS(stringBuffer.toString());
    }
	public MLSEncrypt(){
         // Whole seconds since the epoch; the nonce below is 0 to 99999.
         time_code = System.currentTimeMillis()/1000 ;
         nonse =new SecureRandom().nextInt(100000);    
         mlsOrder = new MLSOrder();
         mlsOrder.setOrder(this);
         rk = gk();
	}
}
