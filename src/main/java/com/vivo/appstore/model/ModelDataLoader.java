/*
 * Wraps cache reads and network requests in reactive-stream publishers for the model layer. Cache
 * paths look up an entry through AppStoreCacheManager, emit it only when it is flagged fresh, and
 * parse it into the caller's type. Network paths go through NetDataLoader with an inline
 * DataParser that wraps the listener's result in a ResponseData and can pass it to a CacheStrategy
 * for saving. The fetchWithCache pair puts the cache publisher ahead of the network one. Each
 * public publisher subscribes on the ReactiveStreamExecutors runner and delivers on the main
 * scheduler or on that runner.
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import app.cache7.CacheStrategy;
import app.cache7.GeneralSaveCacheStrategy;
import app.imageloader.CacheStore.CacheEntry;
import app.imageloader.ExpiryPolicy;
import app.net.request.DataParser;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ParserHelper;
import app.parser.BaseParser;

import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ProcessUtil;

import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.EventSubscriber;
import com.vivo.reactivestream.publisher.MapFunction;
import com.vivo.reactivestream.publisher.PublisherSource;
import com.vivo.reactivestream.publisher.ZipFunction;

import app.cache2.AppStoreCacheManager;

import scheduler.ReactiveStreamExecutors;
import scheduler.TaskRunner;

/**
 * <p>模型加载辅助类
 *
 * <p>主要用于业务层获取网络及缓存数据
 */
public class ModelDataLoader {
  /**
   * 加载缓存数据，读取在子线程，回调在主线程
   *
   * @param cacheFileName 缓存的文件名字
   * @param expiryPolicy 过期策略
   * @param parser 解析器
   * @param <T> 实体对象
   * @return 发布者
   */
  public static <T> Publisher<T> loadCacheObserveMain(String cacheFileName, ExpiryPolicy expiryPolicy,
      DataParser<T> parser) {
    return loadCache(cacheFileName, expiryPolicy, AppSchedulers.getMainScheduler(), parser);
  }

  /**
   * 读取缓存数据，读取和回调都在子线程
   *
   * @param cacheFileName 查询缓存文件名字
   * @param expiryPolicy 过期策略
   * @param parser 解析器
   * @return 发布者
   */
  public static <T> Publisher<T> loadCacheObserveIo(String cacheFileName, ExpiryPolicy expiryPolicy,
      DataParser<T> parser) {
    return loadCache(cacheFileName, expiryPolicy, ReactiveStreamExecutors.getRunner(), parser);
  }

  /**
   * Emits one parsed value or one error. A missing or non-fresh entry becomes onError with "cache
   * is empty", so callers must handle a cache miss as an error; loadJoinCache instead completes
   * quietly. Reading and parsing run on the runner through subscribeOn, and only delivery moves to
   * observeOnScheduler.
   */
  public static <T> Publisher<T> loadCache(String cacheFileName, ExpiryPolicy expiryPolicy,
      TaskRunner observeOnScheduler, DataParser<T> parser) {
    return Publisher.create(new PublisherSource<CacheEntry>() {
      @Override
      public void subscribe(EventSubscriber<CacheEntry> subscriber) {
        // The cache read is file IO, so a subscription that runs on the main thread instead of the
        // runner fails here with an exception.
        if (ProcessUtil.isMainThread()) {
          throw new IllegalArgumentException("load cache file io can no be main thread !");
        }
        CacheEntry entry = getCacheEntry(cacheFileName, expiryPolicy);
        if (entry != null && entry.fresh) {
          subscriber.onNext(entry);
          subscriber.onComplete();
          return;
        }
        subscriber.onError(new Throwable("cache is empty"));
      }
    }).map(new MapFunction<CacheEntry, T>() {
      @Override
      public T apply(CacheEntry entry) {
        T t = null;
        try {
          if (parser instanceof BaseParser) {
            ((BaseParser) parser).setReportDisabled(true);
          }
          // The entry's expired flag chooses both the field and the method. When the flag is set,
          // entry.extra goes through parseSuccess; otherwise entry.data goes through parseError.
          // loadJoinCache makes the same choice.
          if (entry.expired) {
            t = parser.parseSuccess(entry.extra);
          } else {
            t = parser.parseError(entry.data);
          }
          // Only ResponseDataNew results receive the entry's timestamp as cacheTime; results of
          // other types carry no cache time.
          if (t instanceof ResponseDataNew) {
            ((ResponseDataNew) t).cacheTime = entry.timestamp;
          }
        } catch (Exception e) {
          // A parse exception is logged and swallowed, so apply returns null instead of throwing.
          AppLog.logErrorException("ModelDataLoader", "loadDataCache parseData:", e);
        }
        return t;
      }
    }).subscribeOn(ReactiveStreamExecutors.getRunner())
        .observeOn(observeOnScheduler);
  }

