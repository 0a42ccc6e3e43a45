/*
 * Holds one product variant. stock has a setter but no getter here; cost is text, and attrids is
 * kept exactly as received.
 */
package bean;

/** 商品规格 */
public class ProductBean {
	private String id;
	private String attrname;
	/**
	 * Stored unsplit; any separator inside the string is the caller's concern.
	 */
	private String attrids;
	private String stock;
	private String cost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public String getAttrids() {
		return attrids;
	}

	public void setAttrids(String attrids) {
		this.attrids = attrids;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
