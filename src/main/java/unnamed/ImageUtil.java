/*
 * Converts an image to grayscale by reading all its pixels as ARGB ints, rewriting each one in
 * place, and building a new alpha-aware image from the array. toGrayscale reads the pixels through
 * getPixels, which covers the whole image via getRegionPixels, and rebuilds the image with
 * createImage; callers share one instance from getInstance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

    public final Image toGrayscale(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = getPixels(image);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The arithmetic shift sign-extends, so an opaque pixel gives -1 here, but
                // shifting left by 24 later restores the same top byte.
                int a = (pixels[y * w + x] & 0xFF000000) >> 24;
                int r;
                int g;
                int b;
                // Only a pixel exactly equal to 0xFFFF00FF becomes 0, fully transparent black.
                if (pixels[y * w + x] == 0xFFFF00FF) {
                    pixels[y * w + x] = 0;
                } else {
                    r = (pixels[y * w + x] & 0x00FF0000) >> 16;
                    g = (pixels[y * w + x] & 0x0000FF00) >> 8;
                    b = (pixels[y * w + x] & 0x000000FF) >> 0;
                    // Standard luma weights plus 5 per channel: white gives 81 + 154 + 34 = 269,
                    // which the clamp cuts to 255, while black gives 15.
                    r = r * 299 / 1000 + 5;
                    g = g * 587 / 1000 + 5;
                    b = b * 114 / 1000 + 5;
                    int gray = r + g + b;
                    // keep the sum within one colour channel
                    if (gray > 255) {
                        gray = 255;
                    }
                    pixels[y * w + x] = (a << 24) | (gray << 16) | (gray << 8) | gray;
                }
            }
        }
        return createImage(pixels, w, h);
    }

    public final int[] getPixels(Image image) {
        if (image == null) {
            return null;
        }
        return getRegionPixels(image, 0, 0, image.getWidth(), image.getHeight());
    }

    public final int[] getRegionPixels(Image image, int x, int y, int width,
                                       int height) {
        if (image == null) {
            return null;
        }
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        return pixels;
    }

    public final Image createImage(int[] data, int width, int height) {
        // An array longer than width * height gives null instead of an image.
        if (data != null && (width * height) < data.length) {
            return null;
        }
        Image image = Image.createRGBImage(data, width, height, true);
        return image;
    }

    private static ImageUtil instance = null;

    public static final ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    private ImageUtil() {
    }
}
