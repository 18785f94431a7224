/*
 * Asks the user for storage, calendar and, unless the constructor excludes it, fine-location
 * permissions, and routes the results. requestPermissions either sends one combined system request
 * or, when any permission needs an explanation, starts a chain of per-group requests. In that
 * chain each group may first show a rationale dialog from the injected IDialogProvider. The host
 * activity must pass its permission results to onRequestPermissionsResult, which moves the chain
 * from storage to calendar to location by request code. The has* methods check current grants
 * without asking the user.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;

public class PermissionManager extends BaseManager
{
    /**
     * Looks up the shared instance in the manager registry by its key; the cast fails if another
     * type is registered under that key.
     */
    public static PermissionManager getInstance()
    {
        return (PermissionManager) BaseManager.NLManagers.getManager("lib.manager.permission");
    }

    public static PermissionManager getDefault()
    {
        return getInstance();
    }

    /**
     * Each group has its own request code so onRequestPermissionsResult can tell which step of the
     * chain answered; the combined request uses 92, which must stay distinct from these three.
     */
    private static final int REQUEST_CODE_FOR_STORAGE = 97;
    private static final int REQUEST_CODE_FOR_CALENDAR = 109;
    private static final int REQUEST_CODE_FOR_LOCATION = 90;
    /**
     * requestPermissions copies these arrays by index in the order storage, calendar, location, so
     * it depends on their lengths staying two, two and one.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    public interface IDialogProviderListener
    {
        void onOkButtonClicked();
    }

    public interface IDialogProvider
    {
        void showRationale(Activity activity, String message, IDialogProviderListener listener);
    }

    /**
     * Fixed at construction; when true, location is neither checked by hasRequiredPermissions nor
     * requested by either flow.
     */
    private final boolean excludeLocation;
    /**
     * Used only when a rationale is due, and called without a null check, so it must be non-null
     * whenever that can happen.
     */
    private final IDialogProvider dialogProvider;

    public PermissionManager(boolean excludeLocation, IDialogProvider dialogProvider)
    {
        super();

        this.excludeLocation = excludeLocation;
        this.dialogProvider = dialogProvider;
    }

    /**
     * Returns true as soon as one permission needs an explanation, so a single flagged entry
     * switches the whole combined request to the chained flow.
     */
    public boolean shouldShowRationale(Activity activity, String[] permissions)
    {
        if (activity == null || permissions == null || permissions.length <= 0) return false;

        // Should we show an explanation.
        boolean result = false;
        for (String permission : permissions)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Any exception from the check counts as not granted, not only a denial, so callers get false
     * instead of a crash.
     */
    private boolean hasPermission(Context context, String permission)
    {
        try
        {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        catch (Throwable ignored)
        {
            return false;
        }
    }

    /**
     * Checks storage, then calendar, then location, and stops at the first group with a missing
     * grant; a group passes only when every permission in it is granted.
     */
    public boolean hasRequiredPermissions(Activity activity)
    {
        if (!hasStoragePermissions(activity)) return false;
        if (!hasCalendarPermissions(activity)) return false;
        if (!excludeLocation) {
            if (!hasLocationPermission(activity)) return false;
        }
        return true;
    }

    public void requestPermissions(Activity activity)
    {
        String[] permissions;
        if (excludeLocation)
        {
            permissions = new String[4];
            permissions[0] = storagePermissions[0];
            permissions[1] = storagePermissions[1];
            permissions[2] = calendarPermissions[0];
            permissions[3] = calendarPermissions[1];
        }
        else
        {
            permissions = new String[5];
            permissions[0] = storagePermissions[0];
            permissions[1] = storagePermissions[1];
            permissions[2] = calendarPermissions[0];
            permissions[3] = calendarPermissions[1];
            permissions[4] = locationPermissions[0];
        }
        // If any permission in the combined set needs an explanation, switch to the chained flow
        // starting with storage. onRequestPermissionsResult then moves it on to calendar and,
        // unless excluded, location. Otherwise a single system request goes out under code 92.
        if (shouldShowRationale(activity, permissions))
        {
            requestStoragePermissions(activity);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, permissions, 92);
        }
    }

    /**
     *
     * @return true: To continue
     *         false: Skip the process to request Permission Message
     */
    public boolean onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults)
    {
        // The combined request covered every group at once, so its answer ends the flow with
        // nothing left to chain.
        if (92 == requestCode) return true;
        // Chain order is storage, then calendar, then location unless excluded, keyed only on the request code, so
        // the next group is asked for whether or not the previous one was granted. Returning false
        // tells the caller the chain is still running.
        if (isStorageRequest(requestCode, permissions, grantResults))
        {
            requestCalendarPermissions(activity);
            return false;
        }
        else if (isCalendarRequest(requestCode, permissions, grantResults))
        {
            // With location excluded, calendar is the last step, so its answer ends the chain.
            if (excludeLocation) return true;
            requestLocationPermissions(activity);
            return false;
        }
        else if (isLocationRequest(requestCode, permissions, grantResults))
        {
            return true;
        }
        // Codes this class never issues are also treated as the end of the flow.
        return true;
    }

    /* Storage permission*/
    public void requestStoragePermissions(final Activity activity)
    {
        // When an explanation is due, the system request goes out only after the dialog's OK; if
        // the dialog closes any other way, no request is made, no result arrives and the chain
        // stops here.
        if (shouldShowRationale(activity, storagePermissions))
        {
            String message = NLLocalization.getString("nl.message.permissionrationale.storage");
            dialogProvider.showRationale(activity, message, new IDialogProviderListener() {
                @Override
                public void onOkButtonClicked() {
                    requestStoragePermissionsDirect(activity);
                }
            });
        }
        else
        {
            ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_CODE_FOR_STORAGE);
        }
    }

    /**
     * Static because it reads only static state; the anonymous listener calls it to make the same
     * request as the else branch.
     */
    private static void requestStoragePermissionsDirect(final Activity activity) {
        ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_CODE_FOR_STORAGE);
    }

    /**
     * Matches only on the code and ignores permissions and grantResults, so a denied storage
     * answer still counts as a storage request and the chain moves on.
     */
    public boolean isStorageRequest(int requestCode, String[] permissions, int[] grantResults)
    {
        return REQUEST_CODE_FOR_STORAGE == requestCode;
    }

    /**
     * The Activity is passed on as a Context; both storage entries must be granted, so one missing
     * write grant makes this false.
     */
    public boolean hasStoragePermissions(Activity activity) {
        for (String permission : storagePermissions) {
            if (!hasPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }
    /*<-- Storage permission*/

    /* Calendar permissions */
    public void requestCalendarPermissions(final Activity activity)
    {
        // Same rationale-then-request pattern as storage, using the calendar message key and
        // request code.
        if (shouldShowRationale(activity, calendarPermissions))
        {
            String message = NLLocalization.getString("nl.message.permissionrationale.calendar");
            dialogProvider.showRationale(activity, message, new IDialogProviderListener() {
                @Override
                public void onOkButtonClicked() {
                    requestCalendarPermissionsDirect(activity);
                }
            });
        }
        else
        {
            ActivityCompat.requestPermissions(activity, calendarPermissions, REQUEST_CODE_FOR_CALENDAR);
        }
    }

    private static void requestCalendarPermissionsDirect(final Activity activity) {
        ActivityCompat.requestPermissions(activity, calendarPermissions, REQUEST_CODE_FOR_CALENDAR);
    }

    /**
     * True when the result grants every permission it answers (false for an empty result).
     */
    public boolean isGrantedResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (grantResults == null || grantResults.length == 0) return false;
        // Example: results {GRANTED, DENIED} stop at the second entry and give false; the request
        // code and permission names are never consulted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public boolean isCalendarRequest(int requestCode, String[] permissions, int[] grantResults)
    {
        return REQUEST_CODE_FOR_CALENDAR == requestCode;
    }

    public boolean hasCalendarPermissions(Context context)
    {
        for (String permission : calendarPermissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
    /*<-- Calendar permissions */

    /* Location permissions */
    public void requestLocationPermissions(final Activity activity)
    {
        // Same rationale-then-request pattern as storage, using the location message key and
        // request code.
        if (shouldShowRationale(activity, locationPermissions))
        {
            String message = NLLocalization.getString("nl.message.permissionrationale.location");
            dialogProvider.showRationale(activity, message, new IDialogProviderListener() {
                @Override
                public void onOkButtonClicked() {
                    requestLocationPermissionsDirect(activity);
                }
            });
        }
        else
        {
            ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_CODE_FOR_LOCATION);
        }
    }

    private static void requestLocationPermissionsDirect(final Activity activity) {
        ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_CODE_FOR_LOCATION);
    }

    public boolean isLocationRequest(int requestCode, String[] permissions, int[] grantResults)
    {
        return REQUEST_CODE_FOR_LOCATION == requestCode;
    }

    /**
     * The loop covers a single entry, fine location, so this is true only when that one permission
     * is granted.
     */
    public boolean hasLocationPermission(Context context)
    {
        for (String permission : locationPermissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
    /*<-- Location permissions */
}
