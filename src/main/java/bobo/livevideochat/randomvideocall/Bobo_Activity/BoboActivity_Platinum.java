/*
 * VIP screen. A pager from BoboAdpater_DialogSlider shows the offer, and Subscribe starts a
 * purchase of product "vip". A paid result stores userSubscribed true, which turns off native ads
 * in the Friend lists, and closes the screen. An unpaid result shows a toast and stays.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import billing.BillingStandIn;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_DialogSlider;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

public class BoboActivity_Platinum extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_platinum);
        ViewPager viewPager = findViewById(R.id.vipPager);
        viewPager.setAdapter(new BoboAdpater_DialogSlider(this));
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        // Only a paid result changes state. Nothing is sent to the server here; the subscription
        // lives only in local preferences.
        findViewById(R.id.btnSubscribe).setOnClickListener(v -> BillingStandIn.purchase(this, "vip", (productId, paid) -> {
            if (paid) {
                Bobo_Pref.putBoolean(this, "userSubscribed", true);
                Toast.makeText(this, "You are VIP now", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Payment not completed", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
