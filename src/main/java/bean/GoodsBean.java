/*
 * Holds one product for lists and the cart. Most String fields start as "" or "0", so their
 * getters return that value instead of null until they are set.
 */
package bean;

/** 商品 */
public class GoodsBean {
	private String id = "";
	private String name = "";
	private String img;
	/**
	 * cost and bagcost are floats, so setcost and setbagcost take float and are skipped by
	 * JsonHelper, which only calls String setters; they stay 0 unless set directly.
	 */
	private float cost;
	private float bagcost;
	private String counts = "";
	/**
	 * Numeric-looking values such as sellcount, cart and ggnum are Strings defaulting to "0", and
	 * callers compare or parse them as text.
	 */
	private String sellcount = "0";
	private String cart = "0";
	private String typeid = "";
	private String have_det = "0";
	private String ggid;
	private String ggnum = "0";
	/**
	 * attr, dis, zc, clera, cxmsg and cxnum have getters but no setters in this class, so they
	 * keep these initial values ("", "0", "0", null, "", "0").
	 */
	private String attr = "";
	private String dis = "0";
	private String zc = "0";
	private String descgoods = "";
	private String firstid = "0";
	private String titleName = "";
	private String clera;
	private String cxmsg = "";
	private String cxnum = "0";
	/**
	 * point, content, instro and outrange have only setters here; img and ggid default to null.
	 */
	private String point;
	private String content;
	private String instro;
	private String outrange;
	private String shopid = "";
	private String opentype = "";
	private String limitcost = "";
	private String goodlistmodule = "";
	private String shopType = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getname() {
		return name;
	}

	/**
	 * Lowercase setters such as setname and settypeid read the keys "name" and "typeid";
	 * setTitleName reads "titleName", then "TitleName".
	 */
	public void setname(String name) {
		this.name = name;
	}

	public String getimg() {
		return img;
	}

	public void setimg(String img) {
		this.img = img;
	}

	public float getcost() {
		return cost;
	}

	public void setcost(float cost) {
		this.cost = cost;
	}

	public float getbagcost() {
		return bagcost;
	}

	public void setbagcost(float bagcost) {
		this.bagcost = bagcost;
	}

	public String getcounts() {
		return counts;
	}

	public void setcounts(String counts) {
		this.counts = counts;
	}

	public String getsellcount() {
		return sellcount;
	}

	public void setsellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getCart() {
		return cart;
	}

	public void setCart(String cart) {
		this.cart = cart;
	}

	public String gettypeid() {
		return typeid;
	}

	public void settypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getHave_det() {
		return have_det;
	}

	public void setHave_det(String have_det) {
		this.have_det = have_det;
	}

	public String getGgid() {
		return ggid;
	}

	public void setGgid(String ggid) {
		this.ggid = ggid;
	}

	public String getGgnum() {
		return ggnum;
	}

	public void setGgnum(String ggnum) {
		this.ggnum = ggnum;
	}

	public String getAttr() {
		return attr;
	}

	public String getDis() {
		return dis;
	}

	public String getZc() {
		return zc;
	}

	public String getDescgoods() {
		return descgoods;
	}

	public void setDescgoods(String descgoods) {
		this.descgoods = descgoods;
	}

	public String getFirstid() {
		return firstid;
	}

	public void setFirstid(String firstid) {
		this.firstid = firstid;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getClera() {
		return clera;
	}

	public String getCxmsg() {
		return cxmsg;
	}

	public String getCxnum() {
		return cxnum;
	}

	/**
	 * Reads the key "point" through JsonHelper, but the value cannot be read back from this class.
	 */
	public void setpoint(String point) {
		this.point = point;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setInstro(String instro) {
		this.instro = instro;
	}

	public void setOutrange(String outrange) {
		this.outrange = outrange;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getLimitcost() {
		return limitcost;
	}

	public void setLimitcost(String limitcost) {
		this.limitcost = limitcost;
	}

	public String getGoodlistmodule() {
		return goodlistmodule;
	}

	public void setGoodlistmodule(String goodlistmodule) {
		this.goodlistmodule = goodlistmodule;
	}

	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
}
