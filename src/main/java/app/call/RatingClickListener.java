/*
 * Handles a click on the rating dialog's submit control. It bumps a stored click counter, then
 * either asks for a rating or dismisses the dialog. For a rating of more than two stars, it first
 * opens the app's store page.
 */
package app.call;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.tortelor.callwithgirls.randomvideochat.CallingActty;

public class RatingClickListener implements View.OnClickListener{

  public final RateDialog dialog;
  public RatingClickListener(RateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    // Every click is counted, whether or not it is valid: a stored value of 3 becomes 4 and is
    // committed before the rating checks run.
    dialog.rating = CallingActty.getIntPreference("rating") + 1;
    (CallingActty.preferencesEditor = CallingActty.preferences.edit()).putInt("rating", dialog.rating);
    CallingActty.preferencesEditor.commit();
    // Shows a toast and keeps the dialog open until rated is set and stars are above zero.
    if (!dialog.rated || RateDialog.ratingBar.getRating() <= 0f) {
      Toast.makeText(dialog.context, "please rate 5 stars", Toast.LENGTH_SHORT).show();
    } else {
      float stars = RateDialog.ratingBar.getRating();
      if(stars>2) {
            final String appPackageName = dialog.context.getPackageName(); // getPackageName() from Context or Activity object
            try {
              // Tries the store app's URI first; if no activity can handle it, falls back to the
              // web page for the same package name.
              dialog.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
              dialog.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        dialog.markRatedAndDismiss();
      }
      else {
        dialog.markRatedAndDismiss();
      }
    }


  }
}
