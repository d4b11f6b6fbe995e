/*
 * Sends a purchase result to the pay-result URL and keeps it in local storage. The constructor's
 * fields are added to the shared signed request, written to a database row by toContenValues, and
 * read back by buildPayResultFromCursor. The column names used when writing and reading must match
 * for a stored result to round-trip.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

@SuppressWarnings("unused")
public class R2PayResult extends BaseRequest {
	/**
	 * _GAMEID and _ADREF repeat key strings the base class already fills, so the values passed in
	 * here are put under those same keys after the base class has set them.
	 */
	private static final String _ADREF = "adref";
	private static final String _QUANTITY = "quantity";
	private static final String _ORDER_JSON = "order_json";
	private static final String _GAMEID = "gameid";
	private static final String _SIGNATURE = "signature";
	private static final String _MISSED = "missed";
	private static final String _CNO = "cno";
	private static final String _USER_ID = "userid";
	private String productId;
	private String userId;
	private String gameId;
	private String cno;
	private String iabOrderId;
	private String originalJson;
	private String signature;
	private String adref;
	private String missed;
	public String mQuantity;
	/**
	 * Parameter order matters: iabOrderId comes after cno and mQuantity comes last, and
	 * buildPayResultFromCursor passes its values in this order.
	 */
	public R2PayResult(Context context, String productId, String userId, String gameId, String cno, String iabOrderId,
					   String originalJson, String signature, String adref, String missed,String mQuantity) {
		super(context);
		this.productId = productId;
		this.userId = userId;
		this.gameId = gameId;
		this.cno = cno;
		this.iabOrderId = iabOrderId;
		this.originalJson = originalJson;
		this.signature = signature;
		this.adref = adref;
		this.missed = missed;
		this.mQuantity = mQuantity;
	}
	@Override
	protected RequestParamsMap buildRequestParams() {
		// productId and iabOrderId are not sent here; they are kept only for the getters, toString
		// and the stored row.
		RequestParamsMap requestParams = super.buildRequestParams();
		requestParams.put(_GAMEID, gameId);
		requestParams.put(_ADREF, adref);
		requestParams.put(_CNO, cno);
		requestParams.put(_ORDER_JSON, originalJson);
		requestParams.put(_SIGNATURE, signature);
		requestParams.put(_USER_ID, userId);
		requestParams.put(_MISSED, missed);
		requestParams.put(_QUANTITY, mQuantity);
		return requestParams;
	}
	
	@Override
	public String getUrl() {
		return R2PayRequestURL.getSendPayResultUrl(ctx);
	}
	public String getProductId() {
		return productId;
	}
	public String getUserId() {
		return userId;
	}
	public String getGameId() {
		return gameId;
	}
	
	public String getCno() {
		return cno;
	}
	public String getIabOrderId() {
		return iabOrderId;
	}
	
	public String getOriginalJson() {
		return originalJson;
	}
	public String getSignature() {
		return signature;
	}
	public String getadref() {
		return adref;
	}
	public String getMissed() {
		return missed;
	}
	public String getQuantity() {
		return mQuantity;
	}
	/**
	 * The column names here, including pruchase_signature, are the ones buildPayResultFromCursor
	 * looks up, so any change must be made in both places.
	 */
	public ContentValues toContenValues() {
		ContentValues values = new ContentValues();
		values.put("order_id", iabOrderId);
		values.put("product_id", productId);
		values.put("user_id", userId);
		values.put("original_json", originalJson);
		values.put("pruchase_signature", signature);
		values.put("game_id", gameId);
		values.put("cno_id", cno);
		values.put("adref", adref);
		values.put("missed", missed);
		values.put("quantity", mQuantity);
		return values;
	}
	/**
	 * Reads the cursor's current row without moving it. Returns null for a null cursor or one
	 * positioned past its last row, and also returns null if any read throws, because the
	 * exception is caught and dropped.
	 */
	public static R2PayResult buildPayResultFromCursor(Context ctx,Cursor cursor){
		try {
			if (cursor==null||cursor.isAfterLast()) {
				return null;
			}
			// Each column is looked up by name; a negative index means the column is absent, and
			// the field keeps its empty default.
			int idx = cursor.getColumnIndex("order_id");
			String orderId = "";
			if (idx >= 0) {
				orderId = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("product_id");
			String googleProductId = "";
			if (idx >= 0) {
				googleProductId = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("user_id");
			String userId = "";
			if (idx >= 0) {
				userId = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("game_id");
			String gameId = "";
			if (idx >= 0) {
				gameId = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("cno_id");
			String cnoId = "";
			if (idx >= 0) {
				cnoId = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("original_json");
			String originalJson = "";
			if (idx >= 0) {
				originalJson = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("pruchase_signature");
			String signature = "";
			if (idx >= 0) {
				signature = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("adref");
			String adref = "";
			if (idx >= 0) {
				adref = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("missed");
			String missed = "";
			if (idx >= 0) {
				missed = cursor.getString(idx);
			}

			idx = cursor.getColumnIndex("quantity");
			String mQuantity = "";
			if (idx >= 0) {
				mQuantity = cursor.getString(idx);
			}
			// Arguments follow the constructor order, so orderId goes into iabOrderId and
			// googleProductId into productId.
			return new R2PayResult(ctx, googleProductId, userId, gameId, cnoId, orderId, originalJson, signature, adref, missed,mQuantity);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public String toString() {
		return "R2PayResult [productId=" + productId + ", userId=" + userId + ", gameId=" + gameId + ", cno=" + cno
				+ ", iabOrderId=" + iabOrderId + ", originalJson=" + originalJson + ", signature=" + signature + ", adref = "+adref+", missed = " + missed + ", mQuantity = "+mQuantity + "]";
	}
}
