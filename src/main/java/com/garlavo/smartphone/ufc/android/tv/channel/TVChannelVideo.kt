package com.garlavo.smartphone.ufc.android.tv.channel

/**
 * Fields a video needs to be shown as a preview program in a home-screen channel.
 */
interface TVChannelVideo {
    val seoName3: String
    val id2: String
    val title: String
    val description2: String
    val posterArtUrl: String
    val timestamp: Long
}
