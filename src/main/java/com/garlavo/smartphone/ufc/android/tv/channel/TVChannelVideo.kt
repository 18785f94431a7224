/*
 * Lists the fields a video needs to appear as a channel preview program.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

interface TVChannelVideo {
    val seoName: String
    val id: String
    val title: String
    val description: String
    val posterArtUrl: String
    val timestamp: Long
}
