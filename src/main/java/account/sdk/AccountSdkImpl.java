/*
 * Concrete AccountBaseSdk that adds no members of its own.
 */
package account.sdk;

public final class AccountSdkImpl extends AccountBaseSdk {
}
