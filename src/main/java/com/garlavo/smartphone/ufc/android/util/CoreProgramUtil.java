/*
 * Answers yes-or-no questions about programs, fight cards and event ids, builds a program's list
 * of purchase options, and reads price and blackout text, all null-tolerant. Each getter returns
 * false or null for a null argument instead of throwing. The live-state checks compare the
 * program's live state with the NLSProgram constants. Purchase lookup is two passes:
 * getAvailablePurchases drops purchases with no product or with the excluded product id, then
 * filterAvailablePurchases keeps only SKUs the in-app purchase manager supports. getPurchaseLabels
 * and getValidEventPrograms build on those checks.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.text.Html;
import android.text.TextUtils;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPurchase;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Core模块中的NLSProgram bean类，提供辅助方法
 */
public class CoreProgramUtil {

    /**
     * Matches by id alone, so two nulls, or two programs whose ids are both null, count as the
     * same program.
     */
    public static boolean isSameProgram(NLSProgram a, NLSProgram b) {
        return TextUtils.equals(a == null ? null : a.getId(), b == null ? null : b.getId());
    }

    public static boolean isLive(NLSProgram program) {
        return program != null && NLSProgram.LIVE_STATE_LIVE == program.getLiveState();
    }

    /**
     * A card is active only when its state is exactly the string "1"; a null card or null state
     * gives false.
     */
    public static boolean isCardActive(FightCard fightCard) {
        return fightCard != null && TextUtils.equals(fightCard.getState(), "1");
    }

    public static boolean isReplay(NLSProgram program) {
        return program != null && NLSProgram.LIVE_STATE_REPLAY == program.getLiveState();
    }

    public static boolean isFinished(NLSProgram program) {
        return program != null && NLSProgram.LIVE_STATE_FINISHED == program.getLiveState();
    }

    public static boolean hasBlackout(NLSProgram program) {
        return program != null && program.getBlackout() != null;
    }

    /**
     * True when the program offers several cameras.
     */
    public static boolean isMultiCam(NLSProgram program) {
        return program != null && !TextUtils.isEmpty(program.getMultiCameras());
    }

    /**
     * True for a live program that can be played back from its start.
     */
    public static boolean isLiveDvr(NLSProgram program) {
        // isLive has already ruled out a null program, so isDVR is never called on null.
        return isLive(program) && program.isDVR();
    }

    public static boolean isFree(NLSProgram program) {
        return program != null && program.isFree();
    }

    public static boolean isUpcoming(NLSProgram program) {
        return program != null && NLSProgram.LIVE_STATE_UPCOMING == program.getLiveState();
    }

    public static boolean hasEventId(NLSProgram program) {
        return program != null && !TextUtils.isEmpty(program.getEventId());
    }

    public static boolean hasEventId(SolrProgramDoc program) {
        return program != null && !TextUtils.isEmpty(program.getEventId());
    }

    /**
     * An empty id and the id "0" both count as no event; any other text, such as "123", is valid.
     */
    public static boolean isValidEventId(String eventId) {
        return (!TextUtils.isEmpty(eventId) && !TextUtils.equals("0", eventId));
    }

    public static boolean hasValidEventId(NLSProgram program) {
        return program != null && !TextUtils.isEmpty(program.getEventId()) && !TextUtils.equals("0", program.getEventId());
    }

    public static boolean isEventBacked(NLSProgram program) {
        // Applies the same test as hasValidEventId.
        return program != null && !TextUtils.isEmpty(program.getEventId()) && !TextUtils.equals("0", program.getEventId());
    }

    public static boolean hasNoEventId(NLSProgram program) {
        // Not the plain negation of hasValidEventId: a null program gives false here and false
        // there.
        return program != null && (TextUtils.isEmpty(program.getEventId()) || TextUtils.equals("0", program.getEventId()));
    }

    /**
     * 是否没有main program ID
     *
     * @param program the program
     * @return <code>true</code>如果没有main program ID; <code>false</code>否则
     */
    public static boolean hasNoMainProgramId(NLSProgram program) {
        return program != null && TextUtils.isEmpty(program.getMainProgramId());
    }

    public static boolean isMmaEvent(NLSProgram program) {
        String eventId = program == null ? null : program.getEventId();
        // Matches "mma:" anywhere in the id, not just at its start.
        return eventId != null && eventId.contains("mma:");
    }

