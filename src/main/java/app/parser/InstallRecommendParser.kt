/*
 * Parses the response with the base ResponseParser. When the value carries track URLs, it attaches
 * a fresh SSPInfo and registers those URLs against it.
 */
package app.parser

import app.net.request.ResponseParser
import app.report.TrackUrlUtils
import com.vivo.appstore.model.data.SSPInfo
import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity
import com.vivo.appstore.net.ResponseDataNew

class InstallRecommendParser : ResponseParser<InstallRecommendConfigEntity>(InstallRecommendConfigEntity::class.java) {
  override fun parseError(s: String?): ResponseDataNew<InstallRecommendConfigEntity> {
    val data = super.parseError(s)
    // 增加需要上报的链接
    if (data?.value?.trackUrls.isNullOrEmpty()) {
      // Without track URLs, the parsed data is returned untouched and no SSPInfo is created.
      return data
    }
    // A new SSPInfo replaces any existing one. extensionParam is copied onto it only when
    // non-empty, before TrackUrlUtils receives it.
    data?.value?.sspInfo = SSPInfo()
    if (!data?.value?.extensionParam.isNullOrEmpty()) {
      data?.value?.sspInfo?.setExtensionParam(data.value?.extensionParam)
    }
    TrackUrlUtils.addTrackUrls(data?.value?.trackUrls, data?.value?.sspInfo)
    return data
  }
}
