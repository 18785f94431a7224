/*
 * Turns a status code from a server call into a user-facing message from the app's string
 * resources, choosing the lookup table by the operation type constant. Each branch compares the
 * code against known literals and replaces it with the matching localized string. A code that no
 * branch recognises is returned as given, so callers may receive the raw code. A null code becomes
 * a generic error message, except for purchases, where the text depends on whether the API manager
 * reports device linking.
 */
package com.garlavo.smartphone.ufc.android.tv.util;

import android.content.Context;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;

public class NLSCODEMappingUtil
{
    /**
     * Operation types that select which table getCodeMessage consults; any other int skips every
     * case, so the code, even null, is returned unchanged.
     */
    public static final int TYPE_NLS_DEVICELINKING = 1;
    public static final int TYPE_NLS_RESETPASSWORD = 2;
    public static final int TYPE_NLS_REGISTRATION = 3;
    public static final int TYPE_NLS_PURCHASE = 4;
    
    /**
     * These codes are matched with equalsIgnoreCase, so for example "AlreadyExists" or
     * "CARDINVALID" still map, while the inline literals below use case-sensitive equals.
     */
    public static final String CODE_ALREADY_EXISTS = "alreadyexists";
    public static final String CODE_CARD_INVALID = "cardinvalid";
    public static final String CODE_CARD_EXPIRED = "cardexpired";
    public static final String CODE_FAILED_PRODUCT_REQUIRED = "failedproductrequired";
    
