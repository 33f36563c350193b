package store;

/**
 * Stand-in for the in-app store, which is not rebuilt here. Every purchase is answered unpaid;
 * only a test's own call to setPaid may change that.
 */
public class InAppStore {
	private static boolean paid = false;

	/**
	 * @param productId the product asked for
	 * @return whether the store says it is paid
	 */
	public static boolean purchase(String productId){
		return paid;
	}

	/**
	 * For tests only.
	 * @param value the answer that later purchases get
	 */
	public static void setPaid(boolean value){
		paid = value;
	}
}
