package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.oblato.monsterstrikeAU.R;

/**
 * Reads a campaign code and returns it as the CampaignCode extra. The camera reader is a device
 * this build does not have: this plain stand-in screen takes the code as typed text instead.
 * Every way out returns a result Intent; leaving without OK returns one without the extra, whose
 * empty extras make MonsterStrike read the code as null.
 */
public class OcrReader extends Activity {
    private static final String EXTRA_CAMPAIGN_CODE = "CampaignCode";

    private EditText codeText;
    private boolean resultSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeText = new EditText(this);
        codeText.setSingleLine(true);
        codeText.setHint(R.string.ocr_type_code);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_CAMPAIGN_CODE, codeText.getText().toString());
                    setResult(RESULT_OK, result);
                    resultSet = true;
                    finish();
                }
            });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(codeText);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        if (!resultSet) {
            setResult(RESULT_CANCELED, new Intent().putExtras(new Bundle()));
            resultSet = true;
        }
        super.finish();
    }
}
