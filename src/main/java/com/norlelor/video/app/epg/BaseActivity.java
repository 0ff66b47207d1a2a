/*
 * Host activity shell that hands its lifecycle, input events, back presses and activity results to
 * an ActivityProxy named by the subclass's getProxyName. onCreate builds the window and host
 * layout, creates the proxy, registers it with AppLifeCycleManager, attaches it to the root
 * FrameLayout and only then forwards onCreate. Every later callback assumes activityProxy is
 * already set. Subclasses supply the proxy name and the tag used for every log line.
 */
package com.norlelor.video.app.epg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.norlelor.video.lifecycle.AppLifeCycleManager;
import com.norlelor.video.proxy.ActivityProxy;
import com.sccngitv.rzd.R;

public abstract class BaseActivity extends Activity
{
    protected ActivityProxy activityProxy;
    /**
     * Set once getResources has reset the configuration, so the reset runs only on the first call.
     */
    protected boolean configApplied = false;

    protected FrameLayout rootLayout;



    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        Log.d( getLogTag(), "dispatchKeyEvent,code=" + event.getKeyCode() + ",action=" + event.getAction() );
        // The proxy sees each key event first; returning true consumes it before the framework
        // does.
        if ( activityProxy.dispatchKeyEvent( event ) ) return true;
        return super.dispatchKeyEvent( event );
    }


    @Override
    public boolean dispatchTouchEvent( MotionEvent event )
    {
        Log.d( getLogTag(), "dispatchTouchEvent, action=" + event.getAction() );
        if ( activityProxy.dispatchTouchEvent( event ) ) return true;
        return super.dispatchTouchEvent( event );
    }


    @Override
    public void finish()
    {
        super.finish();
    }


    @Override
    public Resources getResources()
    {
        // The first call replaces the resources' configuration with Configuration defaults, such
        // as a font scale of 1, keeping the current display metrics.
        Resources res = super.getResources();
        if ( !configApplied )
        {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration( config, res.getDisplayMetrics() );
            configApplied = true;
        }
        return res;
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // super is not called, so results reach only the proxy.
        activityProxy.onActivityResult( requestCode, resultCode, data );
    }


    @Override
    public void onBackPressed()
    {
        Log.d( getLogTag(), "onBackPressed" );
        // super is not called, so the activity does not finish on back unless the proxy ends it.
        activityProxy.onBackPressed();
    }


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // since window features must be requested before content is added.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate( savedInstanceState );

        getWindow().setFormat( PixelFormat.TRANSPARENT );


        Log.d( getLogTag(), "onCreate = "+savedInstanceState );

        setContentView( R.layout.host_activity_launch );
        rootLayout = ( FrameLayout ) findViewById( R.id.host_root );

        String proxyClassname = getProxyName();
        activityProxy = new ActivityProxy( proxyClassname );
        AppLifeCycleManager.getInstance().registerLifeCycle( activityProxy );
        activityProxy.attach( this, rootLayout );
        activityProxy.onCreate( savedInstanceState );
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d( getLogTag(), "onDestroy" );
        activityProxy.onDestroy();
    }


    @Override
    protected void onNewIntent( Intent intent )
    {
        Log.d( getLogTag(), "onNewIntent intent = " + intent );
        super.onNewIntent( intent );
        activityProxy.onNewIntent( intent );
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d( getLogTag(), "onPause" );
        activityProxy.onPause();
    }


    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.d( getLogTag(), "onRestart" );
        activityProxy.onRestart();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d( getLogTag(), "onResume" );
        activityProxy.onResume();
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d( getLogTag(), "onStart" );
        activityProxy.onStart();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d( getLogTag(), "onStop" );
        activityProxy.onStop();
    }


    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        Log.d( getLogTag(), "onTouchEvent, action=" + event.getAction() );
        if ( activityProxy.onTouchEvent( event ) ) return true;
        return super.onTouchEvent( event );
    }


    @Override
    public void onTrimMemory( int level )
    {
        // On API 15 and lower, exceptions from super.onTrimMemory are caught and printed; newer
        // versions call it directly.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
        {
            try
            {
                super.onTrimMemory( level );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        else
        {
            super.onTrimMemory( level );
        }
    }


    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        activityProxy.onWindowFocusChanged( hasFocus );
    }


    /**
     * Names the class handed to ActivityProxy.
     */
    protected abstract String getProxyName();


    /**
     * Tag for every log line written here.
     */
    protected abstract String getLogTag();
}
