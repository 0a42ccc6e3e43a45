/*
 * Holds one saved search text in concet; it is null until set.
 */
package bean;

/** 搜索记录 */
public class NotesBean {
	private String concet;

	public String getConcet() {
		return concet;
	}

	public void setConcet(String concet) {
		this.concet = concet;
	}
}
