/*
 * Holds one order's summary and detail fields, all Strings with no defaults. Any key missing from
 * the JSON leaves its field null, and getters return that null. Setter names differ in case, and
 * JsonHelper tries the lowercased key first. So setShopname, setseestatus and setshopid all read
 * lowercase keys ("shopname", "seestatus", "shopid"), and JSON keys must match exactly because
 * lookups are case-sensitive.
 */
package bean;

/** 订单（由JsonHelper按JSON键填充，setter名为set+键） */
public class OrderBean {
	private String shopname;
	private String allcost;
	private String addtime;
	/**
	 * seestatus and status are separate fields, each filled only from its own key.
	 */
	private String seestatus;
	private String status;
	/**
	 * Underscored names keep the underscore in the key: setIs_make reads "is_make", then
	 * "Is_make"; the same holds for is_reback and is_ping.
	 */
	private String is_make;
	private String paystatus;
	private String is_reback;
	private String paytype;
	private String is_ping;
	private String shoplogo;
	private String pstype;
	private String id;
	private String candelete;
	private String shopid;
	/**
	 * shoptype and goodlistmodule mirror the fields of the same name in ShopBean and GoodsBean but
	 * are filled separately.
	 */
	private String shoptype;
	private String goodlistmodule;
	private String dno;
	/**
	 * paystatusintro is a separate key from paystatus; setting one never changes the other.
	 */
	private String paystatusintro;
	private String buyername;
	private String buyerphone;
	private String buyeraddress;
	private String content;
	private String shopaddress;
	/**
	 * Read through the lowercase getallowreack and written through setallowreack; the key is
	 * "allowreack".
	 */
	private String allowreack;
	private String shopphone;
	private String psemail;
	private String limitcost;

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getAllcost() {
		return allcost;
	}

	public void setAllcost(String allcost) {
		this.allcost = allcost;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getseestatus() {
		return seestatus;
	}

	public void setseestatus(String seestatus) {
		this.seestatus = seestatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_make() {
		return is_make;
	}

	public void setIs_make(String is_make) {
		this.is_make = is_make;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getIs_reback() {
		return is_reback;
	}

	public void setIs_reback(String is_reback) {
		this.is_reback = is_reback;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getIs_ping() {
		return is_ping;
	}

	public void setIs_ping(String is_ping) {
		this.is_ping = is_ping;
	}

	/**
	 * Lowercase accessors for shoplogo and pstype sit beside capitalised ones for other fields;
	 * callers must use these exact names.
	 */
	public String getshoplogo() {
		return shoplogo;
	}

	public void setshoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getpstype() {
		return pstype;
	}

	public void setpstype(String pstype) {
		this.pstype = pstype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCandelete() {
		return candelete;
	}

	public void setCandelete(String candelete) {
		this.candelete = candelete;
	}

	public String getshopid() {
		return shopid;
	}

	public void setshopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShoptype() {
		return shoptype;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	public String getGoodlistmodule() {
		return goodlistmodule;
	}

	public void setGoodlistmodule(String goodlistmodule) {
		this.goodlistmodule = goodlistmodule;
	}

	public String getDno() {
		return dno;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public String getPaystatusintro() {
		return paystatusintro;
	}

	public void setPaystatusintro(String paystatusintro) {
		this.paystatusintro = paystatusintro;
	}

	public String getBuyername() {
		return buyername;
	}

	public void setBuyername(String buyername) {
		this.buyername = buyername;
	}

	public String getBuyerphone() {
		return buyerphone;
	}

	public void setBuyerphone(String buyerphone) {
		this.buyerphone = buyerphone;
	}

	public String getBuyeraddress() {
		return buyeraddress;
	}

	public void setBuyeraddress(String buyeraddress) {
		this.buyeraddress = buyeraddress;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getallowreack() {
		return allowreack;
	}

	public void setallowreack(String allowreack) {
		this.allowreack = allowreack;
	}

	/**
	 * shopphone and psemail can be filled from JSON but have no getters in this class.
	 */
	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public void setPsemail(String psemail) {
		this.psemail = psemail;
	}

	/**
	 * limitcost stays null when absent, unlike GoodsBean's, which defaults to "".
	 */
	public String getLimitcost() {
		return limitcost;
	}

	public void setLimitcost(String limitcost) {
		this.limitcost = limitcost;
	}
}
