/*
 * Holds one home-page advert or icon. Its accessors are named Get/Set with a capital S, so
 * JsonHelper's lowercase "set" check skips them and every field must be set by direct calls.
 */
package bean;

/** 首页广告/图标 */
public class AdvBean {
	private String img;
	private String name;
	private String act;
	private String param;
	private String link;

	public String GetImg() {
		return img;
	}

	public void SetImg(String img) {
		this.img = img;
	}

	public String GetName() {
		return name;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public String GetAct() {
		return act;
	}

	public void SetAct(String act) {
		this.act = act;
	}

	public String GetParam() {
		return param;
	}

	public void SetParam(String param) {
		this.param = param;
	}

	public String GetLink() {
		return link;
	}

	public void SetLink(String link) {
		this.link = link;
	}
}
