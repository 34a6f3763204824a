/*
 * An immutable-by-convention description of an IM HTTP call: which IMApi endpoint, GET or POST,
 * and string parameters. The nested Builder collects these step by step and hands them to the
 * three-argument constructor in build().
 */
package com.valnorix.higo.im.transport.http.request;

import android.text.TextUtils;

import com.valnorix.higo.im.transport.http.HttpMethod;
import com.valnorix.higo.im.transport.http.IMApi;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
   public IMApi api;
   public Map<String, String> params;
   /**
    * Defaults to GET only for the one-argument constructor; the three-argument constructor
    * overwrites it with whatever it is given, including null.
    */
   public HttpMethod method = HttpMethod.GET;

   public HttpRequest(IMApi api) {
      this.api = api;
   }

   public HttpRequest(IMApi api, HttpMethod method, Map<String, String> params) {
      this.api = api;
      this.params = params;
      this.method = method;
   }

   public static class Builder {
      private IMApi api;
      public Map<String, String> params;
      /**
       * Starts null, so build() yields a null method unless get() or post() was called.
       */
      private HttpMethod method;

      public Builder api(IMApi api) {
         this.api = api;
         return this;
      }

      public Builder get() {
         this.method = HttpMethod.GET;
         return this;
      }

      public Builder post() {
         this.method = HttpMethod.POST;
         return this;
      }

      /**
       * Pairs whose key or value is null or empty are silently dropped; a repeated key replaces
       * the earlier value.
       */
      public Builder addParam(String key, String value) {
         if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // The map is created lazily, so a builder that never accepted a pair produces a
            // request whose params is null, not empty.
            if (this.params == null) {
               this.params = new HashMap<>();
            }

            this.params.put(key, value);
         }

         return this;
      }

      public HttpRequest build() {
         return new HttpRequest(this.api, this.method, this.params);
      }
   }
}
