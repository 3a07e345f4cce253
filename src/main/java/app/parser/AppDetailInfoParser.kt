/*
 * Builds a BaseAppExtInfo from the result value object's description, the bigScreenshot list read
 * by parseSemicolonList, and changeLog. It returns null when parseResultValueObject finds no
 * object.
 */
package app.parser

import com.vivo.appstore.model.data.BaseAppExtInfo
import org.json.JSONObject

class AppDetailInfoParser : BaseJsonParser<BaseAppExtInfo>() {
  private fun parseInfo(obj: JSONObject): BaseAppExtInfo {
    return BaseAppExtInfo(
      obj.optString("description"),
      parseSemicolonList(obj, "bigScreenshot"),
      obj.optString("changeLog")
    )
  }

  override fun parseError(data: String): BaseAppExtInfo? {
    val obj = parseResultValueObject(data)
    return if (obj == null) null else parseInfo(obj)
  }
}