  /**
   * The returned entry may be null. Its fresh and expired flags are set by the cache manager, not
   * by this class.
   */
  private static CacheEntry getCacheEntry(String cacheFileName, ExpiryPolicy expiryPolicy) {
    CacheEntry entry = AppStoreCacheManager.getInstance()
        .checkCacheData(cacheFileName, expiryPolicy,
            -1L);
    return entry;
  }

  /**
   * 获取缓存数据,限定默认读缓存策略
   *
   * @param netRequestOptions 数据请求封装
   * @param cacheFileName 缓存文件名字
   * @param expiryPolicy 过期策略
   * @return 发布者
   */
  public static <T> Publisher<ResponseData<T>> fetchWithCache(NetRequestOptions<T> netRequestOptions,
      String cacheFileName, ExpiryPolicy expiryPolicy) {
    return fetchWithCacheCallback(netRequestOptions, cacheFileName, expiryPolicy,
        new GeneralSaveCacheStrategy());
  }

  /**
   * The loadJoinCache publisher runs first and completes without a value on a miss, so concat
   * moves on to the network request. After a fresh cache hit the subscriber gets two onNext calls:
   * the cached result (data source 501) and then the network result (data source 502).
   */
  public static <T> Publisher<ResponseData<T>> fetchWithCacheCallback(NetRequestOptions<T> netRequestOptions,
      String cacheFileName, ExpiryPolicy expiryPolicy, CacheStrategy cacheStrategy) {
    return Publisher.concat(
        loadJoinCache(cacheFileName, expiryPolicy, netRequestOptions.dataParserListener),
        NetDataLoader.loadResponseData(netRequestOptions, new DataParser() {
          @Override
          public Object parseSuccess(String jsonData) {
            return ParserHelper.parse(this, jsonData);
          }

          @Override
          public ResponseData<T> parseError(String data) {
            ResponseData<T> responseData = new ResponseData();
            if (!TextUtils.isEmpty(data)) {
              responseData.setDataSource(502);
              responseData.setJsonData(data);
              try {
                T t = netRequestOptions.dataParserListener.parseError(data);
                responseData.setEntity(t);
              } catch (Exception e) {
                AppLog.logErrorException("ModelDataLoader", "requestNetData dataParserListener:", e);
              }
            }
            if (cacheStrategy != null) {
              cacheStrategy.save(netRequestOptions.url, cacheFileName, responseData);
            }
            return responseData;
          }
        })).subscribeOn(ReactiveStreamExecutors.getRunner())
        .observeOn(AppSchedulers.getMainScheduler());
  }

  /**
   * @param netRequestOptions 数据请求封装
   * @return 后台线程下载，回调线程在主线程
   */
  public static <T> Publisher<ResponseData<T>> fetchRequest(NetRequestOptions<T> netRequestOptions) {
    return fetchDefault(netRequestOptions);
  }

  /**
   * 请求数据，并缓存
   *
   * @param cacheFileName 缓存文件名字
   * @param netRequestOptions 数据请求封装
   * @return 后台线程下载，下载完成之后进行缓存，回调线程在主线程
   */
  public static <T> Publisher<ResponseData<T>> fetchCached(NetRequestOptions<T> netRequestOptions,
      String cacheFileName, ExpiryPolicy expiryPolicy) {
    return fetchCachedCallback(netRequestOptions, cacheFileName, expiryPolicy,
        new GeneralSaveCacheStrategy());
  }

