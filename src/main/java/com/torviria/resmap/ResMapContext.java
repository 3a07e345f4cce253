package com.torviria.resmap;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.torviria.resmap.map.MapInterface;

/**
 * A context whose resources hand each id through a resource map before the lookup.
 */
public class ResMapContext extends ContextWrapper {
    private final MapInterface map;
    private Resources resources;

    public ResMapContext(Context base, MapInterface map) {
        super(base);
        this.map = map;
    }

    /** Reads an isolate xml: the resources it lists with resMap="false" are not mapped. */
    public ResMapContext loadIsolateResourceXml(int id) {
        map.loadIsolateResourceXml(getBaseContext().getResources(), id);
        return this;
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            resources = new MappedResources(getBaseContext().getResources(), map);
        }
        return resources;
    }

    static final class MappedResources extends Resources {
        private final Resources base;
        private final MapInterface map;

        @SuppressWarnings("deprecation")
        MappedResources(Resources base, MapInterface map) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            this.base = base;
            this.map = map;
        }

        private int mapId(int id) {
            return map.getMapId(base, id);
        }

        @Override
        public CharSequence getText(int id) throws NotFoundException {
            return base.getText(mapId(id));
        }

        @Override
        public String getString(int id) throws NotFoundException {
            return base.getString(mapId(id));
        }

        @Override
        public String getString(int id, Object... formatArgs) throws NotFoundException {
            return base.getString(mapId(id), formatArgs);
        }

        @Override
        public float getDimension(int id) throws NotFoundException {
            return base.getDimension(mapId(id));
        }

        @Override
        public int getDimensionPixelSize(int id) throws NotFoundException {
            return base.getDimensionPixelSize(mapId(id));
        }

        @Override
        public int getDimensionPixelOffset(int id) throws NotFoundException {
            return base.getDimensionPixelOffset(mapId(id));
        }

        @Override
        public int getColor(int id, Theme theme) throws NotFoundException {
            return base.getColor(mapId(id), theme);
        }

        @Override
        public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
            return base.getColorStateList(mapId(id), theme);
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
            return base.getDrawable(mapId(id), theme);
        }

        @Override
        public int getInteger(int id) throws NotFoundException {
            return base.getInteger(mapId(id));
        }

        @Override
        public boolean getBoolean(int id) throws NotFoundException {
            return base.getBoolean(mapId(id));
        }

        @Override
        public XmlResourceParser getLayout(int id) throws NotFoundException {
            return base.getLayout(mapId(id));
        }
    }
}
