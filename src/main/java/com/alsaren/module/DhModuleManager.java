/*
 * Keeps one shared registry that maps commands to the modules handling them and task ids to live
 * tasks, and also picks an SDK-specific module class. Modules added through AddModule receive the
 * manager's context unless they already have one.
 */
package com.alsaren.module;

import android.content.Context;
import android.os.Build;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.util.AndroidUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 管理Module的创建等
 */

public class DhModuleManager {
    public Context context;
    private static DhModuleManager manager = null;

    private HashMap<AndroidCommand, DhModule> supportedModules;
    private HashMap<Integer,Class> adaptiveModules;

    private HashMap<Long, AndroidTask> taskIdToAndroidTask;

    private PropertyChangeSupport platformListeners = new PropertyChangeSupport(this);

    private DhModuleManager(){
        adaptiveModules = new HashMap<>();
        supportedModules = new HashMap<>();

        taskIdToAndroidTask = new HashMap<>();
    }

    /**
     * This always replaces the shared instance, so references taken earlier from getInstance keep
     * pointing to the old manager.
     */
    public static DhModuleManager createInstance(Context context)
    {
        manager = new DhModuleManager();
        manager.context = context;

        return manager;
    }

    /**
     * If createInstance has not run, this builds a manager with a null context, and modules added
     * to it keep a null context.
     */
    public static DhModuleManager getInstance()
    {
        if (manager == null)
        {
            synchronized (DhModuleManager.class) {
                if (manager == null) {
                    manager = new DhModuleManager();
                }
            }
        }

        return manager;
    }

    public void addTask(AndroidTask at){
        taskIdToAndroidTask.put(at.taskId,at);
    }

    /**
     * Copying into a HashSet means a module registered for several commands has destroy called
     * only once. The maps themselves are not cleared.
     */
    public void destroy() {
        Set<DhModule> modules = new HashSet<>();
        modules.addAll(supportedModules.values());
        for (DhModule module : modules) {
            module.destroy();
        }
    }

    /**
     * An unknown id yields null.
     */
    public AndroidTask getAndroidTask(long taskId){
        return taskIdToAndroidTask.containsKey(taskId) ? taskIdToAndroidTask.get(taskId) : null;
    }

    public void filterAddAdaptiveModule(Integer version, Class moduleClass) {
        adaptiveModules.put(version, moduleClass);
    }

    public DhModule getModule(AndroidCommand taskType) {
        return supportedModules.get(taskType);
    }

    /**
     * The version-to-class map and the running SDK level go to getAdaptiveClass. If that yields
     * null, or the class cannot be instantiated, the exception is printed and null is returned.
     * The map is cleared either way, so candidates must be registered again before the next call.
     */
    public DhModule filterAdaptiveModule(){
        DhModule module = null;

        Class moduleClass = AndroidUtils.getAdaptiveClass(adaptiveModules,Build.VERSION.SDK_INT);
        try {
            module = (DhModule)moduleClass.newInstance();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        adaptiveModules.clear();
        return module;
    }

    public void AddModule(AndroidCommand command, DhModule module) {
        //init for context
        if(module.getContext() == null)
        {
            module.init(context);
        }
        supportedModules.put(command, module);
    }

    public void attachListener(PropertyChangeListener listener) {
        platformListeners.addPropertyChangeListener(listener);
    }

    /**
     * Hands a PLATFORM_COMMAND_* event to the attached listener, synchronously on the caller's
     * thread. The old value is null so that every event is delivered.
     */
    public void firePlatformCommand(String command, Object value) {
        platformListeners.firePropertyChange(command, null, value);
    }
}
