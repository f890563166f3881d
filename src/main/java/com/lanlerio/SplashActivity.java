/*
 * Shows the splash layout and decides when to open MainActivity. Each onResume checks connectivity
 * again. When online, it starts RegistrationIntentService, and after one second it either shows a
 * blocking update dialog (when the stored force-update flag is set) or waits another second and
 * calls openMainActivity. When offline, it calls openMainActivity after 1.5 seconds. The delayed
 * runnables check the visibility flag that MyApplication keeps from onResume and onPause, so a
 * splash that has gone to the background opens nothing.
 */
package com.lanlerio;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanlerio.notification.RegistrationIntentService;
import com.lanlerio.parsing.ConnectivityChecker;
import com.lanlerio.parsing.NetworkState;

public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the last dialog shown, whether for the permission or the update. openMainActivity
     * reads it to avoid requesting the permission over it, and onStop dismisses it.
     */
    private Dialog dialog;
    private static final String tag = MainActivity.class.getSimpleName();
    private boolean firstLaunch = true;
    private boolean permissionGranted = false;
    private Builder dialogBuilder;
    private AppPreferences prefs;
    private String versionName;
    private boolean mainStarted = false;
    /**
     * Request code passed with the permission request; the result handler does not compare it.
     */
    private static final int storageRequest = 1;

    /**
     * Opens the main screen once the storage permission is granted; until then it asks for it,
     * unless the dialog about a refusal is showing. Finishing the splash keeps it out of the back
     * stack.
     */
    private void openMainActivity() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (dialog == null || !dialog.isShowing())
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequest);
            return;
        }
        mainStarted = true;
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Read later in onResume for the force-update flag.
        prefs = new AppPreferences(getApplicationContext());
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            // versionName stays null if the package lookup throws.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes any pending delayed runnable skip its work.
        MyApplication.activityPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads only the first result; an empty one is a cancelled request, asked again on resume.
        if (grantResults.length == 0)
            return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(tag, "Permission: " + permissions[0] + "was " + grantResults[0]);
            // Storage setup runs only after a grant and before the main screen opens.
            NetworkState.initStorage();
            openMainActivity();

        } else {
            // A refusal shows this dialog. Returning from the settings screen triggers onResume,
            // which runs the permission check again through openMainActivity.
            dialogBuilder = new Builder(this);
            dialogBuilder.setTitle("Accept Permission");
            dialogBuilder.setMessage("App need to access storage permission for download or share image. Please go to settings and allow storage permission");

            dialogBuilder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The package URI opens this app's own details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel closes the splash without opening the main screen.
                    finish();
                }
            });
            dialog = dialogBuilder.show();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();

        // Stored in the shared NetworkState flag, which ItemListActivity also reads.
        NetworkState.online = new ConnectivityChecker(getApplicationContext()).isConnected();


        if (NetworkState.online) {
            startService(new Intent(this, RegistrationIntentService.class));
            // When online, the main screen opens about 1000 + 1000 = 2000 ms after resume; the
            // offline branch below waits 1500 ms.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MyApplication.isActivityVisible()) {
                        //Check if app need to be force updated
                        if (prefs.isForceUpdate()) {

                            Builder builder = new Builder(SplashActivity.this);
                            // Not cancelable, so the user must choose Update or Cancel, and both
                            // choices finish the splash.
                            builder.setCancelable(false);
                            builder.setTitle("Update App");
                            builder.setMessage("Please update the Application to latest version to continue.");
                            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The market URI opens this package's store page, and
                                    // finishing keeps the splash out of the back stack.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                            dialog = builder.show();
                        } else {
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // mainStarted is set when the main screen opens, so it opens once.
                                    if (!mainStarted) {
                                        openMainActivity();
                                    }

                                }
                            }, 1000);
                        }
                    }

                }
            }, 1000);
        } else
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mainStarted && MyApplication.isActivityVisible())
                        openMainActivity();
                }
            }, 1500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the activity's window. On the next
        // resume, openMainActivity then finds no dialog showing and may request the permission
        // again.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

}
