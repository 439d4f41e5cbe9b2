/*
 * Has no layout of its own: its whole lifetime is one dialog built from the launching intent,
 * whose OK button only dismisses.
 */
package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the ERR_STRING extra in a plain dialog and finishes once the dialog is dismissed.
 */
public class AlertDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(getIntent().getStringExtra("ERR_STRING"))
            .setPositiveButton(android.R.string.ok, null)
            .create();
        // Cancelling with back also ends in a dismiss, so both OK and back finish the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface d) {
                    finish();
                }
            });
        dialog.show();
    }
}
