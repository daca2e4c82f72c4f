/*
 * Base activity giving each subclass a lazily built loading dialog and analytics page tracking.
 * showLoading inflates the dialog layout once and keeps the image, the text view and the dialog in
 * fields, so later calls only refresh the tip and the rotation, and hideLoading dismisses that
 * same dialog. onResume and onPause report the page start and end to TCAgent and MobclickAgent
 * under the class name. onDestroy hides the dialog before the activity goes away.
 */
package com.renrilin.sync.util.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
    private Dialog    loadingDialog;

    private TextView  tipView;

    private ImageView loadingImage;

    /**
     * Restarts the rotation on each call so a reused dialog spins again; a null msg clears the tip
     * rather than keeping the old text.
     */
    private void updateLoadingTip(Context mContext, String msg) {
        if (mContext != null && loadingImage != null) {
            Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
            loadingImage.startAnimation(rotate);
        }
        if (tipView != null) {
            if (msg != null) {
                tipView.setText(msg);
            } else {
                tipView.setText("");
            }
        }
    }

    /**
     * An exception while building or showing the dialog is caught and ignored, so the caller goes
     * on and the dialog is simply not shown.
     */
    public final void showLoading(String msg) {
        try {
            if (loadingDialog == null) {
                View v = LayoutInflater.from(this).inflate(R.layout.loading, null);
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
                loadingImage = (ImageView) v.findViewById(R.id.img);
                tipView = (TextView) v.findViewById(R.id.tipTextView);

                updateLoadingTip(this, msg);

                Dialog loadingDialog = new Dialog(this, R.style.loading_dialog);
                loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this.loadingDialog = loadingDialog;
            } else if (tipView != null) {
                updateLoadingTip(this, msg);
            }
            // Reached on both paths; the dialog is shown only when not already visible, so
            // repeated calls with new text just update the tip.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public final void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog is closed while its window still belongs to a live
        // activity.
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
    }

}
