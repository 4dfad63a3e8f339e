/*
 * Holds the parameters of one purchase request as public mutable fields that callers fill in
 * directly. It can render them as newline-separated name=value text for logging or inspection.
 */
package com.prirotor.abroad.manager.bean;

/**
 * 支付请求参数实体类
 */
public class PayOrder {

	/** 游戏名称 */
	public String gameName;
	/** 商品keyId */
	public String productId;
	/** 商品Name */
	public String productName;
	/** 商品描述 */
	public String productDesc;
	/** 区服名称 */
	public String serverName;
	/** 商品价格 */
	public int price;
	/** 比例 */
	public int ratio;
	/** 购买数量 */
	public int buyNum;
	/** 区服ID */
	public int serverId;
	/** uid */
	public String uid;
	/** 角色ID */
	public String roleId;
	/** 角色名称 */
	public String roleName;
	/** 角色等级 */
	public int roleLevel;
	/** 礼包ID */
	public String giftId = "";
	/** 额外信息 */
	public String privateField = "";
	/** 支付签名Url */
	public String paySignUrl = "";
	/**
	 * This is the only field that the toString output leaves out.
	 */
	public int extra;

	@Override
	public String toString() {
		// Writes one name=value line per field in declaration order, with no newline after the
		// last line. An unset String field prints as null, except giftId, privateField and
		// paySignUrl, which start out as empty strings. For example, gameName "A" and price 6 give
		// the lines gameName=A and price=6.
		StringBuilder params = new StringBuilder();
		params.append("gameName=").append(this.gameName).append("\n");
		params.append("productId=").append(this.productId).append("\n");
		params.append("productName=").append(this.productName).append("\n");
		params.append("productDesc=").append(this.productDesc).append("\n");
		params.append("serverName=").append(this.serverName).append("\n");
		params.append("price=").append(this.price).append("\n");
		params.append("ratio=").append(this.ratio).append("\n");
		params.append("buyNum=").append(this.buyNum).append("\n");
		params.append("serverId=").append(this.serverId).append("\n");
		params.append("uid=").append(this.uid).append("\n");
		params.append("roleId=").append(this.roleId).append("\n");
		params.append("roleName=").append(this.roleName).append("\n");
		params.append("roleLevel=").append(this.roleLevel).append("\n");
		params.append("giftId=").append(this.giftId).append("\n");
		params.append("privateField=").append(this.privateField).append("\n");
		params.append("paySignUrl=").append(this.paySignUrl);
		return params.toString();
	}

}
