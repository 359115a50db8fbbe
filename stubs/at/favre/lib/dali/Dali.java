// Stand-in for Dali (at.favre.lib:dali, not served): scales the loaded bitmap down, blurs it with a
// three-pass box blur (close to a Gaussian of the radius) and puts the result into the ImageView.
package at.favre.lib.dali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public final class Dali {
    private final Context context;

    private Dali(Context context) {
        this.context = context;
    }

    public static Dali create(Context context) {
        return new Dali(context);
    }

    public BlurBuilder load(BitmapDrawable drawable) {
        return new BlurBuilder(drawable == null ? null : drawable.getBitmap());
    }

    public final class BlurBuilder {
        private final Bitmap source;
        private int downScale = 1;
        private int radius = 8;

        BlurBuilder(Bitmap source) {
            this.source = source;
        }

        public BlurBuilder downScale(int factor) {
            downScale = Math.max(1, factor);
            return this;
        }

        public BlurBuilder blurRadius(int radius) {
            this.radius = Math.max(1, radius);
            return this;
        }

        /**
         * Does nothing in this stub, which keeps no cache at all; Dali itself caches blurred
         * results unless this is called.
         */
        public BlurBuilder skipCache() {
            return this;
        }

        public void into(ImageView imageView) {
            if (source == null) return;
            int w = Math.max(1, source.getWidth() / downScale);
            int h = Math.max(1, source.getHeight() / downScale);
            Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 3; pass++) {
                pixels = boxBlur(pixels, w, h, radius);
                pixels = boxBlur(pixels, h, w, radius);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /** Blurs each row of a w x h picture and returns it transposed (h x w), so two calls blur both ways. */
    static int[] boxBlur(int[] in, int w, int h, int radius) {
        int[] out = new int[in.length];
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[y * w + clamp(i, w)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int add = in[y * w + clamp(x + radius + 1, w)];
                int sub = in[y * w + clamp(x - radius, w)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
        return out;
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
