package com.garlavo.smartphone.ufc.android.tv.search

/**
 * 伪数据库类
 *
 * @property contentTypeKey String
 * @property productionYearKey String
 * @property ratingStyleKey String
 * @property ratingScoreKey String
 * @property purchasePriceKey String
 * @property rentalPriceKey String
 * @property videoHeightKey String
 * @property videoWidthKey String
 * @property audioChannelConfigKey String
 * @property isLiveKey String
 * @property intentActionKey String
 * @property imageKey String
 * @property text2Key String
 * @property text1Key String
 * @property durationKey String
 */
object UFCSearchDatabase {

    /**
     * 标题名称
     */
    val text1Key: String = "suggest_text_1"

    /**
     * 副标题名称
     */
    val text2Key: String = "suggest_text_2"

    /**
     * 海报连接
     */
    val imageKey: String = "suggest_result_card_image"
    /**
     * 内容类型
     */
    val contentTypeKey: String = "suggest_content_type"
    /**
     * 是否是直播
     */
    val isLiveKey: String = "suggest_is_live"
    /**
     * These names match the suggest_* column names of Android's SearchManager, but they are
     * private and not in the provider's suggestColumns, so no cursor row carries them.
     */
    private const val videoWidthKey: String = "suggest_video_width"
    private const val videoHeightKey: String = "suggest_video_height"
    private const val audioChannelConfigKey: String = "suggest_audio_channel_config"
    private const val purchasePriceKey: String = "suggest_purchase_price"
    private const val rentalPriceKey: String = "suggest_rental_price"
    private const val ratingStyleKey: String = "suggest_rating_style"
    private const val ratingScoreKey: String = "suggest_rating_score"
    /**
     * 发行年份
     */
    val productionYearKey: String = "suggest_production_year"
    /**
     * 时长
     */
    val durationKey: String = "suggest_duration"

    /**
     * 列点击之后Intent的操作
     */
    val intentActionKey: String = "suggest_intent_action"

}
