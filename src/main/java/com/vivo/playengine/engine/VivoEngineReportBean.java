/*
 * Holds one playback report as a flat set of fields, each mapped to a fixed JSON key by Gson's
 * SerializedName, with unset values left at sentinels such as -1, "-1" or "ALL". Public fields can
 * be set directly; protected ones can be set only from this package or a subclass, and the class
 * gives them getters but no setters. Free-form extras collect in a transient map through addExtra
 * and reach the serialized "extra" key only once finishExtra has encoded them. finishExtra must
 * therefore run after the last addExtra and before the bean is turned into JSON. The fail list is
 * transient too.
 */
package com.vivo.playengine.engine;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.vivo.playengine.engine.util.base.JsonUtils;
import com.vivo.playengine.model.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * PlayEngine 播放信息封装类
 */
@Keep
public class VivoEngineReportBean {
    /**
     * Sentinel for string fields that were never filled; it is the text "-1", not null, so it is
     * an actual value in the output rather than an absent one.
     */
    public static final String DEFAULT_STRING = "-1";
    /**
     * Default for def1, def2 and def3 only.
     */
    public static final String FIELD_ALL = "ALL";
    /**
     * Integer counterpart of DEFAULT_STRING; the numeric fields below use the literal -1 instead
     * of this constant, so changing it would not change their defaults.
     */
    public static final int DEFAULT_INT = -1;
    /**
     * Limits values written to videoType at build time; IntDef is a lint check and does nothing at
     * runtime.
     */
    @IntDef({UNKNOW_VIDEO, V_VIDEO, H_VIDEO, LONG_VIDEO, LIVE_VIDEO})
    public @interface VIDEO_TYPE {

    }

    /**
     * -1 marks an unknown type, and the known types run from 1 to 4.
     */
    public static final int UNKNOW_VIDEO = -1;
    public static final int V_VIDEO = 1;
    public static final int H_VIDEO = 2;
    public static final int LONG_VIDEO = 3;
    public static final int LIVE_VIDEO = 4;

    /**
     * Codes 0 to 4, grouped by the PLAYER_TYPE annotation below.
     */
    public static final int PLAYER_TYPE_DEFAULT = 0;
    public static final int PLAYER_TYPE_ORI_MEDIA_PLAYER = 1;
    public static final int PLAYER_TYPE_MEDIA_PLAYER = 2;
    public static final int PLAYER_TYPE_EXO_PLAYER = 3;
    public static final int PLAYER_TYPE_IJK_PLAYER = 4;

    @IntDef({PLAYER_TYPE_DEFAULT, PLAYER_TYPE_ORI_MEDIA_PLAYER, PLAYER_TYPE_MEDIA_PLAYER, PLAYER_TYPE_EXO_PLAYER, PLAYER_TYPE_IJK_PLAYER})
    public @interface PLAYER_TYPE {

    }

    /**
     * Codes 0 to 3, grouped by PRELOAD_TYPE; ALL equals ONLY_DATA | ONLY_PLAYER (1 | 2 = 3).
     */
    public static final int PRELOAD_TYPE_DEFAULT = 0;
    public static final int PRELOAD_TYPE_ONLY_DATA = 1;
    public static final int PRELOAD_TYPE_ONLY_PLAYER = 2;
    public static final int PRELOAD_TYPE_ALL = 3;

    @IntDef({PRELOAD_TYPE_DEFAULT, PRELOAD_TYPE_ONLY_DATA, PRELOAD_TYPE_ONLY_PLAYER, PRELOAD_TYPE_ALL})
    public @interface PRELOAD_TYPE {

    }

    /**
     * Single-method hook for turning any object into a JSON string; finishExtra encodes through
     * JsonUtils, not through this interface.
     */
    public interface JSONConvert {
        String toJson(Object object);
    }

    /**
     * Free-form key/value pairs; transient, so field-based serializers such as Gson skip it, and
     * null until the first addExtra call creates it.
     */
    private transient Map<String, Object> extra;
    @SerializedName("content_id")
    protected String contentId = DEFAULT_STRING;

    /**
     * Public and -1 until assigned, like the other unset numbers, rather than Java's default of 0.
     */
    @SerializedName("is_fail")
    public int isFailed = -1;

    @SerializedName("p_duration")
    protected long playDuration = -1;

    @SerializedName("format")
    protected String videoFormat = DEFAULT_STRING;

    /**
     * useProxy, isExit and isPlay have no sentinel and read false until set, so false also covers
     * "never recorded".
     */
    @SerializedName("local_proxy")
    protected boolean useProxy;

