/*
 * Runs a Pivot application inside a plain AWT Frame and works its components from the test thread.
 * Every touch of a Pivot component goes through edt, which runs the call on the AWT event thread
 * and rethrows its exception on the caller's thread. await polls such calls until they hold, and
 * find searches the window's display depth-first for the first matching component. The static
 * helpers set the system properties the program reads (xca.card, xcaexchange.url, certlookup.url)
 * and start the servers on free ports. sfs3 keeps its port in sfs3Port so that later windows can
 * aim at it.
 */
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.pivot.collections.HashMap;
import org.apache.pivot.wtk.Alert;
import org.apache.pivot.wtk.Application;
import org.apache.pivot.wtk.ApplicationContext;
import org.apache.pivot.wtk.Button;
import org.apache.pivot.wtk.Component;
import org.apache.pivot.wtk.Container;
import org.apache.pivot.wtk.Display;
import org.apache.pivot.wtk.Label;
import org.apache.pivot.wtk.ListButton;
import org.apache.pivot.wtk.MessageType;

import exchange.ExchangeServer;
import school.SFS3Server;

/**
 * Starts a window the way Pivot's desktop host does (the application's startup with a display
 * and the named arguments) and works its components as a user would. Also starts the stand-ins
 * on free ports and points the program's settings at them.
 */
class Host {
    /**
     * The upload card belongs to the sending school 220001 and the download card to the receiving
     * school 100001, each with its PIN.
     */
    static final String UPLOAD_CARD = "stubs/cards/220001.p12", UPLOAD_PIN = "654321";
    static final String DOWNLOAD_CARD = "stubs/cards/100001.p12", DOWNLOAD_PIN = "123456";
    /**
     * These are passed as the arguments property; the tests vary single fields by string
     * replacement, such as the birthday or the leading 1001.
     */
    static final String UPLOAD_ARGS = "1001;1131;110023;王小明;501;甲國小;乙國小(220001)";
    static final String DOWNLOAD_ARGS = "110023;王小明;A123456789;2012-03-04;501;220001-新北市-乙國小;甲國小(100001)";

    /**
     * The window's root display, which every component search starts from.
     */
    final Display display;

    /** The host's timer, which the windows' callbacks are scheduled on. */
    private static class Context extends ApplicationContext {
        static {
            // A subclass can reach ApplicationContext's protected static createTimer; this static
            // initializer calls it once, when Context is loaded.
            createTimer();
        }
    }

    static {
        // Instantiating Context forces it to load, so the timer exists before any Host constructor
        // starts a window that schedules callbacks.
        new Context();
    }

    Host(Application application, String arguments, String targetpage) throws Exception {
        // The frame, the display and the startup are all built on the event thread, and the
        // display is returned only after startup has returned.
        display = edt(() -> {
            ApplicationContext.DisplayHost displayHost = new ApplicationContext.DisplayHost();
            Frame frame = new Frame();
            frame.add(displayHost);
            frame.setSize(800, 600);
            frame.setVisible(true);
            // targetpage is the SFS3 page the window posts to, and arguments holds the student
            // fields.
            HashMap<String, String> map = new HashMap<>();
            map.put("sessionid", "test-session");
            map.put("targetpage", targetpage);
            map.put("useragent", "JUnit");
            map.put("arguments", arguments);
            application.startup(displayHost.getDisplay(), map);
            return displayHost.getDisplay();
        });
    }

    static void card(String path) {
        // Tests switch cards between calls just by resetting this property, as CardTest does
        // between two decryptions.
        System.setProperty("xca.card", path);
    }

    static int freePort() throws IOException {
        // Binding port 0 lets the system choose a free port; the socket is closed on return so
        // that the caller can bind the port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static ExchangeServer exchange() throws IOException {
        int port = freePort();
        // Both URLs point at the one server: the web service at /xcaexchange and the certificate
        // lookup under /cert/.
        System.setProperty("xcaexchange.url", "http://localhost:" + port + "/xcaexchange");
        System.setProperty("certlookup.url", "http://localhost:" + port + "/cert/");
        return new ExchangeServer(port, new File("stubs/certs"));
    }

