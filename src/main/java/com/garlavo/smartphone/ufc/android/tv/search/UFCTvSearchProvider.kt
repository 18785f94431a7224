/*
 * Serves TV global-search suggestions as a read-only content provider. query matches the URI
 * against the two suggestion paths, takes the last path segment as the search text, fetches
 * results over HTTPS with OkHttp and fills a MatrixCursor laid out by suggestColumns. onCreate
 * must run before query, because it builds the URI matcher; until then query rejects every URI.
 * buildRow turns each result into a row, deriving a link, a production year and a poster URL
 * through buildImageUrl and its helpers.
 */
package com.garlavo.smartphone.ufc.android.tv.search

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.text.TextUtils
import com.garlavo.common.parser.CommonParser
import com.garlavo.common.parser.exception.ParserException
import com.garlavo.common.volley.Tls12SocketFactory
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.tvsearch.SearchResponse
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.toolkit.util.DeviceUtil
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 搜索提供者类
 *
 * @property TAG String 日志标签
 * @property authority String 授权码
 * @property searchCode Int 查找码
 * @property uriMatcher UriMatcher? 路云匹配
 * @property suggestColumns Array<String> 查找的列
 */
class UFCTvSearchProvider : ContentProvider() {


    /**
     * Null until onCreate assigns it; query treats a null matcher like an unmatched URI and
     * throws.
     */
    private var uriMatcher: UriMatcher? = null
    /**
     * MatrixCursor.addRow maps values by position, so this order must match the array in buildRow.
     * The last column, the intent extra data, receives the slug or seo name.
     */
    private val suggestColumns: Array<String> = arrayOf(
            BaseColumns._ID,
            UFCSearchDatabase.text1Key,
            UFCSearchDatabase.text2Key,
            UFCSearchDatabase.imageKey,
            UFCSearchDatabase.contentTypeKey,
            UFCSearchDatabase.isLiveKey,
            UFCSearchDatabase.productionYearKey,
            UFCSearchDatabase.durationKey,
            UFCSearchDatabase.intentActionKey,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
    )




