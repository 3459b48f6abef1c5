/*
 * Shows a debug panel for file logging. It lists the class names of the planted logger trees,
 * shows the file count and total size of the log directory, and wires buttons to send, clear and
 * open the logs. While it is being built, it subscribes to
 * `DevPlaygroundFragment.viewCreatedSubject` and then pushes `devConfig` with the log path read
 * from preferences. The subscription is kept in `compositeDisposable`, cleared on detach and added
 * again on attach when empty, so there is at most one live subscription from this view. `fragment`
 * must be set through `bindFragment` before anything reads it.
 */
package app.dev.playground

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.clicks.ButtonClickListener
import app.core.BaseApplication
import app.login.ActionDispatcher
import app.example.ui.FunctionConsumer
import app.log.Logger2
import app.prefs.PreferenceStore
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment
import files.FileUtils
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Collections
import kotlin.math.roundToInt
import logging.FileLogTree

class PlaygroundLoggingView(context: Context)  : FrameLayout(context), FragmentAwareView {

    private lateinit var plantedLoggersText: TextView
    lateinit var logFileText: TextView
    private lateinit var logSizeText: TextView
    private lateinit var sendFileButton: Button
    private lateinit var clearFilesButton: Button
    private lateinit var openDirButton: Button
    private val visible: Boolean = true
    private val compositeDisposable = CompositeDisposable()

    lateinit var fragment: DevPlaygroundFragment

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.v_dev_playground_logging, this, true)
        sendFileButton = findViewById(R.id.btnSendLog)
        clearFilesButton = findViewById(R.id.btnClearFiles)
        openDirButton = findViewById(R.id.btnOpenDir)

        plantedLoggersText = findViewById(R.id.plantedLoggers)
        logFileText = findViewById(R.id.logFile)
        logSizeText = findViewById(R.id.logSize)

        val config = DevPlaygroundFragment.devConfig
        // Subscribing comes before `onNext`, so this view's consumer is already listening when the
        // config is pushed.
        DevPlaygroundFragment.viewCreatedSubject.also {
            compositeDisposable.add(it.subscribe(
                FunctionConsumer(1,
                    ActionDispatcher(this, 13)
                )))
            BaseApplication.appHolder.appInstance
            BaseApplication.getAppComponent()
            var ssPath = PreferenceStore.getString2("M2CORE_LOG_FILE", null)
            // An empty stored path is turned into null, so `logFilePath` is either a non-empty
            // string or null.
            if (ssPath.isNullOrEmpty()) ssPath = null
            config.logFilePath = ssPath
            it.onNext(config)
        }

        updateLogSize()
        plantedLoggersText.apply {
            // Copies the tree list while holding its lock, so the name join below cannot race with
            // trees being planted or removed. With no trees, the text is just the prefix.
            val trees = synchronized(Logger2.trees) {
                Collections.unmodifiableList(Logger2.trees.toList())
            }
            text = trees.map { it.javaClass.simpleName }.joinToString(", ", "Current loggers: ")
        }
        sendFileButton.setOnClickListener(ButtonClickListener(8))
        // Action 0 clears the files and action 1 opens the directory, as handled in
        // `PlaygroundActionListener`.
        clearFilesButton.setOnClickListener(PlaygroundActionListener(this, 0))
        openDirButton.setOnClickListener(PlaygroundActionListener(this, 1))
        // Writes one test error entry with a fresh exception each time the view is constructed.
        Logger2.tree.error(Exception("-Test exception title-"),
                "Testing exception MESSAGE stack trace logging",
                "Test exception TAG",
                null
        )
    }

    override fun bindFragment(fragment: DevPlaygroundFragment) {
        this.fragment = fragment
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The constructor's subscription makes the size 1 on the first attach, so nothing is
        // duplicated. After a detach has cleared the container, re-attaching subscribes again.
        // `clear` leaves the container reusable, unlike `dispose`.
        if (compositeDisposable.size() == 0) {
            compositeDisposable.add(DevPlaygroundFragment.viewCreatedSubject.subscribe(
                FunctionConsumer(1,
                    ActionDispatcher(this, 13)
                )))
        }
    }

    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Recomputes the label from disk on every call. For example, 3 files totalling 1536 bytes give
     * 1.5, which rounds to "Log files size: 3 files (2kB)".
     */
    fun updateLogSize() {
        logSizeText.apply {
            val path = (BaseApplication.appHolder.appInstance.settings as FileLogTree).getLogDirectory()
            val root = File(path)
            val filesCount = FileUtils.countFilesRecursive(root)
            val filesSize = directorySize(root) / 1024.0

            text = "Log files size: ${"%s files (%skB)".format(filesCount, filesSize.roundToInt())}"
        }
    }

    override fun isVisible() = visible

    companion object {
        const val index = 0

        /**
         * Adds up the byte lengths of all files under `dir`, recursing into subdirectories. A
         * missing path gives 0. A path that lists as null, such as a plain file or an unreadable
         * directory, also adds 0.
         */
        fun directorySize(dir: File): Long {
            var result: Long = 0
            if (dir.exists()) {
                val fileList = dir.listFiles()
                if (fileList != null) {
                    for (i in fileList.indices) {
                        // Recursive call if it's a directory
                        result += if (fileList[i].isDirectory) {
                            directorySize(fileList[i])
                        } else {
                            // Sum the file size in bytes
                            fileList[i].length()
                        }
                    }
                }
            }
            return result // return the file size
        }
    }
}
