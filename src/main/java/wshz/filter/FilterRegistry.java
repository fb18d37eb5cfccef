/*
 * Holds the app's filter effects as a static table built when the class loads. The filters array
 * is copied in order into filterList, whose positions are what get, count and the ...At methods
 * use, while extraFilters can only be found by id. Position lookups out of range fall back to
 * entry 0, and id lookups that find nothing return entry 0 as well. randomId draws from filterList
 * but skips its first two entries.
 */
package wshz.filter;

import java.util.ArrayList;
import java.util.Random;

import app.zenvetia.R;

public class FilterRegistry {
    private static final Random random;
    /**
     * Order here fixes positions. Ids are not sorted, so position and id differ; for example,
     * position 3 holds id 61.
     */
    private static final FilterEffect[] filters;
    private static final FilterEffect[] extraFilters;
    /**
     * As built, it holds the 42 entries of filters. It is protected and static, so changes made by
     * other code affect every lookup.
     */
    protected static ArrayList<FilterEffect> filterList;

    static {
        random = new Random();
        filters = new FilterEffect[]{new FilterEffect(0, R.string.e_none, "none.png"), new FilterEffect(1, R.string.e_noise, "noise.png"), new FilterEffect(3, R.string.e_splash, "splash.png"), new FilterEffect(61, R.string.e_snow, "snow.png"), new FilterEffect(62, R.string.e_bubble, "bubble.png"), new FilterEffect(1036, R.string.e_raindrop, "raindrop.png"), new FilterEffect(1037, R.string.e_frames, "frames.png"), new FilterEffect(1032, R.string.e_tunnel, "tunnel.png"), new FilterEffect(1033, R.string.e_enlarge, "enlarge.png"), new FilterEffect(1034, R.string.e_narrow, "narrow.png"), new FilterEffect(1035, R.string.e_whirl, "whirl.png"), new FilterEffect(1031, R.string.e_ripple, "ripple.png"), new FilterEffect(22, R.string.e_mirror_x, "mirror_x.png"), new FilterEffect(23, R.string.e_mirror_y, "mirror_y.png"), new FilterEffect(65, R.string.e_seasons, "seasons.png"), new FilterEffect(52, R.string.e_crosspro, "cross_process.png"), new FilterEffect(51, R.string.e_moive, "movie.png"), new FilterEffect(67, R.string.e_tri, "posterize.png"), new FilterEffect(56, R.string.e_xpro, "xpro.png"), new FilterEffect(68, R.string.e_japanlomo, "purple_lomo.png"), new FilterEffect(69, R.string.e_youthfresh, "freshness.png"), new FilterEffect(70, R.string.e_whitening, "whitening.png"), new FilterEffect(71, R.string.e_filmstyle, "fehling.png"), new FilterEffect(72, R.string.e_bluetears, "blue_tears.png"), new FilterEffect(73, R.string.e_purplelove, "purple_love.png"), new FilterEffect(74, R.string.e_oldphoto_hj, "backyard.png"), new FilterEffect(45, R.string.e_1839, "1839.png"), new FilterEffect(1040, R.string.e_neon_c, "neon_c.png"), new FilterEffect(1039, R.string.e_neon_b, "neon_b.png"), new FilterEffect(1029, R.string.e_neon, "neon.png"), new FilterEffect(1028, R.string.e_sketch, "sketch.png"), new FilterEffect(1038, R.string.e_sketch_b, "sketch_b.png"), new FilterEffect(12, R.string.e_binary, "binary.png"), new FilterEffect(31, R.string.e_chocolate, "chocolate.png"), new FilterEffect(30, R.string.e_brown, "brown.png"), new FilterEffect(49, R.string.e_japanese, "japanese.png"), new FilterEffect(15, R.string.e_thermal, "thermal.png"), new FilterEffect(42, R.string.e_lomocyan, "cyan.png"), new FilterEffect(13, R.string.e_x_rays, "x_rays.png"), new FilterEffect(11, R.string.e_grayscale, "gray_scale.png"), new FilterEffect(59, R.string.e_ink, "ink.png"), new FilterEffect(14, R.string.e_negative, "negative.png")};
        extraFilters = new FilterEffect[]{new FilterEffect(1041, "TiltShift", ""), new FilterEffect(75, "RemoveColor", "")};
        filterList = new ArrayList<FilterEffect>();
        // The list was created just above, so this check always passes during static
        // initialization, and each entry is added once.
        if (filterList.size() < 1) {
            for (FilterEffect item : filters) {
                filterList.add(item);
            }
        }
    }

    public static int count() {
        return filterList.size();
    }

    public static FilterEffect get(int position) {
        // Out-of-range positions give entry 0. For example, get(-1) and get(42) both return the
        // entry with id 0.
        if (position < 0 || position >= filterList.size()) {
            return filterList.get(0);
        }
        return filterList.get(position);
    }

    // Picks a random effect, never one of the first two entries.
    public static final int randomId() {
        int position;
        do {
            // Needs at least three entries or the loop never ends. For example, with 42 entries a
            // draw of 1 is redrawn, and a draw of 5 returns id 1036.
            position = random.nextInt(filterList.size());
        } while (position < 2);
        return filterList.get(position).id;
    }

    /**
     * Returns a position, not an id. A match in extraFilters has no position in filterList and
     * returns 0, as an unknown id does, the same as a real match at position 0.
     */
    public static int indexOfId(int id) {
        // For example, indexOfId(1036) returns 5, while indexOfId(1041) finds TiltShift in
        // extraFilters yet still returns 0.
        int position = 0;
        while (position < filterList.size()) {
            if (filterList.get(position).id == id) {
                return position;
            }
            position++;
        }
        for (int extra = 0; extra < extraFilters.length; extra++) {
            if (extraFilters[extra].id == id) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Searches filterList first, then extraFilters, so findById(1041) returns the TiltShift entry.
     * An unknown id such as 999 returns entry 0.
     */
    public static FilterEffect findById(int id) {
        for (int position = 0; position < filterList.size(); position++) {
            FilterEffect filterEffect = filterList.get(position);
            if (filterEffect.id == id) {
                return filterEffect;
            }
        }
        for (int extra = 0; extra < extraFilters.length; extra++) {
            FilterEffect extraFilter = extraFilters[extra];
            if (extraFilter.id == id) {
                return extraFilter;
            }
        }
        return filterList.get(0);
    }

    public static String getName(int id) {
        // Inherits findById's fallback, so an unknown id yields entry 0's name.
        return findById(id).name;
    }

    public static String getIconNameAt(int position) {
        return get(position).iconName;
    }

    public static int getIdAt(int position) {
        // For example, getIdAt(2) returns 3, since position 2 holds the splash effect.
        return get(position).id;
    }
}