    /**
     * Needs a non-null context whenever a branch resolves a resource. The parameter code is
     * reassigned in place, which is why an unmatched value reaches the return untouched. Example:
     * ("loginlocked", TYPE_NLS_DEVICELINKING) yields the login-locked string, but "LoginLocked"
     * matches nothing and comes back as is.
     */
    public static String getCodeMessage(Context context, String code, int type)
    {
        switch(type)
        {
        case TYPE_NLS_DEVICELINKING:
            // The null check guards every equals call below; without it a null code would throw
            // NullPointerException instead of yielding the common error text.
            if(code != null)
            {
                if(code.equals("loginsuccess"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_LOGINSUCCESS);
                }
                else if (code.equals("loginfailed"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_LOGINFAILED);
                }
                else if (code.equals("logindisabled"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_LOGINDISABLED);
                }
                else if (code.equals("loginlocked"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_LOGINLOCKED);
                }
                else if (code.equals("loginnotfound"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_LOGINNOTFOUND);
                }
                else if (code.equals("loginexpired"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_LOGINEXPIRED);
                }
                else if (code.equals("failedlimit"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_FAILEDLIMIT);
                }
                else if (code.equals("failedconnectnoaccess"))
                {
                    // Matching is exact, so "failedconnectnoaccess" never reaches the shorter
                    // "failedconnect" test below despite the shared prefix.
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_FAILEDCONNECTNOACCESS);
                }
                else if (code.equals("failedconnect"))
                {
                    code = context.getString(R.string.NLS_DEVICELINKING_CODE_FAILEDCONNECT);
                }
            }
            else 
            {
                code = context.getString(R.string.NLS_COMMON_MESSAGE_ERROR);
            }
            break;
        case TYPE_NLS_RESETPASSWORD:
            if(code != null)
            {
                if(code.equals("resetpasswordsent"))
                {
                    code = context.getString(R.string.NLS_RESETPASSWORD_CODE_RESETPASSWORDSENT);
                }
                else if (code.equals("failednoemail"))
                {
                    code = context.getString(R.string.NLS_RESETPASSWORD_CODE_FAILEDNOEMAIL);
                }
                else if (code.equals("loginnotfound"))
                {
                    // The same "loginnotfound" code maps to a different resource here than in
                    // device linking, so the type argument, not the code alone, decides the
                    // message.
                    code = context.getString(R.string.NLS_RESETPASSWORD_CODE_LOGINNOTFOUND);
                }
                
            }
            else 
            {
                code = context.getString(R.string.NLS_COMMON_MESSAGE_ERROR);
            }
            break;
            
        case TYPE_NLS_REGISTRATION:
            if(code != null)
            {
                if(code.equals("registered"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_REGISTERED);
                }
                else if (code.equals("failedage"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDAGE);
                }
                else if (code.equals("useralreadyexists") || code.equalsIgnoreCase(CODE_ALREADY_EXISTS))
                {
                    // Reached by the exact literal "useralreadyexists" or by CODE_ALREADY_EXISTS
                    // in any letter case.
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_USERALREADYEXISTS);
                }
                else if (code.equals("failedip"))
                {
                    code = context.getString(R.string.ACCOUNT_CODE_REGISTERFAILEDIP);
                }
                else if (code.equals("failedbillingaddressstate"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDBILLINGADDRESSSTATE);
                }
                else if (code.equals("failedcontactaddressstate"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDCONTACTADDRESSSTATE);
                }
                else if (code.equals("failedappleverify"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDAPPLEVERIFY);
                }
                else if (code.equals("failedappleconnection"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDAPPLECONNECTION);
                }
                else if (code.equals("failedcardexpired"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDCARDEXPIRED);
                }
                else if (code.equals("failedcardinvalid"))
                {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDCARDINVALID);
                }
            }
            else 
            {
                code = context.getString(R.string.NLS_COMMON_MESSAGE_ERROR);
            }
            break;
            
        case TYPE_NLS_PURCHASE:
            // Purchase reuses several registration messages for shared failures such as age,
            // address state and expired card, but "registered" maps to a purchase-specific string,
            // unlike in the registration table.
            if (code != null) 
            {
                if (code.equals("failedage")) {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDAGE);
                } else if (code.equals("useralreadyexists")) {
                    // Unlike registration, only the exact lowercase "useralreadyexists" matches
                    // here; "alreadyexists" falls through and is returned raw.
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_USERALREADYEXISTS);
                } else if (code.equals("failedbillingaddressstate")) {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDBILLINGADDRESSSTATE);
                } else if (code.equals("failedcontactaddressstate")) {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDCONTACTADDRESSSTATE);
                } else if (code.equals("failedcardexpired") || code.equalsIgnoreCase(CODE_CARD_EXPIRED)) {
                    code = context.getString(R.string.NLS_REGISTRATION_CODE_FAILEDCARDEXPIRED);
                } else if (code.equals("registered")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_REGISTERED);
                } else if (code.equals("subscribedsuccess")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_SUBSCRIBEDSUCCESS);
                } else if (code.equals("failedappleverify")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDAPPLEVERIFY);
                } else if (code.equals("failedappleconnection")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDAPPLECONNECTION);
                } else if (code.equals("failedproductinvalid")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDPRODUCTINVALID);
                } else if (code.equalsIgnoreCase(CODE_FAILED_PRODUCT_REQUIRED)) {
                    code = context.getString(R.string.ACCOUNT_FAILED_PRODUCT_REQUIRED);
                } else if (code.equals("failedcardunsupported")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDCARDUNSUPPORTED);
                } else if (code.equals("failedbillingaddressrequired")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDBILLINGADDRESSREQUIRED);
                } else if (code.equals("failedcardrequired")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDCARDREQUIRED);
                } else if (code.equals("failedcardinvalid") | code.equalsIgnoreCase(CODE_CARD_INVALID)) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDCARDINVALID);
                } else if (code.equals("failedpayment")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDPAYMENT);
                } else if (code.equals("failedorder")) {
                    // The message for a failed order depends on shared state read from the API
                    // manager at call time: the order-failure text while device linking is
                    // reported, otherwise the text held in the VIDEO_KICK_OUT resource.
                    if (APIManager.getDefault().isDeviceLinking())
                        code = context.getString(R.string.ACCOUNT_FAILED_ORDER);
                    else
                        code = context.getString(R.string.VIDEO_KICK_OUT);
                } else if (code.equals("failedhassubscription")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDHASSUBSCRIPTION);
                } else if (code.equals("failedpromo")) {
                    code = context.getString(R.string.NLS_PURCHASE_CODE_FAILEDPROMO);
                }
            } 
            else
            {
                // A null purchase response also branches on device linking, giving the
                // order-failure text or the null-response text instead of the common error message
                // the other types use.
                if (APIManager.getDefault().isDeviceLinking())
                    code = context.getString(R.string.ACCOUNT_FAILED_ORDER);
                else
                    code = context.getString(R.string.ACCOUNT_FAILED_RESPONSE_NULL);
            }
            break;
        }
        // Arrives here with the mapped message, the unmapped original code, or, for an unknown
        // type, the argument as passed.
        return code;
    }
}
