/*
 * Builds, once per process, a table of twelve tag color sets keyed 0 to 11, resolved against the
 * application context. The table is a public static field, so after initColors has run every
 * caller reads the same map; before the first call it is null. Each entry is a TagColorBean made
 * from three color resources, where the first and third resource are the same.
 */
package com.vivo.appstore.tag;

import android.content.Context;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.jsondata.AppTagEntity;
import com.vivo.appstore.utils.SingletonHolder;

/**
 * Tag颜色生成的管理类
 */
public class TagColorManager {
    /**
     * The holder's newInstance supplies the shared object that getInstance returns.
     */
    private static SingletonHolder<TagColorManager> instanceHolder = new SingletonHolder<TagColorManager>() {
        @Override
        protected TagColorManager newInstance() {
            return new TagColorManager();
        }
    };

    public static TagColorManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Values are stored as Object, so readers cast back to TagColorBean. Keys are the indexes 0 to
     * 11 put below, and any other index makes SparseArray.get return null.
     */
    public static SparseArray<Object> tagColors;

    /**
     * 初始化颜色，预先定义12套颜色，用index直接获取颜色对象
     */
    public void initColors() {
        // Only the first call fills the map and later calls return at once, so colors stay as
        // resolved at that moment, even if resources later resolve differently, for example after
        // a theme change.
        if (tagColors == null) {
            tagColors = new SparseArray<>();
            Context context = AppStoreApplication.getAppContext();
            // Each bean repeats its first color as its third argument and takes a different second
            // color; index 0, for example, uses the same resource at both ends.
            tagColors.put(0, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099937),
                    ContextCompat.getColor(context, 2131099753), ContextCompat.getColor(context, 2131099937)));
            tagColors.put(1, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099946),
                    ContextCompat.getColor(context, 2131099755), ContextCompat.getColor(context, 2131099946)));
            tagColors.put(2, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099951),
                    ContextCompat.getColor(context, 2131099756), ContextCompat.getColor(context, 2131099951)));
            tagColors.put(3, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099811),
                    ContextCompat.getColor(context, 2131099748), ContextCompat.getColor(context, 2131099811)));
            tagColors.put(4, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099738),
                    ContextCompat.getColor(context, 2131099745), ContextCompat.getColor(context, 2131099738)));
            tagColors.put(5, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099730),
                    ContextCompat.getColor(context, 2131099744), ContextCompat.getColor(context, 2131099730)));
            tagColors.put(6, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099729),
                    ContextCompat.getColor(context, 2131099743), ContextCompat.getColor(context, 2131099729)));
            tagColors.put(7, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099809),
                    ContextCompat.getColor(context, 2131099747), ContextCompat.getColor(context, 2131099809)));
            tagColors.put(8, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099838),
                    ContextCompat.getColor(context, 2131099750), ContextCompat.getColor(context, 2131099838)));
            tagColors.put(9, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099873),
                    ContextCompat.getColor(context, 2131099751), ContextCompat.getColor(context, 2131099873)));
            tagColors.put(10, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099915),
                    ContextCompat.getColor(context, 2131099752), ContextCompat.getColor(context, 2131099915)));
            tagColors.put(11, new AppTagEntity.AppTagInfo.TagColorBean(ContextCompat.getColor(context, 2131099939),
                    ContextCompat.getColor(context, 2131099754), ContextCompat.getColor(context, 2131099939)));
        }
    }
}
