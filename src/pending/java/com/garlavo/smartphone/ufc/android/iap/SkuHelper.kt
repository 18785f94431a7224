package com.garlavo.smartphone.ufc.android.iap

import com.garlavo.engine.application.collection.NLData
import com.garlavo.engine.application.manager.ConfigurationManager
import java.util.regex.Pattern

/**
 * isStore picks the "store" or "dev" block for the public key and the SKU rules.
 */
class SkuHelper(private val config: NLData) {

    private val isStore: Boolean = config.get("isStore").asBoolean(false)
    private val mobileSupportSkus: String? = config.get("mobileSupportSKUs").asString()
    private val subSkus: String? = config.get("subSKUs").asString()
    private val ppvSkus: String? = config.get("ppvSKUs").asString()
    private val envConfig: NLData = config.get(if (isStore) "store" else "dev")
    val publicKey: String? = envConfig.get("base64EncodedPublicKey")?.asString()

    /**
     * The rule template is filled with the feed SKU as "sku" (plus "id" for PPV); null when the
     * key is absent.
     */
    fun getSubSkuRule(feedSku: String): String? {
        return envConfig.get("skuRuleSub_android")?.asString(ConfigurationManager.NLConfigurations.NLParams.put("sku", feedSku))
    }

    fun getPpvSkuRule(feedSku: String, id: String): String? {
        return envConfig.get("skuRulePPV_android")?.asString(ConfigurationManager.NLConfigurations.NLParams.put("sku", feedSku).put("id", id))
    }

    fun getSubFreeTrialRule(feedSku: String): String? {
        return envConfig.get("skuRuleSubFreeTrial_android")?.asString(ConfigurationManager.NLConfigurations.NLParams.put("sku", feedSku))
    }

    /**
     * mobileSupportSKUs is a regex that must match the whole SKU; a missing or invalid pattern
     * gives false.
     */
    fun isMobileSku(feedSku: String): Boolean {
        val regex = mobileSupportSkus ?: return false
        return try {
            Pattern.matches(regex, feedSku)
        } catch (e: Exception) {
            false
        }
    }
}
