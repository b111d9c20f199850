/*
 * Instrumentation test harness that makes the framework create and run a plain Application.
 */
package quq.missq.utils.oss.app;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
