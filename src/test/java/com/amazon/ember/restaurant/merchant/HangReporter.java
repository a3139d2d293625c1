package com.amazon.ember.restaurant.merchant;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Prints every thread's stack and ends the test JVM when it is still running after eight minutes,
 * so that a hang in CI shows where it is and fails that test class alone. Surefire adds it to each
 * test JVM (pom.xml).
 */
public class HangReporter extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        new Timer("hang-reporter", true).schedule(new TimerTask() {
            @Override
            public void run() {
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    System.err.println("[hang-reporter] " + thread.getKey() + " " + thread.getKey().getState());
                    for (StackTraceElement frame : thread.getValue()) {
                        System.err.println("[hang-reporter]     at " + frame);
                    }
                }
                try {
                    Thread.sleep(2000); // lets surefire pass the lines on
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Runtime.getRuntime().halt(1);
            }
        }, 8 * 60 * 1000);
    }
}
