/*
 * Calls the registration tasks directly against a local exchange server, with no window. Before
 * registration QueryXCAInfoTask reports 尚未註冊; once regXCATask has registered the upload card for
 * 220001, it shows the school name and the card serial read by serialFromXCA. With the server
 * stopped, registration is expected to throw a RuntimeException rather than answer false.
 */
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.AccessController;

import org.junit.jupiter.api.Test;

import certutil.serialFromXCA;
import exchange.ExchangeServer;
import tasks.QueryXCAInfoTask;
import tasks.regXCATask;

/** Registering the card and viewing the registration, as both windows call them. */
class RegistrationTest {

    @Test
    void viewShowsNoneThenTheRegisteredCard() throws Exception {
        ExchangeServer exchange = Host.exchange();
        try {
            Host.card(Host.UPLOAD_CARD);
            String before = new QueryXCAInfoTask("220001", "乙國小").execute();
            assertTrue(before.contains("尚未註冊"), before);

            assertTrue(new regXCATask("220001").execute());
            String after = new QueryXCAInfoTask("220001", "乙國小").execute();
            assertTrue(after.contains("(乙)"), after);
            assertTrue(after.contains(AccessController.doPrivileged(new serialFromXCA())), after);
        } finally {
            exchange.stop();
        }
    }

    @Test
    void registerWithTheServerDownFails() throws Exception {
        // Host.exchange has already set the URL properties, so stopping at once leaves them
        // pointing at a port with nothing listening.
        Host.exchange().stop();
        Host.card(Host.DOWNLOAD_CARD);
        assertThrows(RuntimeException.class, () -> new regXCATask("100001").execute());
    }
}