    /** Collects the messages logged from now on (log4j.properties logs at debug level). */
    static List<String> logs() {
        // A copy-on-write list, because the appender adds from whichever thread logs while tests
        // stream the list from the test thread.
        List<String> messages = new CopyOnWriteArrayList<>();
        // The appender is never removed from the root logger, so every call adds one more
        // collector that lasts for the rest of the run.
        Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        });
        return messages;
    }

    static int sfs3Port;

    static SFS3Server sfs3() throws IOException {
        // The port is kept so that windows started later can build their targetpage on this
        // server.
        sfs3Port = freePort();
        return new SFS3Server(sfs3Port, new File("stubs/school/students.xml"));
    }

    static <T> T edt(Callable<T> call) throws Exception {
        // On the event thread the call runs directly, since invokeAndWait throws an Error when
        // called from that thread.
        if (EventQueue.isDispatchThread()) {
            return call.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // invokeAndWait blocks until the call has run. The exception is caught inside and rethrown
        // below, so the test sees the original exception rather than an InvocationTargetException.
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static void edt(Runnable run) throws Exception {
        edt(() -> {
            run.run();
            return null;
        });
    }

    /** Waits for the condition, checked on the UI thread, for up to 30 seconds. */
    static void await(Callable<Boolean> condition, String what) throws Exception {
        // Polls every 100 ms; each check runs on the event thread, so a condition may read
        // component state safely there.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (edt(condition)) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
        // The test predicate sees only components of the requested type; the first match in
        // depth-first order is returned, and finding none fails the test.
        T found = edt(() -> (T) find(display, c -> type.isInstance(c) && test.test((T) c)));
        assertNotNull(found, type.getSimpleName());
        return found;
    }

    private static Component find(Container container, Predicate<Component> test) {
        // Each component is tested before its children, so a matching container is returned ahead
        // of anything inside it.
        for (Component component : container) {
            if (test.test(component)) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Button button(String caption) throws Exception {
        return find(Button.class, b -> caption.equals(b.getButtonData()));
    }

    /** The list buttons in form order: city, district, type, school. */
    ListButton list(int index) throws Exception {
        // The array counter advances once for each ListButton met in search order, so index 0 is
        // the first found; form order has to match that search order.
        int[] seen = { 0 };
        return find(ListButton.class, l -> seen[0]++ == index);
    }

    boolean showsLabel(String text) throws Exception {
        // Only labels whose text equals the given text exactly count.
        return edt(() -> find(display, c -> c instanceof Label && text.equals(((Label) c).getText())) != null);
    }

    /** Picks an item once the list holds it, as a user does when the list is filled. */
    @SuppressWarnings("unchecked")
    void pick(int list, String item) throws Exception {
        ListButton button = list(list);
        // Lists fill only after the previous pick, so this waits until the list is enabled and
        // holds the item. The cast lets indexOf take the String.
        await(() -> button.isEnabled() && ((org.apache.pivot.collections.List<Object>) button.getListData()).indexOf(item) >= 0, item);
        edt(() -> button.setSelectedItem(item));
    }

    /** Waits for an alert, closes it and answers its type and text. */
    String alert() throws Exception {
        AtomicReference<Alert> alert = new AtomicReference<>();
        await(() -> {
            // Only open alerts count, so one closed by an earlier call is not found again.
            alert.set((Alert) find(display, c -> c instanceof Alert && ((Alert) c).isOpen()));
            return alert.get() != null;
        }, "an alert");
        return edt(() -> {
            alert.get().close();
            // The answer takes the form TYPE:message, for example WARNING:請輸入PIN碼, which isType
            // and the tests' exact matches rely on.
            return alert.get().getMessageType() + ":" + alert.get().getMessage();
        });
    }

    void noAlert() throws Exception {
        // Half a second gives a late alert time to open; an alert opening after that goes
        // unnoticed.
        Thread.sleep(500);
        if (edt(() -> find(display, c -> c instanceof Alert && ((Alert) c).isOpen()) != null)) {
            // alert() closes the unexpected alert and puts its text into the failure message.
            fail("unexpected alert " + alert());
        }
    }

    static boolean isType(String alert, MessageType type) {
        // For example, WARNING:請輸入PIN碼 matches MessageType.WARNING.
        return alert.startsWith(type + ":");
    }
}
