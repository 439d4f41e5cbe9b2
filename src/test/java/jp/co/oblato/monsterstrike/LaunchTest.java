/*
 * Launches the game from the launcher intent and reads the lines logged under the Engine tag. It
 * checks that the first engine call carries the asset manager and the app's external files path,
 * and that a nonempty OpenUDID reaches the engine as the device token.
 */
package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchHandsTheEngineItsAssetsAndDeviceToken() {
        MonsterStrike game = Run.launch((String) null).get();
        List<String> engine = Run.engine();
        // engine.get(0) requires initNdk to be the very first engine line; the path is read from
        // the launched activity, so it matches whatever directory Robolectric assigns.
        assertEquals("initNdk assets=AssetManager path=" + game.getExternalFilesDir(null).getAbsolutePath(), engine.get(0));
        assertTrue(engine.contains("setDeviceToken :" + OpenUDID.getOpenUDIDInContext()));
        assertTrue(OpenUDID.getOpenUDIDInContext().length() > 0);
    }
}
