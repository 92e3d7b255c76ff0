/*
 * Builds two parallel lists for the cartoon picker: the names array feeds the items, and
 * loadFilters builds the filters, so a position picked in the items selects the filter at the same
 * index. Each call creates new lists and new filters, so callers can change them without affecting
 * later calls.
 */
package cartoon;

import androidx.fragment.app.FragmentActivity;

import com.makeup3d.camera.photo.editor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import effect.EffectParameter;
import effects.BlockFilter;
import effects.ColorShiftFilter;
import effects.FadeFilter;
import effects.JitterFilter;
import effects.NoiseFilter;
import effects.RgbSplitFilter;
import effects.RippleFilter;
import effects.ScanlineFilter;
import effects.SliceFilter;
import effects.SmearFilter;
import effects.StripeFilter;
import effects.TintFilter;
import effects.WaveFilter;
import gpufilter.BulgeFilter;
import gpufilter.DistortFilter;
import gpufilter.GlowFilter;
import gpufilter.PixelateFilter;
import gpufilter.ShadowFilter;
import gpufilter.VignetteFilter;
import grain.GrainFilter;
import sticker.StickerItem;

/** The cartoon effect list: its filters and its items, index-aligned (0 = no effect). */
public final class CartoonRepository {
    /**
     * Each of the 21 names must sit at the same index as its filter in loadFilters, so adding or
     * reordering an effect means editing both lists together.
     */
    private static final String[] NAMES = {"None", "Tint", "Bulge", "Fade", "Pixelate", "Noise", "Distort",
            "Ripple", "Vignette", "Grain", "Glow", "RGB Split", "Block", "Wave", "Jitter", "Shadow", "Smear",
            "Stripe", "Slice", "Color Shift", "Scanline"};

    /** A new filter per list position; position 0 holds null. */
    public static ArrayList<EffectParameter> loadFilters() {
        // Arrays.asList allows the leading null. Callers must check position 0 for null before
        // applying a filter.
        return new ArrayList<>(Arrays.asList(null, new TintFilter(), new BulgeFilter(), new FadeFilter(),
                new PixelateFilter(), new NoiseFilter(), new DistortFilter(), new RippleFilter(), new VignetteFilter(),
                new GrainFilter(), new GlowFilter(), new RgbSplitFilter(), new BlockFilter(), new WaveFilter(),
                new JitterFilter(), new ShadowFilter(), new SmearFilter(), new StripeFilter(), new SliceFilter(),
                new ColorShiftFilter(), new ScanlineFilter()));
    }

    /** The list items, named in {@code style}, all with the placeholder thumbnail. */
    public static List<StickerItem> loadItems(FragmentActivity activity) {
        List<StickerItem> items = new ArrayList<>();
        for (String name : NAMES) {
            StickerItem item = new StickerItem(R.drawable.cartoon_thumb, null);
            // The pattern list shows item.style as the label, so this is the name the user sees.
            item.style = name;
            items.add(item);
        }
        return items;
    }
}
