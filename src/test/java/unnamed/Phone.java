package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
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
final class Phone implements EmulatorContext, DisplayComponent {
    private static Phone phone;

    private final InputMethod inputMethod = new J2SEInputMethod();
    private final J2SEDeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fontManager = new J2SEFontManager();
    private J2SEMutableImage screen;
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

    /** What the display shows now. */
    synchronized BufferedImage screenshot() {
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
