/*
 * Holds one shop category. setname maps to the JSON key "name".
 */
package bean;

/** 商家分类 */
public class ShoptypeBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}
}
