/*
 * Sends an unlink-device request for a token in the background and reports the server's answer to
 * an optional listener. With showDialog set, a progress dialog covers the request, and a message
 * dialog appears when no response came back. The listener is read only in onPostExecute, so it can
 * be set any time before that runs.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.garlavo.engine.application.manager.ConfigurationManager;

public class DeviceUnlinkTask extends AsyncTask<Void, Void, ServerResponse>
{

    public interface DeviceUnlinkListener
    {
        public void unlinkSuccess();

        public void unlinkFail();
    }

    private String token;
    private Context context;
    private DeviceUnlinkListener listener;
    private boolean showDialog = false;
    private ProgressDialog mProgressDialog;

    public DeviceUnlinkTask(Context context, String token, boolean showDialog)
    {
        this.context = context;
        this.token = token;
        this.showDialog = showDialog;
    }

    public void setListener(DeviceUnlinkListener listener)
    {
        this.listener = listener;
    }

    private void notifySuccess()
    {
        if (listener != null)
        {
            listener.unlinkSuccess();
        }
    }

    private void notifyFail()
    {
        if (listener != null)
        {
            listener.unlinkFail();
        }
    }

    @Override
    public void onPreExecute()
    {
        if (showDialog)
        {
            mProgressDialog = ProgressDialog.show(context, "", "Logging out, please wait ...");
        }
    }

    @Override
    public ServerResponse doInBackground(Void... params)
    {
        ServerResponse response = null;
        try
        {
            // The token is appended to the unlinkdevice query string as given.
            String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.app")
                    + "/service/prefupdate/unlinkdevice?token=" + token;
            response = ServerResponseParser.parse(url);

        }
        catch (Exception e)
        {
            // a null response is reported as a connection error
        }

        return response;
    }

    @Override
    public void onPostExecute(ServerResponse result)
    {
        String error = null;

        if (showDialog)
        {
            // The dialog exists only when showDialog is true, because onPreExecute created it
            // under the same condition.
            mProgressDialog.dismiss();
        }

        if (result != null)
        {
            // "updatesuccess" must match case exactly while "failedtoken" is matched ignoring
            // case; any other code calls neither listener method and shows no dialog.
            if ("updatesuccess".equals(result.getCode()))
            {
                notifySuccess();
            }
            else if ("failedtoken".equalsIgnoreCase(result.getCode()))
            {
                notifyFail();
            }
        }
        else
        {
            // Only a null result, from a failed request or a thrown exception, leads to the error
            // dialog.
            error = "CONNECTION ERROR";
        }

        if (showDialog && error != null)
        {
            // The OK handler is empty; pressing the positive button just dismisses the dialog.
            new AlertDialog.Builder(context).setMessage(error).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
        }
    }
}
