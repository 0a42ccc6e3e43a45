/*
 * Holds one shop for listings. point and tag start as "0", goodlistmodule as "", and activityBeans
 * as an empty list; every other field starts null. Several values have two accessors that differ
 * only in case, and both read and write the same field. When JsonHelper fills this bean, each
 * setter of such a pair resolves to the same key and stores the same value, so the order in which
 * they are called does not matter.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/** 商家 */
public class ShopBean {
	/**
	 * setShopId reads the JSON key "shopId", then "ShopId"; the same camel-case rule applies to
	 * shopName, limitCost, juLi and openType.
	 */
	private String shopId;
	private String shopName;
	private String shopImg;
	private String address;
	/**
	 * Defaults to "0" so the rating can be shown before it is set.
	 */
	private String point = "0";
	private String limitCost;
	private String pscost;
	/**
	 * sendtype, canps, pstime, isDiscount, is_netpay, isSubtract, isticket and showstatsu have
	 * only setters here.
	 */
	private String sendtype;
	private String juLi;
	private String openType;
	private String arrivetime;
	private String starttime;
	private String sellcount;
	private String shoptype;
	private String goodlistmodule = "";
	private String outrange;
	private String psimg;
	private String canps;
	private String pstime;
	private String isDiscount;
	private String is_netpay;
	private String isSubtract;
	private String isticket;
	private String showstatsu;
	private String tag = "0";
	/**
	 * Starts as an empty list rather than null, so callers can iterate or add without a null check
	 * unless setActivityBeans passes null.
	 */
	private List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Same field as getAddress.
	 */
	public String getaddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Same field as setAddress; both match the key "address".
	 */
	public void setaddress(String address) {
		this.address = address;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getLimitCost() {
		return limitCost;
	}

	public void setLimitCost(String limitCost) {
		this.limitCost = limitCost;
	}

	public String getpscost() {
		return pscost;
	}

	public void setpscost(String pscost) {
		this.pscost = pscost;
	}

	public void setsendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getJuLi() {
		return juLi;
	}

	public void setJuLi(String juLi) {
		this.juLi = juLi;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	/**
	 * Same field as getArrivetime; setArrivetime and setarrivetime likewise both write it.
	 */
	public String getarrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public void setarrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getStarttime() {
		return starttime;
	}

	/**
	 * Same field as getStarttime; only the lowercase setstarttime writes it.
	 */
	public String getstarttime() {
		return starttime;
	}

	public void setstarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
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

	public String getOutrange() {
		return outrange;
	}

	public void setOutrange(String outrange) {
		this.outrange = outrange;
	}

	public String getPsimg() {
		return psimg;
	}

	public void setPsimg(String psimg) {
		this.psimg = psimg;
	}

	public void setcanps(String canps) {
		this.canps = canps;
	}

	public void setPstime(String pstime) {
		this.pstime = pstime;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public void setIs_netpay(String is_netpay) {
		this.is_netpay = is_netpay;
	}

	public void setIsSubtract(String isSubtract) {
		this.isSubtract = isSubtract;
	}

	public void setIsticket(String isticket) {
		this.isticket = isticket;
	}

	public void setshowstatsu(String showstatsu) {
		this.showstatsu = showstatsu;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}

	/**
	 * Takes a List, so JsonHelper never calls it; the list must be built and set by the caller.
	 */
	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}
}
