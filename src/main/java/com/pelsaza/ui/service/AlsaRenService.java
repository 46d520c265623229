package com.pelsaza.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.app.ModuleAppManager;
import com.alsaren.module.app.n.ModuleAppManagerN;
import com.alsaren.module.auth.ModuleAuthManager;
import com.alsaren.module.basicinfo.ModuleDeviceBatteryInfo;
import com.alsaren.module.basicinfo.ModuleDeviceInfo;
import com.alsaren.module.basicinfo.ModuleStorageInfo;
import com.alsaren.module.basicinfo.jelly_bean_mr2.ModuleStorageInfoJellyBeanMr2;
import com.alsaren.module.basicinfo.lollipop.ModuleStorageInfoLollipop;
import com.alsaren.module.calendar.ModuleCalendarManager;
import com.alsaren.module.communicate.ModuleCommunicateManager;
import com.alsaren.module.contact.ModuleContactManager;
import com.alsaren.module.contact.ModuleContactManagerLollipop;
import com.alsaren.module.control.ModuleControlManager;
import com.alsaren.module.ebook.ModuleBookManager;
import com.alsaren.module.ebook.kitkat.ModuleBookManagerKitKat;
import com.alsaren.module.ebook.q.ModuleBookManagerQ;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.module.image.ModuleImageManager;
import com.alsaren.module.image.jelly_bean.ModuleImageManagerJellyBean;
import com.alsaren.module.image.kitkat.ModuleImageManagerKitKat;
import com.alsaren.module.image.q.ModuleImageManagerQ;
import com.alsaren.module.image.r.ModuleImageManagerR;
import com.alsaren.module.media.ModuleMediaManager;
import com.alsaren.module.media.ModuleMediaManagerQ;
import com.alsaren.module.media.ModuleMediaManagerR;
import com.alsaren.module.message.ModuleMessageManager;
import com.alsaren.module.message.PushReceiver;
import com.alsaren.module.message.SmsReceiver;
import com.alsaren.module.message.kitkat.ModuleMessageManagerKitKat;
import com.alsaren.module.message.q.ModuleMessageManagerQ;
import com.alsaren.module.message.r.ModuleMessageManagerR;
import com.alsaren.module.music.ModuleMusicManager;
import com.alsaren.module.music.q.ModuleMusicManagerQ;
import com.alsaren.module.music.r.ModuleMusicManagerR;
import com.alsaren.module.video.ModuleVideoManager;
import com.alsaren.module.video.q.ModuleVideoManagerQ;
import com.alsaren.module.video.r.ModuleVideoManagerR;
import com.alsaren.util.ThreadUtils;
import com.pelsaza.App;
import com.pelsaza.R;
import com.pelsaza.common.PermissionUtils;
import com.pelsaza.test.PermissionTest;
import com.pelsaza.ui.FullscreenActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.alsaren.AndroidCommand.*;

public class AlsaRenService extends Service implements PropertyChangeListener {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final IBinder mBinder = new LocalBinder();
    private int id = 0;
    private DhModuleManager manager = null;
    private String infoForConnect;

