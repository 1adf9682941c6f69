package unnamed;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;

/**
 * Runs a test class inside the game as MicroEmulator starts it: the MIDlet is started fresh, and
 * the test class is loaded by the same MIDlet class loader as the game, so the test sees the
 * game's own classes and the game finds its resources the way it does on a phone. A test method
 * holds the phone while it runs, so the game's frames (which run its logic) pass only inside
 * Phone.frames.
 */
public class InPhone extends Runner {
    private final Runner delegate;

    public InPhone(Class<?> testClass) throws Exception {
        String midlet = System.getProperty("test.midlet", "hello.HelloMidlet");
        ClassLoader loader = Phone.boot().start(midlet);
        delegate = new BlockJUnit4ClassRunner(loader.loadClass(testClass.getName())) {
            protected Statement methodInvoker(FrameworkMethod method, Object test) {
                final Statement body = super.methodInvoker(method, test);
                return new Statement() {
                    public void evaluate() throws Throwable {
                        // The game draws (and so runs) only while the test waits for frames.
                        synchronized (Phone.boot()) {
                            body.evaluate();
                        }
                    }
                };
            }
        };
    }

    public Description getDescription() {
        return delegate.getDescription();
    }

    public void run(RunNotifier notifier) {
        delegate.run(notifier);
    }
}
