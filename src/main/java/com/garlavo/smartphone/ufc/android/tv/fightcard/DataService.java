/*
 * Fetches text from HTTP or HTTPS URLs, or from Android assets when the URL has neither scheme,
 * and returns the body together with any cookie the server set. All getResponse and getData
 * overloads funnel into the six-argument getResponse, passing null for unused arguments, and the
 * getData forms keep only the body. Each network call builds its own client: HTTPS calls get one
 * from getNewHttpClient, whose secure sockets come from MySSLSocketFactory. Two interceptors add
 * gzip and cookie headers to each request, then unwrap gzip bodies and capture Set-Cookie from the
 * response. No state is shared between calls.
 */
package com.garlavo.smartphone.ufc.android.tv.fightcard;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class DataService {
	private static String TAG = "UFC";
	/**
	 * Sent as User-Agent whenever the caller passes a null userAgent.
	 */
	public final static String ANDROID_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.0; en-us; generic) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";
	/**
	 * Header name for the caller's location string, which is added only when location is non-null.
	 */
	private static final String GEO_COORD = "Geo-Coord";
	private static final String USER_AGENT = "User-Agent";

	public static MyHttpResponse getResponse(String url) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(null, url, null, null,null);
	}
	public static MyHttpResponse getResponse(String url, List<NameValuePair> nameValuePairs) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(null, url, nameValuePairs, null,null);
	}
	public static MyHttpResponse getResponse(String url, String session) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(null, url, null, session,null);
	}
	public static MyHttpResponse getResponse(String url, String session, String userAgent) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(null, url, null, session, userAgent);
	}
	public static MyHttpResponse getResponse(String url, String session, String userAgent,String location) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(null, url, null, session, userAgent, location);
	}
	/**
	 * Sends a POST when nameValuePairs is non-null and a GET otherwise, passing session through as
	 * the Cookie header.
	 */
	public static MyHttpResponse getResponse(String url, List<NameValuePair> nameValuePairs, String session) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(null, url, nameValuePairs, session, null);
	}
	
	/**
	 * Registers plain sockets on port 80 for http and MySSLSocketFactory on port 443 for https,
	 * behind a thread-safe connection manager. The caller's params object is reused and gains
	 * HTTP/1.1 and UTF-8 settings, so timeouts set on it earlier stay in force; a null params gets
	 * a fresh BasicHttpParams. Any exception while building returns a DefaultHttpClient with
	 * default settings instead of propagating.
	 */
	public static DefaultHttpClient getNewHttpClient(HttpParams params) {
	    try {
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        // load(null, null) initializes an empty keystore, which the superclass constructor
	        // needs; the sockets themselves come from the context built in MySSLSocketFactory.
	        trustStore.load(null, null);

	        MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        if (params == null)
	        	params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
	
	/**
	 * Both createSocket overrides take their sockets from this class's own TLS context rather than
	 * the superclass's, so the trust managers chosen in the constructor apply to the handshake.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
	    /**
	     * Created when the factory is constructed and initialized in the constructor before any
	     * socket can be made.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        // validate server certificates against the system's trusted CAs
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init((KeyStore) null);

	        // Null key managers and a null random source leave those choices to the platform
	        // defaults.
	        sslContext.init(null, tmf.getTrustManagers(), null);
	    }

	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }

	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}

	
	public static MyHttpResponse getResponse(Resources res, String url, List<NameValuePair> nameValuePairs, String session, final String userAgent) throws ConnectionException, NotFoundException, HttpResponseException {
		return getResponse(res, url, nameValuePairs, session, userAgent,null);
	}
	
	/**
	 * Chooses a path by the url's scheme, matched case-insensitively: http and https go over the
	 * network, and anything else is read as an asset path from res, or returns null when res is
	 * null. A 404 or a missing asset becomes NotFoundException, other error statuses are rethrown
	 * as HttpResponseException, and all other network failures are wrapped in ConnectionException.
	 */
	public static MyHttpResponse getResponse(Resources res, String url, List<NameValuePair> nameValuePairs, final String session, final String userAgent, final String location) throws ConnectionException, NotFoundException, HttpResponseException {
		Log.i(TAG, url);
		// The cookie is held per call, so a response without Set-Cookie
		// yields null rather than an earlier call's value.
		final String[] responseCookie = new String[1];
		if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
			DefaultHttpClient httpclient = null;
			try {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
				// Plain HTTP uses this client and its timeouts. For HTTPS it is replaced, and the
				// replacement reads the same params object, so both timeouts still apply.
				httpclient = new DefaultHttpClient(params);
				if (url.toLowerCase().startsWith("https://")) {
					httpclient = getNewHttpClient(params);
				}

				// Runs before each request is sent: asks for gzip unless Accept-Encoding is
				// already set, and sends the session string unchanged as the Cookie header.
				httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
                    public void process(
                            final HttpRequest request,
                            final HttpContext context) throws HttpException, IOException {
                        if (!request.containsHeader("Accept-Encoding")) {
                            request.addHeader("Accept-Encoding", "gzip");
                        }
                        if (session != null) {
                        	request.addHeader("Cookie", session);
                        }
                    }
                });
				// Runs on each response before the handler reads the body; a gzip content encoding
				// swaps in a decompressing wrapper, so the handler sees plain text.
				httpclient.addResponseInterceptor(new HttpResponseInterceptor() {
                    public void process(
                            final HttpResponse response, 
                            final HttpContext context) throws HttpException, IOException {
                        HttpEntity entity = response.getEntity();
                        Header ceheader = entity != null ? entity.getContentEncoding() : null;
                        if (ceheader != null) {
                            HeaderElement[] codecs = ceheader.getElements();
                            for (int i = 0; i < codecs.length; i++) {
                                if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                    Log.d(LOG_TAG, "find gzip data.");
                                    response.setEntity(new GzipDecompressingEntity(response.getEntity())); 
                                }
                            }
                        }
                        // Keeps only the part of a Set-Cookie value before the first semicolon, so
                        // "sid=abc; Path=/" becomes "sid=abc"; with several Set-Cookie headers the
                        // last one wins.
                        Header[] headers =  response.getAllHeaders();
                        for (Header header : headers) {
                        	String name = header.getName();
                        	String value = header.getValue();
                        	if (name.equalsIgnoreCase("Set-Cookie")) {
                        		int index = value.indexOf(";");
                        		if (index >= 0) {
                        			value = value.substring(0, index);
                        		}
                        		responseCookie[0] = value;
                        	}
                        }
                    }
                });
				// BasicResponseHandler returns the body as a string for statuses below 300 and
				// throws HttpResponseException otherwise, which the catch below splits on 404.
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String result;
				// A null pair list selects GET; any list, even an empty one, selects POST with a
				// form-encoded body.
				if (nameValuePairs == null) {
					HttpGet httpget = new HttpGet(url);
					httpget.setHeader(USER_AGENT, userAgent == null ? DataService.ANDROID_USER_AGENT : userAgent);
					if(location != null)
						httpget.setHeader(GEO_COORD, location);
					result = httpclient.execute(httpget, responseHandler);
				} else {
					HttpPost httppost = new HttpPost(url);
					if(location != null)
						httppost.setHeader(GEO_COORD, location);
					httppost.setHeader(USER_AGENT, userAgent == null ? DataService.ANDROID_USER_AGENT : userAgent);
					// Logs each form field, masking password values (the name is matched
					// case-insensitively) with one asterisk per character, so "abc" logs as "***".
					// Only the log is masked; the list sent below keeps the real value.
					for (int i=0;i<nameValuePairs.size();i++) {
						NameValuePair pair = nameValuePairs.get(i);
						String name = pair.getName();
						String value = pair.getValue();
						if ("password".equalsIgnoreCase(name)) {
							int length = value.length();
							StringBuffer sb = new StringBuffer();
							for (int j=0;j<length;j++) {
								sb.append("*");
							}
							value = sb.toString();
						}
						Log.i(TAG, pair.getName() + " : " + value);
					}
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					result = httpclient.execute(httppost, responseHandler);
				}
				
				// Strips the three-character prefix that hasBOM tests for; substring(3) removes
				// exactly those three characters.
				if (result != null) {
					if (hasBOM(result))
						result = result.substring(3);
				}
				return new MyHttpResponse(result, responseCookie[0]);
			} catch (HttpResponseException e) {
				if (e.getStatusCode() == 404) {
					throw new NotFoundException(e);
				} else {
					throw e;
				}
			} catch (Exception e) {
				throw new ConnectionException(e);
			} finally {
				// Every call builds its own client, so its connection manager is shut down once
				// the call ends.
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
			}
		} else {
			if (res != null) {
				InputStream inputStream = null;
				ByteArrayOutputStream baos = null;
				try {
					// Reads the whole asset in 1024-byte chunks, then decodes it with the platform
					// default charset through toString.
					AssetManager assetManager = res.getAssets();
					inputStream = assetManager.open(url);
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					while ((length = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}
					baos.close();
					inputStream.close();
					return new MyHttpResponse(baos.toString(), null);
				} catch (Exception e) {
                    throw new NotFoundException(e);
                } finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (Exception ee) {
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception ee) {
						}
					}
				}
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns true only when content starts with the three characters whose codes are 239, 187 and
	 * 191; a null string gives false.
	 */
	public static boolean hasBOM(String content) {
		if (content == null)
			return false;
		String patten = Character.toString((char) 239) + Character.toString((char)187) + Character.toString((char)191);
		return content.startsWith(patten);
	}
	
	public static String getData(String url) throws Exception {
		return getData(url, null);
	}

	public static String getData(String url, List<NameValuePair> nameValuePairs) throws Exception {
		if (url == null) {
			throw new Exception("Request NULL URL.");
		}
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			throw new Exception("URL need start with http:// or https://");
		}
		return getData(null, url, nameValuePairs);
	}
	
	public static String getData(String url, List<NameValuePair> nameValuePairs, String userAgent) throws Exception {
		return getData(url, nameValuePairs, userAgent, null);
	}
	
	public static String getData(String url, List<NameValuePair> nameValuePairs, String userAgent, String location) throws Exception {
		if (url == null) {
			throw new Exception("Request NULL URL.");
		}
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			throw new Exception("URL need start with http:// or https://");
		}
		return getData(null, url, nameValuePairs, userAgent, location);
	}
	
	public static String getData(Resources res, String url) throws ConnectionException, NotFoundException, HttpResponseException {
		return getData(res, url, null);
	}
	
	/**
	 * Returns only the body; the cookie captured by getResponse is dropped.
	 */
	public static String getData(Resources res, String url, List<NameValuePair> nameValuePairs) throws ConnectionException, NotFoundException, HttpResponseException {
		MyHttpResponse myHttpResponse = getResponse(res, url, nameValuePairs, null, null);
		return myHttpResponse.getData();
	}
	
	public static String getData(Resources res, String url, List<NameValuePair> nameValuePairs, String userAgent) throws ConnectionException, NotFoundException, HttpResponseException {
		return getData(res, url, nameValuePairs, userAgent,null);
	}
	
	public static String getData(Resources res, String url, List<NameValuePair> nameValuePairs, String userAgent, String location) throws ConnectionException, NotFoundException, HttpResponseException {
		MyHttpResponse myHttpResponse = getResponse(res, url, nameValuePairs, null, userAgent, location);
		return myHttpResponse.getData();
	}

	/**
	 * Milliseconds allowed to establish a connection.
	 */
	private static final int CONNECTION_TIMEOUT = 60000;
	/**
	 * Milliseconds of read inactivity before a socket read fails.
	 */
	private static final int SOCKET_TIMEOUT = 60000;
	
	/**
	 * Not written by getResponse, which keeps each call's cookie in its own local holder.
	 */
	private static String cookie;
	
	/**
	 * Holds the body and the name=value cookie from the last Set-Cookie header; the cookie is null
	 * for assets and for responses without one.
	 */
	public static class MyHttpResponse {
		private String data;
		private String cookie;
		public MyHttpResponse() {
		}
		public MyHttpResponse(String data, String cookie) {
			super();
			this.data = data;
			this.cookie = cookie;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getData() {
			return data;
		}
		public void setCookie(String cookie) {
			this.cookie = cookie;
		}
		public String getCookie() {
			return cookie;
		}
	}
	
	/**
	 * Wraps a gzip-encoded entity so that each getContent call returns a new GZIPInputStream over
	 * the wrapped content.
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {
        
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }
    
        @Override
        public InputStream getContent() throws IOException, IllegalStateException { 
            
            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();
            // Logs the compressed length, which is -1 when the server sent no Content-Length.
            Log.d(TAG, "gzip length: " + wrappedEntity.getContentLength());
            return new GZIPInputStream(wrappedin);
        }
        
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
        
    }
	
	/**
	 * Tag for the gzip log line in the response interceptor; the gzip entity itself logs under
	 * TAG.
	 */
	private static String LOG_TAG = "HttpUtil";
}
