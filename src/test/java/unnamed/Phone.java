package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: MicroEmulator without a window. Its display component paints the current
 * displayable into an off-screen image as soon as a repaint is asked for, the way MicroEmulator's
 * Swing window does, and record stores are kept in memory.
 */
public final class Phone implements EmulatorContext, DisplayComponent {
    private static final String[] JUNIT_ANNOTATIONS = { "org.junit.Test", "org.junit.Test$None",
            "org.junit.Before", "org.junit.After", "org.junit.BeforeClass", "org.junit.AfterClass",
            "org.junit.Ignore", "org.junit.runner.RunWith", "org.junit.FixMethodOrder",
            "org.junit.runners.MethodSorters", "unnamed.Phone", "unnamed.InPhone" };
    private static Phone phone;

    private final InputMethod inputMethod = new J2SEInputMethod();
    private final J2SEDeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fontManager = new J2SEFontManager();
    private J2SEMutableImage screen;
    private int painted;
    final Common common;

    private Phone() {
        common = new Common(this);
        List<String> args = new ArrayList<String>();
        args.add("--rms");
        args.add("memory");
        common.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** The one emulator of this test run. */
    static synchronized Phone boot() {
        if (phone == null) {
            System.setProperty("java.awt.headless", "true");
            phone = new Phone();
        }
        MIDletBridge.setMicroEmulator(phone.common);
        return phone;
    }

    /**
     * Starts the MIDlet afresh from the compiled game (and the tests beside it) with MicroEmulator's
     * MIDlet class loader, and returns that loader.
     */
    ClassLoader start(String midlet) {
        List<String> args = new ArrayList<String>();
        args.add("--rms");
        args.add("memory");
        args.add("--appclasspath");
        args.add(new java.io.File("target/classes").getAbsolutePath() + java.io.File.pathSeparator
                + new java.io.File("target/test-classes").getAbsolutePath());
        args.add(midlet);
        common.initParams(args, null, J2SEDevice.class);
        common.initMIDlet(true);
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // JUnit's annotations and this helper must be the runner's own, not copies loaded for the game.
        for (String name : JUNIT_ANNOTATIONS) {
            loader.disableClassPreporcessing(name);
        }
        return loader;
    }

    /** A key held for two frames, as MicroEmulator delivers a press and release to the current canvas. */
    public static void key(int keyCode) throws InterruptedException {
        hold(keyCode, 2);
    }

    /** A key held down for the given number of frames, as a user keeps it pressed. */
    public static void hold(int keyCode, int frames) throws InterruptedException {
        org.microemu.DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        phone.frames(frames);
        display.keyReleased(keyCode);
    }

    /** Lets the game draw the given number of frames; fails when it stops drawing. */
    public synchronized void frames(int count) throws InterruptedException {
        int target = painted + count;
        long deadline = System.currentTimeMillis() + 10000 + count * 100L;
        while (painted < target) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new IllegalStateException("the game stopped drawing after " + painted + " frames");
            }
            wait(left);
        }
    }

    /** The running emulator, for tests inside the game. */
    public static Phone get() {
        return phone;
    }

    /** What the display shows now. */
    public synchronized BufferedImage screenshot() {
        BufferedImage copy = new BufferedImage(width(), height(), BufferedImage.TYPE_INT_RGB);
        if (screen != null) {
            copy.getGraphics().drawImage(screen.getImage(), 0, 0, null);
        }
        return copy;
    }

    int width() {
        return DeviceFactory.getDevice().getDeviceDisplay().getFullWidth();
    }

    int height() {
        return DeviceFactory.getDevice().getDeviceDisplay().getFullHeight();
    }

    public synchronized void repaintRequest(int x, int y, int width, int height) {
        if (MIDletBridge.getMIDletAccess() == null
                || MIDletBridge.getMIDletAccess().getDisplayAccess() == null
                || MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == null) {
            return;
        }
        if (screen == null) {
            screen = new J2SEMutableImage(width(), height());
        }
        java.awt.Graphics g = screen.getImage().getGraphics();
        deviceDisplay.paintDisplayable(g, x, y, width, height);
        g.dispose();
        painted++;
        notifyAll();
    }

    public MutableImage getDisplayImage() {
        return screen;
    }

    public void addDisplayRepaintListener(DisplayRepaintListener listener) {
    }

    public void removeDisplayRepaintListener(DisplayRepaintListener listener) {
    }

    public DisplayComponent getDisplayComponent() {
        return this;
    }

    public InputMethod getDeviceInputMethod() {
        return inputMethod;
    }

    public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
    }

    public FontManager getDeviceFontManager() {
        return fontManager;
    }

    public java.io.InputStream getResourceAsStream(String name) {
        return Phone.class.getResourceAsStream(name);
    }

    public boolean platformRequest(String url) {
        return false;
    }
}
