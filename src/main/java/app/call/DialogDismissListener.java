/*
 * Dismisses the shared dialog held in AppUtils on click. If finishOnClick was set at construction,
 * it also finishes the given activity.
 */
package app.call;

import android.app.Activity;
import android.view.View;

import app.util.AppUtils;

public final class DialogDismissListener implements View.OnClickListener {
   public final boolean finishOnClick;
   public final Activity activity;

   public DialogDismissListener(boolean finishOnClick, Activity activity) {
      this.finishOnClick = finishOnClick;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      AppUtils.dialog.dismiss();
      if (this.finishOnClick) {
         this.activity.finish();
      }

   }
}
