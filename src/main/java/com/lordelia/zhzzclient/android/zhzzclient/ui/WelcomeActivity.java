/*
 * Routes the user from the launch screen to MainActivity. A logged-in user goes straight there.
 * Otherwise the welcome layout is shown and five runtime permissions are checked or requested.
 * After that, goToMainDelayed waits one second and then opens the main screen with a slide
 * transition. A toast comes first if any permission was refused.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Sent with the permission request and matched in onRequestPermissionsResult, so results for
     * other request codes are ignored here.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in user skips both the welcome layout and the permission prompt; finish takes
        // this screen off the back stack.
        if (AppUtils.isLoggedIn(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            requestAppPermissions();
        }
    }

    /**
     * 申请授权
     */
    private void requestAppPermissions() {
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        if (hasAllPermissions(permissions)) {
            goToMainDelayed();
        } else {
            ActivityCompat.requestPermissions(this, permissions,
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Stops at the first permission not granted, so a single missing one makes the result false.
     */
    private boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allow = true;
            // An empty results array leaves allow true, so no toast is shown.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }
            if (!allow) {
                Toast.makeText(this, "授权请求被拒绝,一些功能将无法使用", Toast.LENGTH_SHORT).show();
            }
            // The hop to the main screen happens whether or not permissions were granted; a
            // refusal only adds the toast.
            goToMainDelayed();
        }
    }

    private void goToMainDelayed() {
        // The Handler is created on the main thread, so the Runnable runs there after 1000 ms;
        // overridePendingTransition follows startActivity and finish so the slide applies to this
        // exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling the superclass keeps the back key from closing this
        // screen during the one-second wait.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
