/*
 * Singleton facade that forwards the icon style, icon-theme enablement and icon mapping to
 * VThemeIconUtils. Each setter returns the shared instance so calls can be chained, e.g.
 * getInstance().setIconEnabled(true).setIconStyle(style, false).
 */
package util.accessibility;

import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;

public class IconThemeHelper {
    private static final IconThemeHelper instance=new IconThemeHelper();

    private IconThemeHelper() {
    }

    public static IconThemeHelper getInstance(){
        return instance;
    }

    public IconThemeHelper setIconStyle(int style,boolean applyForce){
        VThemeIconUtils.setIconStyle(style,applyForce);
        return instance;
    }
    public IconThemeHelper setIconEnabled(boolean enabled){
        VThemeIconUtils.setIconThemeEnabled(enabled);
        return instance;
    }
    public IconThemeHelper setIconMapping(HashMap<String,Integer> iconMapping,boolean enable){
        VThemeIconUtils.setIconMapping(iconMapping,enable);
        return instance;
    }
}
