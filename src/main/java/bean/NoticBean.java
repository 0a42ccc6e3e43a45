/*
 * Holds one life-assistant entry. setId, setTime and setContent are found by JsonHelper under
 * "id", "time" and "content", but SetName and SetImg start with a capital S and must be called
 * directly.
 */
package bean;

/** 生活助手条目 */
public class NoticBean {
	private String id;
	private String name;
	private String img;
	private String time;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String GetName() {
		return name;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public String GetImg() {
		return img;
	}

	public void SetImg(String img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
