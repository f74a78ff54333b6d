/*
 * Stand-in for the store's billing service, which can't be had here. Every purchase answers
 * unpaid; only a test's own call may set it to paid.
 */
package billing;

public class StoreBilling {
	private static boolean paid = false;

	/** asks the store to charge for the product; true once it was paid */
	public static boolean requestPurchase(String _productId) {
		return _productId != null && paid;
	}

	/** for tests only */
	public static void setPaidForTest(boolean _paid) {
		paid = _paid;
	}
}
