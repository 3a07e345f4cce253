/*
 * Extends RecommendOuterParser for scene-driven requests. Apps named in the request's package-name
 * string are excluded from modules, and in prefetch mode modules of scenes with a page-cache
 * config take the request's scene id. After either parse path, a prefetch result whose resolved
 * scene has that config gets maxPage set to 1. resolveSceneId picks the id used for that check
 * from firstSceneId and the request scene.
 */
package app.recommend.parser;

import android.text.TextUtils;

import java.util.Arrays;

import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.model.ResponseRecommend;

public class SceneRecommendOuterParser extends RecommendOuterParser {


    public SceneRecommendOuterParser(Class<?> cls, boolean inList, RequestRecommendOuter request, boolean fromPrefetch) {
        super(cls, inList, request, fromPrefetch);
    }

    /**
     * 请求场景为20001且返回数据带有场景ID时使用返回数据的场景ID，否则使用请求的场景ID
     * @return 场景ID，无请求时为-1
     */
    private int resolveSceneId() {
        // For example, a request for scene 20001 whose first module carried scene 20003 resolves
        // to 20003; any other request scene is used as is.
        int sceneId = -1;
        if(request == null){
            return sceneId;
        }
        if(firstSceneId != -1 && request.getScene() == 20001){
            sceneId = firstSceneId;
        }else {
            sceneId =  request.getScene();
        }
        return sceneId;
    }

    @Override
    protected void onEntityParsed(RecommendInnerEntity entity) {
        super.onEntityParsed(entity);
        // Runs inside prepareApps, after firstSceneId was read, so resolveSceneId still sees the
        // first scene id as parsed.
        if (!fromPrefetch || entity == null) return;
        if (request == null || !RecommendUtil.hasPageCacheConfig(request.getScene())) return;
        entity.sceneId = request.getScene();
    }

    @Override
    public ResponseDataNew<RecommendOuterEntity> parseError(String data) {
        ResponseDataNew<RecommendOuterEntity> rdn = super.parseError(data);
        if (fromPrefetch && request != null && rdn != null
                && RecommendUtil.hasPageCacheConfig(resolveSceneId())) {
            // The cast assumes the base parser built a ResponseRecommend.
            ResponseRecommend responseRecommend = (ResponseRecommend) rdn;
            responseRecommend.maxPage = 1;
        }
        return rdn;
    }


    @Override
    protected boolean isExcludedPackage(String packageName) {
        // Any name listed as a whole entry in the request's package-name string counts as excluded.
        return request != null && !TextUtils.isEmpty(request.getPackageNames())
                && Arrays.asList(request.getPackageNames().split("[^A-Za-z0-9_.]+")).contains(packageName);
    }

    @Override
    public ResponseDataNew<RecommendOuterEntity> parseSuccess(String data) {
        ResponseDataNew<RecommendOuterEntity> rdn = super.parseSuccess(data);
        // Same maxPage cap as parseError, applied to cache-loaded results.
        if (fromPrefetch && request != null && rdn != null && RecommendUtil.hasPageCacheConfig(resolveSceneId())) {
            ResponseRecommend responseRecommend = (ResponseRecommend) rdn;
            responseRecommend.maxPage = 1;
        }
        return rdn;
    }
}
