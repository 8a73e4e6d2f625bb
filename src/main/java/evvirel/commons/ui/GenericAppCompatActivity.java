package evvirel.commons.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity for screens with an AppCompat action bar or toolbar.
 */
public class GenericAppCompatActivity extends AppCompatActivity {

}
