package app.model

class CdnConfigWrapper(config: ItemInfo) : ItemInfo {
    private val config: ItemInfo

    private var mainDomain: String?

    init {
        this.config = config
        // The main domain is captured once here. versionCode and itemType stay live.
        this.mainDomain = config.appName
    }

    override val versionCode: Int
        get() = config.versionCode

    override val appName: String?
        get() {
            return mainDomain
        }
    override val itemType: Int
        get() = config.itemType

}
