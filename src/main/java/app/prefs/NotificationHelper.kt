/*
 * Posts and cancels notifications only for ids registered in notificationConfigs, and builds them
 * through a shared builder method. showNotification checks a per-id enabled preference before
 * posting, and saveVisibility writes a per-id preference for each visible config. Both posting and
 * cancelling do nothing until notificationManager has been set. buildNotification and
 * isChannelEnabled need no helper state of their own.
 */
package app.prefs

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.core.BaseApplication
import app.factories.ReminderNotifications
import app.log.Logger2
import reporting.ErrorReporter
import de.daldetra.android.meinsws.master.R
import java.io.IOException
import java.net.URL

abstract class NotificationHelper {

	var notificationManager: NotificationManagerCompat? = null
	abstract val notificationConfigs: List<NotificationConfig>
	lateinit var context: Context

	/**
	 * Only the first config with a matching id counts. An unknown id throws, while a null manager
	 * skips the cancel without any error.
	 */
	fun cancelNotification(id: Int) {
		for(notificationConfig in notificationConfigs) {
			if(notificationConfig.id == id) {
				if(notificationManager != null) {
					notificationManager!!.cancel(id)
				}
				return
			}
		}
		throw Exception("Unsupported Notification! Please register every notification in NotificationUtilsImpl.")
	}

	/**
	 * Each visible config gets a boolean stored under NOTIFICATION_KEY_PREFIX followed by its id,
	 * so id 7 uses the prefix plus "7".
	 */
	fun saveVisibility(visibility: Boolean) {
		val visibleNotifications = notificationConfigs.filter{ it.isVisible }
		for(config in visibleNotifications) {
			PreferenceStore.putBoolean2(AppPreferences.NOTIFICATION_KEY_PREFIX + config.id, visibility)
		}
	}

	fun showNotification(notificationBuilder: NotificationCompat.Builder, id: Int) {
		for(notification in notificationConfigs) {
			if(notification.id == id) {
				// The notification is posted only when the preference for this id is on and a
				// manager is set; otherwise the call returns without posting.
				val enabled = AppPreferences.isNotificationEnabled(id)
				if(enabled && notificationManager != null) {
					try{
						notificationManager!!.notify(id, notificationBuilder.build())
					} catch (e: SecurityException) {
						val message =
							"Notification with id $id not processed due to missing permission"
						Logger2.loggerWarning(javaClass.simpleName, message)
						Logger2.loggerWarning(javaClass.simpleName, e.message + "\n" + e.stackTraceToString())
					}
				}
				return
			}
		}
		throw Exception("Unsupported Notification! Please register every notification in NotificationUtilsImpl.")
	}


	companion object {

		fun buildNotification(
			notificationHelper: ReminderNotifications,
			title: String?,
			text: String,
			channel: String,
			priority: Int = NotificationCompat.PRIORITY_LOW,
			actions: List<Pair<CharSequence, PendingIntent?>>? = null,
			intent: Intent? = null,
			imageUrl: String? = null,
			feature: String? = null,
			addClickIntent: Boolean = true
		): NotificationCompat.Builder {
			// The image is fetched synchronously on the calling thread. A failed download or
			// undecodable data leaves largeIcon null, and the notification is then built without
			// an image.
			var largeIcon: Bitmap? = null
			if (imageUrl != null) {
				try {
					val url = URL(imageUrl)
					val connection = url.openConnection()
					val inputStream = connection.getInputStream()
					largeIcon = inputStream.use { BitmapFactory.decodeStream(it) }
				} catch (e: IOException) {
					ErrorReporter.logError(e, "Failed to load image", "NotificationUtils", null)
				}

			}
			val context = notificationHelper.context
			val builder = NotificationCompat.Builder(context, channel)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_notification).setContentText(text)
				.setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
				.setAutoCancel(true).setChannelId(channel)
				.setContentTitle(title)
				.setVisibility(NotificationCompat.VISIBILITY_SECRET)
				.setPriority(priority)
				.setStyle(NotificationCompat.BigTextStyle().bigText(text))

			val effectiveIntent =
				if (intent != null) intent else notificationHelper.createOpenFeatureIntent(null)
			// The request code is the feature's hash, or 0 without a feature. With
			// FLAG_UPDATE_CURRENT, notifications that share a request code and an equal intent
			// reuse one PendingIntent, which carries the newest extras.
			val resultPendingIntent = PendingIntent.getActivity(
				context,
				feature?.hashCode() ?: 0,
				effectiveIntent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			)
			// With an image, the big-picture style replaces the big-text style, and
			// bigLargeIcon(null) hides the thumbnail while the notification is expanded.
			if (largeIcon != null) {
				builder.setLargeIcon(largeIcon)
				builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(largeIcon)
					.bigLargeIcon(null as Bitmap?))
			}
			if (actions != null && actions.isNotEmpty()) {
				for (action in actions) {
					builder.addAction(0, action.first, action.second)
				}
			}
			// When addClickIntent is false, tapping the body opens nothing, even though the
			// PendingIntent was still created.
			if (addClickIntent) {
				builder.setContentIntent(resultPendingIntent)
			}
			return builder
		}

		/** This method will check if all notifications on the given channel are disabled or not **/
		@RequiresApi(Build.VERSION_CODES.O)
		fun isChannelEnabled(context: Context, channelName: String?): Boolean {
			// A null or empty name returns false before the system service is queried.
			if (TextUtils.isEmpty(channelName)) {
				return false
			}
			var isChannelEnabled = false
			val notificationManager =
				context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			val notificationChannel = notificationManager.getNotificationChannel(channelName)
			// Enabled means the channel exists, its importance is not IMPORTANCE_NONE, and
			// notifications are enabled for the whole app.
			isChannelEnabled = (notificationChannel != null
					&& notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
					&& notificationManager.areNotificationsEnabled())
			return isChannelEnabled
		}
	}
}
