/*
 * Base screen for the app's activities: it locks portrait orientation and offers a blocking
 * loading dialog and a styled snackbar. showProgress and hideProgress share the loadingDialog
 * field. While that dialog is showing, the dialog and the activity both ignore back presses, so it
 * closes only through code such as hideProgress, a new showProgress call, or onDestroy.
 */
package com.app.bookingables.app;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.bookingables.R;

public class BaseActivity extends AppCompatActivity {

    public Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //force portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Method to display Loading Dialog
     */
    public void showProgress()
    {
        if (!isFinishing())
        {
            // Any dialog already showing is dismissed first, so repeated calls leave only one
            // dialog referenced by loadingDialog.
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            // The empty onBackPressed, together with setCancelable(false) below, means the user
            // cannot close the dialog.
            loadingDialog = new Dialog(this)
            {
                @Override
                public void onBackPressed()
                {
                }
            };
            loadingDialog.setContentView(R.layout.ct);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = loadingDialog.getWindow();
            // Starts from the window's current attributes so only the size changes: full width,
            // height that fits the content.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while the loading dialog is up.
        if (loadingDialog == null || !loadingDialog.isShowing())
        {
            super.onBackPressed();
        }
    }

    /**
     * Method to Hide progress dialog
     */
    public void hideProgress()
    {
        if (!isFinishing())
        {
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // A dialog still showing when the screen goes, e.g. hidden while finishing, is closed
        // with it.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showSnackbar(String message){
        // Anchored to the root content view, so subclasses need no particular view id.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Changing message text color
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this,R.color.bx));
        // The text view is found by the support library's own snackbar_text id so its size (15sp)
        // and color can be overridden.
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#ffffff"));


        snackbar.show();
    }
}
