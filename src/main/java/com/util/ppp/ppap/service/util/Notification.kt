/*
 * Creates the low-importance status channel, builds an ongoing notification from this module's
 * strings, icon and color, and hands it to ServicesKt.startForegroundCompat, which makes the
 * service a foreground one. The channel is created on every call.
 */
package com.util.ppp.ppap.service.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import com.util.ppp.ppap.common.compat.ServicesKt
import com.util.ppp.ppap.service.R

/**
 * One channel id, shared by every service that posts through this function.
 */
private const val CHANNEL = "service_status"

/**
 * Posts the tunnel's ongoing notification and makes the service a foreground one.
 */
fun Service.startForegroundNotification(id: Int) {
    val channelName = getString(R.string.chongTu_fuwu_zhuangTai_pinDao)
    // Creating a channel that already exists does not make a second one, so running this on every
    // start command is allowed.
    getSystemService(NotificationManager::class.java)!!
        .createNotificationChannel(NotificationChannel(CHANNEL, channelName, NotificationManager.IMPORTANCE_LOW))
    val notification = Notification.Builder(this, CHANNEL)
        .setSmallIcon(R.drawable.ic_logo_service)
        .setColor(getColor(R.color.yanSe_chongTu))
        .setContentTitle(getString(R.string.application_name))
        .setContentText(getString(R.string.chongTu_tongZhi_neiRong))
        .setOngoing(true)
        .build()
    ServicesKt.startForegroundCompat(this, id, notification)
}