    /**
     * Returns null whenever getAvailablePurchases does. Otherwise there is one label per available
     * purchase, in the same order, and the purchase manager writes each label.
     */
    public static List<String> getPurchaseLabels(NLSProgram program) {
        List<NLSProgramPurchase> purchases = getAvailablePurchases(program);
        if (purchases == null) return null;
        List<String> purchaseLabels = new ArrayList<>();
        for (NLSProgramPurchase purchase : purchases) {
            purchaseLabels.add(UFCIapManager.getDefault().getPurchaseLabel(program, purchase));
        }
        return purchaseLabels;
    }

    /**
     * A null or empty input gives null. A non-empty input gives a list, which is empty if no SKU
     * is supported. For example, three purchases of which one SKU is supported give a one-element
     * list.
     */
    private static List<NLSProgramPurchase> filterAvailablePurchases(List<NLSProgramPurchase> purchaseList) {
        if (purchaseList != null && purchaseList.size() > 0) {
            List<NLSProgramPurchase> availablePurchases = new ArrayList<>();
            for (NLSProgramPurchase purchase : purchaseList) {
                if (UFCIapManager.getDefault().isSupportedSku(purchase.getSku())) {
                    availablePurchases.add(purchase);
                }
            }
            return availablePurchases;
        }
        return null;
    }

    /**
     * Returns null for a null program, a null purchase list, or when no purchase passes the
     * product check. Otherwise returns filterAvailablePurchases' result, which may be an empty
     * list. Purchases without a product are dropped as well.
     */
    public static List<NLSProgramPurchase> getAvailablePurchases(NLSProgram program) {
        List<NLSProgramPurchase> purchases = program == null ? null : program.getProgramPurchases();
        if (purchases == null) {
            return null;
        }

        List<NLSProgramPurchase> filteredPurchaseList = new ArrayList<>();
        for (NLSProgramPurchase purchase : purchases) {
            /* 跳过ID为19的Product. */
            if (purchase.getProduct() != null && !"19".equals(String.valueOf(purchase.getProduct().getId()))) {
                filteredPurchaseList.add(purchase);
            }
        }
        if (filteredPurchaseList.size() > 0) {
            return filterAvailablePurchases(filteredPurchaseList);
        }

        return null;
    }

    public static String getPriceAmount(NLSProgramPurchase purchase) {
        // The product and its price are each checked before the amount is read, so a missing link
        // anywhere gives null.
        return purchase != null && purchase.getProduct() != null && purchase.getProduct().getPrice() != null ? purchase.getProduct().getPrice().getAmount() : null;
    }

    public static String getPriceCurrency(NLSProgramPurchase purchase) {
        return purchase != null && purchase.getProduct() != null && purchase.getProduct().getPrice() != null ? purchase.getProduct().getPrice().getCurrency() : null;
    }

    public static String getPriceDisplay(NLSProgramPurchase purchase) {
        // The display text may hold HTML markup. Html.fromHtml turns it into plain displayed text,
        // so entities and tags are not shown raw.
        return purchase != null && purchase.getProduct() != null && purchase.getProduct().getPrice() != null ? Html.fromHtml(purchase.getProduct().getPrice().getDisplay()).toString() : null;
    }

    public static String getBlackoutMessage(NLSProgram program) {
        String station = getBlackoutStation(program);
        // Falls back to the localized generic blackout text when there is no blackout or its
        // station is empty.
        return TextUtils.isEmpty(station) ? ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.access.blackout") : station;
    }

    public static String getBlackoutStation(NLSProgram program) {
        return program == null || program.getBlackout() == null ? null : program.getBlackout().getBoStation();
    }

    /**
     * Null event or null program list gives null. Otherwise the programs with a valid event id are
     * kept in their original order, and the result may be empty.
     */
    public static List<NLSProgram> getValidEventPrograms(NLSProgram event) {
        List<NLSProgram> programList = event == null ? null : event.getEventPrograms();
        if (programList == null) {
            return null;
        }

        List<NLSProgram> list = new ArrayList<>();
        for (NLSProgram program : programList) {
            if (CoreProgramUtil.hasValidEventId(program)) {
                list.add(program);
            }
        }

        return list;
    }
}
