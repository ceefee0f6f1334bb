/*
 * Searches a view tree depth-first for a TextView whose text equals, or contains, a given string,
 * with a wrapper that starts from a dialog's decor view. The other helper advances Robolectric's
 * main-looper clock in steps, checking a condition after each step, until it holds or 15 s of real
 * time pass.
 */
package com.evdeza.star.ui.wallet;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the wallet tests: a view found by its text, and time that passes for the app's polling. */
public final class WalletTestSupport {
    private WalletTestSupport() {
    }

    public static View findByText(View root, String text) {
        return find(root, text, false);
    }

    public static View findContaining(View root, String text) {
        return find(root, text, true);
    }

    /**
     * Pre-order search, checking a view before its children in index order; returns the first
     * match or null. TextView subclasses such as buttons match too.
     */
    private static View find(View root, String text, boolean part) {
        if (root instanceof TextView && (part ? ((TextView) root).getText().toString().contains(text)
                : text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findByText(Dialog dialog, String text) {
        return findByText(dialog.getWindow().getDecorView(), text);
    }

    /** Lets the main looper's clock run in steps of 200 ms until the condition holds. */
    public static void passTimeUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, separate from the simulated clock advanced below.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within the next 200 ms of simulated time; at least one
            // step always passes before the first check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short real pause lets other threads, such as network responses, progress
                // between steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Throws an AssertionError naming what was awaited.
        fail("timed out waiting for " + what);
    }
}
