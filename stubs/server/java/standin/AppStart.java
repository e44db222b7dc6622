// The start of the app on this machine (see AppHarness): run it with
//   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
// It writes a screenshot of the first screen to target/screens/start.png.
package standin;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHarness {
    @Test
    public void start() throws Exception {
        Activity first = launch();
        File png = screenshot(first, "start");
        System.out.println("Started " + first.getClass().getName() + " against http://127.0.0.1:" + server.port()
                + "/ ; screenshot " + png.getAbsolutePath());
    }
}
