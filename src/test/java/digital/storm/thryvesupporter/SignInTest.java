package digital.storm.thryvesupporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.android.material.textfield.TextInputLayout;
import digital.storm.thryvesupporter.Activities.Activity_Login;
import org.junit.Test;
import standin.AppHarness;

public class SignInTest extends AppHarness {

    @Test
    public void launcherIsLoginAndEmptyEmailIsRequired() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof Activity_Login);
        login.findViewById(R.id.btn_Login).performClick();
        TextInputLayout username = login.findViewById(R.id.textInput_Username);
        assertEquals("Email is required", String.valueOf(username.getError()));
    }
}
