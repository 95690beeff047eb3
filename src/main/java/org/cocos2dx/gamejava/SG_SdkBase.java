/*
 * Declares the lifecycle hooks every SDK wrapper implements, along with helpers that post work to
 * gamejava.instance.
 */
package org.cocos2dx.gamejava;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class SG_SdkBase {
    public abstract void onCreate(AppCompatActivity activity);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode,
                                          Intent data);

    /**
     * Posts to the UI thread exactly as runOnUiThread does, so the GL name does not change the
     * thread the Runnable runs on.
     */
    public final void runOnGLThread(Runnable r)	{
        gamejava.instance.runOnUiThread(r);
    }

    public final void runOnUiThread(Runnable r)	{
        gamejava.instance.runOnUiThread(r);
    }


    /**
     * Can be called from any thread because the toast is always posted to the UI thread.
     */
    void ToastInUIThread(final String str)
    {
        gamejava.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gamejava.getContext(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
}
