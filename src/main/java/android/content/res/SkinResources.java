package android.content.res;

import com.evmemex.health.R;
import com.evmemex.health.model.SkinColors;

/**
 * The activity's Resources with the app's eight skinned colours replaced by the colours the
 * server sent (SkinColors). Every other lookup, and any colour the skin lacks, comes from the
 * packaged resources.
 */
public class SkinResources extends Resources {

    private SkinColors skinColors;

    @SuppressWarnings("deprecation")
    public SkinResources(Resources base, SkinColors skinColors) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.skinColors = skinColors;
    }

    public void setSkinColors(SkinColors skinColors) {
        this.skinColors = skinColors;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        Integer color = getSkinColor(id);
        return color != null ? color : super.getColor(id);
    }

    /**
     * The skin's colour for id, or null when id is not skinned, there is no skin yet or its value
     * is missing or unreadable.
     */
    protected Integer getSkinColor(int id) {
        SkinColors colors = skinColors;
        if (colors == null) {
            return null;
        }
        try {
            if (id == R.color.app_top_bar_color) return colors.getHeaderBackgroundColor();
            if (id == R.color.app_top_bar_text_color) return colors.getHeaderTextColor();
            if (id == R.color.app_bg_color) return colors.getScreensBackgroundColor();
            if (id == R.color.app_content_background_color) return colors.getContentBackgroundColor();
            if (id == R.color.app_segment_separator) return colors.getSeparatorColor();
            if (id == R.color.app_segment_separator_text) return colors.getSeparatorTextColor();
            if (id == R.color.app_content_button_color) return colors.getContentButtonsColor();
            if (id == R.color.app_content_button_text_color) return colors.getContentButtonsTextColor();
        } catch (RuntimeException e) {
            // A null or malformed colour string: the packaged colour is used instead.
        }
        return null;
    }
}
