/*
 * Scans QR codes with a ZXingView and returns the decoded text to the caller as a "result" extra
 * with RESULT_OK. onCreate checks camera permission and requests it if missing. The preview starts
 * in onStart when permission is granted, or in the permission callback once the user allows it,
 * and it stops in onStop. isCameraStart keeps onStart from starting a preview that is already
 * running, and onDestroy releases the scanner view.
 */
package com.pelsaza.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelsaza.R;
import com.pelsaza.ui.BaseActivity;

public class MipcaActivityCapture extends BaseActivity implements QRCodeView.Delegate {

    private static final String TAG = "CaptureQR";
    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private ZXingView mZXingView;

    private boolean isCameraGranted = false;
    private boolean isCameraStart = false;

    public MipcaActivityCapture() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_capture);

        mZXingView = (ZXingView) findViewById(R.id.viewfinder_view);
        // This activity receives the scanner's success, camera-error and ambient-brightness
        // callbacks.
        mZXingView.setDelegate(this);

        //启动后退键返回功能
        ((Button)findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When permission is missing, isCameraGranted stays false and the preview waits for
        // onRequestPermissionsResult.
        isCameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!isCameraGranted) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    private void startCamera(){
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(isCameraGranted && !isCameraStart){
            startCamera();
            isCameraStart = true;
        }
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        // The next onStart starts the preview again.
        isCameraStart = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        setTitle("扫描结果为：" + result);

        // An empty result shows a toast and finishes without setResult, so the caller gets the
        // default RESULT_CANCELED and no extras.
        if (result.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        }else
        {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);

            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        MipcaActivityCapture.this.finish();
    }

    /**
     * Appends the darkness hint only when it is not already present, so repeated dark callbacks do
     * not stack it. When the light returns, it cuts the tip text at the hint's first index.
     */
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗的状态
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (tipText != null && !tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText != null && tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // An empty grantResults array means the request was interrupted, so the camera
                // stays off.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isCameraGranted = true;
                    // Marked as started before startCamera, so a later onStart does not start the
                    // preview a second time.
                    isCameraStart = true;
                    startCamera();
                }
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void vibrate() {
    }
}