    /**
     * Both moov values are longs that start at -1.
     */
    @SerializedName("moov_size")
    protected long moovSize = -1;

    @SerializedName("moov_position")
    protected long moovPosition = -1;

    @SerializedName("is_exit")
    protected boolean isExit;

    @SerializedName("resolution")
    protected String resolution = DEFAULT_STRING;

    /**
     * A float under v_bitrate, separate from the String sBitrate stored under the plain "bitrate"
     * key further down.
     */
    @SerializedName("v_bitrate")
    protected float bitrate = -1;

    /**
     * v_width and v_height hold ints; sWidth and sHeight are Strings under the bare "width" and
     * "height" keys, and nothing in this class keeps the two forms in step.
     */
    @SerializedName("v_width")
    protected int width = -1;

    @SerializedName("v_height")
    protected int height = -1;

    @SerializedName("v_codec")
    protected String codec = DEFAULT_STRING;

    @SerializedName("v_frame")
    protected int frame = -1;

    @SerializedName("v_profile")
    protected String profile = DEFAULT_STRING;

    @SerializedName("v_level")
    protected String level = DEFAULT_STRING;

    @SerializedName("v_tier")
    protected String tier = DEFAULT_STRING;

    @SerializedName("v_bit_depth")
    protected String bitDepth = DEFAULT_STRING;

    @SerializedName("v_color_gamut")
    protected String colorGamut = DEFAULT_STRING;

    @SerializedName("video_type")
    @VIDEO_TYPE
    public int videoType;

    /**
     * The Java name vidoeDuration differs from its key v_duration; because SerializedName fixes
     * the key, renaming the field leaves the JSON unchanged, while editing the annotation changes
     * the report format.
     */
    @SerializedName("v_duration")
    protected long vidoeDuration = -1;

    @SerializedName("v_first_pts")
    protected String firstVideoPts = DEFAULT_STRING;

    @SerializedName("v_first_offset")
    protected long firstVideoOffset = -1;

    @SerializedName("v_end_offset")
    protected long endVideoOffset = -1;

    @SerializedName("a_mime_type")
    protected String audioMimeType = DEFAULT_STRING;

    @SerializedName("a_sample_rate")
    protected String audioSampleRate = DEFAULT_STRING;

    @SerializedName("a_bit_depth")
    protected String audioBitDepth = DEFAULT_STRING;

    @SerializedName("a_channel_count")
    protected String audioChannelCount = DEFAULT_STRING;

    /**
     * fileSize, downloadSize and playedSize start at 0, not -1, so a zero size cannot be told
     * apart from one never filled.
     */
    @SerializedName("file_size")
    protected long fileSize;

    @SerializedName("a_duration")
    protected long audioDuration = -1;

    @SerializedName("a_first_pts")
    protected String firstAudioPts = DEFAULT_STRING;

    @SerializedName("a_first_offset")
    protected long firstAudioOffset = -1;

    @SerializedName("a_end_offset")
    protected long endAudioOffset = -1;

    @SerializedName("is_play")
    protected boolean isPlay;

    @SerializedName("download_size")
    protected long downloadSize;

    @SerializedName("played_size")
    protected long playedSize;

    /**
     * These timestamps are longs that start at -1, unlike the prerender and release stamps below,
     * which are Strings left null.
     */
    @SerializedName("start_play_ts")
    protected long startPlayTime = -1;

    @SerializedName("first_render_ts")
    protected long firstRenderTs = -1;

    @SerializedName("prepared_ts")
    protected long preparedTs = -1;

    @SerializedName("end_ts")
    protected long endTs = -1;

    /**
     * faileInfo is the serialized text under fail_list, while failList is the transient List the
     * getter exposes; nothing in this class copies one into the other.
     */
    @SerializedName("fail_list")
    protected String faileInfo;

    /**
     * Starts empty, with room for three entries before the ArrayList grows; getFailList hands out
     * this same list, so callers add to it in place.
     */
    protected transient List<ErrorInfo> failList = new ArrayList<>(3);

    @SerializedName("state_list")
    public String stateList = DEFAULT_STRING;

    @SerializedName("av_info")
    protected String avInfo = DEFAULT_STRING;

    @SerializedName("location")
    protected String location = DEFAULT_STRING;

    @SerializedName("operator")
    protected String operator = DEFAULT_STRING;

    /**
     * The ten caton fields are all ints and all -1 until set; each key's suffix mirrors its Java
     * name.
     */
    @SerializedName("caton_count_noseek_1s")
    protected int catonCountOfNoSeekPerSecond = -1;

