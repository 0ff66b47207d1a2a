/*
 * An activity that installs the APK named by its launching intent and reports the outcome as
 * package broadcasts. onCreate and onNewIntent send the intent through one handler, which records
 * the package name and starts the installer with request code 177. The activity then stays open
 * until onActivityResult turns the result into a success or failure broadcast and finishes. A
 * missing package name, a missing file or an install exception finishes at once.
 */
package com.norlelor.video.lib.share.appdownload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.helper.PackageBroadcastHelper;
import com.norlelor.video.lib.share.install.ApkInstaller;

import java.io.File;

public class EmptyActivity extends QBaseActivity
{
    /**
     * The package from the latest intent; every broadcast uses it, so it is set before
     * installFromPath runs.
     */
    private String pkgName;

    private boolean installFromPath(String apkPath)
    {
        if (TextUtils.isEmpty(apkPath))
        {
            PackageBroadcastHelper.sendPackageInstallFailed(this, pkgName);
            return false;
        }

        File apkFile = new File(apkPath);
        if (!apkFile.exists())
        {
            PackageBroadcastHelper.sendPackageInstallFailed(this, pkgName);
            return false;
        }

        try
        {
            // Returning true keeps the activity alive to receive the result under request code 177
            // in onActivityResult.
            ApkInstaller.installApk(this, apkFile, 177);
            return true;
        }
        catch (Exception e)
		{
            e.printStackTrace();
            PackageBroadcastHelper.sendPackageInstallFailed(this, pkgName);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 177)
        {
            // -1 is Activity.RESULT_OK; any other result, cancel included, is reported as a
            // failure.
            if (resultCode == -1)
            {
                PackageBroadcastHelper.sendPackageInstallSuccess(this, pkgName);
            }
            else
            {
                PackageBroadcastHelper.sendPackageInstallFailed(this, pkgName);
            }
            finish();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reusing onNewIntent makes a fresh launch and a re-delivered intent follow the same path.
		onNewIntent(getIntent());
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent != null)
        {
            String pkg = intent.getStringExtra("extra-args-intent-package");
            String data = intent.getStringExtra("extra-args-intent-data");

            // Without a package name no broadcast is sent; the activity just finishes.
            if (!TextUtils.isEmpty(pkg))
            {
                pkgName = pkg;
                if (installFromPath(data)) return;
            }

        }

        finish();
    }
}
