/*
 * Holds one program's feed data, filled by the common JSON parser, and derives from it feed,
 * related-feed and image URLs, a purchase type, a runtime in milliseconds and a begin date read as
 * US Eastern time. generatePPT builds the video publish-point request and, when in-app billing or
 * VIP status grants access, attaches a token from generateToken, an MD5 hash stamped with the
 * current time. hasIapPpvAccess checks a pay-per-view purchase against a one-day window from the
 * later of purchase time and begin time, and consumes the purchase once that window has passed.
 * The high-res and DRM flags are also gated by purchase settings read from NLConfigurations on
 * each call.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.bean.ProductModel;
import com.garlavo.smartphone.ufc.android.core.iap.IabException;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;
import com.garlavo.smartphone.ufc.android.tv.player.UFCPublishPointRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ProgramModel implements java.io.Serializable, CommonParser.IJSONObject {
    private int id;
    private ArrayList<ProductModel> programPurchases;
    private int mainProgramId;
    private String name;
    private String seoName;
    private String description;
    private String programCode;
    private String image;
    private String runtime;
    private String releaseDate;
    private int purchaseTypeId;
    private String beginDateTimeGMT;
    private String beginDateTime;
    private String location;
    private String venue;
    private boolean highRes;
    private boolean drm;
    private boolean noAccess;
    /**
     * Filled from the JSON key "blackout" rather than from a key matching the field name; read
     * back through isDeny().
     */
    @AutoFill(path = "blackout")
    private boolean isDeny;
    private boolean purchasable;
    /**
     * Boxed, so an unset live state is null rather than 0.
     */
    private Integer liveState;
    private CategoryModel categoryModel;

    public int getId() {
        return id;
    }

    public ArrayList<ProductModel> getProgramPurchases() {
        return programPurchases;
    }

    public int getMainProgramId() {
        return mainProgramId;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getDescription() {
        return description;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getImage() {
        return image;
    }

    /**
     * Replaces every "eb" and every "es" in the image name with "ep", wherever they occur in the
     * string, so a name ending in "_eb.jpg" becomes "_ep.jpg"; an empty or null name is returned
     * unchanged.
     */
    public String getPosterImage(){
        String img = getImage();
        if (!TextUtils.isEmpty(img)) {
            img = img.replace("eb", "ep").replace("es", "ep");
        }

        return img;
    }

    public String getRuntime() {
        // A missing runtime reads as "0", which convertStringToMilliseconds turns into zero
        // milliseconds.
        return runtime == null ? "0" : runtime;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getPurchaseTypeId() {
        return purchaseTypeId;
    }

    /**
     * The program id fills the "programId" placeholder of the configured URL template;
     * getProgramURL does the same with a different template key.
     */
    public String getRelatedProgramsURL() {
        return NLConfigurations.getUrl("nl.feed.related",
                NLConfigurations.NLParams.put("programId", getId()));
    }

    public String getProgramURL() {
        return NLConfigurations.getUrl("nl.feed.program",
                NLConfigurations.NLParams.put("programId", getId()));
    }

    /**
     * Poster and thumbnail URLs share the "nl.thumb.program" template and differ only in the image
     * name: the poster uses getPosterImage, the thumbnail the raw image.
     */
    public String getProgramPosterURL() {
        return NLConfigurations.getUrl(
                "nl.thumb.program",
                NLConfigurations.NLParams.put("image", getPosterImage()));
    }

    public String getProgramThumbnailURL() {
        return NLConfigurations.getUrl(
                "nl.thumb.program",
                NLConfigurations.NLParams.put("image", getImage()));
    }

    public String getBeginDateTimeGMT() {
        return beginDateTimeGMT;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getLocation() {
        return location;
    }

    public String getVenue() {
        return venue;
    }

    /**
     * True only when the program is flagged high-res and the purchase setting "isHighResEnabled"
     * is exactly the string "true"; isDrm follows the same rule with "isDrmEnabled".
     */
    public boolean isHighRes() {
        return highRes
                && NLConfigurations.getParam(
                "nl.ufc.purchase.settings", "isHighResEnabled")
                .equals("true");
    }

    public boolean isDrm() {
        return drm
                && NLConfigurations.getParam(
                "nl.ufc.purchase.settings", "isDrmEnabled")
                .equals("true");
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public boolean isDeny() {
        return isDeny;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public Integer getLiveState() {
        return liveState == null ? null : liveState;
    }

    /**
     * The request always targets video and carries the program id as a string; a token is attached
     * only when one of the access checks below passes, otherwise the request is returned without
     * one.
     */
    public UFCPublishPointRequest generatePPT(Context context) {
        UFCPublishPointRequest ppt = new UFCPublishPointRequest(
                context.getApplicationContext(), NLSPublishPointRequest.Type.VIDEO,
                "" + id);

        // Access comes from any in-app package other than NONE or from a pay-per-view right for
        // this id; VIP status is checked only when neither holds, and it yields the same token.
        if (IabManager.getDefault().getPackage() != UFCPackage.NONE || IabManager.getDefault().hasAccessToPpv(getId())) {
            // The token key is a fixed prefix joined with the "halftoken" purchase setting.
            ppt.setToken(generateToken("YOUR_TOKEN_KEY"
                    + NLConfigurations.getParam(
                    "nl.ufc.purchase.settings", "halftoken")));
        } else if (APIManager.getDefault().isVIP()) {
            ppt.setToken(generateToken("YOUR_TOKEN_KEY"
                    + NLConfigurations.getParam(
                    "nl.ufc.purchase.settings", "halftoken")));
        }

        return ppt;
    }

    /**
     * Builds "timestamp.md5hex" where the hash covers "key.timestamp.video.id".
     */
    public String generateToken(String key) {
        // A null key gives an empty string, which is also returned when MD5 or UTF-8 is
        // unavailable.
        if (key == null) {
            return "";
        }

        try {
            // The same timestamp is hashed and used as the token prefix; e.g. key "k", timestamp
            // 1000 and id 42 hash "k.1000.video.42" and return "1000." followed by 32 hex digits.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            StringBuffer md5Key = new StringBuffer();
            md5Key.append(key);
            md5Key.append(".");
            md5Key.append(timeStamp);
            md5Key.append(".");
            md5Key.append("video");
            md5Key.append(".");
            md5Key.append(getId());

            MessageDigest messageDigest;

            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(md5Key.toString().getBytes("UTF-8"));
            byte[] resultByte = messageDigest.digest();
            StringBuffer resultStringBuffer = new StringBuffer();

            for (int i = 0; i < resultByte.length; i++) {
                // Pads single-digit bytes so that each byte yields two hex digits, e.g. 0x0a gives
                // "0a" rather than "a", which keeps the hex part at 32 characters.
                if (Integer.toHexString(0xFF & resultByte[i]).length() == 1)
                    resultStringBuffer.append("0");

                resultStringBuffer
                        .append(Integer.toHexString(0xFF & resultByte[i]));
            }

            return timeStamp + "." + resultStringBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public long convertStringToMilliseconds() {
        int hours = 0;
        int minute = 0;
        int second = 0;

        // Colon forms are read right-aligned: "1:02:03" is hours, minutes and seconds (3723 s,
        // 3723000 ms), and "5:30" is minutes and seconds (330000 ms); a value with no colon counts
        // as whole minutes, so "90" gives 5400000 ms.
        if (getRuntime().contains(":")) {
            String[] data = getRuntime().split(":");
            if (data.length == 3) {
                // Any non-numeric part makes parseInt throw NumberFormatException, which this
                // method does not catch.
                hours = Integer.parseInt(data[0]);
                minute = Integer.parseInt(data[1]);
                second = Integer.parseInt(data[2]);
            } else if (data.length == 2) {
                minute = Integer.parseInt(data[0]);
                second = Integer.parseInt(data[1]);
            } else if (data.length == 1) {
                second = Integer.parseInt(data[0]);
            }
        } else
            minute = Integer.parseInt(getRuntime());

        int time = hours * 3600
                + minute * 60
                + second;

        return TimeUnit.MILLISECONDS.convert(time, TimeUnit.SECONDS);
    }

    /**
     * A program is the main program when its mainProgramId equals its own id.
     */
    public boolean isMainProgram() {
        return mainProgramId == id;
    }

    /**
     * No purchase list means "free"; otherwise only the first product decides, with a ppv id of 0
     * giving "fightpass" and any other id "ppv".
     */
    public String getPurchaseType() {
        if (programPurchases == null) {
            return "free";
        }

        ProductModel pm = programPurchases.get(0);
        if (pm.getPpvId() == 0) {
            return "fightpass";
        }

        return "ppv";
    }

    public void setCategory(CategoryModel cur) {
        categoryModel = cur;
    }

    public CategoryModel getCategory() {
        return categoryModel;
    }

    /**
     * Looks up the in-app pay-per-view purchase stored under this program's id as a string; no
     * purchase means no access.
     */
    public boolean hasIapPpvAccess() throws IabException {
        Purchase purchase = IabManager.getDefault().getPpvPurchase(Integer.toString(getId()));
        if (purchase == null) {
            return false;
        }

        long purchaseTime = purchase.getPurchaseTime();
        // An unparseable begin date becomes -1, so the purchase time is then the later instant and
        // alone starts the window.
        long beginDate = getBeginDate() == null ? -1 : getBeginDate().getTime();

        // access expires one day after the later of purchase time and begin time
        boolean isExpired;
        // The window is 86400000 ms (24 hours) from the later instant; e.g. a purchase made six
        // hours before the start gives access until 24 hours after the start.
        if (purchaseTime >= beginDate) {
            isExpired = Calendar.getInstance().getTime().after(new Date(purchaseTime + 86400000L));
        } else {
            isExpired = Calendar.getInstance().getTime().after(new Date(beginDate + 86400000L));
        }

        if (!isExpired) {
            return true;
        } else {
            // An expired purchase is consumed through IabManager before false is returned.
            IabManager.getDefault().consume(purchase);
            return false;
        }
    }

    /**
     * Any exception, including one from a null input, is caught and yields null; the fractional
     * part is cut only when a '.' appears after the first character.
     */
    public static final Date parseDate(String input, TimeZone timezone) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        fmt.setTimeZone(timezone);

        Date out;
        try {
            // strip the 'T'/'Z' markers and any fractional seconds
            String normalized = input.replace('Z', ' ').replace('T', ' ');
            int pos = normalized.lastIndexOf('.');

            out = fmt.parse(pos > 0 ? normalized.substring(0, pos) : normalized);
        } catch (Exception ex) {
            out = null;
        }

        return out;
    }

    public Date getBeginDate() {
        // Reads the local beginDateTime, not the GMT field, in the EST5EDT zone (US Eastern with
        // daylight saving); returns null when it cannot be parsed.
        Date now = parseDate(getBeginDateTime(), TimeZone.getTimeZone("EST5EDT"));
        return (now);
    }
	/**
	 * Builds a small JSON string by concatenation, holding the type "video", the id and the name.
	 */
	public String getMetaDate(){
	  String vals = "{"
			  + "\"type\":\"" + "video" + "\","
			  + "\"id\":\"" + getId() + "\","
			  + "\"contentName\":\"" + getName() + "\""
			  + "}";
	return vals;
	}
	
}
