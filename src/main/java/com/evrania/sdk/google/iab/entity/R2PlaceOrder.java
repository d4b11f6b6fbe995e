/*
 * Places an order with the server. Product, user, server, role, transaction and game fields are
 * added to the base request's common fields, and the combined map is signed and posted to the
 * place-order URL.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

@SuppressWarnings("unused")
public class R2PlaceOrder extends BaseRequest {
	private static final String _PRODUCTID = "productId";
	private static final String _USERID = "userid";
	private static final String _SERVERID = "server";
	private static final String _ROLEID = "role";
	private static final String _MOBILE_TRANSID = "mobile_transid";
	private static final String _GAME_CNO = "game_cno";
	private String productId;
	private String userId;
	private String serverId;
	private String roleId;
	private String mobile_transid;
	private String gamecno;

	/**
	 * The constructor takes mobile_transid before roleId, unlike the field order, so callers must
	 * pass the arguments in that order.
	 */
	public R2PlaceOrder(Context context, String productId, String userId, String serverId, String mobile_transid, String roleId, String gamecno) {
		super(context);
		this.productId = productId;
		this.userId = userId;
		this.serverId = serverId;
		this.roleId = roleId;
		this.mobile_transid = mobile_transid;
		this.gamecno = gamecno;
	}
	@Override
	protected RequestParamsMap buildRequestParams() {
		// Builds on the base fields, so these keys are also covered by the sign. None of them
		// repeat a base key, so no base value is replaced.
		RequestParamsMap requestParams = super.buildRequestParams();
		requestParams.put(_PRODUCTID, productId);
		requestParams.put(_USERID, userId);
		requestParams.put(_SERVERID, serverId);
		requestParams.put(_MOBILE_TRANSID, mobile_transid);
		requestParams.put(_ROLEID, roleId);
		requestParams.put(_GAME_CNO, gamecno);
		
		return requestParams;
	}

	public String getProductId() {
		return productId;
	}
	public String getUserId() {
		return userId;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public String getMobile_transid() {
		return mobile_transid;
	}
	
	public String getGameCno(){
		return gamecno;
	}
	
	@Override
	public String getUrl() {
		return R2PayRequestURL.getPlaceOrderUrl(ctx);
	}
	
}
