/*
 * Immutable report of how an app start was reached, assembled through the nested builder. Callers
 * chain the builder's setters, each of which stores its argument and returns the same builder,
 * then call build to copy the current values into a new entity. build does not reset the builder,
 * so a reused builder carries earlier values into later entities.
 */
package com.vivo.appstore.model.data

data class AppStartReportEntity(
    val fromType: String?,
    val content: String?,
    val fromPage: String?,
    val toPage: String?,
    val fromPkg: String?,
    val pushType: String?,
    val noticeType: Int,
    val fromInfo: String?,
    val autoOpenApp: String?,
    val embeddedJump: String?,
) {

    class AppStartReportBuilder {
        private var fromType: String? = null
        private var content: String? = null
        private var fromPage: String? = null
        private var toPage: String? = null
        private var fromPkg: String? = null
        private var pushType: String? = null
        /**
         * Kept nullable so setNoticeType can accept null; build turns null into 0, which gives the
         * same result as never calling the setter.
         */
        private var noticeType: Int? = 0
        private var fromInfo: String? = null
        /**
         * Unlike the other strings, autoOpenApp and embeddedJump start at "0" rather than null, so
         * an unset value is reported as "0"; passing null to their setters still yields null.
         */
        private var autoOpenApp: String? = "0"
        private var embeddedJump: String? = "0"

        fun build(): AppStartReportEntity {
            return AppStartReportEntity(
                fromType, content, fromPage, toPage, fromPkg, pushType, noticeType ?: 0, fromInfo, autoOpenApp, embeddedJump
            )
        }

        fun setAutoOpenApp(autoOpenApp: String?): AppStartReportBuilder {
            this.autoOpenApp = autoOpenApp
            return this
        }

        fun setContent(content: String?): AppStartReportBuilder {
            this.content = content
            return this
        }

        fun setEmbeddedJump(embeddedJump: String?): AppStartReportBuilder {
            this.embeddedJump = embeddedJump
            return this
        }

        fun setFromInfo(fromInfo: String?): AppStartReportBuilder {
            this.fromInfo = fromInfo
            return this
        }

        fun setFromPage(fromPage: String?): AppStartReportBuilder {
            this.fromPage = fromPage
            return this
        }

        fun setFromPkg(fromPkg: String?): AppStartReportBuilder {
            this.fromPkg = fromPkg
            return this
        }

        fun setFromType(fromType: String?): AppStartReportBuilder {
            this.fromType = fromType
            return this
        }

        fun setNoticeType(noticeType: Int?): AppStartReportBuilder {
            this.noticeType = noticeType
            return this
        }

        fun setPushType(pushType: String?): AppStartReportBuilder {
            this.pushType = pushType
            return this
        }

        fun setToPage(toPage: String?): AppStartReportBuilder {
            this.toPage = toPage
            return this
        }
    }
}
