import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Starts the MIDlet in MicroEmulator and drives it with the phone's keys: up -1, down -2, left -3,
 * right -4, fire -5, left soft key -6, right soft key -7.
 */
public class MenuScreenTest {
    private ClassLoader loader;

    private void start(String rms) {
        Headless.main(new String[] {"--rms", rms, "Main"});
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    // Each key is handled and painted before the next; paint refreshes MenuScreen.state.
    private void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            handle(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().serviceRepaints();
        }
    }

    // Waits only until the key is handled: a key that ends the MIDlet is followed by no paint.
    private void handle(int key) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    private Field field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    private Object get(String type, String name) throws Exception {
        return get(loader.loadClass(type), name);
    }

    @Test
    public void menuMovesWrapsAndOpensHelp() throws Exception {
        start("memory");
        press(-2, -2);
        assertEquals(2, get("MenuScreen", "selection"));
        press(-2);
        assertEquals(0, get("MenuScreen", "selection"));
        press(-1, -3, -4);
        assertEquals(2, get("MenuScreen", "selection"));
        assertEquals(0, get("MenuScreen", "screen"));
        press(-5);
        assertEquals(4, get("MenuScreen", "screen"));
        assertEquals(13, get("MenuScreen", "state"));
        press(-6);
        assertEquals(0, get("MenuScreen", "screen"));
        assertEquals(9, get("MenuScreen", "state"));
    }
}
