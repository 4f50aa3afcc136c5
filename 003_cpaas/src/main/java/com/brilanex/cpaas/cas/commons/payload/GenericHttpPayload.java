/*
 * Defines two payload messages for one HTTP exchange, each tied to a uuid handed to the Payload
 * base. A caller starts a RequestBuilder with the uuid and uri, adds any other values through
 * chained setters, and then calls build, which copies the builder's fields into a new Request. The
 * result comes back as a Response made by one of its two of factories. A Response carries the
 * status, the body, the error text, the same AppFlowHttpOperation tag and, optionally, headers.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.AppFlowHttpOperation;
import com.brilanex.cpaas.cas.commons.constant.AuthType;
import com.brilanex.cpaas.commons.Payload;

import java.util.Map;

/**
 * Serves only as a namespace for the nested Request and Response types; the private constructor
 * stops anyone creating it.
 */
public class GenericHttpPayload {

   public static final String CONTENT_TYPE="content-type";

   private GenericHttpPayload(){
   }

   public static class Request extends Payload {
      private static final long serialVersionUID = 401L;

      private final String uri;
      private final String method;
      private final String reqBody;
      private final AuthType authType;
      private final String userName;
      private final String password;
      /**
       * customHeaders and headers are separate maps, each filled by its own builder setter, and
       * nothing in this class merges them.
       */
      private Map<String,String> customHeaders;
      private String accessToken;
      /**
       * This is an Integer rather than an int, so a Request built without setRetryCount holds
       * null, not zero, and readers must check for null before unboxing.
       */
      private Integer retryCount;
      private final AppFlowHttpOperation appFlowHttpOperation;
      private final Map<String,String> headers;

      /**
       * Being private, a Request can only come from RequestBuilder.build. Both maps are stored by
       * reference, so a change the caller makes to a map after building shows in the Request.
       */
      private Request(RequestBuilder builder) {
         super(builder.uuid);
         this.uri = builder.uri;
         this.method = builder.method;
         this.reqBody = builder.reqBody;
         this.authType = builder.authType;
         this.userName = builder.userName;
         this.password = builder.password;
         this.customHeaders = builder.customHeaders;
         this.accessToken = builder.accessToken;
         retryCount = builder.retryCount;
         this.appFlowHttpOperation = builder.appFlowHttpOperation;
         this.headers = builder.headers;
      }

      /**
       * Returns the uri field, which is the value given to the RequestBuilder constructor.
       */
      public String getUrl() {
         return uri;
      }

      public String getMethod() {
         return method;
      }

      public String getReqBody() {
         return reqBody;
      }

      public AuthType getAuthType() {
         return authType;
      }

      public String getUsername() {
         return userName;
      }

      public String getPassword() {
         return password;
      }

      public Map<String, String> getCustomHeaders() {
         return customHeaders;
      }

      public String getAccessToken() {
         return accessToken;
      }

      public Integer getRetryCount() { return retryCount;
      }

      public AppFlowHttpOperation getAppFlowHttpOperation() {
         return appFlowHttpOperation;
      }

      public Map<String, String> getHeaders() {
         return headers;
      }

      /**
       * The builder is mutable and has no locking. A later call to the same setter overwrites the
       * earlier value. Each build gives a new Request holding the builder's values at that moment.
       */
      public static class RequestBuilder {

         private String uuid;

         private String uri;
         private String method;

         private String reqBody;

         private AuthType authType;

         private String userName;

         private String password;

         private Map<String,String> customHeaders;

         private AppFlowHttpOperation appFlowHttpOperation;

         private Map<String,String> headers;

         private String accessToken;

         private Integer retryCount;

         public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
         }

         public RequestBuilder setReqBody(String reqBody) {
            this.reqBody = reqBody;
            return this;
         }

         public RequestBuilder setAuthType(AuthType authType) {
            this.authType = authType;
            return this;
         }

         public RequestBuilder setUsername(String userName) {
            this.userName = userName;
            return this;
         }

         public RequestBuilder setPassword(String password) {
            this.password = password;
            return this;
         }

         public RequestBuilder setCustomHeaders(Map<String,String> customHeaders) {
            this.customHeaders = customHeaders;
            return this;
         }

         public RequestBuilder setAppFlowHttpOperation(AppFlowHttpOperation appFlowHttpOperation) {
            this.appFlowHttpOperation = appFlowHttpOperation;
            return this;
         }

         public RequestBuilder setHeaders(Map<String,String> headers) {
            this.headers = headers;
            return this;
         }

         public RequestBuilder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
         }

         public RequestBuilder setRetryCount(Integer retryCount) {
            this.retryCount = retryCount;
            return this;
         }

         /**
          * Only uuid and uri are required up front, and neither is checked, so a null passes
          * straight into the Request.
          */
         public RequestBuilder(String uuid, String uri) {
            this.uuid=uuid;
            this.uri = uri;
         }

         public Request build(){return new Request(this);}
      }
   }

   /**
    * Built only through the of factories. status is a primitive int and is always present, while
    * the body, error message and headers may be null.
    */
   public static class Response extends Payload {
      private static final long serialVersionUID = 402L;

      private final int status;
      private final String resBody;
      private final String errorMessage;
      private final AppFlowHttpOperation appFlowHttpOperation;
      private final Map<String,String> headers;

      private Response(String uuid, int status, String resBody, String errorMessage, AppFlowHttpOperation appFlowHttpOperation, Map<String,String> headers) {
         super(uuid);
         this.status = status;
         this.resBody = resBody;
         this.errorMessage = errorMessage;
         this.appFlowHttpOperation = appFlowHttpOperation;
         this.headers = headers;
      }

      public int getStatus() {
         return status;
      }

      public String getResBody() {
         return resBody;
      }

      public String getErrorMessage() {
         return errorMessage;
      }


      public AppFlowHttpOperation getAppFlowHttpOperation() {
         return appFlowHttpOperation;
      }

      public Map<String, String> getHeaders() {
         return headers;
      }

      /**
       * Form for callers that have no response headers: it passes null, so getHeaders returns null
       * rather than an empty map.
       */
      public static Response of(String uuid, int status, String resBody, String errorMessage, AppFlowHttpOperation appFlowHttpOperation){
         return new Response(uuid, status, resBody, errorMessage, appFlowHttpOperation, null);
      }

      /**
       * The headers map is kept as given.
       */
      public static Response of(String uuid, int status, String resBody, String errorMessage, AppFlowHttpOperation appFlowHttpOperation, Map<String,String> headers){
         return new Response(uuid, status, resBody, errorMessage, appFlowHttpOperation, headers);
      }
   }
}
