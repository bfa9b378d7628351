package com.teldavio;

import android.content.Intent;
import android.view.View;

import com.teldavio.hschinese.R;
import com.teldavio.views.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of `mvn test`): launches the launcher activity as the phone
 * does, with the backend stand-in running, and prints the screen it lands on.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        View guideStart = controller.get().findViewById(R.id.page_start_btn);
        // Null when no guide is shown; then StartActivity must finish by itself.
        if (guideStart != null) {
            guideStart.performClick(); // the first launch shows the guide: tap its start button
        }
        waitUntil(() -> controller.get().isFinishing());
        // Null if StartActivity finished without starting another screen; the print then throws.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        System.out.println("StartActivity landed on: " + next.getComponent().getClassName());
    }
}
