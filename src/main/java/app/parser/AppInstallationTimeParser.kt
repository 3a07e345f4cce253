package app.parser

import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity
import com.vivo.appstore.utils.JsonUtil

class AppInstallationTimeParser : BaseJsonParser<AppInstallationTimeEntity>() {
  public override fun parseError(jsonData: String): AppInstallationTimeEntity? {
    if (!isResultOk(jsonData)) {
      return null
    }
    val entity = getResultValueObject(jsonData)
    val installationTime: Float = JsonUtil.getFloat("installationTime", entity)
    val minInstallSize: Long = JsonUtil.getLong("minInstallSize", entity)
    // isNewInNetUser falls back to 1 when absent; the other two fields use JsonUtil's plain
    // getters.
    val isNewInNetUser: Int = JsonUtil.getIntOrDefault("isNewInNetUser", entity, 1)
    return AppInstallationTimeEntity(installationTime, minInstallSize, isNewInNetUser)
  }

  companion object Factory {
  }
}
