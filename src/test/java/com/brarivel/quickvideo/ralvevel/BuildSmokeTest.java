package com.brarivel.quickvideo.ralvevel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's pipeline: Robolectric loads the app's resource APK and starts an AppCompat activity in the app theme. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {

    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText(R.string.app_name);
            setContentView(text);
        }
    }

    @Test
    public void appThemedActivityStarts() {
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getString(R.string.app_name).length() > 0);
    }
}
