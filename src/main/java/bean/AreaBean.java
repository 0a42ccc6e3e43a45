/*
 * Holds one region with its parent id and coordinates. Lowercase setters such as setname and
 * setparent_id map to the JSON keys "name" and "parent_id" in JsonHelper.
 */
package bean;

/** 地区 */
public class AreaBean {
	private String id;
	private String parent_id;
	private String name;
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getparent_id() {
		return parent_id;
	}

	public void setparent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getlat() {
		return lat;
	}

	public void setlat(String lat) {
		this.lat = lat;
	}

	public String getlng() {
		return lng;
	}

	public void setlng(String lng) {
		this.lng = lng;
	}
}
