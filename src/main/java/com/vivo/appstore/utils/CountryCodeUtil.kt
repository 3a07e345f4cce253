/*
 * Works out a three-letter region code and a two-letter country code from reset-tool settings or
 * device properties when the object is first used, then answers country and market checks from
 * those fixed values. The init block runs tempRegionCode first, then countryCodeFromTools, which
 * goes through resolveCountryCode. A three-letter code there sends control through
 * initCountryCode2, pickCountryCode and parseCountryCode, which pick the first SIM, network or
 * custom-product code that belongs to the region's set in regionCountryMap. "N" stands for an
 * unknown country throughout, and CountryCodeSets holds every constant and set the checks compare
 * against.
 */
package com.vivo.appstore.utils

import android.text.TextUtils
import app.prefs.AppSettingHelper
import app.prefs.PrefsRegistry
import app.reflect.SystemPropertiesHelper
import java.util.Locale

/**
 * All values are computed once in init, when the object is first touched, and never change
 * afterwards; every getter reads those stored fields.
 */
object CountryCodeUtil {
    /** The object itself, under the name that Java callers use. */
    @JvmField
    val instance: CountryCodeUtil = this

    private const val TAG = "CountryCodeUtil"
    /**
     * True only when init found a three-letter region code but could not settle on a country, so
     * countryCode is "N".
     */
    val isSpecialRegionEnabled get() = isSpecialRegion
    /**
     * Set from regionCode's length; "N" has length 1, so a device with no usable region code gets
     * false.
     */
    private val isRegionDevice: Boolean
    private val isSpecialRegion: Boolean
    private val countryCode: String
    /**
     * Three letters, or "N" when neither source gave a value of exactly that length: "MEA" is
     * kept, while "IN" becomes "N".
     */
    private val regionCode: String

    /**
     * For the unknown country "N" this yields "en"; any other value is the country code string
     * itself, e.g. "ID".
     */
    fun getLanguage(): String = if (CountryCodeSets.NEUTRAL_COUNTRY_CODE == countryCode) {
        Locale.ENGLISH.language
    } else {
        countryCode
    }

    val isIndonesia get() = CountryCodeSets.COUNTRY_CODE_ID.equals(countryCode, ignoreCase = true)

    val isIndia get() = CountryCodeSets.COUNTRY_CODE_IN.equals(countryCode, ignoreCase = true)

    val isUnknownCountry get() = CountryCodeSets.NEUTRAL_COUNTRY_CODE.equals(countryCode, ignoreCase = true)

    /**
     * 俄罗斯
     */
    val isRussia: Boolean
        get() = CountryCodeSets.COUNTRY_CODE_RU.equals(countryCode, ignoreCase = true)

    /**
     * Exact, case-sensitive set membership, unlike the ignoreCase comparisons above.
     */
    val isInSpecialCountries: Boolean
        get() = CountryCodeSets.latamCountries.contains(countryCode)

    fun getCountryCode(): String = countryCode

    fun getRegionCode(): String = regionCode

    /**
     * Turns a raw code into the stored country code. Empty gives "N", and "N" stays "N". A
     * three-letter region code is replaced by a country picked from that region's set. Anything
     * else, for example "IN", is returned unchanged, with no case change and no set check.
     */
    private fun resolveCountryCode(isReset: Boolean, countryCode: String?): String = when {
        TextUtils.isEmpty(countryCode) -> CountryCodeSets.NEUTRAL_COUNTRY_CODE
        countryCode!!.length == 3 -> {
            // Looks the set up by the regionCode field, not by the countryCode argument, so init
            // must assign regionCode first. A region missing from regionCountryMap gives null,
            // which pickCountryCode turns into "N".
            val countryCodeSet = CountryCodeSets.regionCountryMap[regionCode]
            initCountryCode2(isReset, countryCodeSet)
        }
        CountryCodeSets.NEUTRAL_COUNTRY_CODE == countryCode -> CountryCodeSets.NEUTRAL_COUNTRY_CODE
        else -> countryCode
    }

