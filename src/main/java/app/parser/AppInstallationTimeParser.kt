/*
 * Reads installationTime, minInstallSize and isNewInNetUser from the result value object into an
 * AppInstallationTimeEntity. It returns null when the result is not OK, before anything is read.
 */
package app.parser

import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity
import com.vivo.appstore.utils.JsonParserUtil

class AppInstallationTimeParser : BaseJsonParser<AppInstallationTimeEntity>() {
  public override fun parseError(jsonData: String): AppInstallationTimeEntity? {
    if (!isResultOk(jsonData)) {
      return null
    }
    val entity = parseResultValueObject(jsonData)
    val installationTime: Float = JsonParserUtil.getFloat("installationTime", entity)
    val minInstallSize: Long = JsonParserUtil.getLong("minInstallSize", entity)
    // isNewInNetUser falls back to 1 when absent; the other two fields use JsonParserUtil's plain
    // getters.
    val isNewInNetUser: Int = JsonParserUtil.getIntOrDefault("isNewInNetUser", entity, 1)
    return AppInstallationTimeEntity(installationTime, minInstallSize, isNewInNetUser)
  }

  companion object Factory {
  }
}
