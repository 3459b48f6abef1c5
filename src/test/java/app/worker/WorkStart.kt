package app.worker

import android.content.ComponentName
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * WorkManager as the app starts it: the manifest's androidx.startup InitializationProvider runs
 * WorkManager's default initializer. Robolectric creates no content providers of the manifest, so a
 * test that reaches a worker calls [start] after AppStart.launch(). The instance of an earlier test of
 * the class (another application object) is dropped first, with androidx.startup's record of the
 * initializers it ran.
 */
object WorkStart
{
    fun start()
    {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val context = RuntimeEnvironment.getApplication()
        val authority = context.packageManager.getProviderInfo(ComponentName(context, InitializationProvider::class.java), 0).authority
        Robolectric.setupContentProvider(InitializationProvider::class.java, authority)
    }
}
