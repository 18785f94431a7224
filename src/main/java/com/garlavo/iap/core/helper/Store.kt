/*
 * Carries the store-level rule strings the helper reads: the whitelist regex and the placeholder
 * rules for default, subscription and PPV ids. Equality and hashing cover all six fields.
 */
package com.garlavo.iap.core.helper

class Store {
        /**
         * Regex that a non-subscription receipt id must fully match, both lowercased, when it is
         * set.
         */
        var validSKUs: String? = null
            private set
        var skuRulePPV: String? = null
            private set
        var skuRuleSub: String? = null
            private set
        var skuRule: String? = null
            private set
        /**
         * Both lateinit fields are read first by equals, hashCode and toString, which throw until
         * they are assigned.
         */
        private lateinit var base64EncodedPublicKey: String
        private lateinit var shareSecret: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Store) return false

            if (base64EncodedPublicKey != other.base64EncodedPublicKey) return false
            if (shareSecret != other.shareSecret) return false
            if (skuRulePPV != other.skuRulePPV) return false
            if (skuRuleSub != other.skuRuleSub) return false
            if (skuRule != other.skuRule) return false
            if (validSKUs != other.validSKUs) return false

            return true
        }

        override fun hashCode(): Int {
            // Uses the same fields as equals, folded with 31, so equal stores hash equally; null
            // rule fields count as 0.
            var result = base64EncodedPublicKey.hashCode()
            result = 31 * result + shareSecret.hashCode()
            result = 31 * result + (skuRulePPV?.hashCode() ?: 0)
            result = 31 * result + (skuRuleSub?.hashCode() ?: 0)
            result = 31 * result + (skuRule?.hashCode() ?: 0)
            result = 31 * result + (validSKUs?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Store(base64EncodedPublicKey=$base64EncodedPublicKey, shareSecret=$shareSecret, skuRulePPV=$skuRulePPV, skuRuleSub=$skuRuleSub, skuRule=$skuRule, validSKUs=$validSKUs)"
        }


    }
