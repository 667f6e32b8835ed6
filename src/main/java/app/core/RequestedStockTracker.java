/*
 * Records stock codes already requested in this process, each code at most once, in a list created
 * on first use. A stock is eligible only when it is non-null, its code is not yet recorded and the
 * feature switch is on. Replies, timeouts and errors count only when they belong to
 * currentRequest, matched by identity, and the stock code travels as that request's result object.
 * A reply's JSON body gives resData.times, which goes with a success flag and the code to the
 * single callback.
 */
package app.core;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.Stock3017Vo;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;

import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestedStockTracker implements RequestListener {
   public static RequestedStockTracker instance = null;

   public List<String> requestedCodes;
   public HttpRequest currentRequest;
   /**
    * Integer.MIN_VALUE means no count could be parsed, and handleResponse reports success only
    * when the value differs from it.
    */
   public int lastTimes = -2147483648;
   /**
    * Cleared by the reply, timeout or error of currentRequest.
    */
   public boolean pending = false;
   public RequestedStockTracker.ResultCallback callback;

   public static RequestedStockTracker getInstance() {
      if (instance == null) {
         synchronized (RequestedStockTracker.class) {
            if (instance == null) {
               instance = new RequestedStockTracker();
            }
         }
      }
      return instance;
   }

   public void clearRequested() {
      if (this.requestedCodes != null) {
         this.requestedCodes.clear();
      }

   }

   public void addRequested(StockVo stock) {
      if (stock != null) {
         this.addCode(stock.getCode());
      }

   }

   public final void addCode(String code) {
      // Null or empty codes are ignored, and a code already present is not added again.
      if (!TextUtils.isEmpty(code)) {
         if (this.requestedCodes == null) {
            this.requestedCodes = new ArrayList();
         }

         if (!this.requestedCodes.contains(code)) {
            this.requestedCodes.add(code);
         }
      }

   }

   public final boolean isRequested(String code) {
      return !TextUtils.isEmpty(code) && this.requestedCodes != null && this.requestedCodes.contains(code);
   }

   public boolean canRequest(StockVo stock) {
      return this.isEligible(stock);
   }

   public boolean isEligible(StockVo stock) {
      return stock != null && !this.isRequested(stock.getCode()) && FeatureSwitches.isSupportImportantReminder();
   }

   public final int parseTimes(String json) throws JSONException {
      JSONObject jsonObject = new JSONObject(json);
      JSONObject resData = jsonObject.getJSONObject("resData");
      // For example, {"resData":{"times":3}} gives 3; a missing resData or times throws
      // JSONException.
      return resData.getInt("times");
   }

   @Override
   public void handleResponse(Request request, Response response) {
      if (request == this.currentRequest && response instanceof ByteResponse) {
         this.pending = false;
         String code = (String)this.currentRequest.getResult();
         int times = Integer.MIN_VALUE;

         try {
            byte[] data = ((ByteResponse)response).getData();
            // The bytes are decoded with the platform default charset.
            String content = new String(data);
            // If parsing fails, times stays Integer.MIN_VALUE, so the callback gets success false
            // along with that value.
            times = this.parseTimes(content);
         } catch (JSONException e) {
         }

         this.lastTimes = times;
         if (this.callback != null) {
            this.callback.onResult(times != Integer.MIN_VALUE, times, code);
         }
      }

   }

   @Override
   public void handleTimeout(Request request) {
      if (request == this.currentRequest && this.callback != null) {
         this.pending = false;
         String code = (String)this.currentRequest.getResult();
         // Timeouts and network errors report -1 as the count, not Integer.MIN_VALUE.
         this.callback.onResult(false, -1, code);
      }

   }

   @Override
   public void netException(Request request, Exception e) {
      if (request == this.currentRequest && this.callback != null) {
         this.pending = false;
         String code = (String)this.currentRequest.getResult();
         this.callback.onResult(false, -1, code);
      }

   }

   public static void buildBasicJson(String code, Stock3017Vo.Item tag, boolean useCache) {
      if (tag != null && !TextUtils.isEmpty(code)) {
         JSONObject jsonObject = new JSONObject();

         try {
            jsonObject.put("code", code);
            jsonObject.put("type", tag.cats);
            jsonObject.put("subtype", tag.type);
         } catch (JSONException e) {
         }

      }
   }

   public static void buildLimitJson(String code, Stock3017Vo.Item tag, boolean useCache, int type, int times) {
      if (tag != null && !TextUtils.isEmpty(code)) {
         JSONObject jsonObject = new JSONObject();

         try {
            jsonObject.put("code", code);
            jsonObject.put("type", tag.cats);
            jsonObject.put("subtype", tag.type);
            // limit is written only for a non-negative type, and times only when type is 2. For
            // example, type 2 with times 5 gives limit 2 and times 5, while type -1 adds neither.
            if (type >= 0) {
               jsonObject.put("limit", type);
            }

            if (type == 2) {
               jsonObject.put("times", times);
            }
         } catch (JSONException e) {
         }

      }
   }

   public interface ResultCallback {
      void onResult(boolean success, int times, String code);
   }
}
