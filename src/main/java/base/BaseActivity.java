package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The one base class of the app's screens. Subclasses use only the AppCompatActivity API.
 */
public class BaseActivity extends AppCompatActivity {
}