  /**
   * Uses the same pipeline as fetchWithCacheCallback but joins the two publishers with
   * Publisher.concatFirst instead of concat. Here an exception from the listener's parseError is
   * not caught, so it propagates out of the network parser.
   */
  private static <T> Publisher<ResponseData<T>> fetchCachedCallback(NetRequestOptions<T> netRequestOptions,
      String cacheFileName, ExpiryPolicy expiryPolicy, CacheStrategy cacheStrategy) {
    return Publisher.concatFirst(
        loadJoinCache(cacheFileName, expiryPolicy, netRequestOptions.dataParserListener),
        NetDataLoader.loadResponseData(netRequestOptions, new DataParser() {
          @Override
          public Object parseSuccess(String jsonData) {
            return ParserHelper.parse(this, jsonData);
          }

          @Override
          public ResponseData<T> parseError(String jsonData) {
            ResponseData<T> responseData = new ResponseData();
            if (!TextUtils.isEmpty(jsonData)) {
              responseData.setDataSource(502);
              responseData.setJsonData(jsonData);
              T t = netRequestOptions.dataParserListener.parseError(jsonData);
              responseData.setEntity(t);
            }
            if (cacheStrategy != null) {
              cacheStrategy.save(netRequestOptions.url, cacheFileName, responseData);
            }

            return responseData;
          }
        })).subscribeOn(ReactiveStreamExecutors.getRunner())
        .observeOn(AppSchedulers.getMainScheduler());
  }

  /**
   * 网络数据加载，加载完毕切换至主线程
   * @param netRequestOptions 数据请求封装
   * @return 后台线程下载，回调线程在主线程
   */
  public static <T> Publisher<ResponseData<T>> fetchNetwork(String cacheKey, NetRequestOptions<T> netRequestOptions) {
    // Reads no cache. The response is saved under cacheKey through GeneralSaveCacheStrategy and
    // delivered on the main scheduler.
    return fetchWithCallback(cacheKey, netRequestOptions, new GeneralSaveCacheStrategy());
  }

  /**
   * 网络数据加载
   *
   * @param cacheKey 缓存关键字
   * @param netRequestOptions 网络请求关键数据
   * @param callback 缓存策略
   * @return 后台线程下载，请求完网络之后,缓存的数据会在回调线程 回调给使用者
   */
  public static <T> Publisher<ResponseData<T>> fetchWithCallback(String cacheKey,
      NetRequestOptions<T> netRequestOptions, CacheStrategy callback) {
    return fetchOn(cacheKey, netRequestOptions, AppSchedulers.getMainScheduler(), callback);
  }

  /**
   * Network-only request shared by fetchWithCallback, fetchOnIo and fetchDefault. When callback is
   * non-null, each parsed response, including one built from an empty body, is saved under
   * cacheKey. fetchDefault passes null for both cacheKey and callback, so nothing is saved.
   * Listener exceptions are not caught here.
   */
  public static <T> Publisher<ResponseData<T>> fetchOn(String cacheKey,
      NetRequestOptions<T> netRequestOptions, TaskRunner scheduler,
      CacheStrategy callback) {
    return NetDataLoader.loadResponseData(netRequestOptions, new DataParser() {
      @Override
      public Object parseSuccess(String jsonData) {
        return ParserHelper.parse(this, jsonData);
      }

      @Override
      public ResponseData<T> parseError(String data) {
        ResponseData<T> responseData = new ResponseData();
        if (!TextUtils.isEmpty(data)) {
          responseData.setDataSource(502);
          responseData.setJsonData(data);
          T t = netRequestOptions.dataParserListener.parseError(data);
          responseData.setEntity(t);
        }
        if (callback != null) {
          callback.save(netRequestOptions.url, cacheKey, responseData);
        }
        return responseData;
      }
    }).subscribeOn(ReactiveStreamExecutors.getRunner())
        .observeOn(scheduler);
  }

