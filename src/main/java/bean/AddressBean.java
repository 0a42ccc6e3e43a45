/*
 * Holder for one delivery address, stored as String fields. Its setters match JsonHelper's key
 * rule, e.g. setIs_default reads "is_default" and setDetailadr reads "detailadr".
 */
package bean;

/** 收货地址 */
public class AddressBean {
	/**
	 * id, sex, detailadr, bigadr and is_default have setters but no getters here.
	 */
	private String id;
	private String contactname;
	private String phone;
	private String sex;
	private String address;
	private String detailadr;
	private String bigadr;
	private String is_default;
	/**
	 * Coordinates are kept as text, so callers must parse them before doing any arithmetic.
	 */
	private String lat;
	private String lng;
	/**
	 * Only set via setAdcode; stays null until then.
	 */
	private String adcode;

	public void setId(String id) {
		this.id = id;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDetailadr(String detailadr) {
		this.detailadr = detailadr;
	}

	public void setBigadr(String bigadr) {
		this.bigadr = bigadr;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}
}
