package com.dratara.woxtrack.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.dratara.woxtrack.R;

/**
 * Progress dialog shown as soon as it is built; hide() takes it away for good.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(cancelable);
        show();
    }

    @Override
    public void hide() {
        dismiss();
    }
}
