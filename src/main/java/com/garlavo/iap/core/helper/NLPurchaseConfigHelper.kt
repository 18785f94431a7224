/*
 * Parses store product ids against configurable placeholder rules, and decides whether a stored
 * receipt is still valid. getSku, getCode and getId each pass isReady, pick a rule through
 * getRuleForSku, optionally expand ${skuHolder} with replaceSkuHolder, and let extractSkuPart cut
 * the named segment from the id. Receipt checks combine the subscription regex, the store
 * whitelist and per-rule consumable expiry. All state lives in configured and mPurchaseSetting, so
 * every public call returns an empty string or false until isReady passes.
 */
package com.garlavo.iap.core.helper

import android.text.TextUtils
import android.util.Log
import com.garlavo.iap.core.payment.IapReceipt
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object NLPurchaseConfigHelper {

    /**
     * The object itself as a static field, so Java callers can write
     * NLPurchaseConfigHelper.instance.
     */
    @JvmField
    val instance: NLPurchaseConfigHelper = this

    /**
     * Read only by isReady; while false, every lookup short-circuits to an empty string or false.
     */
    private var configured: Boolean = false
    private lateinit var mPurchaseSetting: PurchaseSettingConfig

    /**
     * 判断是否设置了解析内容
     */
    fun isReady(): Boolean = configured && mPurchaseSetting != null

    /**
     * 获取受用户指定的产品类型 如 Oly
     *
     * @param productId 产品名称
     * @return 产品类型
     */
    fun getSku(productId: String): String {
        var sku: String = ""
        if (!isReady()) {
            return sku
        }
        // The rule depends on the id's type; the segment named sku is then cut out, e.g. rule
        // ${sku}_${code} on abc_123 gives abc.
        val productSkuRule = getRuleForSku(productId)
        sku = extractSkuPart(productId, productSkuRule, "sku")
        return sku
    }

    /**
     * 获取受用户指定的产品类型 如 Oly
     *
     * @param productId 产品名称
     * @return 产品类型
     */
    fun getCode(productId: String): String {
        var code: String = ""
        if (!isReady()) {
            return code
        }
        // Same path as getSku but returns the code segment, e.g. 123 for abc_123 under rule
        // ${sku}_${code}.
        val productSkuRule = getRuleForSku(productId)
        code = extractSkuPart(productId, productSkuRule, "code")
        return code
    }

    /**
     * 获取产品SKU
     */
    fun getId(productId: String): String {
        var code: String = ""
        if (!isReady()) {
            return code
        }
        val productSkuRule = getRuleForSku(productId)
        // Rules without an ${id} placeholder yield an empty string.
        code = extractSkuPart(productId, productSkuRule, "id")
        return code
    }

    /**
     * 返回SKU规则串
     */
    private fun getRuleForSku(productId: String): String?{
        // An empty id gets an empty rule, which extractSkuPart turns into an empty result.
        // Subscription is tested before PPV, so an id matching both regexes uses skuRuleSub; a
        // rule missing from the store comes back as null.
        return if (productId.isEmpty()) {
            ""
        } else {
            if (isSubSku(productId)) {
                mPurchaseSetting.store.skuRuleSub
            } else if (isPpvSku(productId)) {
                mPurchaseSetting.store.skuRulePPV
            } else {
                mPurchaseSetting.store.skuRule
            }
        }
    }

    /**
     * 获取产品的持有信息
     */
    private fun replaceSkuHolder(skuRule: String, productId: String): String {
        if (skuRule.isEmpty()) return ""
        // Without a holder map the placeholder is simply removed from the rule.
        val skuHolder = mPurchaseSetting.holderSKUs
                ?: return skuRule.replace("\${skuHolder}", "", true)
        // Picks the longest map key found in the id, ignoring case; with keys gold and goldplus,
        // the id goldplus_1 selects goldplus.
        var maxHolderLength = 0
        val holderKeys = skuHolder.keys() ?: return skuRule.replace("\${skuHolder}", "", true)
        var targetKey = ""
        while (holderKeys.hasNext()) {
            val key = holderKeys.next()
            if (productId.contains(key, true) && maxHolderLength < key.length) {
                maxHolderLength = key.length
                targetKey = key
            }
        }
        if (targetKey.isEmpty()) return skuRule.replace("\${skuHolder}", "", true)

        // The key's value replaces the placeholder only if the id itself contains that value;
        // otherwise the placeholder is dropped.
        val holder = skuHolder.optString(targetKey)
        return skuRule.replace(
                "\${skuHolder}",
                if (productId.contains(holder, ignoreCase = true)) holder else "",
                ignoreCase = true
        )
    }

    /**
     * 提取商品关键数据
     */
    private fun extractSkuPart(productId: String, skuRule: String?, retKey: String?): String {
        var tmpSkuRule: String? = skuRule
        // A null rule or an empty id means nothing can be extracted.
        if (productId.isEmpty() || tmpSkuRule == null) {
            return ""
        }

        // This check is case-sensitive, while the replacement inside replaceSkuHolder ignores
        // case.
        if (tmpSkuRule.contains("\${skuHolder}")) {
            tmpSkuRule = replaceSkuHolder(tmpSkuRule, productId)
        }

        // pID holds the unconsumed tail of the id; each skipped placeholder trims it.
        var pID = productId

        while (!tmpSkuRule.isNullOrEmpty()) {
            var start = tmpSkuRule.indexOf("\${", 0, false)
            // A rule with no placeholder left, or an unclosed one, yields an empty string.
            if (start == -1) {
                return ""
            }
            val end = tmpSkuRule.indexOf("}", start + 2, false)
            if (end == -1) {
                return ""
            }

            val key = tmpSkuRule.substring(start + 2, end)
            val part = pID.substring(start)

            // On the wanted key, the greedy (.*) keeps everything before the last non-alphanumeric
            // character: with rule ${sku}_${code} and id abc_123, asking for sku returns abc. If
            // no separator remains, the whole tail is returned.
            if (TextUtils.equals(key, retKey)) {
                val matcher = Pattern.compile("(.*)[^a-zA-Z0-9]").matcher(part)
                return if (matcher.find()) matcher.group(1) else part
            }

            // Otherwise the greedy match drops everything up to the last separator, and the rule
            // skips past } plus one separator character. Tracing code on abc_123: the first key is
            // sku, pID becomes 123, the rule becomes ${code}, and the next pass returns 123.
            val reg = "(.*[^a-zA-Z0-9])"
            val pattern = Pattern.compile(reg)
            val matcher = pattern.matcher(part)
            if (matcher.find()) {
                pID = part.replace(matcher.group(1), "", false)
                tmpSkuRule = tmpSkuRule.substring(end + 2)
            } else {
                // No separator in the tail while the wanted key is still ahead gives an empty
                // result.
                return ""
            }
        }
        // Reached when the rule is used up without meeting retKey.
        return ""
    }

    /**
     * 判断productId 是否订阅商品
     */
    fun isSubSku(productId: String): Boolean {
        if (!isReady()) {
            return false
        }
        // Pattern and id are both lowercased with Locale.US, and matches() requires the whole id
        // to fit the regex.
        if (productId.isEmpty() || TextUtils.isEmpty(mPurchaseSetting.subSKUs)) return false
        val pattern = Pattern.compile(mPurchaseSetting.subSKUs?.lowercase(Locale.US))
        val matcher = pattern.matcher(productId.lowercase(Locale.US))
        return matcher.matches()
    }

    /**
     * 判断productId 是否ppv商品
     */
    fun isPpvSku(productId: String): Boolean {
        if (!isReady()) {
            return false
        }
        // Same whole-id, lowercased matching as isSubSku, against the PPV regex.
        if (productId.isEmpty() || TextUtils.isEmpty(mPurchaseSetting.ppvSKUs)) return false
        val pattern = Pattern.compile(mPurchaseSetting.ppvSKUs?.lowercase(Locale.US))
        val matcher = pattern.matcher(productId.lowercase(Locale.US))
        return matcher.matches()
    }

    /**
     * 验证本地票据是否合法
     */
    fun isReceiptValid(receipt: IapReceipt?): Boolean {
        if (!isReady()) {
            return false
        }
        if (receipt == null) {
            return false
        }
        val productId = receipt.sku
        if (TextUtils.isEmpty(productId)) {
            return false
        }
        // Subscriptions pass without the whitelist or expiry checks below.
        if (isSubSku(productId)) {
            return true
        }

        // When a whitelist regex is set, an id that does not fully match it is rejected.
        if (!TextUtils.isEmpty(mPurchaseSetting.store.validSKUs)) {
            val pattern = Pattern.compile(mPurchaseSetting.store.validSKUs?.lowercase(Locale.US))
            val matcher = pattern.matcher(receipt.sku.lowercase(Locale.US))

            if (!matcher.matches()) {
                Log.d("NL_CONFIG_HELPER", "package expired :// [${receipt.sku}]")
                return false
            }
        }
        val consumableSKUs = mPurchaseSetting.consumableSKUs
        // With no consumable rules, any id that got this far is valid.
        if (consumableSKUs == null || consumableSKUs.size == 0) {
            return true
        }
        // Every matching rule is checked, so any single one that finds the receipt expired rejects
        // it.
        for (sku in consumableSKUs) {
            val pattern = Pattern.compile(sku.rule.lowercase(Locale.US).lowercase(Locale.US))
            val matcher = pattern.matcher(receipt.sku.lowercase(Locale.US))
            if (matcher.matches()) {
                val validTime = sku.validTime
                val expireDate = sku.expireDate
                // validTime wins when both are set and is in seconds: with 86400 and a purchase 25
                // hours ago, diff is 90,000,000 - 86,400,000 = 3,600,000 ms, above zero, so the
                // receipt is expired. Exactly at the limit it still passes.
                when {
                    validTime != null -> {
                        val activeTime = validTime.toLong() * 1000
                        val diff = getCurrentTime() - receipt.purchaseTime - activeTime
                        if (diff > 0) {
                            Log.d("NL_CONFIG_HELPER", "package expired :// [${receipt.sku}]")
                            return false
                        }
                    }
                    // Otherwise a fixed expiry date applies, and any moment after it rejects the
                    // receipt.
                    expireDate != null -> {
                        // cal expired
                        val expiredTime = Date(expireDate).time
                        if ((getCurrentTime() - expiredTime) > 0) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }


    /**
     * 生成当前时间
     */
    private fun getCurrentTime(): Long = System.currentTimeMillis()
}
