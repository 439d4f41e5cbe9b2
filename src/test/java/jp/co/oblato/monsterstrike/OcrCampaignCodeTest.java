/*
 * Drives the OCR campaign-code round trip. inputOcrCampaignCode starts OcrReader for result with
 * request code 100. The reader is then built and given typed text and its button, or backed out,
 * and its result is fed back into the game. getOcrCampaignCode reads "error" while a request is
 * pending, and the code or null once the result arrives.
 */
package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OcrCampaignCodeTest {
    private static String read(ShadowActivity game, String typed) {
        MonsterStrike.inputOcrCampaignCode();
        ShadowActivity.IntentForResult req = game.getNextStartedActivityForResult();
        assertEquals(OcrReader.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(100, req.requestCode);
        // Until a result comes back, the code reads "error".
        assertEquals("error", MonsterStrike.getOcrCampaignCode());
        OcrReader r = Robolectric.buildActivity(OcrReader.class, req.intent).setup().get();
        if (typed == null) {
            r.onBackPressed();
        } else {
            // This relies on the reader's content root having one child whose first view is the
            // EditText and whose second view is the button that confirms.
            ViewGroup l = (ViewGroup) ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) l.getChildAt(0)).setText(typed);
            l.getChildAt(1).performClick();
        }
        assertTrue(r.isFinishing());
        // Handing the reader's own result code and intent back mirrors what Android delivers to
        // the game's onActivityResult.
        game.receiveResult(req.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        return MonsterStrike.getOcrCampaignCode();
    }

    @Test
    public void inputOcrCampaignCodeReturnsTheTypedCodeOrNullOnBack() {
        ShadowActivity game = shadowOf(Run.launch((String) null).get());
        assertEquals("ABC123", read(game, "ABC123"));
        assertNull(read(game, null));
        // A reader that ends without setting a result hands back no Intent at all.
        MonsterStrike.inputOcrCampaignCode();
        // A canceled result with a null intent must yield null, not "error" and not an exception.
        game.receiveResult(game.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(MonsterStrike.getOcrCampaignCode());
    }
}
