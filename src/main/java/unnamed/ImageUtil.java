package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Image, text and number helpers.
 */
public final class ImageUtil {
    private static final Random random = new Random();

    /**
     * Scales an image to w x h by nearest neighbour, keeping its alpha.
     */
    public static final Image resizeImage(final Image src, final int w, final int h) {
        final int sw = src.getWidth();
        final int sh = src.getHeight();
        final int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        final int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each target pixel takes the source pixel at the same fraction: halving a
                // 100-wide image reads source columns 0, 2, 4 and so on.
                out[y * w + x] = in[(y * sh / h) * sw + x * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    /**
     * @return percent per cent of value, e.g. percentOf(320, 20) is 64
     */
    public static final int percentOf(final int value, final int percent) {
        // Integer division truncates: percentOf(33, 10) is 3.
        return value * percent / 100;
    }

    /**
     * Breaks text at spaces into lines no wider than width; a longer word stands on its own line.
     */
    public static final String[] wrapText(final String text, final Font font, final int width) {
        final Vector lines = new Vector();
        String line = "";
        int start = 0;
        // Runs once more after the last space so the final word is read; end is then the length,
        // and start goes past it.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            final String word = text.substring(start, end);
            start = end + 1;
            // Repeated or edge spaces give empty words, which are skipped; empty or blank text
            // gives no lines.
            if (word.length() > 0) {
                final String joined = line.concat(" ").concat(word);
                // The first word of a line always goes in, even when it is wider than width.
                if (line.length() == 0) {
                    line = word;
                } else if (font.stringWidth(joined) <= width) {
                    line = joined;
                } else {
                    lines.addElement(line);
                    line = word;
                }
            }
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * @return a random int from low to high, both included (low when high is not above low)
     */
    public static final int randomBetween(final int low, final int high) {
        return high > low ? low + random.nextInt(high - low + 1) : low;
    }
}
