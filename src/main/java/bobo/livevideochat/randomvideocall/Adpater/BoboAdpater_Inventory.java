/*
 * Lists inventory products in a RecyclerView, one row per entry of the list given to the
 * constructor. Each row shows the product image, its name, its coin price and how many have been
 * sent.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Inventory;

import com.bumptech.glide.Glide;

import java.util.List;

public class BoboAdpater_Inventory extends RecyclerView.Adapter<BoboAdpater_Inventory.Myview> {

    Activity context;
    List<BoboRes_Inventory.Datum> data;
    int check = 1;

    public BoboAdpater_Inventory(Activity context, List<BoboRes_Inventory.Datum> data) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so the owner must call a notify
        // method for changes to appear.
        this.data = data;
    }

    @Override
    public Myview onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // as RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.bobolayout_inventoryitem, null);
        return new Myview(view);
    }

    @Override
    public void onBindViewHolder(BoboAdpater_Inventory.Myview holder, int position) {

        Log.e("GalleryImagePath", "" + String.valueOf(data.get(position)));
        // productimage is appended to Bobo_Constant.productImage to build the URL that Glide
        // loads.
        String url = Bobo_Constant.productImage + data.get(position).productimage;
        Glide.with(context).load(url).into(holder.inventoryImage);

        // Joining with "" shows null fields as the text "null".
        holder.inventoryName.setText(data.get(position).productname + "");
        holder.productPrice.setText(data.get(position).productcoinamount + "");
        holder.totalSent.setText(data.get(position).totalsent + "");

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {

        ImageView inventoryImage;
        TextView inventoryName;
        TextView productPrice;
        TextView totalSent;

        public Myview(View itemView) {
            super(itemView);

            inventoryImage = itemView.findViewById(R.id.inventoryImage);
            inventoryName = itemView.findViewById(R.id.inventoryName);
            productPrice = itemView.findViewById(R.id.productPrice);
            totalSent = itemView.findViewById(R.id.totalSent);

        }
    }

}