    public int getId() {
        return id;
    }
    public String getInfoForConnect() {
        return infoForConnect;
    }
    /**
     * dumpsys reaches this method. It prints the recorded connect info when there is some and
     * otherwise falls back to the default output.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if( infoForConnect != null ) {
            writer.println(infoForConnect);
        }
        else {
            super.dump(fd, writer, args);
        }
    }

    /**
     * Gives same-process clients direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public AlsaRenService getService() {
            return AlsaRenService.this;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        CharSequence name = getText(R.string.app_name);
        String description = getString(R.string.freeing);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // This channel id must stay identical to the one built in onCreate. On Android O and
        // later, a notification posted to a channel that was never created is not shown.
        NotificationChannel channel = new NotificationChannel(getPackageName() + ".com.pelsaza.START_CHANNELID",
                 name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onCreate() {
        Log.i(getPackageName(), "AlsaRenServer onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Intent notificationIntent = new Intent(this, FullscreenActivity.class);
        // FLAG_MUTABLE is set explicitly because Android 12 and later require a PendingIntent to
        // declare its mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_MUTABLE);

        String channelId = getPackageName() + ".com.pelsaza.START_CHANNELID";

        Notification notification = new NotificationCompat.Builder(this, channelId)
            .setContentTitle(getText(R.string.app_name))
            .setContentText(getText(R.string.freeing))
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setWhen(System.currentTimeMillis()).build();

        // startForeground runs before setUp so the foreground promotion is not held up by module
        // construction. If the service was started with startForegroundService, this call has to
        // come promptly.
        startForeground(200, notification);
        setUp();
    }

    private void runCommunicateListen(Intent intent) {
        this.id = intent.getIntExtra("id", 0);
        final int id = this.id;
        // The task listens for the id of its own start, even when a later start changes the field
        // before it runs. The single-thread executor runs these listen tasks one at a time, in
        // the order they were submitted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(getPackageName(), "AlsaRenServer start:" + id);
                DhModule module = DhModuleManager.getInstance().getModule(kCommandTypeCommunicate);
                AndroidTask task = new AndroidTask();
                task.taskId = id;
                task.commandType = kCommandTypeCommunicate.code;
                module.RecvCommand(task);
            }
        });
    }

    private void AddSupportedModule(DhModuleManager manager) {
        // The communicate module is built first because every other module Connects to it. One
        // instance serves both communicate command codes.
        ModuleCommunicateManager moduleCommunicateManager = new ModuleCommunicateManager();
        manager.AddModule(kCommandTypeCommunicate, moduleCommunicateManager);
        manager.AddModule(kCommandTypeCommunicateStartWifiConnect, moduleCommunicateManager);

        // Candidates are registered with the lowest API level each one applies to, oldest first.
        // filterAdaptiveModule then returns one instance. The cast below requires every candidate
        // in this group to be a ModuleMediaManager, or a ClassCastException is thrown. The media
        // module is bound to no command code. It is reached only through setMediaManager on the
        // video, music and image modules, so it must be built before them.
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleMediaManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.Q, ModuleMediaManagerQ.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.R, ModuleMediaManagerR.class);
        ModuleMediaManager moduleMediaManager = (ModuleMediaManager) manager.filterAdaptiveModule();
        moduleMediaManager.Connect(moduleCommunicateManager);

        // The file module must exist before the video, music, image, book and app modules, because
        // they Connect to it.
        ModuleFileManager moduleFileManager = new ModuleFileManager();
        manager.AddModule(kCommandTypeFileUpload, moduleFileManager);
        manager.AddModule(kCommandTypeFileDownload, moduleFileManager);
        manager.AddModule(kCommandTypeFileUploadNewMode, moduleFileManager);
        manager.AddModule(kCommandTypeFileDownloadNewMode, moduleFileManager);
        manager.AddModule(kCommandTypeFileOverwriteSpace, moduleFileManager);
        manager.AddModule(kCommandTypeFileClearUserData, moduleFileManager);
        moduleFileManager.Connect(moduleCommunicateManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleStorageInfo.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.JELLY_BEAN_MR2, ModuleStorageInfoJellyBeanMr2.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.LOLLIPOP, ModuleStorageInfoLollipop.class);
        DhModule moduleStorageInfo = manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetStorageInfo, moduleStorageInfo);
        moduleStorageInfo.Connect(moduleCommunicateManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleVideoManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.Q, ModuleVideoManagerQ.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.R, ModuleVideoManagerR.class);
        ModuleVideoManager moduleVideoManager = (ModuleVideoManager) manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetVideoCountAndSize, moduleVideoManager);
        manager.AddModule(kCommandTypeGetVideoList, moduleVideoManager);
        manager.AddModule(kCommandTypeDoVideoUpdate, moduleVideoManager);
        manager.AddModule(kCommandTypeDoVideoSave, moduleVideoManager);
        manager.AddModule(kCommandTypeDoVideoDelete, moduleVideoManager);
        manager.AddModule(kCommandTypeDoVideoSaveNewMode, moduleVideoManager);
        manager.AddModule(kCommandTypeGetVideoListNewMode, moduleVideoManager);
        manager.AddModule(kCommandTypeGetVideoThumbnailNewMode, moduleVideoManager);
        manager.AddModule(kCommandTypeDoVideoUpdateNewMode, moduleVideoManager);
        manager.AddModule(kCommandTypeDoDeleteAllVideos, moduleVideoManager);
        manager.AddModule(kCommandTypeDoVideoDeleteNewMode, moduleVideoManager);
        moduleVideoManager.Connect(moduleCommunicateManager);
        moduleVideoManager.Connect(moduleFileManager);
        moduleVideoManager.setMediaManager(moduleMediaManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleMusicManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.Q, ModuleMusicManagerQ.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.R, ModuleMusicManagerR.class);
        ModuleMusicManager moduleMusicManager = (ModuleMusicManager) manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetMusicCountAndSize, moduleMusicManager);
        manager.AddModule(kCommandTypeGetMusicList, moduleMusicManager);
        manager.AddModule(kCommandTypeDoMusicDelete, moduleMusicManager);
        manager.AddModule(kCommandTypeDoMusicSave, moduleMusicManager);
        manager.AddModule(kCommandTypeDoMusicUpdate, moduleMusicManager);
        manager.AddModule(kCommandTypeGetPlayList, moduleMusicManager);
        manager.AddModule(kCommandTypeDoAddMusicToPlayList, moduleMusicManager);
        manager.AddModule(kCommandTypeDoPlaylistSave, moduleMusicManager);
        manager.AddModule(kCommandTypeDoPlaylistUpdate, moduleMusicManager);
        manager.AddModule(kCommandTypeDoPlaylistDelete, moduleMusicManager);
        manager.AddModule(kCommandTypeDoRemoveMusicInPlayList, moduleMusicManager);
        manager.AddModule(kCommandTypeDoMusicSaveNewMode, moduleMusicManager);
        manager.AddModule(kCommandTypeDoMusicUpdateNewMode, moduleMusicManager);
        manager.AddModule(kCommandTypeDoDeleteAllMusic, moduleMusicManager);
        manager.AddModule(kCommandTypeDoMusicDeleteNewMode, moduleMusicManager);
        moduleMusicManager.Connect(moduleCommunicateManager);
        moduleMusicManager.Connect(moduleFileManager);
        moduleMusicManager.setMediaManager(moduleMediaManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleImageManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.JELLY_BEAN, ModuleImageManagerJellyBean.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.KITKAT, ModuleImageManagerKitKat.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.Q, ModuleImageManagerQ.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.R, ModuleImageManagerR.class);
        ModuleImageManager moduleImageManager = (ModuleImageManager) manager.filterAdaptiveModule();
        moduleImageManager.setMediaManager(moduleMediaManager);
        manager.AddModule(kCommandTypeGetImageCountAndSize, moduleImageManager);
        manager.AddModule(kCommandTypeGetImageList, moduleImageManager);
        manager.AddModule(kCommandTypeDoImageDelete, moduleImageManager);
        manager.AddModule(kCommandTypeDoImageUpdate, moduleImageManager);
        manager.AddModule(kCommandTypeDoImageSave, moduleImageManager);
        manager.AddModule(kCommandTypeDoImageSaveNewMode, moduleImageManager);
        manager.AddModule(kCommandTypeGetImageListNewMode, moduleImageManager);
        manager.AddModule(kCommandTypeGetImageThumbnailNewMode, moduleImageManager);
        manager.AddModule(kCommandTypeGetImageAlbumList, moduleImageManager);
        manager.AddModule(kCommandTypeGetImageListInAlbum, moduleImageManager);
        manager.AddModule(kCommandTypeGetCameraImageCountAndSize, moduleImageManager);
        manager.AddModule(kCommandTypeGetCameraImageList, moduleImageManager);
        manager.AddModule(kCommandTypeDoCreatePhotoAlbum, moduleImageManager);
        manager.AddModule(kCommandTypeDoCopyImagesToAlbum, moduleImageManager);
        manager.AddModule(kCommandTypeDoMoveImagesToAlbum, moduleImageManager);
        manager.AddModule(kCommandTypeDoDeleteAllImages, moduleImageManager);
        manager.AddModule(kCommandTypeDoImageDeleteNewMode, moduleImageManager);
        moduleImageManager.Connect(moduleCommunicateManager);
        moduleImageManager.Connect(moduleFileManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleBookManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.KITKAT, ModuleBookManagerKitKat.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.Q, ModuleBookManagerQ.class);
        DhModule moduleBookManager = manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetBookCountAndSize, moduleBookManager);
        manager.AddModule(kCommandTypeGetBookList, moduleBookManager);
        manager.AddModule(kCommandTypeDoDeleteBook, moduleBookManager);
        manager.AddModule(kCommandTypeDoBookSave, moduleBookManager);
        manager.AddModule(kCommandTypeDoBookSaveNewMode, moduleBookManager);
        moduleBookManager.Connect(moduleCommunicateManager);
        moduleBookManager.Connect(moduleFileManager);

        ModuleDeviceInfo moduleDeviceInfo = new ModuleDeviceInfo();
        manager.AddModule(kCommandTypeGetBasicInfo, moduleDeviceInfo);
        moduleDeviceInfo.Connect(moduleCommunicateManager);

        ModuleDeviceBatteryInfo moduleDeviceBatteryInfo = new ModuleDeviceBatteryInfo();
        manager.AddModule(kCommandTypeGetPowerInfo, moduleDeviceBatteryInfo);
        moduleDeviceBatteryInfo.Connect(moduleCommunicateManager);

        // Contacts are built before messages because the message module receives this instance
        // through setModuleContactManager.
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleContactManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.LOLLIPOP, ModuleContactManagerLollipop.class);
        ModuleContactManager moduleContactManager = (ModuleContactManager) manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetContactList, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactCount, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactGroup, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactsOfOneGroup, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactOfFavorite, moduleContactManager);
        manager.AddModule(kCommandTypeDoContactDelete, moduleContactManager);
        manager.AddModule(kCommandTypeDoContactSave, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactTypelabel, moduleContactManager);
        manager.AddModule(kCommandTypeAddContactToGroup, moduleContactManager);
        manager.AddModule(kCommandTypeRemoveContactFromGroup, moduleContactManager);
        manager.AddModule(kCommandTypeGetAccountList, moduleContactManager);
        manager.AddModule(kCommandTypeGetCallLogList, moduleContactManager);
        manager.AddModule(kCommandTypeDoCallLogDelete, moduleContactManager);
        manager.AddModule(kCommandTypeDoCallLogSave, moduleContactManager);
        manager.AddModule(kCommandTypeGetCallLogCount, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactListNewMode, moduleContactManager);
        manager.AddModule(kCommandTypeGetContactDetail, moduleContactManager);
        manager.AddModule(kCommandTypeQueryContactIcon, moduleContactManager);
        manager.AddModule(kCommandTypeOverwriteContacts, moduleContactManager);
        manager.AddModule(kCommandTypeOverwriteCallLog, moduleContactManager);
        manager.AddModule(kCommandTypeContactPreAuthorize, moduleContactManager);
        manager.AddModule(kCommandTypeCallLogPreAuthorize, moduleContactManager);
        moduleContactManager.Connect(moduleCommunicateManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleMessageManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.KITKAT, ModuleMessageManagerKitKat.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.Q, ModuleMessageManagerQ.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.R, ModuleMessageManagerR.class);
        ModuleMessageManager moduleMessageManager = (ModuleMessageManager) manager.filterAdaptiveModule();
        moduleMessageManager.setModuleContactManager(moduleContactManager);
        manager.AddModule(kCommandTypeGetMessageConversationList, moduleMessageManager);
        manager.AddModule(kCommandTypeGetMessageChatList, moduleMessageManager);
        manager.AddModule(kCommandTypeGetMessageConversationCount, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageConversationDelete, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageSend, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageSmsImport, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageIsSmsDefaultApp, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageSetSmsDefaultApp, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageResetSmsDefaultApp, moduleMessageManager);
        manager.AddModule(kCommandTypeDoMessageGetSystemSmsDefaultApp, moduleMessageManager);
        manager.AddModule(kCommandTypeGetMessageConversationListNewMode, moduleMessageManager);
        manager.AddModule(kCommandTypeGetMessageChatListNewMode, moduleMessageManager);
        manager.AddModule(kCommandTypeGetDisplayNameByPhoneNumber, moduleMessageManager);
        manager.AddModule(kCommandTypeMessageChatDelete, moduleMessageManager);
        manager.AddModule(kCommandTypeOverwriteMessages, moduleMessageManager);
        manager.AddModule(kCommandTypeMessagePreAuthorize, moduleMessageManager);
        moduleMessageManager.Connect(moduleCommunicateManager);

        manager.filterAddAdaptiveModule(Build.VERSION_CODES.GINGERBREAD, ModuleAppManager.class);
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.N, ModuleAppManagerN.class);
        ModuleAppManager moduleAppManager = (ModuleAppManager) manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetAppList, moduleAppManager);
        manager.AddModule(kCommandTypeGetAppCount, moduleAppManager);
        manager.AddModule(kCommandTypeGetAppInfo, moduleAppManager);
        manager.AddModule(kCommandTypeGetAppVersionCode, moduleAppManager);
        manager.AddModule(kCommandTypeApkInstall, moduleAppManager);
        manager.AddModule(kCommandTypeApkUninstall, moduleAppManager);
        manager.AddModule(kCommandTypeApkManualInstall, moduleAppManager);
        manager.AddModule(kCommandTypeApkManualUninstall, moduleAppManager);
        moduleAppManager.Connect(moduleCommunicateManager);
        moduleAppManager.Connect(moduleFileManager);

        // Calendar has only one candidate, registered at API level M.
        manager.filterAddAdaptiveModule(Build.VERSION_CODES.M, ModuleCalendarManager.class);
        ModuleCalendarManager moduleCalendarManager = (ModuleCalendarManager) manager.filterAdaptiveModule();
        manager.AddModule(kCommandTypeGetCalendarList, moduleCalendarManager);
        manager.AddModule(kCommandTypeDoCalendarDelete, moduleCalendarManager);
        manager.AddModule(kCommandTypeDoCalendarSave, moduleCalendarManager);
        manager.AddModule(kCommandTypeDoCalendarUpdate, moduleCalendarManager);
        moduleCalendarManager.Connect(moduleCommunicateManager);

        ModuleAuthManager moduleAuthManager = new ModuleAuthManager();
        manager.AddModule(kCommandTypeDoRootOperate, moduleAuthManager);
        manager.AddModule(kCommandTypeDoStartRootRecoveryServer, moduleAuthManager);
        moduleAuthManager.Connect(moduleCommunicateManager);

        ModuleControlManager moduleControlManager = new ModuleControlManager();
        manager.AddModule(kCommandTypeCancel, moduleControlManager);
        manager.AddModule(kCommandTypeSwitchPrivacySetting, moduleControlManager);
        manager.AddModule(kCommandTypeRequestAppPermissionAccess, moduleControlManager);
        manager.AddModule(kCommandTypeJumpToAppPermissionSetting, moduleControlManager);
        moduleControlManager.Connect(moduleCommunicateManager);
    }

    private void setUp() {
        // setUp must run before any runCommunicateListen task executes, because that task reads
        // the singleton through DhModuleManager.getInstance(). onBind calls setUp again, so each
        // bind builds a fresh manager and a fresh set of modules.
        manager = DhModuleManager.createInstance(this);
        manager.attachListener(this);
        //TODO: manager will be destroy on service destroy
        AddSupportedModule(manager);
        // Below KitKat both receivers are disabled. DONT_KILL_APP keeps the running process alive
        // through the component change. On KitKat and later their enabled state is not touched
        // here.
        if( Build.VERSION.SDK_INT <  Build.VERSION_CODES.KITKAT) {
            PackageManager p = getPackageManager();
            ComponentName componentName = new ComponentName(this, SmsReceiver.class);
            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED , PackageManager.DONT_KILL_APP);
            componentName = new ComponentName(this, PushReceiver.class);
            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED , PackageManager.DONT_KILL_APP);
        }
    }

    boolean isTest = false;

    protected void callTest() {
        // The flag lets the permission test run at most once per service instance. It runs on the
        // application's executor, not on this service's executor.
        if( !isTest) {
            isTest = true;
            ((App)getApplication()).getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    ThreadUtils.sleep(8);
                    PermissionTest.testRequestPermission();
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        runCommunicateListen(intent);
        doUnfinishMainTask();
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed. Anything still in taskUnfinishQueue at that point is lost.
        return Service.START_NOT_STICKY;
    }

    /**
     * Keys are the wrapped intent's action or the property name. A second entry with the same key
     * replaces the first, so only the latest pending item per key is delivered.
     */
    private ConcurrentHashMap<String, Intent> taskUnfinishQueue = new ConcurrentHashMap<>();
    /**
     * Broadcasts everything queued while the activity was not in the foreground, then empties the
     * queue. It does not check the foreground state again; every entry is sent once. Handler()
     * binds to the calling thread's looper, which is the main thread when called from
     * onStartCommand. The 2000 ms delay gives the activity time to come up before the broadcasts
     * go out.
     */
    protected void doUnfinishMainTask() {
        if( taskUnfinishQueue.isEmpty() ) {
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Iterator<Intent> iterator = taskUnfinishQueue.values().iterator();
                while( iterator.hasNext() ) {
                    Intent intent = iterator.next();
                    sendBroadcast(intent);
                }
                taskUnfinishQueue.clear();
            }
        }, 2000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        setUp();
        runCommunicateListen(intent);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Clearing this first makes dump fall back to the default output once the service is going
        // away.
        infoForConnect = null;
        // This tears down the singleton that setUp created.
        DhModuleManager.getInstance().destroy();
        executor.shutdown();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Wraps the payload intent as the "value" parcelable, with the property name as "type". It
     * only sends when the activity is in the foreground. The returned pair holds (sent, wrapper)
     * so the caller can queue the same wrapper and broadcast it later.
     */
    private Pair<Boolean, Intent> doAsyncBroadcastCall(String type, Intent value) {
        Intent intent = new Intent("com.pelsaza.BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("value", value);
        intent.putExtras(bundle);
        boolean ret = false;
        if( App.isActivityInForeground() ) {
            sendBroadcast(intent);
            ret = true;
        }
        return new Pair<>(ret, intent);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if( propertyName.equals("PLATFORM_COMMAND_IS_IN_FOREGROUND") ) {
            // The caller passes a JSONObject as the new value and gets the answer by having
            // "value" written into that same object. Nothing is returned through the event itself.
            JSONObject jsonObject = (JSONObject) evt.getNewValue();
            try {
                jsonObject.put("value", App.isActivityInForeground());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if( propertyName.equals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY")) {
            Intent intent = (Intent) evt.getNewValue();
            Pair<Boolean, Intent> ret = doAsyncBroadcastCall(propertyName, intent);
            if( !ret.first ) {
                // When the broadcast could not be sent and the intent has no action, nothing is
                // queued and the request is dropped.
                if (intent.getAction() != null) {
                    taskUnfinishQueue.put(intent.getAction(), ret.second);
                }
            }
        }
        else if( propertyName.equals("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE")) {
            // Unlike starting an activity, this request is never queued. If the activity is not in
            // the foreground, it is simply not delivered.
            doAsyncBroadcastCall(propertyName, (Intent) evt.getNewValue());
        }
        else if( propertyName.equals("PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO") ) {
            Intent intent = (Intent) evt.getNewValue();
            // Stored here so dump can print it. It is cleared again in onDestroy.
            infoForConnect = intent.getStringExtra("content");
        }
        else if( propertyName.equals("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS")) {
            Intent intent = (Intent) evt.getNewValue();
            String method = intent.getStringExtra("method");
            // method must be non-null, because a switch on a null String throws
            // NullPointerException. Values other than "check" and "request" are ignored without
            // any callback. The callback travels as a Serializable extra and is cast straight to
            // PropertyChangeListener.
            switch (method) {
                // "check" always answers the callback at once, whether or not the permissions are
                // granted.
                case "check":
                    Pair<Boolean, String> ret = parseRequestPermissionStatus(intent.getStringExtra("jsonArray"), method);
                    PropertyChangeListener listener = (PropertyChangeListener) intent.getSerializableExtra("callback");
                    listener.propertyChange(new PropertyChangeEvent(this, null, null, ret.second));
                    break;
                case "request":
                    Pair<Boolean, String> result = parseRequestPermissionStatus(intent.getStringExtra("jsonArray"), method);
                    // A request answers at once only when every listed permission is already
                    // granted. Otherwise it goes to the activity, and if that is not in the
                    // foreground it is queued under the property name. A newer pending request
                    // then replaces an older one.
                    if( result.first) {
                        PropertyChangeListener listener1 = (PropertyChangeListener) intent.getSerializableExtra("callback");
                        listener1.propertyChange(new PropertyChangeEvent(this, null, null, result.second));
                    }
                    else {
                        // Queue the request until the activity is in the foreground
                        Pair<Boolean, Intent> ret2 = doAsyncBroadcastCall(propertyName, intent);
                        if (!ret2.first) {
                            taskUnfinishQueue.put(propertyName, ret2.second);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Produces {"method": method, "result": {permission: 1 or 0}}, where 1 means granted. For
     * example, ["android.permission.CAMERA","android.permission.READ_SMS"] with only the camera
     * permission granted gives result
     * {"android.permission.CAMERA":1,"android.permission.READ_SMS":0} and a first value of false.
     */
    protected Pair<Boolean, String> parseRequestPermissionStatus(String input, String method) {
        boolean isAllowed = false;
        JSONObject jsonResponse = new JSONObject();
        JSONObject result = new JSONObject();
        int count = 0;
        try {
            jsonResponse.put("method", method);
            JSONArray array = new JSONArray(input);
            int n = array.length();
            for (int i = 0; i < n; ++i) {
                String perName = array.getString(i);
                if( PermissionUtils.checkRequestPermissionGranted(perName, this)) {
                    result.put(perName, 1);
                    ++count;
                }
                else {
                    result.put(perName, 0);
                }
            }
            jsonResponse.put("result", result);
            // An empty array gives n == count == 0, so it counts as allowed. If the input does not
            // parse, the method returns false with a response holding only "method".
            if( n == count ) {
                isAllowed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Pair<>(isAllowed, jsonResponse.toString());
    }

    /**
     * Reports -1 for every listed permission, which is distinct from the 1 and 0 that
     * parseRequestPermissionStatus uses. It always answers with method "request".
     */
    private void doRequestNotWorkCallback(Intent intent) {
        String str = intent.getStringExtra("jsonArray");
        JSONObject jsonResponse = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            jsonResponse.put("method", "request");
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); ++i) {
                String perName = array.getString(i);
                result.put(perName, -1);
            }
            jsonResponse.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PropertyChangeListener listener1 = (PropertyChangeListener) intent.getSerializableExtra("callback");
        listener1.propertyChange(new PropertyChangeEvent(this, null, null, jsonResponse.toString()));
    }
}
