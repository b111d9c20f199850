/*
 * Local JUnit check that asserts two plus two equals four, needing no device.
 */
package quq.missq.utils.oss.app;

import org.junit.Assert;
import org.junit.Test;

public class ExampleUnitTest {
    @Test
    public void addition_isCorrect() throws Exception {
        Assert.assertEquals(4, 2 + 2);
    }
}
