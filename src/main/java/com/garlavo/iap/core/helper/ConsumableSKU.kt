/*
 * Holds a consumable SKU's expiry date and valid time, both nullable, and a rule.
 */
package com.garlavo.iap.core.helper

data class ConsumableSKU(
    val expireDate: String?,
    val validTime: String?,
    val rule: String
)
