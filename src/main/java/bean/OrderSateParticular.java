/*
 * Holds one step of an order's status history: name, miaoshu and time, each read from the
 * same-named JSON key.
 */
package bean;

/** 订单状态步骤（由JsonHelper填充） */
public class OrderSateParticular {
	private String name;
	private String miaoshu;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
