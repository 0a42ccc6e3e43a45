/*
 * Holds one product image URL, write-only here; JsonHelper fills it from the key "img".
 */
package bean;

/** 商品图片 */
public class Shopimg {
	private String img;

	public void setImg(String img) {
		this.img = img;
	}
}
