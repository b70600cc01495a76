/*
 * Supplies a ViewPager with one page per drawable in imgs, each page inflating
 * bobolayout_mylevelslider and showing its image in slider_image.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import bobo.livevideochat.randomvideocall.R;

@SuppressWarnings("ALL")
public class BoboAdpater_DialogSlider extends PagerAdapter {

    /**
     * The page count follows this array's length, so adding a drawable adds a page.
     */
    public int[] imgs = {R.drawable.ic_service1, R.drawable.ic_service2,
            R.drawable.ic_service3, R.drawable.ic_service4,
            R.drawable.ic_service5,R.drawable.ic_service6};

    Context context;
    LayoutInflater layoutInflater;

    public BoboAdpater_DialogSlider(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their root view, and the cast assumes that root is a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.bobolayout_mylevelslider, container, false);
        ImageView imageView = view.findViewById(R.id.slider_image);
        imageView.setImageResource(imgs[position]);
        // The page is added to the container before being returned, and destroyItem later removes
        // that same object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }
}
