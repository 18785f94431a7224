/*
 * Initializes Fresco at startup and turns image names into full URLs from URL templates in the
 * configuration. Program URLs fill the "nl.image.path.program" template with a regex-cleaned name,
 * a size chosen per method, and the file extension. Category URLs go through NLImages, and fighter
 * URLs use the fighter's link name and id. Size parameters are looked up on each call rather than
 * cached. Instances come from the manager registry under "lib.manager.image".
 */
package com.garlavo.smartphone.ufc.android.application.manager

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.facebook.common.logging.FLog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.listener.RequestLoggingListener
import com.garlavo.engine.application.BaseManager
import com.garlavo.engine.application.data.DynamicConfiguration
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.LogManager
import com.garlavo.engine.ui.util.NLImages
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.IFighter

/**
 * A manager that builds the image urls used in the application
 * from the configured image paths and image sizes.
 */

class NLImageManager : BaseManager() {

    /**
     * application must be non-null, because the cast to Context throws on null.
     */
    override fun onCreate(application: Application?) {
        super.onCreate(application)
        val context = application as Context
        // Fresco must be initialized before any image is loaded through it; RequestLoggingListener
        // logs every request, and the FLog level set below decides how much of that appears.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setRequestListeners(hashSetOf<RequestListener>(RequestLoggingListener()))
                .build())

        // The FLog level is set each time the dynamic configuration changes, whatever isSuccessful
        // says: VERBOSE while debug logging is on, WARN otherwise.
        ConfigurationManager.getInstance().registerDynamicConfigurationChangedListener(object : ConfigurationManager.OnDynamicConfigurationChangedListener {

            override fun onDynamicConfigurationChanged(manager: ConfigurationManager?, dc: DynamicConfiguration?, isSuccessful: Boolean) {
                if (LogManager.getInstance().getDebugEnabled())
                    FLog.setMinimumLoggingLevel(FLog.VERBOSE)
                else
                    FLog.setMinimumLoggingLevel(FLog.WARN)
            }

        })
    }

    /**
     * Uses the sImg size; a null or empty name gives null.
     */
    fun getProgramSmallImage(imageName: String?): String? {
        val imageSize = ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "sImg")
        return buildProgramImageUrl(imageName, imageSize)
    }

    fun getProgramMiddleImage(imageName: String?): String? {
        val imageSize = ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "bImg")
        return buildProgramImageUrl(imageName, imageSize)
    }

    fun getProgramPortraitImage(imageName: String?): String? {
        val imageSize = ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "pImg")
        return buildProgramImageUrl(imageName, imageSize)
    }

    /**
     * Unlike buildProgramImageUrl, this uses the background size bgImg and also fills deviceType
     * with "_ced"; getLargeImageUrl uses the same size without deviceType.
     */
    fun getProgramImage(imageName: String?): String? {
        if (imageName.isNullOrEmpty()) {
            return null
        }
        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.program",
                (ConfigurationManager.NLConfigurations.NLParams.put("imgName", buildImageName(imageName))
                        .put("imgSize", ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "bgImg"))
                        .put("deviceType", "_ced")
                        .put("imgSuffix", getImageSuffix(imageName))))

    }

    /** The phone screens' names for the program image sizes: middle, large (background), secondary (portrait), thumbnail (small). */
    fun getImageUrl(imageName: String?): String? = getProgramMiddleImage(imageName)

    /**
     * Same template and size as getProgramImage, but without the deviceType parameter.
     */
    fun getLargeImageUrl(imageName: String?): String? =
            buildProgramImageUrl(imageName, ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "bgImg"))

    fun getSecondaryImageUrl(imageName: String?): String? = getProgramPortraitImage(imageName)

    fun getThumbnailUrl(imageName: String?): String? = getProgramSmallImage(imageName)

    fun getScheduleImageUrl(imageName: String?): String? = getProgramMiddleImage(imageName)

    /**
     * Deletes every match of the configured regex from the name, and returns the name unchanged
     * when no regex is configured. For example, the regex "\.jpg$" turns "poster.jpg" into
     * "poster", which is why the extension is passed separately as imgSuffix.
     */
    private fun buildImageName(imageName: String): String {
        val regex = ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "regex")
        var newImageName = imageName
        if (!TextUtils.isEmpty(regex)) {
            newImageName = Regex(regex).replace(imageName, "")
        }
        return newImageName
    }

    /**
     * Returns the text after the last dot, defaulting to "jpg": "poster.png" gives "png" and
     * "poster" gives "jpg". Trailing empty pieces are dropped first, so "poster." splits to
     * ["poster"] and also gives "jpg".
     */
    private fun getImageSuffix(imageName: String): String {
        val parts = imageName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
        return if (parts.size < 2) "jpg" else parts[parts.size - 1]
    }

    /**
     * get category background image
     *
     * @return category background image
     */
    fun getCategoryBackgroundImage(imageName: String?): String? {
        val imageSize = ConfigurationManager.NLConfigurations.getParam("nl.image.path.category", "bgImg")
        return resolveImageUrl(imageName, imageSize)
    }

    /**
     * get category small image
     *
     * @return category small image
     */
    fun getCategorySmallImage(imageName: String?): String? {
        val imageSize = ConfigurationManager.NLConfigurations.getParam("nl.image.path.category", "sImg")
        return resolveImageUrl(imageName, imageSize)
    }

    /**
     * get category middle image
     *
     * @return category middle image
     */
    fun getCategoryMiddleImage(imageName: String?): String? {
        val imageSize = ConfigurationManager.NLConfigurations.getParam("nl.image.path.category", "bImg")
        return resolveImageUrl(imageName, imageSize)
    }

    /**
     * Category URLs are built by NLImages rather than the program template, and a null name is
     * passed to it without a check here.
     */
    private fun resolveImageUrl(imageName: String?, imageSize: String): String? {
        return NLImages.buildImageUrl(imageName, imageSize, "")
    }

    /**
     * Shared by the program size getters. It gives null for a null or empty name. Otherwise it
     * fills the template with the cleaned name and the given size, and takes the suffix from the
     * unmodified name, since the regex may strip the extension.
     */
    private fun buildProgramImageUrl(imageName: String?, imageSize: String): String? {
        if (imageName.isNullOrEmpty()) {
            return null
        }
        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.program",
                ConfigurationManager.NLConfigurations.NLParams.put("imgName", buildImageName(imageName))
                        .put("imgSize", imageSize)
                        .put("imgSuffix", getImageSuffix(imageName)))

    }

    companion object {

        @JvmStatic
        fun getDefault(): NLImageManager = getInstance()

        @JvmStatic
        fun getInstance(): NLImageManager {
            // The cast fails if the registry holds nothing, or something other than an
            // NLImageManager, under this key.
            return BaseManager.NLManagers.getManager("lib.manager.image") as NLImageManager
        }

        @JvmStatic
        fun getFighterImageUrl(fighter: IFighter, imageSize: String): String? {
            val linkName = fighter.getLinkName()
            val id = fighter.getId()
            return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.fighter", ConfigurationManager.ConfigurationParams().put("urlName", linkName).put("extId", id).put("typeSize", imageSize))
        }

        /** The image url of a program, from its image name. */
        @JvmStatic
        fun getProgramImageUrl(program: NLSProgram?): String? = getInstance().getImageUrl(program?.image)
    }

}
