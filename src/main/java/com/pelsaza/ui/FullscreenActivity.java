/*
 * Home screen that shows memory use on a ring and opens the file manager, app manager, settings,
 * about and QR scanner screens. It also turns in-app broadcasts into activity starts, delete
 * requests and permission requests. Callbacks carried by those broadcasts are stored in
 * resultHelper under their request code. onActivityResult and onRequestPermissionsResult later
 * look each callback up, run it on the app executor and remove it. Request codes 1 to 4 get
 * special handling for the screen's own QR, storage-permission and permission-report flows.
 * onStart starts AlsaRenService and keeps the screen on; onStop turns keep-screen-on off again.
 */
package com.pelsaza.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import android.databinding.DataBindingUtil;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.common.AppPermissionType;
import com.alsaren.module.DhModuleManager;
import com.pelsaza.App;
import com.pelsaza.R;
import com.pelsaza.common.PermissionUtils;
import com.pelsaza.data.DataManager;
import com.pelsaza.data.FileSize;
import com.pelsaza.databinding.ActivityHomeBinding;
import com.pelsaza.ui.activity.AboutActivity;
import com.pelsaza.ui.activity.AppManagerActivity;
import com.pelsaza.ui.activity.FileManagerActivity;
import com.pelsaza.ui.activity.MipcaActivityCapture;
import com.pelsaza.ui.activity.SettingActivity;
import com.pelsaza.ui.activity.common.ActivityResultHelper;
import com.pelsaza.ui.service.AlsaRenService;
import com.pelsaza.ui.viewGroup.RoundProgressBar;
import com.pelsaza.viewModel.HomeViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FullscreenActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "FullscreenActivity";

    /**
     * Filled by doStartService from the launching intent's "ip" extra and passed on to
     * SettingActivity; stays null if the intent has no such extra.
     */
    private String ip;
    private Dialog aboutDialog;
    private HomeViewModel viewModel;
    private TextView memoryDetails;
    private TextView cleanedMemory;
    private RoundProgressBar roundProgressBar;
    private View memoryDetail;
    private View memoryCleanDetail;
    private ImageButton fileManagerButton;
    private ImageButton appManagerButton;
    private ImageButton wifiManagerButton;
    /**
     * Maps a request code to the PropertyChangeListener that must receive the outcome of the
     * activity, delete request or permission request started under that code.
     */
    private ActivityResultHelper resultHelper;
    private long totalMemory;
    /**
     * Used memory measured in onCreate; cleanMemory subtracts the post-clean figure from it to get
     * the freed amount.
     */
    private long usedMemory;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView on the next line, otherwise the
        // window rejects the feature request.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        ActivityHomeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        SharedPreferences ip = getSharedPreferences("ip_str", Context.MODE_PRIVATE);
        this.viewModel = new HomeViewModel(this);
        this.viewModel.setText(getResources().getString(R.string.used_memory));
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        fileManagerButton = (ImageButton) findViewById(R.id.file_manager);
        appManagerButton = (ImageButton) findViewById(R.id.app_manager);
        wifiManagerButton = (ImageButton) findViewById(R.id.wifi_connection);
        View fileManagerView = findViewById(R.id.file_manager_view);
        View appManagerView = findViewById(R.id.app_manager_view);
        View wifiManagerView = findViewById(R.id.wifi_manager_view);

        ImageButton qrButton = (ImageButton) findViewById(R.id.QR_scan);
        ImageButton aboutButton = (ImageButton) findViewById(R.id.about);
        ImageButton settingButton = (ImageButton) findViewById(R.id.setting);
        ImageButton exitButton = (ImageButton) findViewById(R.id.exit);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.clean_memory);
        memoryDetail = findViewById(R.id.memory_details);
        memoryCleanDetail = findViewById(R.id.memory_cleaned_detail);
        cleanedMemory = (TextView)findViewById(R.id.cleaned_memory);
        TextView availableMemory = (TextView)findViewById(R.id.availableMemory);
        TextView totalMemoryText = (TextView)findViewById(R.id.totalMemory);
        // The manager buttons and their surrounding views share one click and touch handler, so
        // tapping either the icon or its area behaves the same.
        fileManagerButton.setOnClickListener(this);
        fileManagerButton.setOnTouchListener(this);
        appManagerButton.setOnClickListener(this);
        appManagerButton.setOnTouchListener(this);
        wifiManagerButton.setOnClickListener(this);
        wifiManagerButton.setOnTouchListener(this);
        fileManagerView.setOnClickListener(this);
        fileManagerView.setOnTouchListener(this);
        appManagerView.setOnClickListener(this);
        appManagerView.setOnTouchListener(this);
        wifiManagerView.setOnClickListener(this);
        wifiManagerView.setOnTouchListener(this);
        roundProgressBar.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        roundProgressBar.setOnTouchListener(this);
        roundProgressBar.mProgress = this.viewModel.getUsedMemory();
        usedMemory = this.viewModel.getUsedMemory();
        roundProgressBar.mTotalProgress = this.viewModel.getTotalMemory();
        // Step size is one twentieth of the used memory; for example, a progress of 2000 gives a
        // dropStep of 100.
        roundProgressBar.dropStep = roundProgressBar.mProgress / 20;
        roundProgressBar.invalidate();
        availableMemory.setText(this.viewModel.getAvailableMemoryStr());
        totalMemoryText.setText(this.viewModel.getTotalMemoryStr());
        resultHelper = new ActivityResultHelper();
        // Each broadcast carries a "type" string that picks the command and a "value" Intent
        // holding the command's parameters.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                String type = extras.getString("type");
                if (type.equals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY")) {
                    Intent startIntent = (Intent)extras.getParcelable("value");
                    extras.remove("value");
                    // For result-returning starts, the callback is registered under requestCode
                    // before launching, so onActivityResult can route the outcome back to it.
                    if (startIntent.getBooleanExtra("forResult", false)) {
                        Integer requestCode = startIntent.getIntExtra("requestCode", 0);
                        Serializable callback = startIntent.getSerializableExtra("callback");
                        if (callback instanceof PropertyChangeListener)
                            resultHelper.putResultCallback( requestCode, (PropertyChangeListener)callback);
                        // The listener extra is stripped so it is not handed to the started
                        // activity along with the other extras.
                        startIntent.removeExtra("callback");
                        // The launch is skipped when no installed activity matches the intent; a
                        // start that throws only logs its stack trace.
                        if (startIntent.resolveActivity(getPackageManager()) != null)
                          try {
                            startActivityForResult(startIntent, requestCode);
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                    }
                    else {
                      if (startIntent.resolveActivity(getPackageManager()) != null)
                        try {
                          startActivity(startIntent);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                    }
                }
                else if (type.equals("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE")) {
                    Intent startIntent = (Intent)extras.getParcelable("value");
                    extras.remove("value");
                    if (startIntent.getBooleanExtra("forResult", false)) {
                        Integer requestCode = startIntent.getIntExtra("requestCode", 0);
                        Serializable callback = startIntent.getSerializableExtra("callback");
                        ArrayList<Uri>uris = (ArrayList<Uri>)startIntent.getSerializableExtra("uris");
                        PendingIntent pendingIntent = createDeleteRequest(uris);
                        if (callback instanceof PropertyChangeListener)
                            resultHelper.putResultCallback( requestCode, (PropertyChangeListener)callback);
                        startIntent.removeExtra("uris");
                        startIntent.removeExtra("callback");
                        try {
                            // The user's answer to the delete confirmation comes back through
                            // onActivityResult under requestCode, where the default branch passes
                            // the result code to the stored callback.
                            startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0,0,0);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (type.equals("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS")) {
                    Intent startIntent = (Intent)extras.getParcelable("value");
                    extras.remove("value");
                    String arrayStr = startIntent.getStringExtra("jsonArray");
                    Integer requestCode = startIntent.getIntExtra("requestCode", 0);
                    Serializable callback = startIntent.getSerializableExtra("callback");
                    if (callback instanceof PropertyChangeListener)
                        resultHelper.putResultCallback( requestCode, (PropertyChangeListener)callback);
                    try {
                        // "jsonArray" holds the permission list as a JSON array string; if it does
                        // not parse, no request is made and the callback stays registered.
                        JSONArray jsonArray = new JSONArray(arrayStr);
                        PermissionUtils.tryRequestPermissions(jsonArray, FullscreenActivity.this, requestCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelsaza.BROADCAST");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * MediaStore.createDeleteRequest returns a PendingIntent that, when sent, asks the user to
     * confirm deleting the given media URIs; it exists from Android 11 (API 30).
     */
    private PendingIntent createDeleteRequest(ArrayList<Uri> uris) {
        return MediaStore.createDeleteRequest(getContentResolver(), uris);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered and drops any callbacks still waiting
        // for a result.
        unregisterReceiver(broadcastReceiver);
        resultHelper.clear();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Undoes the FLAG_KEEP_SCREEN_ON that onStart adds, so the screen can turn off while the
        // activity is not visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    protected void startFileManagerActivity() {
        // The file manager opens only when PermissionUtils can supply a readable external files
        // URI; otherwise nothing happens.
        if (PermissionUtils.getReadExternalFilesDirUri(this) != null) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FileManagerActivity.class);
            this.startActivity(intent);
        }
    }

    protected void requestExternalStoragePermission() {
        boolean isWriteExternalStorageGranted = PermissionUtils.checkRequestPermissionGranted("WriteExternalStorage", this);
        boolean isReadExternalStorageGranted = PermissionUtils.checkRequestPermissionGranted("ReadExternalStorage", this);
        // The permission request uses code 2, which onRequestPermissionsResult handles itself
        // instead of passing it to replyPermissionRequest.
        if (isWriteExternalStorageGranted && isReadExternalStorageGranted)
            startFileManagerActivity();
        else
            PermissionUtils.tryRequestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, this, 2);
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by all cases; each case sets its own target class before starting.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.file_manager:
            case R.id.file_manager_view:
                // From Android 11 the file manager needs all-files access; the settings screen
                // opened with code 3 returns through onActivityResult case 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager())
                        startFileManagerActivity();
                    else
                        PermissionUtils.requestExternalStorageManagerPermission(this, 3);
                }
                else
                    requestExternalStoragePermission();
                break;
            case R.id.wifi_connection:
            case R.id.wifi_manager_view:
                // Both the wifi entry and the QR button open the scanner with request code 1;
                // onActivityResult turns the scanned text into a wifi connect task.
                intent.setClass(FullscreenActivity.this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
                break;
            case R.id.app_manager:
            case R.id.app_manager_view:
                intent.setClass(getApplicationContext(), AppManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
                intent.setClass(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.setting:
                intent.setClass(getApplicationContext(), SettingActivity.class);
                intent.putExtra("ip", ip);
                startActivity(intent);
                break;
            case R.id.clean_memory:
                // Redraws the ring right after cleanMemory sets the "freeing" text, so that text
                // shows while the cleaning runs.
                roundProgressBar.invalidate();
                cleanMemory();
                break;
            case R.id.exit:
                    finish();
                break;
            case R.id.QR_scan:
                intent.setClass(FullscreenActivity.this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }


    /**
     * Swaps the pressed and normal images on ACTION_DOWN and ACTION_UP; the icon and its
     * surrounding view both update the same button.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.file_manager:
            case R.id.file_manager_view:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    fileManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.document_manager_pressed));
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    fileManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.document_manager_normal));
                }
                break;
            case R.id.wifi_connection:
            case R.id.wifi_manager_view:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    wifiManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.wifi_connect_pressed));
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    wifiManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.wifi_connect_normal));
                }
                break;
            case R.id.app_manager:
            case R.id.app_manager_view:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    appManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.app_manager_pressed));
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    appManagerButton.setImageDrawable(getResources().getDrawable(R.mipmap.app_manager_norma));
                break;
            case R.id.clean_memory:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The inner circle turns gray while pressed and gets its resource color back
                    // on release.
                    roundProgressBar.inCircleColor = Color.GRAY;
                    roundProgressBar.invalidate();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    roundProgressBar.inCircleColor = getResources().getColor(R.color.color_inCircle);
                    roundProgressBar.invalidate();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }

    /**
     * Runs on every onStart, so the service receives a start intent each time the activity becomes
     * visible; id defaults to 0 when the launching intent has no "id" extra.
     */
    protected void doStartService() {
        int id = 0;
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getIntExtra("id",0);
            this.ip = intent.getStringExtra("ip");
            Log.i(TAG, "onStart: "+this.ip);
        }
        Intent startServiceIntent = new Intent(this, AlsaRenService.class);
        // The action comes from a string resource, and setPackage keeps the intent within this
        // app's package.
        startServiceIntent.setAction(getResources().getString(R.string.service));
        startServiceIntent.setPackage(getPackageName());
        startServiceIntent.putExtra("id", id);
        startService(startServiceIntent);
    }

	  @Override
	  protected void onStart() {
        super.onStart();

        doStartService();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  }

    /**
     * Builds {"method":"request","result":{name:1 or 0}}, where each permission is converted to
     * its client name and 1 means granted. For example, one permission with PERMISSION_GRANTED
     * gives a result map with that client name set to 1. With no callback for the code, nothing is
     * sent.
     */
    protected void replyPermissionRequest(int requestCode, String[]permissions, int[] grantResults) {
        PropertyChangeListener callback = resultHelper.getResultCallback(requestCode);
        if (callback == null)
            return;
        JSONObject resultJSONObject = new JSONObject();
        JSONObject permissionsJSONObject = new JSONObject();
        try {
            resultJSONObject.put("method", "request");
            // Assumes grantResults is at least as long as permissions, since the two arrays are
            // read index by index.
            for (int i = 0; i < permissions.length; i++) {
              permissionsJSONObject.put(AppPermissionType.getClientPermission(permissions[i]), grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0);
            }
            resultJSONObject.put("result", permissionsJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String result = resultJSONObject.toString();
        ((App)getApplication()).getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The event's source is the Runnable, its property name and old value are null,
                // and the new value is the JSON string.
                PropertyChangeEvent event = new PropertyChangeEvent(this, null, null, result);
                callback.propertyChange(event);
                resultHelper.removeResultFunction(requestCode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the legacy storage request made by requestExternalStoragePermission; the file
        // manager opens only if both read and write were granted.
        if (requestCode == 2) {
          if (grantResults.length > 1 &&
             (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
              startFileManagerActivity();
          return;
        }
        replyPermissionRequest(requestCode, permissions, grantResults);
    }

    /**
     * The cleaning runs on an io thread and the UI update runs on the main thread. Used memory
     * after cleaning is total minus available, so 4000 total with 1500 available gives 2500.
     */
    public void cleanMemory() {
        roundProgressBar.mText = getResources().getString(R.string.freeing);
        // Disabled while the cleaning runs, and enabled again when it is done.
        roundProgressBar.setEnabled(false);
        Observable.just("")
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String s) {
                        DataManager.cleanMemory(getApplicationContext());
                        Long availMemory = DataManager.getAvailMemory(getApplicationContext());
                        // The total comes from the view model, while the available figure is read
                        // fresh after the cleaning.
                        return viewModel.getTotalMemory() - availMemory;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long usedAfterClean) {
                        // Each cleaning runs the ring's drop and climb again from the start.
                        roundProgressBar.isZero = false;
                        roundProgressBar.isCleanBegin = true;
                        viewModel.setUsedMemory(usedAfterClean);
                        // The climb uses steps of one twentieth of the new used value, in the same
                        // way dropStep does for the drop.
                        roundProgressBar.riseStep = viewModel.getUsedMemory() / 20;
                        roundProgressBar.invalidate();
                        memoryDetail.setVisibility(View.GONE);
                        memoryCleanDetail.setVisibility(View.VISIBLE);
                        // usedMemory is set only in onCreate, so each cleaning reports the drop
                        // since the screen was created; for example, 3000 before and 2500 after
                        // gives 500. A rise shows "0".
                        long freedMemory = usedMemory - usedAfterClean;
                        if (freedMemory < 0) {
                            viewModel.setCleanMemory("0");
                            cleanedMemory.setText("0");
                        }
                        else {
                            String ret = FileSize.formatFileSize(freedMemory);
                            viewModel.setCleanMemory(ret);
                            cleanedMemory.setText(ret);
                        }
                        // Turns the ring back on only after the results are shown, so a second tap
                        // cannot start another cleaning while one is running.
                        roundProgressBar.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // On RESULT_OK the scanner is expected to return the scanned text under
                    // "result" in the data extras.
                    String scanResult = bundle.getString("result");
                    Log.i("==========", scanResult);
                    // The scanned text is sent as a wifi connect command to the module registered
                    // for that command type, with task id -1.
                    AndroidTask task = new AndroidTask();
                    task.taskId = -1;
                    task.commandType = AndroidCommand.kCommandTypeCommunicateStartWifiConnect.code;
                    task.data = scanResult;
                    DhModuleManager.getInstance().getModule(AndroidCommand.kCommandTypeCommunicateStartWifiConnect).RecvCommand(task);
                }
                break;
            case 4: {
                // Reports the current state of the three storage permissions to the callback
                // stored under code 4, whatever resultCode is.
                boolean granted[] = new boolean[3];
                String permissions[] = new String[] {"ReadExternalStorage", "WriteExternalStorage", "ManageExternalStorage"};
                // A second copy of the names is kept because permissions[] is changed to the real
                // permission names in the loop, while the check still needs the original names.
                String origin_permissions[] = new String[] {"ReadExternalStorage", "WriteExternalStorage", "ManageExternalStorage"};
                int grantResults[] = new int[3];
                for (int i = 0; i < permissions.length; i++) {
                    granted[i] = PermissionUtils.checkRequestPermissionGranted(origin_permissions[i], FullscreenActivity.this);
                    permissions[i] = AppPermissionType.getRealPermission(permissions[i]);
                    grantResults[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                replyPermissionRequest(4, permissions, grantResults);
              }
              break;
            case 3:
                // Checks all-files access again after the settings screen opened with code 3
                // returns; below Android 11 the file manager opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager())
                        startFileManagerActivity();
                }
                else
                    startFileManagerActivity();
                break;
            default:
                ((App)getApplication()).getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        resultHelper.callResultFunctionIfHasOne(requestCode, resultCode);
                        resultHelper.removeResultFunction(requestCode);
                    }
                });
                break;
        }
    }
}
