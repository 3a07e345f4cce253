/*
 * Redirects an Android resource id to a sibling resource whose name carries the version suffix
 * nearest to this instance's ROM version. An entry name such as "x_rom14_0", or a style name such
 * as "Theme.Rom14_0", is split by regex into a base name and a suffix. The suffix is compared with
 * the instance's target suffix, and neighbouring resource ids are then walked up or down to pick a
 * variant. Each instance caches hits in a sparse array and misses in a set, and an XML resource
 * can mark ids that must never be mapped. Two lazily built instances exist, one on the merged and
 * one on the raw version, and they share the static suffix patterns.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.SparseIntArray;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VROMVersion;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.attr.ParserUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomVersionResMap implements MapInterface {
    private static final String TAG = "vresmap_ex_6.0.0.6";
    /**
     * These patterns find a version suffix at the end of an entry name; the "Demestic" pair always
     * uses the "_rom"/".Rom" form with two digits, while the others depend on root and on
     * setDemesticPattern.
     */
    private static Pattern romPattern;
    private static Pattern styleRomPattern;
    private static String styleRomPatternStr;
    private static String romPatternStr;
    private static Pattern romPatternDemestic;
    private static Pattern stylePatternDemestic;
    private static String stylePatternDemesticStr;
    private static String romPatternDemesticStr;
    /**
     * These suffixes are compared as strings against the suffixes found in names, for example
     * "_rom15_0" against "_rom14_0".
     */
    private String targetSuffix;
    private String styleTargetSuffix;
    private float sRomVersion;
    private static volatile RomVersionResMap INSTANCE_MERGED = null;
    private static volatile RomVersionResMap INSTANCE = null;
    /**
     * Per-instance cache of source id to mapped id; getTargetResMap reads 0 as "not cached", so a
     * mapping to id 0 could not be told apart.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    /**
     * Ids already resolved to themselves, plus ids excluded by an isolate XML, so getMapId returns
     * them without parsing names again.
     */
    private final Set<Integer> noTargetResMap = new HashSet<>();
    /**
     * Ids of XML resources already parsed by loadIsolateResourceXml, so each is read once per
     * instance.
     */
    private final Set<Integer> noTargetXmlMap = new HashSet<>();
    /**
     * Set only by get(Context) and used when turning isolate XML entries into ids; when it is null
     * the XML's own package is used.
     */
    private static String sPackageName;

    static {
        // On root, a suffix is "_vos" plus one digit; otherwise it is "_rom" plus two digits.
        // Either may carry an optional "_digit" tail, and "$" anchors the suffix at the end of the
        // name.
        romPatternStr = (VROMVersion.isRoot() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$");
        romPattern = Pattern.compile(romPatternStr);
        romPatternDemesticStr = "_rom\\d{2}(_\\d)?$";
        romPatternDemestic = Pattern.compile(romPatternDemesticStr);
        styleRomPatternStr = VROMVersion.isRoot() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";

        styleRomPattern = Pattern.compile(styleRomPatternStr);
        stylePatternDemesticStr = "\\.Rom\\d{2}(_\\d)?$";
        stylePatternDemestic = Pattern.compile(stylePatternDemesticStr);
    }

    private boolean mIsDemesticPattern;

    /**
     * Worked example: 15.0f becomes "15.0", then "15_0", giving "_rom15_0" and ".Rom15_0". On
     * root, 8.0f is capped to 7.0f, giving "_vos7_0". The version and suffixes belong to each
     * instance, so a constructor call sets them only for its own instance.
     */
    public RomVersionResMap(float romVersion) {
        sRomVersion = romVersion;
        if (VROMVersion.isRoot()  && sRomVersion > 7.0) {
            sRomVersion = 7.0f;
        }

        String s = String.valueOf(sRomVersion).replace('.', '_');

        targetSuffix = (VROMVersion.isRoot() ? "_vos" : "_rom") + s;
        styleTargetSuffix = (VROMVersion.isRoot() ? ".Vos" : ".Rom") + s;
        LogUtils2.info(TAG,"RomVersionResMap<>(), romVer:" + targetSuffix);
    }

    /**
     * Compares the configured target suffix with the given suffix.
     *
     * @return true if the target suffix sorts after current, null if they are equal,
     * false if the target suffix sorts before current
     */
    private Boolean findBigger(String current,boolean style) {
        int ret;
        if (style) {
            ret = styleTargetSuffix.compareTo(current);
            if(LogUtils2.debugEnabled) {
                LogUtils2.info(TAG, "findBigger(), currentSuffix:" + current + ", targetSuffix:" + styleTargetSuffix + "  compare:" + ret);
            }
        } else {
            ret = targetSuffix.compareTo(current);
            if(LogUtils2.debugEnabled) {
                LogUtils2.info(TAG, "findBigger(), currentSuffix:" + current + ", targetSuffix:" + targetSuffix + "  compare:" + ret);
            }
        }
        // The comparison works character by character, so it follows numeric order only for
        // suffixes of equal length: "_rom15_0".compareTo("_rom14_0") is positive, which gives
        // true.
        if (ret > 0) {
            return true;
        } else if (ret == 0) {
            return null;
        } else {
            return false;
        }

    }

    /**
     * Double-checked lazy creation on the volatile field; the first caller's Context fixes both
     * the merged version and the package name for the life of the process.
     */
    public static RomVersionResMap get(Context context) {
        if (INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE_MERGED == null) {
                    sPackageName = context.getPackageName();
                    INSTANCE_MERGED = new RomVersionResMap(VRomVersionUtils.getMergedRomVersion(context));
                }
            }
        }
        return INSTANCE_MERGED;
    }

    /**
     * Separate singleton on the raw ROM version; it leaves sPackageName untouched.
     */
    public static RomVersionResMap getRealVer() {
        if (INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RomVersionResMap(VRomVersionUtils.getRomVersion());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Steps one id at a time, upward when bigger is true and downward otherwise, while each
     * neighbour's name is the base name plus a version suffix. Example with target "_rom15_0":
     * starting at "x_rom13_0" and walking up past "x_rom14_0" to "x_rom16_0", it keeps the id of
     * "x_rom14_0". Starting at "x_rom17_0" and walking down past "x_rom16_0" to "x_rom14_0", it
     * returns "x_rom14_0".
     */
    private int getTarget(Resources r, int currentResId, String resNameWithOutSuffix, Boolean bigger,boolean style) {
        int findResId = currentResId;

        // The base name is joined to the suffix pattern, so a neighbour counts only if that base
        // is directly followed by a suffix at the end of its name.
        String realStyleRomPatternStr = style ? resNameWithOutSuffix+styleRomPatternStr : resNameWithOutSuffix + romPatternStr;
        Pattern havePattern = Pattern.compile(realStyleRomPatternStr);
        String realStylePatternDemesticStr = style ? resNameWithOutSuffix + stylePatternDemesticStr : resNameWithOutSuffix + romPatternDemesticStr;
        Pattern havePatternDemestic = Pattern.compile(realStylePatternDemesticStr);
        Pattern targetPattern = style ? styleRomPattern : romPattern;
        Pattern targetPatternDemestic = style ? stylePatternDemestic : romPatternDemestic;
        // Walk neighbouring resource ids while they are versioned variants of the same resource
        while (true) {

            if (bigger) {
                currentResId++;
            } else {
                currentResId--;
            }


            try {
                String realResName = r.getResourceEntryName(currentResId);

                Matcher matcherTarget;
                // On root outside demestic mode, a neighbour with a "_rom"/".Rom" suffix also
                // counts as a variant of the same resource.
                if (havePattern.matcher(realResName).find() || (VROMVersion.isRoot() && !mIsDemesticPattern && havePatternDemestic.matcher(realResName).find())) {
                    matcherTarget = targetPattern.matcher(realResName);
                    if (!matcherTarget.find()) {
                        if (VROMVersion.isRoot() && !mIsDemesticPattern) {
                            matcherTarget = targetPatternDemestic.matcher(realResName);
                            if (!matcherTarget.find()) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    break;
                }

                String intermediateRomVersion = matcherTarget.group();
                Boolean  findBigger = findBigger(intermediateRomVersion,style);
                if(LogUtils2.debugEnabled) {
                    LogUtils2.info(TAG, "getTarget(), bigger:" + findBigger + ", findBigger:" + bigger + "  current:" + realResName);
                }
                if (findBigger == null) {
                    // exact version match
                    findResId = currentResId;
                    break;
                }
                // While the direction still agrees, the walk keeps the newest candidate. Once it
                // overshoots, an upward walk keeps the last candidate below the target, and a
                // downward walk takes the first one below it.
                if ( findBigger.booleanValue() == bigger) {
                    findResId = currentResId;
                } else {
                    if (bigger) {
                        currentResId = findResId;
                        break;
                    } else {
                        findResId = currentResId;
                        break;
                    }
                }
            } catch (Resources.NotFoundException e) {
                break;
            }
        }
        return findResId;
    }

    /**
     * Returns the mapped id, or the id itself when no variant applies; the method is synchronized
     * because both caches are plain collections.
     */
    @Override
    public synchronized int getMapId(Resources r, int id) {
        if (LogUtils2.debugEnabled) {
            try {
                LogUtils2.debug(TAG, id + "resName=" + r.getResourceName(id) + ",resId=" + Integer.toHexString(id) + ",mIsDemesticPattern=" + mIsDemesticPattern);
            } catch (Exception e) {
                LogUtils2.debug(TAG, "resName error=" + Integer.toHexString(id));
            }
        }
        // Off root, versions below 10 map nothing, and nothing is cached for them.
        if (sRomVersion < 10.0f && !VROMVersion.isRoot()) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug(TAG, "sRomVersion=" + sRomVersion);
            }
            return id;
        }

        if (!ParserUtil.isValidResId(id) || noTargetResMap.contains(id)) {
            return id;
        }
        int target;
        try {
            target = getTargetResMap(id);
        } catch (Exception e) {
            return id;
        }
        // A cached non-zero target is returned at once, with no name lookups.
        if (target != 0) {
            return target;
        }
        //      \.Vos5_0_0  \.Rom16_0_0
        //      _vos5_0 _rom16_0
        String unid = r.getResourceEntryName(id);
        // Only style entry names contain a dot, as in "Theme.Rom15_0", so the dot picks the style
        // patterns.
        boolean style = unid.contains(".");

        Matcher matcher;
        if (style) {
            matcher = styleRomPattern.matcher(unid);
        } else {
            matcher = romPattern.matcher(unid);
        }
        if (!matcher.find()) {
            if (VROMVersion.isRoot() && !mIsDemesticPattern) {
                if (style) {
                    matcher = stylePatternDemestic.matcher(unid);
                } else {
                    matcher = romPatternDemestic.matcher(unid);
                }
                if (!matcher.find()) {
                    noTargetResMap.add(id);
                    LogUtils2.debug(TAG, "getMapId(), resName:" + unid + ", isStyle:" + style + ", no match.");
                    return id;
                }
            } else {
                // remember the miss so this resource is not matched again
                noTargetResMap.add(id);

                LogUtils2.debug(TAG, "getMapId(), resName:" + unid + ", isStyle:" + style + ", no match.");

                return id;
            }
        }
        String group = matcher.group();//_vos5_0_0
        // Removing the matched suffix gives the base name, so "x_rom14_0" becomes "x", which
        // getTarget uses to recognise siblings.
        String  resNameWithOutSuffix =  unid.replace(group, "");
        Boolean findBigger = findBigger(group,style);
        if(LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG,"getMapId(), resName:"+unid+", findBigger:"+ findBigger);
        }
        // The resource already carries the target version, so it maps to itself and is cached as a
        // miss.
        if(findBigger == null){
            noTargetResMap.add(id);
            return id ;
        }
        int targetId = getTarget(r,id,resNameWithOutSuffix,findBigger,style);
        if (targetId == id) {
            noTargetResMap.add(id);
        } else {
            // A neighbour id can hold another resource type, so a mapping is stored only when both
            // types match, for example drawable to drawable.
            if (Objects.equals(r.getResourceTypeName(id), r.getResourceTypeName(targetId))) {
                targetResMap.put(id, targetId);
            } else {
                noTargetResMap.add(id);
                targetId = id;
            }
        }
        if(LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, "getMapId(), resName:" + unid + ", target:" + r.getResourceEntryName(targetId) + ",  find?:" + (targetId != id));
        }
        return targetId;
    }

    /**
     * Returns 0 when the id has no cached mapping.
     */
    public synchronized int getTargetResMap(int id) {
        int index = targetResMap.indexOfKey(id);
        return index >= 0 ? targetResMap.valueAt(index) : 0;
    }

    /**
     * Reads "item" tags with name, type and resMap attributes; an item with resMap="false" adds
     * its resolved id to the miss set, so getMapId never maps it.
     */
    @Override
    public synchronized void loadIsolateResourceXml(Resources r, int id) {
        if (noTargetXmlMap.contains(id)) {
            LogUtils2.debug(TAG, "has load IsolateResourceXml");
            return;
        }
        XmlResourceParser parser = r.getXml(id);
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(parser.getName())) {
                        String name = null;
                        String type = null;
                        boolean map = true;
                        // The check runs after every attribute, so it fires once name, type and
                        // resMap="false" have all been read, whatever their order; because the
                        // target is a set, repeated additions do no harm.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("name".equals(parser.getAttributeName(i))) {
                                name = parser.getAttributeValue(i);
                            } else if ("type".equals(parser.getAttributeName(i))) {
                                type = parser.getAttributeValue(i);
                            }
                            if ("resMap".equals(parser.getAttributeName(i))) {
                                map = Boolean.parseBoolean(parser.getAttributeValue(i));
                            }
                            if (!map && name != null && type != null) {
                                noTargetResMap.add(r.getIdentifier(name, type, sPackageName != null ? sPackageName : r.getResourcePackageName(id)));
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            if(LogUtils2.debugEnabled) {
                LogUtils2.errorWithException(TAG, "Error parsing ResourceXml:", e);
            }
        } finally {
            // Marking the XML in finally means a parse that failed part-way is still not retried.
            noTargetXmlMap.add(id);
            parser.close();
        }

    }

    /**
     * The patterns are static, so switching the mode changes matching for every instance, while
     * the mode flag itself belongs only to this one. Cached hits and misses are kept across the
     * switch.
     */
    @Override
    public void setDemesticPattern(boolean isDemestic) {
        if (mIsDemesticPattern != isDemestic) {
            mIsDemesticPattern = isDemestic;
            // 切换的时候才做更新
            if (isDemestic) {
                romPatternStr = "_rom\\d{2}(_\\d)?$";
                romPattern = Pattern.compile(romPatternStr);

                styleRomPatternStr = "\\.Rom\\d{2}(_\\d)?$";
                styleRomPattern = Pattern.compile(styleRomPatternStr);
            } else {
                romPatternStr = (VROMVersion.isRoot() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$");
                romPattern = Pattern.compile(romPatternStr);

                styleRomPatternStr = VROMVersion.isRoot() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
                styleRomPattern = Pattern.compile(styleRomPatternStr);
            }
        }
    }
}
