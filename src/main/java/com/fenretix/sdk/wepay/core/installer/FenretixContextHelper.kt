package com.fenretix.sdk.wepay.core.installer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.constant.FenretixConstants
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionActivity
import com.fenretix.sdk.wepay.core.permission.Permission
import com.fenretix.sdk.wepay.core.permission.fenretixCheckPermission
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import app.biz.page.ActivityLifecycleListener
import app.biz.page.WePayGatewayService
import java.io.File
import java.util.Collections
import java.util.Observable
import java.util.Stack
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

object FenretixContextHelper : Observable() {
    internal val contextReadWriteLock: ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock(true)
    }

    private val ehkWorkLock: ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock(true)
    }

    init {

        addObserver(RetrofitClient)
    }

    private val spWbxStorageDir: SharedPreferences by lazy {
        context.getSharedPreferences("WBX_PATH_CONFIG", Context.MODE_PRIVATE)
    }

    // Returns the cached storage dir, or picks external storage when writable, else the internal files dir.
    @JvmStatic
    fun getStorageDir(type: WbxStorageType): File {
        val spStorage = spWbxStorageDir.getString("EXTERNAL_STORAGE_${type.env}", String.empty())
        // A stored path wins and is returned as is, without re-checking permission or mount state
        // or creating the directory, so the first successful choice sticks for this type.
        if (!spStorage.isNullOrBlank()) return File(spStorage)

        val dir = context
            .takeIf { context.fenretixCheckPermission(arrayListOf(Permission.WRITE_EXTERNAL_STORAGE)) }
            ?.takeIf { Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED }
            ?.packageManager
            ?.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            ?.run {
                // App-specific external dir when both target and device are Android 11
                if (applicationInfo.targetSdkVersion == Build.VERSION_CODES.R &&
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.R
                ) {
                    context.getExternalFilesDir(type.env)!!
                } else {
                    File(Environment.getExternalStorageDirectory(), "wbx/files/" + type.env)
                }
            }?.also {

                // Only an external choice is stored; the internal fallback is not, so a later call
                // tries external storage again.
                spWbxStorageDir.edit().putString("EXTERNAL_STORAGE_${type.env}", it.path).apply()
                it.mkdirs()
            } ?: File(context.filesDir, type.env).apply {
            mkdirs()
        }
        return dir
    }

    /**
     * Each handler starts its own background thread on first access; none of them is ever quit.
     */
    private val kEhkTaskHandler: Handler by lazy {
        val thread =
            HandlerThread(":EHK_TASk_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    private val kEhkTaskLoaderHandler: Handler by lazy {
        val thread =
            HandlerThread(":EHK_TASK_LOADER_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    private val kEhkWorkHandler: Handler by lazy {
        val thread =
            HandlerThread(":EHK_WORK_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    private val mMainHandler: Handler = Handler(Looper.getMainLooper())

    private val kEhkIoHandler: Handler by lazy {
        val thread = HandlerThread(":EHK_IO_HANDLER_" + hashCode(), android.os.Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    var apiService: WePayGatewayService? = null
    internal val activityStack: Stack<Activity> = Stack()
    internal val listeners: MutableList<ActivityLifecycleListener> = Collections.synchronizedList(mutableListOf())

    /**
     * 保存宿主的 Application
     */
    @JvmStatic
    fun init(androidContext: Application) {
        sApplication = androidContext
        initialized = true
    }

    @JvmStatic
    @JvmOverloads
    fun init(isDebug: Boolean = false) {
        DebugLogUtils.d("initialization Retrofit Client.")

        // Observable skips notifyObservers unless setChanged was called first. Observers get the
        // environment before the service is created below.
        setChanged()
        notifyObservers(FenretixConstants.sEnvironment)

        apiService = RetrofitClient.create(WePayGatewayService::class.java, isDebug)
    }

    fun addListener(listener: ActivityLifecycleListener) {
        contextReadWriteLock.write {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ActivityLifecycleListener) {
        contextReadWriteLock.write {
            listeners.remove(listener)
        }
    }

    fun finishActivities(vararg clazz: Class<out Activity>) {
        with(contextReadWriteLock.readLock()) {
            lock()
            try {
                val activities = arrayListOf<Activity>()
                with(activityStack.iterator()) {
                    forEach { activity ->
                        if (clazz.any { eachClass -> eachClass == activity.javaClass }) {
                            activities.add(activity)
                        }
                    }
                }
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    activities.onEach {
                        it.finish()
                    }
                } else {
                    // This clears every pending task on the main handler, so a finish batch posted
                    // earlier and not yet run is dropped in favour of this one.
                    mMainHandler.removeCallbacksAndMessages(null)
                    mMainHandler.post(ActivityFinishTask(activities))
                }
            } finally {
                unlock()
            }
        }
    }

    private class ActivityFinishTask(private val activities: List<Activity>) : Runnable {
        override fun run() {
            activities.onEach {
                it.finish()
            }
        }
    }

    lateinit var sApplication: Application
    var initialized: Boolean = false

    @JvmStatic
    val context: Context
        get() = sApplication.applicationContext

    val ioHandler: Handler get() = kEhkIoHandler
    val workHandler: Handler get() = kEhkWorkHandler

    val topActivity: Activity?
        get() = try {
            // An empty stack throws EmptyStackException from peek, which is caught and gives null.
            // Destroyed entries on top are popped until a live one is found.
            activityStack.peek()?.let {
                if (it.isDestroyed) {
                    activityStack.pop()
                    topActivity
                } else {
                    it
                }
            }
        } catch (e: Exception) {
            null
        }

    val previousActivity: Activity?
        get() = activityStack.reversed().filter { !it.isDestroyed }.takeIf { it.size > 1 }?.subList(0, 2)?.last()

    @JvmField
    val permissionActivities: ArrayList<Class<FenretixPermissionActivity>> = arrayListOf(FenretixPermissionActivity::class.java)
}