    /**
     * Gathers three candidates: SIM country, network country and custom product. They come from
     * stored reset-tool preferences when isReset is true, or from system properties otherwise.
     * They are passed to pickCountryCode in that order, which is also their priority.
     */
    private fun initCountryCode2(isReset: Boolean, countryCodeSet: Set<String>?): String {
        val simCode: String?
        val netCode: String?
        val userCode: String?
        if (isReset) {
            simCode = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_TOOL_RESET_SIM_COUNTRY_CODE", null)
            netCode = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_TOOL_RESET_NET_COUNTRY_CODE", null)
            userCode = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_TOOL_RESET_USER_SELECT_COUNTRY_CODE", null)
        } else {
            simCode = SystemPropertiesHelper.getSimOperatorCountry()
            netCode = SystemPropertiesHelper.getOperatorCountry()
            userCode = SystemPropertiesHelper.getCustomProduct()
        }
        AppLog.logDebugObjects(TAG, "initCountryCode() SimCode=$simCode", ",StationNetCode=$netCode", ",regionCode=", regionCode)
        return pickCountryCode(countryCodeSet, simCode, netCode, userCode)
    }

    /**
     * Tries each source in order and stops at the first one that parseCountryCode maps into the
     * set; if none does, or the set is null, the result is "N". Example with the PSA set: SIM "US"
     * gives "N", then network "in,np" splits into "IN" and "NP", and "NP" is returned.
     */
    private fun pickCountryCode(countryCodeSet: Set<String>?, vararg sources: String?): String {
        countryCodeSet ?: return CountryCodeSets.NEUTRAL_COUNTRY_CODE
        var result = CountryCodeSets.NEUTRAL_COUNTRY_CODE
        for (source in sources) {
            result = parseCountryCode(countryCodeSet, source)
            if (CountryCodeSets.NEUTRAL_COUNTRY_CODE != result) {
                break
            }
        }
        return result
    }

    /**
     * Trims whitespace and control characters, upper-cases with the default locale, splits on
     * commas and returns the first part found in the set. Example: " ae,,qa, " becomes ["AE", "",
     * "QA"] and yields "AE" for the MEA set. Parts are not trimmed one by one, so "us, qa" checks
     * " QA" as written and gives "N".
     */
    private fun parseCountryCode(countryCodeSet: Set<String>, rawCode: String?): String {
        rawCode ?: return CountryCodeSets.NEUTRAL_COUNTRY_CODE
        val tempCode = rawCode.trim { it <= ' ' }.uppercase(Locale.getDefault())
        val valueArray = tempCode.split(",")
        // Drops trailing empty parts; indexOfLast returns -1 when every part is empty, so take(0)
        // leaves nothing and the method returns "N".
        val sourceList = valueArray.take(valueArray.indexOfLast { it.isNotEmpty() } + 1)
        AppLog.logDebugObjects(TAG, "getCountryCodeFromMultiCode() rawCode=", rawCode, ",countryCodeList:", countryCodeSet)
        for (code in sourceList) {
            if (!countryCodeSet.contains(code)) continue
            return code
        }
        return CountryCodeSets.NEUTRAL_COUNTRY_CODE
    }


    /**
     * A non-empty, trimmed reset-tool code wins and is resolved with isReset true, so a
     * three-letter value reads the stored reset candidates. Otherwise the customize property is
     * resolved against live system properties. With neither, the result is "N".
     */
    private val countryCodeFromTools: String
        get() {
            val codeFromTools = AppSettingHelper.getResetCountryCode().trim()
            AppLog.logDebugObjects(TAG, "codeFromTools:", codeFromTools, ",regionCode:", regionCode, ",isRegionDevice", isRegionDevice)
            if (!TextUtils.isEmpty(codeFromTools)) {
                return resolveCountryCode(true, codeFromTools)
            }
            val codeFromCustomize = SystemPropertiesHelper.getCustomizeBbk()
            if (!TextUtils.isEmpty(codeFromCustomize)) {
                return resolveCountryCode(false, codeFromCustomize)
            }
            return CountryCodeSets.NEUTRAL_COUNTRY_CODE
        }