  public static <T> Publisher<ResponseData<T>> fetchDefault(NetRequestOptions<T> netRequestOptions) {
    return fetchWithCallback(null, netRequestOptions, null);
  }

  /**
   * 网络数据加载，回调在子线程
   *
   * @param cacheKey 缓存关键字
   * @param netRequestOptions 数据请求封装
   * @param callback 缓存策略
   * @return 发布者
   */
  public static <T> Publisher<ResponseData<T>> fetchOnIo(String cacheKey, NetRequestOptions<T> netRequestOptions,
      CacheStrategy callback) {
    return fetchOn(cacheKey, netRequestOptions, ReactiveStreamExecutors.getRunner(), callback);
  }

  /**
   * 合并数据
   *
   * @param netRequestOptions1 第一个网络数据请求实体
   * @param netRequestOptions2 第二个网络数据请求实体
   * @param mergeFun           合并算法
   */
  public static <T1, T2, R> Publisher<R> zipLoad(NetRequestOptions<T1> netRequestOptions1,
      NetRequestOptions<T2> netRequestOptions2,
      ZipFunction<T1, T2, R> mergeFun) {
    // Only the first request gets its own subscribeOn. The second relies on the scheduler the
    // zipped publisher is subscribed on. mergeFun combines the two values into R, which is
    // delivered on the main scheduler.
    Publisher<T1> responsePublisher1 = NetDataLoader.load(netRequestOptions1).
        subscribeOn(ReactiveStreamExecutors.getRunner());
    Publisher<T2> responsePublisher2 = NetDataLoader.load(netRequestOptions2);
    return Publisher.zip(responsePublisher1, responsePublisher2, mergeFun)
        .subscribeOn(ReactiveStreamExecutors.getRunner())
        .observeOn(AppSchedulers.getMainScheduler());
  }

  /**
   * 加载缓存数据，缓存无效时直接完成
   *
   * @param cacheFileName 缓存文件名字
   * @param expiryPolicy 缓存有效期
   * @param parser 解析对象
   * @param <T> 泛型对象
   * @return 返回发布者
   */
  public static <T> Publisher<ResponseData<T>> loadJoinCache(String cacheFileName, ExpiryPolicy expiryPolicy,
      DataParser<T> parser) {
    // Unlike loadCache, a missing or non-fresh entry completes with no value instead of failing,
    // which lets this publisher sit in front of a network publisher in concat. It sets no
    // scheduler of its own, so the subscribing thread must not be the main thread or the check
    // below throws.
    return Publisher.create(new PublisherSource<CacheEntry>() {
      @Override
      public void subscribe(EventSubscriber<CacheEntry> subscriber) {
        if (ProcessUtil.isMainThread()) {
          throw new IllegalArgumentException("load cache file io can no be main thread !");
        }
        CacheEntry entry = getCacheEntry(cacheFileName, expiryPolicy);
        if (entry != null && entry.fresh) {
          subscriber.onNext(entry);
          AppLog.logDebugObjects("ModelDataLoader", "loadJoinDataCache onNext cacheData cacheFileName:",
              cacheFileName);
        }
        subscriber.onComplete();
      }
    }).map(new MapFunction<CacheEntry, ResponseData<T>>() {
      @Override
      public ResponseData<T> apply(CacheEntry entry) {
        // Cached results are marked with data source 501, while this class's network parsers use
        // 502. They carry entry.data as JSON and entry.timestamp as cache time whichever field is
        // parsed. A parse exception is logged, and the ResponseData is emitted without an entity.
        ResponseData<T> responseData = new ResponseData();
        responseData.setDataSource(501);
        responseData.setJsonData(entry.data);
        responseData.setCacheTime(entry.timestamp);
        try {
          if (entry.expired) {
            T t = parser.parseSuccess(entry.extra);
            responseData.setEntity(t);
          } else {
            T t = parser.parseError(entry.data);
            responseData.setEntity(t);
          }
        } catch (Exception e) {
          AppLog.logErrorException("ModelDataLoader",
              "loadDataCache parseData cacheFileName:" + cacheFileName + " exception:", e);
        }
        return responseData;
      }
    });
  }
}
