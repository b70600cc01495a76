/*
 * Shows a list of interest strings as hashtag rows in a RecyclerView, one row per entry of the
 * constructor's list.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.R;

import java.util.List;

public class BoboAdpater_PersonInterests extends RecyclerView.Adapter<BoboAdpater_PersonInterests.Myview> {
    Context context;
    List<String> data;
    int cnt = 0;

    public BoboAdpater_PersonInterests(Context context, List<String> data) {
        this.context = context;
        // Stores the caller's list directly, so changes to it only show after a notify call.
        this.data = data;
    }

    @Override
    public BoboAdpater_PersonInterests.Myview onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.bobolayout_interests, null);
        return new Myview(view);
    }

    @Override
    public void onBindViewHolder(BoboAdpater_PersonInterests.Myview holder, int position) {

        // For example, "music" shows as "#music", and a null entry shows as "#null".
        holder.personInterests.setText("#" + data.get(position));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder {
        TextView personInterests;

        public Myview(View itemView) {
            super(itemView);

            personInterests = itemView.findViewById(R.id.personInterests);
        }
    }
}
