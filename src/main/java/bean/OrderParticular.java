/*
 * Holds one line item of an order; count and cost stay text and are null until JsonHelper finds
 * "goodscount" and "goodscost".
 */
package bean;

/** 订单商品（由JsonHelper填充） */
public class OrderParticular {
	private String id;
	private String goodsname;
	/**
	 * Kept as Strings; any total has to be computed by the caller after parsing.
	 */
	private String goodscount;
	private String goodscost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodscount() {
		return goodscount;
	}

	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	public String getGoodscost() {
		return goodscost;
	}

	public void setGoodscost(String goodscost) {
		this.goodscost = goodscost;
	}
}
