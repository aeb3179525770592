package android.content.res;

import com.evmemex.health.model.SkinColors;

/**
 * SkinResources for API 21 and above, where colours can also be asked for with a theme.
 */
public class SkinResources21 extends SkinResources {

    public SkinResources21(Resources base, SkinColors skinColors) {
        super(base, skinColors);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        Integer color = getSkinColor(id);
        return color != null ? color : super.getColor(id, theme);
    }
}
