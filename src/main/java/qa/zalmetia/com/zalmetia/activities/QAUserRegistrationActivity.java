/*
 * Shows the registration layout, with no behaviour beyond inflating it when the screen is created.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmetia.qurancompanion.memorizequran.R;

public class QAUserRegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qauser_registration);
    }
}