    @SerializedName("caton_time_noseek_1s")
    protected int catonTimeOfNoSeekPerSecond = -1;

    @SerializedName("caton_count_replay_1s")
    protected int catonCountOfReplayPerSecond = -1;

    @SerializedName("caton_time_replay_1s")
    protected int catonTimeOfReplayPerSecond = -1;

    @SerializedName("caton_count_seek_1s")
    protected int catonCountOfSeekPerSecond = -1;

    @SerializedName("caton_time_seek_1s")
    protected int catonTimeOfSeekPerSecond = -1;

    @SerializedName("caton_time_1s")
    protected int catonTimePerSecond = -1;

    @SerializedName("caton_count_1s")
    protected int catonCountPerSecond = -1;

    @SerializedName("caton_time")
    protected int catonTime = -1;

    @SerializedName("caton_count")
    protected int catonCount = -1;

    /**
     * upSource, listPos, exposeTime and playScene are public Strings with no initializer, so they
     * stay null until assigned.
     */
    @SerializedName("up_source")
    public String upSource;

    /**
     * def1 to def3 start as FIELD_ALL ("ALL"), and they are the only fields that use that default.
     */
    @SerializedName("def1")
    public String def1 = FIELD_ALL;

    @SerializedName("def2")
    public String def2 = FIELD_ALL;

    @SerializedName("def3")
    public String def3 = FIELD_ALL;

    @SerializedName("list_pos")
    public String listPos;

    @SerializedName("expose_ts")
    public String exposeTime;

    @SerializedName("first_play")
    public boolean firstPlay;

    @SerializedName("play_scene")
    public String playScene;

    /**
     * requestId, algId and upSourceId start as "-1" and requestTs as -1; all are public and have
     * getters as well.
     */
    @SerializedName("request_id")
    public String requestId = DEFAULT_STRING;

    @SerializedName("request_ts")
    public long requestTs = -1;

    @SerializedName("alg_id")
    public String algId = DEFAULT_STRING;

    @SerializedName("up_id")
    public String upSourceId = DEFAULT_STRING;

    @SerializedName("play_url")
    protected String playUrl = DEFAULT_STRING;

    /**
     * No initializer, so this starts at 0 rather than the -1 sentinel.
     */
    @SerializedName("surface_type")
    protected int surfaceType;

    @SerializedName("v_time")
    public long videoTime = -1;

    @SerializedName("video_detail_id")
    public String videoDetailId = DEFAULT_STRING;

    /**
     * These public Strings default to "-1" and use keys such as "bitrate" and "codec" next to the
     * v_-prefixed typed fields above. Keys must stay distinct, because Gson rejects a class that
     * declares the same serialized name twice.
     */
    @SerializedName("is_transCoding")
    public String isTransCoding = DEFAULT_STRING;

    @SerializedName("definition")
    public String definition = DEFAULT_STRING;

    @SerializedName("width")
    public String sWidth = DEFAULT_STRING;

    @SerializedName("height")
    public String sHeight = DEFAULT_STRING;

    @SerializedName("bitrate")
    public String sBitrate = DEFAULT_STRING;

    @SerializedName("codec")
    public String sCodec = DEFAULT_STRING;

    @SerializedName("frame")
    public String sFrame = DEFAULT_STRING;

    @SerializedName("is_hard")
    protected boolean isHard;

    /**
     * Serialized under "extra"; it stays "-1" until finishExtra succeeds, and because it is
     * private with no getter, the encoded text shows only in the serialized output.
     */
    @SerializedName("extra")
    private String extraContent = DEFAULT_STRING;

    @SerializedName("prerender_add_err")
    protected String prerenderAddError = DEFAULT_STRING;

    /**
     * The three prerender stamps are Strings with no initializer, so they are null until set,
     * unlike prerenderAddError, which starts as "-1".
     */
    @SerializedName("prerender_start_ts")
    protected String preRenderStartTs;

    @SerializedName("prerender_end_ts")
    protected String preRenderEndTs;

    @SerializedName("prerender_call_ts")
    protected String preRenderCallTs;

    /**
     * proxyForbidden and proxyPlayError start null, while the other proxy fields below start as
     * "-1".
     */
    @SerializedName("proxy_forbidden")
    protected String proxyForbidden;

    @SerializedName("proxy_play_error")
    protected String proxyPlayError;

    @SerializedName("proxy_add_err")
    protected String proxyAddTaskError = DEFAULT_STRING;

    @SerializedName("proxy_add_task")
    protected String proxyAddTask = DEFAULT_STRING;

    @SerializedName("proxy_start_task")
    protected String proxyStartTask = DEFAULT_STRING;

