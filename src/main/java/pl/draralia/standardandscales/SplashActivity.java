package pl.draralia.standardandscales;

import android.content.Intent;

import com.weldanor.utils.user_interface.AbstractSplashActivity;

/**
 * The launcher. Its loader checks the database: when there is none yet, UpdateActivity downloads it
 * and comes back here; otherwise MainActivity opens with the list.
 */
public class SplashActivity extends AbstractSplashActivity {

    @Override
    public Intent createOnSuccesIntent() {
        return new Intent(this, MainActivity.class);
    }
}
