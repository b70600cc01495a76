/*
 * One-button step that forwards profileid (0 when absent) and Usertype to BoboActivity_Details3.
 * finish() drops this step from the back stack, so back from Details3 does not return here.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bobo.livevideochat.randomvideocall.R;

/** Step between the profile form and the gallery: Next hands profileid and Usertype on to Details3. */
public class BoboActivity_Details2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_details2);
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            Intent intent = new Intent(this, BoboActivity_Details3.class);
            intent.putExtra("profileid", getIntent().getIntExtra("profileid", 0));
            intent.putExtra("Usertype", getIntent().getStringExtra("Usertype"));
            startActivity(intent);
            finish();
        });
    }
}
