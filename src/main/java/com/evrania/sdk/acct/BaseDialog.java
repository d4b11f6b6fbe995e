/*
 * Serves as the base for the dialogs here. Each constructor records the new dialog in a static
 * list of weak references and makes its window full-screen and immersive. dismiss_all walks that
 * list, clears each live dialog's dismiss listener, dismisses the dialog and then empties the
 * list. It is the only method here that removes entries. Because the references are weak, the list
 * does not keep a dialog in memory once nothing else refers to it.
 */
package com.evrania.sdk.acct;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialogList.add(new WeakReference<BaseDialog>(this));
        setDialog();
    }

    public BaseDialog(Context mContext, int theme) {
        super(mContext, theme);
        mDialogList.add(new WeakReference<BaseDialog>(this));
        setDialog();
    }

    public static List<WeakReference<BaseDialog>> mDialogList = new ArrayList<WeakReference<BaseDialog>>();

    public static void dismiss_all() {
        try {

            // An entry whose dialog has already been collected returns null and is skipped.
            for (int i = 0; i < mDialogList.size(); i++) {
                WeakReference<BaseDialog> mWeakReference = mDialogList.get(i);
                BaseDialog currentDialog = mWeakReference.get();
                if (currentDialog != null) {
                    // Clearing the dismiss listener first means dismiss_all triggers no dismiss
                    // callbacks.
                    currentDialog.setOnDismissListener(null);
                    currentDialog.dismiss();
                }
            }
            mDialogList.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs from the constructor, before subclass fields such as mActivity are set, so it
     * works only on this dialog's window.
     */
    private void setDialog() {
        hideNavKey(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
    }

    // 隐藏虚拟按键，并且全屏
    public void hideNavKey(Dialog dialog) {
        // for new api versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // On API level P and later, the window may draw into the display cutout area along the
            // short edges.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(lp);
        }

        // These flags hide the status and navigation bars and lay content out as if the bars were
        // absent. IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and then hide again.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        dialog.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

}
