/*
 * Freshness rules for a cache write time in milliseconds: isValid returns true when data written
 * at that time may still be used.
 */
package app.imageloader;

public interface ExpiryPolicy {

	/**
	 * 如果符合在这个策略时间之内读取缓存都返回true.
	 */
	public static final ExpiryPolicy THIRTY_MINUTES_POLICY = new ExpiryPolicy() {

		@Override
		public boolean isValid(long timestamp) {
			// Valid while less than 1800000 ms have passed since the write.
			return System.currentTimeMillis() - timestamp < 1000 * 60 * 30;
		}
	};
	public static final ExpiryPolicy WEEK_POLICY = new ExpiryPolicy() {

		@Override
		public boolean isValid(long timestamp) {
			// 1000*60*60*24*7 is 604800000 ms, which is within int range, so the int product does
			// not overflow.
			return System.currentTimeMillis() - timestamp < 1000 * 60 * 60 * 24 * 7;
		}
	};

	public static final ExpiryPolicy NEVER_EXPIRE = new ExpiryPolicy() {

		@Override
		public boolean isValid(long timestamp) {
			return true;
		}
	};

	public static final ExpiryPolicy ALWAYS_EXPIRE = new ExpiryPolicy() {

		@Override
		public boolean isValid(long timestamp) {
			return true;
		}
	};

	boolean isValid(long timestamp);
}
