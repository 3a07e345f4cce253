package account.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account state the manage header reads: signed out until the system account exists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSdkTest {

    @Test
    public void signedOutThenSignedInThroughSystemAccount() {
        Application app = RuntimeEnvironment.getApplication();
        AccountSdk sdk = AccountSdk.getInstanceWithContext(app);
        assertFalse(sdk.isLoggedIn());

        // A login request while signed out goes to the system account service without throwing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.launchPage(app.getPackageName(), "1", "login", activity);

        Account account = new Account("user@example.org", "BBKOnLineService");
        shadowOf(AccountManager.get(app)).addAccount(account);
        assertTrue(sdk.isLoggedIn());
        assertEquals("user@example.org", AccountManagerProxy.getInstance().getPlainUserName());
    }
}
