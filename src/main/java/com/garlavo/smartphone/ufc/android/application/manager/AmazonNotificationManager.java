/*
 * Registers an Amazon device for push messages and keeps its topic subscription in step with a
 * user switch. On each dynamic configuration refresh, an AmazonConfig is built; when it passes
 * isConfigured, setupMessaging reads the saved switch state, builds an SNS client from asset
 * credentials and starts device messaging registration on a worker thread. The registration id
 * becomes an SNS platform endpoint whose ARN is kept in endpointArn. syncSubscription then
 * subscribes that endpoint to the topic, or removes the stored subscription, depending on
 * notificationOn, which the AmazonAlert from createAlert toggles and persists.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.android.adm.AmazonDeviceMessaging;
import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.toolkit.util.DeviceUtil;

import java.io.IOException;

public class AmazonNotificationManager extends BaseManager
{
    /**
     * Static so the inner classes and worker threads can reach the application context; set in
     * onCreate.
     */
    private static Context appContext;
    /**
     * Loaded from preferences in setupMessaging with true as default and changed by
     * AmazonAlert.switchOn; syncSubscription reads it to choose subscribe or unsubscribe.
     */
    private boolean notificationOn;
    /**
     * Stays null until an SNS endpoint has been created, and syncSubscription does nothing while
     * it is null.
     */
    private String endpointArn;
    /**
     * Null until createSnsClient succeeds; registerEndpoint returns early while it is null.
     */
    private AmazonSNSClient snsClient;
    private AmazonConfig config;

    public static AmazonNotificationManager getInstance()
    {
        return (AmazonNotificationManager) NLManagers.getManager("lib.manager.notification.amazon");
    }

    @Override
    protected void onCreate(Application application)
    {
        super.onCreate(application);
        AmazonNotificationManager.appContext = application;

        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener()
        {
            //Load the configurations, will be called each time the configuration is refreshed.
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration activeConfig, boolean loadedFromCache)
            {
                // A new config replaces the old one on every refresh, so setupMessaging can run
                // several times and rebuild the client and registration each time.
                config = new AmazonConfig(manager);
                if (config.isConfigured())
                {
                    setupMessaging();
                }
            }
        });
    }

    /**
     * Runs only after isConfigured passed. The switch state is read before the client and
     * registration start, so the later syncSubscription sees the saved choice.
     */
    private void setupMessaging()
    {
        final AmazonDeviceMessaging messaging = AmazonDeviceMessaging.getInstance(appContext);
        final String clientId = config.admClientId;
        if (messaging == null || !messaging.isSupported() || clientId == null)
        {
            return;
        }
        notificationOn = SharedPreferenceUtil.isAmazonNotificationOn(appContext, true);
        createSnsClient();
        startRegistration(messaging, clientId);
    }

    private void startRegistration(final AmazonDeviceMessaging messaging, final String clientId)
    {
        // Repeats the checks from setupMessaging so this method also returns early when called
        // with an unsupported instance or a null client id.
        if (messaging == null || !messaging.isSupported() || clientId == null)
        {
            return;
        }

        // Registers with the client id only when no registration id exists yet; otherwise the
        // existing id goes straight to registerEndpoint. Both branches use a new thread because
        // the SNS call is a network request, which Android does not allow on the main thread.
        if (TextUtils.isEmpty(messaging.getRegistrationId()))
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        messaging.register(clientId);
                        // If getRegistrationId still returns null here, registerEndpoint returns
                        // without creating an endpoint.
                        registerEndpoint(messaging.getRegistrationId());
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        else
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    registerEndpoint(messaging.getRegistrationId());
                }
            }).start();
        }
    }

    private void createSnsClient()
    {
        try
        {
            // If the asset cannot be opened the IOException is printed and snsClient keeps its
            // previous value, which is null on the first run.
            AWSCredentials awsCredentials = new PropertiesCredentials(appContext.getAssets().open("amazon-aws-credentials.properties"));
            snsClient = new AmazonSNSClient(awsCredentials);
            // Endpoint and region both come from the dynamic config; isConfigured checks the
            // server but not the region.
            snsClient.setEndpoint(config.awsServer);
            snsClient.setRegion(RegionUtils.getRegion(config.awsRegion));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void registerEndpoint(String registrationId)
    {
        if (snsClient == null || registrationId == null)
        {
            return;
        }

        // A failed endpoint call returns null, leaving endpointArn unchanged and skipping the
        // subscription sync.
        CreatePlatformEndpointResult result = createPlatformEndpoint(appContext, registrationId);
        if (result != null)
        {
            endpointArn = result.getEndpointArn();
            syncSubscription();
        }
    }

    //convert a regid to EndpointArn mapping
    private CreatePlatformEndpointResult createPlatformEndpoint(Context context,
                                                                String registrationId)
    {
        try
        {
            CreatePlatformEndpointRequest endpointRequest = new CreatePlatformEndpointRequest();
            // The device id travels as custom user data, and the token is the device messaging
            // registration id.
            endpointRequest.setCustomUserData(DeviceUtil.getDeviceId(context));
            endpointRequest.setToken(registrationId);
            endpointRequest
                    .setPlatformApplicationArn(config.awsAppArn);
            return snsClient.createPlatformEndpoint(endpointRequest);
        }
        catch (AmazonClientException ace)
        {
            ace.printStackTrace();
            return null;
        }
    }

    //Convert endpoint ARN into a topic subscription
    private void subscribeToTopic(String endpointArn)
    {
        try
        {
            SubscribeRequest subscribeRequest = new SubscribeRequest();
            subscribeRequest.setEndpoint(endpointArn);
            subscribeRequest.setTopicArn(config.awsTopicArn);
            // The "application" protocol delivers topic messages to the platform endpoint set
            // above.
            subscribeRequest.setProtocol("application");
            SubscribeResult subscribeResult = snsClient.subscribe(subscribeRequest);
            if (subscribeResult != null)
            {
                // The subscription ARN is persisted so unsubscribeFromTopic can find it later,
                // also after a restart.
                SharedPreferenceUtil.setAmazonSubscriptionArn(appContext, subscribeResult.getSubscriptionArn());
            }
        }
        catch (AmazonClientException ace)
        {
            ace.printStackTrace();
            return;
        }
    }

    //Unsubscribe from notification
    private void unsubscribeFromTopic()
    {
        // With no stored ARN there is nothing to remove, so a second unsubscribe sends no request.
        final String subscriptionArn = SharedPreferenceUtil.getAmazonSubscriptionArn(appContext);
        if (subscriptionArn == null)
        {
            return;
        }

        try
        {
            UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest();
            unsubscribeRequest.setSubscriptionArn(subscriptionArn);
            snsClient.unsubscribe(unsubscribeRequest);
            // The stored ARN is cleared only after the request returns, so a throwing call leaves
            // it for the next attempt.
            SharedPreferenceUtil.setAmazonSubscriptionArn(appContext, null);
        }
        catch (AmazonClientException ace)
        {
            ace.printStackTrace();
            return;
        }
    }

    /**
     * Sends the subscription state again (after the language changed).
     */
    public void refresh()
    {
        syncSubscription();
    }

    public Alert createAlert()
    {
        // The message is looked up by localization key, so it follows the current language.
        Alert alert = new AmazonAlert(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.amazon.notification.all"));
        return alert;
    }

    /**
     * Returns when no endpoint exists yet; otherwise the work runs on a new thread and uses
     * whatever notificationOn holds when that thread runs. While the switch is on, every call
     * subscribes again and stores the latest subscription ARN.
     */
    public void syncSubscription()
    {
        if (endpointArn == null)
        {
            return;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (notificationOn)
                {
                    subscribeToTopic(endpointArn);
                }
                else
                {
                    unsubscribeFromTopic();
                }
            }
        }).start();
    }

    /**
     * Settings switch backed by notificationOn; the constructor copies the current state into
     * isSwitchOn.
     */
    private class AmazonAlert extends Alert
    {

        public AmazonAlert(String message)
        {
            super("Amazon", "Amazon", message, true, null);
            this.isSwitchOn = notificationOn;
        }

        /**
         * This override only updates the field and the preference; it does not itself call
         * syncSubscription, so the SNS subscription changes when syncSubscription or refresh next
         * runs.
         */
        @Override
        public void switchOn(boolean isOn)
        {
            super.switchOn(isOn);
            notificationOn = isOn;
            SharedPreferenceUtil.setAmazonNotificationOn(appContext, isOn);
        }
    }

    /**
     * Immutable snapshot of the five parameters read from the configuration manager at one
     * refresh.
     */
    private static class AmazonConfig
    {
        private final String admClientId;
        private final String awsServer;
        private final String awsRegion;
        private final String awsAppArn;
        private final String awsTopicArn;

        public AmazonConfig(ConfigurationManager manager)
        {
            this.admClientId = manager.getParameter("amazonADMClientId");
            this.awsServer = manager.getParameter("amazonAWSServer");
            this.awsRegion = manager.getParameter("amazonAWSRegion");
            this.awsAppArn = manager.getParameter("amazonAWSAppARN");
            this.awsTopicArn = manager.getParameter("amazonAWSTopicARN");
        }

        /**
         * Requires a non-empty client id and server and an Amazon device; region, app ARN and
         * topic ARN are not checked here.
         */
        public boolean isConfigured()
        {
            return (!TextUtils.isEmpty(admClientId) && !TextUtils.isEmpty(awsServer) && CommonUtil.isAmazonDevice());
        }

        @Override
        public String toString()
        {
            return "AmazonConfig{" +
                    "admClientId='" + admClientId + '\'' +
                    ", awsServer='" + awsServer + '\'' +
                    ", awsRegion='" + awsRegion + '\'' +
                    ", awsAppARN='" + awsAppArn + '\'' +
                    ", awsTopicARN='" + awsTopicArn + '\'' +
                    '}';
        }
    }
}
