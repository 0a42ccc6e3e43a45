// Stand-in for the online payment (billing) service, which can't be had here: it takes no money and answers
// every payment it is asked for "unpaid". The app's online payment and the site's payment page both ask it.
package pay;

public class Billing {
	public static final String PAID = "paid", UNPAID = "unpaid";

	/** Asks the service to pay amount for the order; the answer is PAID or UNPAID, here always UNPAID. */
	public static String pay(String orderid, String amount) {
		return UNPAID;
	}
}
