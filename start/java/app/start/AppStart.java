/*
 * Runs the Phone class through JUnit from main, so Robolectric's runner sets up the Android
 * environment first, then prints each failure's trace and exits with 0 if the run succeeded and 1
 * otherwise.
 */
package app.start;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as the phone's system would and prints each screen it reaches.
 * Not a test: the README's start command runs it after starting the signaling stand-in.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void run() {
            AppHost host = new AppHost();
            host.print = true;
            host.launch();
            // The run length is the run.seconds system property, in seconds, or 10 when it is
            // unset.
            host.run(Duration.ofSeconds(Long.getLong("run.seconds", 10)));
        }
    }
}
