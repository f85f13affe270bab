/*
 * Runs the launcher's native entry points in a second JVM started by the test, then checks that
 * JVM's combined output and exit code. This way the crash that crashMeHarder causes ends only that
 * process and not the test runner.
 */
package com.cyvotec.PuppyPayDay.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvotec.LSNativeTypes;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The engine's calls run in a child JVM, since crashMeHarder ends the process that makes it. */
public class EngineTest {

    /**
     * Entry point of the child JVM: it makes one native callback with two empty parameter slots
     * and then calls crashMeHarder.
     */
    public static void main(String[] args) {
        launcher.DoNativeCallback("onPuppyPaid", new LSNativeTypes[2]);
        launcher.crashMeHarder();
    }

    @Test
    public void nativeCallbackReachesTheEngineAndCrashMeHarderCrashes() throws Exception {
        // The child gets the same classpath and native library path, so it loads the same launcher
        // and native code. -XX:-CreateCoredumpOnCrash stops the JVM from writing a core dump when
        // it crashes.
        Process child = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-XX:-CreateCoredumpOnCrash",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"),
                EngineTest.class.getName())
                .redirectErrorStream(true)
                .start();
        // With stderr merged into stdout, crash messages appear in this one string. readAllBytes
        // blocks until the child closes its output, which in practice means until it exits.
        String output = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertTrue(output, output.contains("NativeCallback onPuppyPaid with 2 params"));
        assertTrue(output, output.contains("crashMeHarder"));
        assertEquals(134, child.waitFor());
    }
}
