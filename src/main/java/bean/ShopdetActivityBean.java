/*
 * Holds one shop promotion or filter option. migurl is a String while migurl2 is an int, so only
 * the String setters are reachable through JsonHelper.
 */
package bean;

/** 商家促销/筛选项 */
public class ShopdetActivityBean {
	private String name;
	private String migurl;
	/**
	 * An int, defaulting to 0; setMigurl2(int) is skipped by JsonHelper and must be called
	 * directly.
	 */
	private int migurl2;
	private String controltype;
	private String status;
	/**
	 * cost is text, null until setCost.
	 */
	private String cost;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMigurl() {
		return migurl;
	}

	public void setMigurl(String migurl) {
		this.migurl = migurl;
	}

	public int getMigurl2() {
		return migurl2;
	}

	public void setMigurl2(int migurl2) {
		this.migurl2 = migurl2;
	}

	public String getControltype() {
		return controltype;
	}

	public void setControltype(String controltype) {
		this.controltype = controltype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