    /**
     * Uses the same two sources with the same priority as countryCodeFromTools, but keeps the
     * value only when it is exactly three characters long.
     */
    private val tempRegionCode: String
        get() {
            var tempRegionCode: String? = AppSettingHelper.getResetCountryCode()
            if (TextUtils.isEmpty(tempRegionCode)) {
                tempRegionCode = SystemPropertiesHelper.getCustomizeBbk()
            }
            AppLog.logDebugObjects(TAG, "tempRegionCode:", tempRegionCode)
            return if (TextUtils.isEmpty(tempRegionCode) || tempRegionCode!!.length != 3) {
                CountryCodeSets.NEUTRAL_COUNTRY_CODE
            } else {
                tempRegionCode
            }
        }

    /**
     * The sets below are built from the code constants further down; those are compile-time
     * constants, so declaring them after the sets is fine.
     */
    interface CountryCodeSets {
        companion object {
            /**
             * Set for region "MEA" through regionCountryMap; it decides which candidate codes such
             * a device may resolve to.
             */
            private val middleEastAfricaCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_AE, CountryCodeSets.COUNTRY_CODE_QA,
                CountryCodeSets.COUNTRY_CODE_KW, CountryCodeSets.COUNTRY_CODE_BH,
                CountryCodeSets.COUNTRY_CODE_OM, CountryCodeSets.COUNTRY_CODE_KE,
                CountryCodeSets.COUNTRY_CODE_NG, CountryCodeSets.COUNTRY_CODE_EG,
                CountryCodeSets.COUNTRY_CODE_TN, CountryCodeSets.COUNTRY_CODE_DZ,
                CountryCodeSets.COUNTRY_CODE_MA
            )
            /**
             * Set for region "PSA" through regionCountryMap.
             */
            private val pacificSouthAsiaCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_MM, CountryCodeSets.COUNTRY_CODE_NP,
                CountryCodeSets.COUNTRY_CODE_LK, CountryCodeSets.COUNTRY_CODE_BT,
                CountryCodeSets.COUNTRY_CODE_KH, CountryCodeSets.COUNTRY_CODE_SG
            )
            private val turkeyCountries = setOf(CountryCodeSets.COUNTRY_CODE_TR)
            /**
             * Set for region "CSA", so such a device resolves only to "UZ" or "N".
             */
            private val centralAsiaCountries = setOf(CountryCodeSets.COUNTRY_CODE_UZ)
            /**
             * Set for region "SCA"; the same six codes also appear in americaPacificCountries and
             * latamCountries.
             */
            private val southCentralAmericaCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_CO, CountryCodeSets.COUNTRY_CODE_CL,
                CountryCodeSets.COUNTRY_CODE_PE, CountryCodeSets.COUNTRY_CODE_GT,
                CountryCodeSets.COUNTRY_CODE_PA, CountryCodeSets.COUNTRY_CODE_CR
            )
            private val americaPacificCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_BR, CountryCodeSets.COUNTRY_CODE_MX,
                CountryCodeSets.COUNTRY_CODE_AU, CountryCodeSets.COUNTRY_CODE_IL, CountryCodeSets.COUNTRY_CODE_ZA,
                CountryCodeSets.COUNTRY_CODE_CO, CountryCodeSets.COUNTRY_CODE_CL,
                CountryCodeSets.COUNTRY_CODE_PE, CountryCodeSets.COUNTRY_CODE_GT,
                CountryCodeSets.COUNTRY_CODE_PA, CountryCodeSets.COUNTRY_CODE_CR
            )

            /**
             * Twenty codes, read by isSecondaryMarket; lookups match exactly.
             */
            val southeastAsiaCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_ID, CountryCodeSets.COUNTRY_CODE_TH,
                CountryCodeSets.COUNTRY_CODE_MY, CountryCodeSets.COUNTRY_CODE_PH,
                CountryCodeSets.COUNTRY_CODE_VN, CountryCodeSets.COUNTRY_CODE_DZ,
                CountryCodeSets.COUNTRY_CODE_EG, CountryCodeSets.COUNTRY_CODE_TN,
                CountryCodeSets.COUNTRY_CODE_OM, CountryCodeSets.COUNTRY_CODE_BH,
                CountryCodeSets.COUNTRY_CODE_QA, CountryCodeSets.COUNTRY_CODE_KW,
                CountryCodeSets.COUNTRY_CODE_UZ, CountryCodeSets.COUNTRY_CODE_NG,
                CountryCodeSets.COUNTRY_CODE_PK, CountryCodeSets.COUNTRY_CODE_MA,
                CountryCodeSets.COUNTRY_CODE_KZ, CountryCodeSets.COUNTRY_CODE_AE,
                CountryCodeSets.COUNTRY_CODE_BD, CountryCodeSets.COUNTRY_CODE_SA
            )

            val southAsiaCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_IN, CountryCodeSets.COUNTRY_CODE_SG,
                CountryCodeSets.COUNTRY_CODE_NP, CountryCodeSets.COUNTRY_CODE_MM,
                CountryCodeSets.COUNTRY_CODE_KH, CountryCodeSets.COUNTRY_CODE_BT,
                CountryCodeSets.COUNTRY_CODE_LK, CountryCodeSets.COUNTRY_CODE_KE,
                CountryCodeSets.COUNTRY_CODE_RU
            )

            /**
             * 台湾和香港
             */
            val hkTwCountries = setOf(CountryCodeSets.COUNTRY_CODE_HK, CountryCodeSets.COUNTRY_CODE_TW)

            /**
             * Twelve codes read by isInSpecialCountries; the name stands as written even though
             * TR, AU, IL and ZA are included.
             */
            val latamCountries = setOf(
                CountryCodeSets.COUNTRY_CODE_BR, CountryCodeSets.COUNTRY_CODE_MX, CountryCodeSets.COUNTRY_CODE_TR,
                CountryCodeSets.COUNTRY_CODE_AU, CountryCodeSets.COUNTRY_CODE_IL, CountryCodeSets.COUNTRY_CODE_ZA,
                CountryCodeSets.COUNTRY_CODE_CO, CountryCodeSets.COUNTRY_CODE_CL,
                CountryCodeSets.COUNTRY_CODE_PE, CountryCodeSets.COUNTRY_CODE_GT,
                CountryCodeSets.COUNTRY_CODE_PA, CountryCodeSets.COUNTRY_CODE_CR
            )

            /**
             * RegionCode(3位) -> CountryCode(2位) 集合映射
             */
            val regionCountryMap = mapOf(
                CountryCodeSets.REGION_CODE_MEA to middleEastAfricaCountries,
                CountryCodeSets.REGION_CODE_PSA to pacificSouthAsiaCountries,
                CountryCodeSets.REGION_CODE_CSA to centralAsiaCountries,
                CountryCodeSets.REGION_CODE_SCA to southCentralAmericaCountries
            )

            /**
             * 国家码类型, 统一使用大写
             */
            private const val COUNTRY_CODE_AE = "AE" //阿拉伯联合酋长国
            private const val COUNTRY_CODE_DZ = "DZ" //阿尔及利亚
            const val COUNTRY_CODE_ID = "ID" //印度尼西亚
            private const val COUNTRY_CODE_AU = "AU" //澳大利亚
            private const val COUNTRY_CODE_BT = "BT" //不丹
            private const val COUNTRY_CODE_PK = "PK" //巴基斯坦
            private const val COUNTRY_CODE_SA = "SA" //沙特阿拉伯
            private const val COUNTRY_CODE_BH = "BH" //巴林
            private const val COUNTRY_CODE_BR = "BR" //巴西
            const val COUNTRY_CODE_IN = "IN" //印度
            private const val COUNTRY_CODE_SG = "SG" // 新加坡
            private const val COUNTRY_CODE_NP = "NP" //尼泊尔
            private const val COUNTRY_CODE_MM = "MM" //缅甸
            private const val COUNTRY_CODE_KH = "KH" //柬埔寨
            private const val COUNTRY_CODE_EG = "EG" //埃及
            private const val COUNTRY_CODE_TN = "TN" //突尼斯
            private const val COUNTRY_CODE_MA = "MA" //摩洛哥
            private const val COUNTRY_CODE_MX = "MX" //墨西哥共合国
            private const val COUNTRY_CODE_IL = "IL" //以色列
            private const val COUNTRY_CODE_ZA = "ZA" //南非
            private const val COUNTRY_CODE_CO = "CO" //哥伦比亚
            private const val COUNTRY_CODE_CL = "CL" //智利
            private const val COUNTRY_CODE_PE = "PE" //秘鲁
            private const val COUNTRY_CODE_GT = "GT" //危地马拉
            private const val COUNTRY_CODE_PA = "PA" //巴拿马
            private const val COUNTRY_CODE_CR = "CR" //哥斯大黎加
            private const val COUNTRY_CODE_BD = "BD" //孟加拉
            private const val COUNTRY_CODE_LK = "LK" //斯里兰卡
            private const val COUNTRY_CODE_KE = "KE" //肯尼亚
            private const val COUNTRY_CODE_NG = "NG" //尼日利亚
            private const val COUNTRY_CODE_TH = "TH" //泰国
            private const val COUNTRY_CODE_MY = "MY" //马来西亚
            private const val COUNTRY_CODE_PH = "PH" //菲律宾
            private const val COUNTRY_CODE_VN = "VN" //越南
            private const val COUNTRY_CODE_QA = "QA" //卡塔尔
            private const val COUNTRY_CODE_UZ = "UZ" //乌兹别克斯坦
            private const val COUNTRY_CODE_KZ = "KZ" //哈萨克斯坦
            private const val COUNTRY_CODE_HK = "HK" //香港
            private const val COUNTRY_CODE_TW = "TW" //台湾
            private const val COUNTRY_CODE_TR = "TR" //土耳其
            private const val COUNTRY_CODE_KW = "KW" //科威特
            private const val COUNTRY_CODE_OM = "OM" //阿曼
            const val COUNTRY_CODE_RU = "RU" //俄罗斯
            /**
             * 恒定风格数据, 用于匹配
             */
            const val NEUTRAL_COUNTRY_CODE = "N" //默认国家

            /**
             * 区域码(采用3字母组合, 区别于国家码)
             */
            // 中東/非洲
            private const val REGION_CODE_MEA = "MEA"
            // 东南亚/太平洋/南亚
            private const val REGION_CODE_PSA = "PSA"
            // 中亚
            private const val REGION_CODE_CSA = "CSA"
            /**
             * Key for southCentralAmericaCountries in regionCountryMap. Like the other region
             * codes it has three letters, the length that resolveCountryCode and isRegionDevice
             * test for.
             */
            private const val REGION_CODE_SCA = "SCA"

        }
    }

    /**
     * Order matters: regionCode comes first because countryCodeFromTools and resolveCountryCode
     * read it, and isSpecialRegion comes last because it needs both isRegionDevice and
     * countryCode. Example: reset code "PSA" with stored reset SIM code "SG" gives regionCode
     * "PSA", countryCode "SG" and isSpecialRegion false. If no candidate is in the PSA set,
     * countryCode is "N" and isSpecialRegion is true.
     */
    init {
        regionCode = tempRegionCode
        isRegionDevice = regionCode.length == 3
        countryCode = countryCodeFromTools
        isSpecialRegion = isRegionDevice && CountryCodeSets.NEUTRAL_COUNTRY_CODE == countryCode
    }

    /** India and Indonesia, the largest markets (auto download allows more mobile data there). */
    val isPrimaryMarket get() = isIndia || isIndonesia

    /** The South-East Asia set (it also holds several Middle East and African codes). */
    val isSecondaryMarket get() = CountryCodeSets.southeastAsiaCountries.contains(countryCode)
}