    @SerializedName("proxy_ready")
    protected String proxyReady = DEFAULT_STRING;

    @SerializedName("proxy_finish")
    protected String proxyFinished = DEFAULT_STRING;

    @SerializedName("proxy_error")
    protected String proxyError = DEFAULT_STRING;

    @SerializedName("proxy_error_msg")
    protected String proxyErrorMsg = DEFAULT_STRING;

    @SerializedName("play_time")
    protected long playTime = -1;

    /**
     * preloadPattern is an int, and preloadSize and preloadDuration are longs; all start at -1.
     */
    @SerializedName("preload_pattern")
    protected int preloadPattern = -1;

    @SerializedName("preload_size")
    protected long preloadSize = -1;

    @SerializedName("preload_duration")
    protected long preloadDuration = -1;

    @SerializedName("click_ts")
    public long clickTs = -1;

    @SerializedName("mem_info")
    protected String memInfo = DEFAULT_STRING;

    /**
     * A float, unlike memInfo, which is a String, and it starts at -1.
     */
    @SerializedName("cpu_info")
    protected float cpuInfo = -1;

    @SerializedName("start_pos")
    protected int startPosition = -1;

    /**
     * A String, unlike the long timestamps above, and null until set.
     */
    @SerializedName("release_ts")
    protected String releaseTs; // 播放引擎释放的时间

    @SerializedName("start_buffer_pos")
    protected long startBufferPos = -1;

    @SerializedName("infer_rate")
    protected float inferRate = -1;

    @SerializedName("quick_rate")
    protected float quickRate = -1;

    @SerializedName("slow_rate")
    protected float slowRate = -1;

    /**
     * Starts at 0 rather than -1, and so does endPosition.
     */
    @SerializedName("buffer_position")
    protected long bufferPosition; // 缓存的位置信息

    @SerializedName("end_position")
    protected long endPosition; // 结束时位置信息

    /**
     * The rate fields in this block are floats with -1 as the unset value.
     */
    @SerializedName("buffer_rate")
    protected float bufferRate = -1;

    @SerializedName("cache_rate")
    protected float cacheRate = -1;

    @SerializedName("cache_count")
    protected int cacheCount = -1;

    /**
     * Explicitly false, the same as the Java default.
     */
    @SerializedName("dynamic_buffer")
    protected boolean dynamicBuffer = false;

    @SerializedName("v_sar")
    protected float sar = -1;

    @SerializedName("v_degree")
    protected int degree = -1;

    @SerializedName("total_cache")
    protected long totalCache = -1;

    @SerializedName("net_info")
    protected String netInfo = DEFAULT_STRING;

    @SerializedName("preload_type")
    protected int preloadType = -1;

    @SerializedName("cache_size")
    protected long cacheSize = -1;

    @SerializedName("player_type")
    protected int playerType = -1;
    /**
     * Explicitly 0, unlike the -1 used by preloadType and playerType above it.
     */
    @SerializedName("cache_control_type")
    protected int cacheControlType = 0;

