/*
 * Posts a system notification for an incoming vehicle alert. showAlert requires the alert to name
 * both a vehicle and a stop, and it has the shared AlertMessage parse the alert. It drops the
 * alert unless the user selected that stop and a title exists. Tapping the notification opens
 * VehicleTrackerActivity focused on that vehicle.
 */
package com.solravex.vtlib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class AlertNotifier
{
    private Context context;

    public AlertNotifier(Context context)
    {
        this.context = context;
    }

    public void showAlert(JSONObject alertObject)
    {
        try
        {
            String deid = null;
            if (alertObject.has("deid"))
                deid = alertObject.getString("deid");
            String stop = null;
            if (alertObject.has("stop"))
                stop = alertObject.getString("stop");
            String urlSound = null ;
            if (alertObject.has("SOUND_URL"))
                urlSound = alertObject.getString("SOUND_URL");

            if (stop != null && stop.length() > 0 && deid != null && deid.length() > 0)
            {
                Intent notificationIntent = new Intent(context, VehicleTrackerActivity.class);
                // SHOWONLY wraps the id in brackets, so vehicle "42" gives "[42]".
                notificationIntent.putExtra("ZOOMTO", deid);
                notificationIntent.putExtra("SHOWONLY", "[" + deid + "]");
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The vehicle id hash plus 3000 is also the notification id, so a newer alert for
                // the same vehicle replaces its earlier notification, and FLAG_UPDATE_CURRENT
                // refreshes the intent extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, deid.hashCode() + 3000, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                // parseMessage must run before the getters below, which return the state it leaves
                // on the shared instance.
                AlertMessage message = VTLib.getAlertManager();
                message.parseMessage(alertObject);

                if (!message.isStopSelected())
                    return;

                String title = message.getTitle();
                String text = message.getText();

                if (title == null)
                    return;

                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.alert_notification_icon);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.drawable.alert_icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLights(Color.GREEN, 3000, 3000);
                // The sound comes from a raw resource named by SOUND_URL, and only when sound is
                // not disabled for the current gapn.
                if (message.isSoundEnabled() && urlSound != null)
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + urlSound));

                // The pattern waits 1 s, then gives two 1 s pulses separated by a 1 s pause.
                if (message.isVibrateEnabled())
                    builder.setVibrate(new long[]{
                            1000, 1000, 1000, 1000, 1000
                    });


                // The accent color is applied only from API level 21 up.
                if (Build.VERSION.SDK_INT > 20)
                    builder.setColor((Color.rgb(0x03, 0x55, 0x00)));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(deid.hashCode() + 3000, builder.build());
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and ends the call without posting a notification.
            e.printStackTrace();
        }
    }
}
