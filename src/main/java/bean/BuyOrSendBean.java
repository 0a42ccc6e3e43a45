/*
 * Holds one buy-for-me or send-for-me category. Only title and imgurl can be read back; id,
 * isnotsee and orderid are write-only here.
 */
package bean;

/** 帮我买/帮我送类型 */
public class BuyOrSendBean {
	private String id;
	private String title;
	private String imgurl;
	private String isnotsee;
	private String orderid;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setIsnotsee(String isnotsee) {
		this.isnotsee = isnotsee;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