    /**
     * Encodes the current extra map into extraContent. With no map yet it returns at once and
     * leaves "-1". If encoding throws, the stack trace is printed and the previous text is kept. A
     * later call after more addExtra calls encodes the whole map again and overwrites the older
     * text.
     */
    public void finishExtra() {
        try {
            if (null == extra) {
                return;
            }
            extraContent = JsonUtils.encode(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The getters from here down return each field as stored, with no defaults applied and no
     * copies made.
     */
    public boolean isFirstPlay() {
        return firstPlay;
    }

    public String getPlayScene() {
        return playScene;
    }

    public long getRequestTs() {
        return requestTs;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAlgId() {
        return algId;
    }

    public String getUpSourceId() {
        return upSourceId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public long getPlayTime() {
        return playTime;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public String getVideoDetailId() {
        return videoDetailId;
    }

    public String getIsTransCoding() {
        return isTransCoding;
    }

    public String getDefinition() {
        return definition;
    }

    public String getsWidth() {
        return sWidth;
    }

    public String getsHeight() {
        return sHeight;
    }

    public String getsBitrate() {
        return sBitrate;
    }

    public String getsCodec() {
        return sCodec;
    }

    public String getsFrame() {
        return sFrame;
    }

    public boolean isHard() {
        return isHard;
    }

    public String getProxyReady() {
        return proxyReady;
    }

    public String getProxyFinished() {
        return proxyFinished;
    }

    public String getProxyError() {
        return proxyError;
    }

    public String getProxyAddTask() {
        return proxyAddTask;
    }

    public String getProxyStartTask() {
        return proxyStartTask;
    }

    public String getPreRenderEndTs() {
        return preRenderEndTs;
    }

    public String getPreRenderStartTs() {
        return preRenderStartTs;
    }

    public String getProxyForbidden() {
        return proxyForbidden;
    }

    public String getProxyPlayError() {
        return proxyPlayError;
    }

    /**
     * Reads pkgName, which is declared at the end of the class; Java allows this forward reference
     * inside a method body.
     */
    public String getPkgName() {
        return pkgName;
    }

    public String getReleaseTs() {
        return releaseTs;
    }

    public long getFirstRenderCostTime() {
        return firstRenderCostTime;
    }

    public String getUpSource() {
        return upSource;
    }

    public String getContentId() {
        return contentId;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public String getResolution() {
        return resolution;
    }

    public String getAudioMimeType() {
        return audioMimeType;
    }

    public long getVidoeDuration() {
        return vidoeDuration;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public int getIsFailed() {
        return isFailed;
    }

    public float getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCodec() {
        return codec;
    }

    public int getFrame() {
        return frame;
    }

    public String getProfile() {
        return profile;
    }

    public String getLevel() {
        return level;
    }

    public String getTier() {
        return tier;
    }

    public String getBitDepth() {
        return bitDepth;
    }

    public String getColorGamut() {
        return colorGamut;
    }

    public String getFirstVideoPts() {
        return firstVideoPts;
    }

    public long getFirstVideoOffset() {
        return firstVideoOffset;
    }

    public String getAudioSampleRate() {
        return audioSampleRate;
    }

    public String getAudioBitDepth() {
        return audioBitDepth;
    }

    public String getAudioChannelCount() {
        return audioChannelCount;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public String getFirstAudioPts() {
        return firstAudioPts;
    }

    public long getFirstAudioOffset() {
        return firstAudioOffset;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public long getFirstRenderTs() {
        return firstRenderTs;
    }

    public long getPreparedTs() {
        return preparedTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public String getStateList() {
        return stateList;
    }

    public String getAvInfo() {
        return avInfo;
    }

    public int getCatonCountOfNoSeekPerSecond() {
        return catonCountOfNoSeekPerSecond;
    }

    public int getCatonTimeOfNoSeekPerSecond() {
        return catonTimeOfNoSeekPerSecond;
    }

    public int getCatonCountOfReplayPerSecond() {
        return catonCountOfReplayPerSecond;
    }

    public int getCatonTimeOfReplayPerSecond() {
        return catonTimeOfReplayPerSecond;
    }

    public int getCatonCountOfSeekPerSecond() {
        return catonCountOfSeekPerSecond;
    }

    public int getCatonTimeOfSeekPerSecond() {
        return catonTimeOfSeekPerSecond;
    }

    public int getCatonTimePerSecond() {
        return catonTimePerSecond;
    }

    public int getCatonCountPerSecond() {
        return catonCountPerSecond;
    }

    public int getCatonTime() {
        return catonTime;
    }

    public int getCatonCount() {
        return catonCount;
    }

    public boolean isExit() {
        return isExit;
    }

    public long getMoovPosition() {
        return moovPosition;
    }

    public long getMoovSize() {
        return moovSize;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getPreloadType() {
        return preloadType;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public int getPlayerType() {
        return playerType;
    }

    public String getOperator() {
        return operator;
    }

    public String getLocation() {
        return location;
    }

    public String getDef1() {
        return def1;
    }

    public String getDef2() {
        return def2;
    }

    public String getDef3() {
        return def3;
    }

    /**
     * Returns the live map, or null when addExtra has never run; changes made through it are
     * picked up by the next finishExtra.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * The map is created before the arguments are checked, so even a call with a null key or value
     * leaves an empty map that finishExtra will encode. A repeated key replaces the earlier value,
     * as HashMap.put does.
     */
    public void addExtra(String key, Object value) {
        if (null == extra) {
            extra = new HashMap<>();
        }
        if (null == key || null == value) {
            return;
        }
        extra.put(key, value);
    }

    /**
     * Returns the list itself, not a copy; it is never null here, because the field is initialized
     * at declaration and never reassigned in this class.
     */
    public List<ErrorInfo> getFailList() {
        return failList;
    }

    /**
     * Public and without an initializer, so it stays null until a caller sets it.
     */
    @SerializedName("pkg_name")
    public String pkgName;
    /**
     * Starts at 0 rather than -1, so an unset cost reads as zero.
     */
    @SerializedName("first_render_time")
    public long firstRenderCostTime; // 点击播放按钮到渲染出第一帧的耗时
}