    /**
     * Both suggestion paths register searchCode in the matcher, and query compares match results
     * against it.
     */
    companion object {
        private const val TAG = "VideoContentProvider"
        private val authority = "com.garlavo.smartphone.ufc.android.tv.assistantsearch"
        private val searchCode = 1

        /*
         * 系统默认的证书校验
         */
        private fun getTrustManager(): X509TrustManager {
            // Initialising with a null KeyStore makes the factory use the platform's default
            // trusted certificates.
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            // first throws NoSuchElementException if the factory offers no X509 manager.
            return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

        /*
         * 自定义SocketFactory
         */
        private fun createSocketFactory(x509TrustManager: X509TrustManager): SSLSocketFactory {
            // populateCursor passes this same trust manager to OkHttp together with the returned
            // socket factory.
            try {
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(x509TrustManager), null)
                // For API levels 17 through 21 the context's factory is wrapped in
                // Tls12SocketFactory; other levels use it directly.
                if (Build.VERSION.SDK_INT > 16 && Build.VERSION.SDK_INT < 22) {
                    return Tls12SocketFactory(sslContext.socketFactory)
                } else {
                    return sslContext.socketFactory
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }

            // Reached only when SSLContext setup throws one of the two caught exceptions; it falls
            // back to the default SSL socket factory.
            return SSLSocketFactory.getDefault() as SSLSocketFactory
        }
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Insert, update and delete all throw UnsupportedOperationException, so the provider only
     * answers queries.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Insert is not implemented.")
    }

    override fun onCreate(): Boolean {
        uriMatcher = buildUriMatcher()
        return true
    }

    /**
     * 构建uri匹配
     * @return UriMatcher 匹配器
     */
    private fun buildUriMatcher(): UriMatcher {
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        // One pattern accepts the suggestion path with no trailing segment and the other accepts
        // exactly one trailing segment; both map to searchCode.
        matcher.addURI(authority, "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY, searchCode)
        matcher.addURI(authority, "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", searchCode)
        return matcher
    }

    /**
     * 真正查询执行
     * 返回的光标数据会被封装成给部件显示
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        uriMatcher?.let {
            if (it.match(uri) == searchCode) {
                // lastPathSegment is the text after the final slash, so
                // "…/search/search_suggest_query/boxing" searches for "boxing".
                return createCursor(uri.lastPathSegment)
            } else {
                throw IllegalArgumentException(
                        "Unknown Uri: $uri")
            }
        }
        // Reached only when onCreate has not run yet.
        throw IllegalArgumentException(
                        "Unknown Uri: $uri")
    }

    /**
     * 通过查询建立游标返回数据
     */
    private fun createCursor(query: String?): Cursor {
        // The cursor is returned even when populateCursor adds nothing, so an empty or failed
        // search yields an empty cursor, not null.
        val matrixCursor = MatrixCursor(suggestColumns)
        populateCursor(matrixCursor, query)
        return matrixCursor
    }

    /**
     * 主要的代码段 填充游标
     *
     * @param matrixCursor MatrixCursor
     * @param query String
     */
    private fun populateCursor(matrixCursor: MatrixCursor, query:String?) {
        // Empty or null text skips the network call entirely.
        if (TextUtils.isEmpty(query) || query == null){
            return
        }
        try {
            // Because of operator precedence, the replace chain runs on the path literal before
            // the host string is prepended. With query "boxing" the path becomes
            // "/solr/app/usersearch?q=boxing&start=0&rows=20&wt=json".
            val searchUrl = context!!.getString(R.string.tv_assistant_search_host) + "/solr/app/usersearch?q=\${query}&start=0&rows=20&wt=json"
                    .replace("\${query}", query)
                    .replace("\${catVideoVault}", "")
                    .replace("\${index}", "0")
                    .replace("\${row}", "20")
            // A new client and socket factory are built for every query.
            val trustManager = getTrustManager()
            val call = OkHttpClient.Builder().sslSocketFactory(createSocketFactory(trustManager), trustManager)
                    .build().newCall(Request.Builder()
                    .url(searchUrl)
                    .get().addHeader("User-Agent", DeviceUtil.getUserAgent(context))
                    .build())
            // execute blocks the calling thread until the response arrives, so query returns only
            // after the request finishes.
            val response = call.execute()
            val responseBody = response.body()
            // A null body leaves result null, and the cursor stays empty.
            val result = responseBody?.run {
                return@run CommonParser.parseObject(responseBody.string(), SearchResponse::class.java)
            }
            result?.also {
                it.response?.run {
                    docs?.let {
                        for (searchBean in it) {
                            // Docs with neither slug nor seo name are skipped, since buildRow
                            // needs one of them for the intent extra data.
                            if(TextUtils.isEmpty(searchBean.seoName) && TextUtils.isEmpty(searchBean.slug)){
                                continue
                            }
                            matrixCursor.addRow(buildRow(searchBean))
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // IO and parser failures are logged and swallowed, so the caller receives the cursor
            // with no rows. Other exception types propagate.
            e.printStackTrace()
        } catch (e: ParserException) {
            e.printStackTrace()
        }

    }

    private fun buildRow(searchBean: SearchResponse.Response.SearchBean): Array<Any> {
        // The slug is used when present; seoName is used only when the slug is empty.
        var url = searchBean.slug
        if(TextUtils.isEmpty(url)){
            url = searchBean.seoName
        }

        var productionYear = 0
        if(!TextUtils.isEmpty(searchBean.releaseDate)){
            try {
                // For example, "2019-05-04T20:00:00Z" gives 2019. A parse failure falls back to
                // the current year, as does an empty date.
                productionYear = SimpleDateFormat("yyyy").format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(searchBean.releaseDate)).toInt()
            }catch (e: Exception){
                productionYear = SimpleDateFormat("yyyy").format(Date()).toInt()
            }
        }else{
            productionYear = SimpleDateFormat("yyyy").format(Date()).toInt()
        }
        // The values follow suggestColumns: id from sequence, title, subtitle, poster URL, content
        // type, not live, and year. Next come the duration as runtime multiplied by 1000 (90
        // becomes 90000), the intent action, and finally the link.
        return arrayOf(
                searchBean.sequence,
                searchBean.name,
                searchBean.description,
                buildImageUrl(searchBean.image),
                "Video",
                false,
                productionYear,
                searchBean.runtime*1000,
                "GLOBALSEARCH",
                url)
    }

    /**
     * 建构海报连接
     * @param imageName String
     * @return String
     */
    private fun buildImageUrl(imageName: String?): String = imageName?.let {
            // If the configured program image path is empty, a built-in template is filled;
            // otherwise the configured template receives the same four parameters. A null image
            // name yields "".
            if (TextUtils.isEmpty(ConfigurationManager.NLConfigurations.getUrl("nl.image.path.program"))){
                "http://images.example/u/app/thumbs/\${imgName}\${deviceType}\${imgSize}.\${imgSuffix}"
                        .replace("\${imgName}", stripLanguageSuffix(it))
                        .replace("\${deviceType}","_android")
                        .replace("\${imgSize}","_"+getImageSize(it))
                        .replace("\${imgSuffix}",getFileExtension(it))
            }else{
                ConfigurationManager.NLConfigurations.getUrl("nl.image.path.program",
                        ConfigurationManager.NLConfigurations.NLParams.put("imgName",
                                        stripLanguageSuffix(it))
                                .put("deviceType","_android")
                                .put("imgSize","_"+getImageSize(it))
                                .put("imgSuffix",getFileExtension(it)))
            }
        } ?: ""

    private fun stripLanguageSuffix(imageName: String): String {
        // A configured regex replaces the built-in pattern; either way, every match is removed
        // from the name.
        val regex = ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "regex")
        if (!regex.isNullOrEmpty()){
            return imageName.replace(regex.toRegex(),"")
        }else{
            // The default pattern removes the "_es" marker together with its extension, so
            // "poster_es.jpg" becomes "poster". getFileExtension still reads "jpg" from the
            // original name, so buildImageUrl ends with "poster_android_eb.jpg".
            return imageName.replace("(_es.jpg)|(_es.JPG)|(_es.png)|(_es.PNG)".toRegex(),"")
        }
    }

    private fun getFileExtension(imageName: String): String {
        // Takes the text after the last dot, so "a.b.png" gives "png". A name without a dot gives
        // "jpg".
        val image = imageName.split(".")
        if (image.size >= 2){
            return image[image.size-1]
        }
        return "jpg"
    }

    /**
     * 获取图片大小后缀
     * @param imageName String
     * @return String
     */
    private fun getImageSize(imageName: String): String {
        // Returns the same suffix for every name; buildImageUrl prefixes it with an underscore.
        return "eb"
    }

    /**
     * Update is not implemented for this provider,
     * this method is a stub.
     */
    override fun update(uri: Uri, values: ContentValues?,
                        selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Update is not implemented.")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Delete is not implemented.")
    }
}
