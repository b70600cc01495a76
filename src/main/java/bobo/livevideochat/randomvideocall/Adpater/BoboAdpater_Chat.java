/*
 * Feeds a RecyclerView with chat summaries and Facebook native ads mixed in one Object list,
 * al_menu. The constructor copies the chats and creates a NativeAdsManager asking for 25 ads.
 * Nothing loads until initNativeAds is called, and each non-null ad that arrives goes through
 * addNativeAd, which splices it into al_menu. getItemViewType picks the row kind by whether an
 * element is a NativeAd. onBindViewHolder then either fills a chat row, which opens the one-to-one
 * chat screen on tap, or renders the ad into its container.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ChatInPerson;
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Chat;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class BoboAdpater_Chat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Holds both BoboModal_Chat and NativeAd elements, and adapter positions index straight into
     * it, so inserting an ad shifts every later chat row down by one.
     */
    ArrayList<Object> al_menu = new ArrayList<>();
    private static final String TAG = "msg";
    /**
     * Ads by slot number i, the same i used to compute their insertion index in al_menu, so a
     * reload can find and remove the ad already in a slot.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();
    private NativeAdsManager fbNativeManager;

    private final int ITEM_TYPE_DATA = 0, ITEM_TYPE_AD = 1;
    /**
     * Index of the first ad in al_menu, so slot 0 lands right after the first chat.
     */
    private final int AD_POSITION = 1;

    public BoboAdpater_Chat(Activity activity, ArrayList<BoboModal_Chat> al_menu) {
        this.context = activity;
        this.al_menu.addAll(al_menu);
        // The placement id comes from a string resource; this only creates the manager, and
        // loading starts in initNativeAds.
        fbNativeManager = new NativeAdsManager(activity, activity.getResources().getString(R.string.fb_app_Native), 25);
    }

    /**
     * Call after construction; the listener is attached before loadAds so the load result reaches
     * onAdsLoaded.
     */
    public void initNativeAds() {
        Log.i(TAG, "Size of adapter!" + al_menu.size());
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                int uniqueNativeAdCount = fbNativeManager.getUniqueNativeAdCount();
                // Each unique ad gets its own slot i, in the order nextNativeAd hands them out.
                for (int i = 0; i < uniqueNativeAdCount; i++) {
                    NativeAd nativeAd = fbNativeManager.nextNativeAd();
                    addNativeAd(i, nativeAd);
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        fbNativeManager.loadAds();
    }

    /**
     * If slot i already holds an ad, that ad's view is unregistered, it is dropped from both lists
     * and the whole list is refreshed; the new ad then takes slot i.
     */
    public void addNativeAd(int i, NativeAd ad) {
        if (ad == null) {
            return;
        }
        if (nativeAd.size() > i && nativeAd.get(i) != null) {
            nativeAd.get(i).unregisterView();
            al_menu.remove(nativeAd.get(i));
            nativeAd.remove(i);
            notifyDataSetChanged();
        }
        // Add the native ad to the ad list.
        nativeAd.add(i, ad);

        // one ad after every five list items
        if (al_menu.size() > i * 5 + AD_POSITION) {
            // Placement happens only when the list already reaches past the target index, but the
            // ad still stays in the slot list. Slot 0 goes to index 1 and slot 1 to index 6,
            // leaving chats at indices 2 to 5 between them. With three chats, only slot 0 fits:
            // the size becomes 4, and slot 1 would need a size above 6.
            al_menu.add(i * 5 + AD_POSITION, ad);
            notifyItemInserted(i * 5 + AD_POSITION);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The only test for the row kind, so onCreateViewHolder and onBindViewHolder both depend
        // on al_menu's element types.
        if (al_menu.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_AD) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bobolayout_chatlist, parent, false);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // This cast relies on every non-ad element being a BoboModal_Chat, including lists
            // passed to filterList.
            BoboModal_Chat chat = (BoboModal_Chat) al_menu.get(position);
            // The trim check makes a whitespace-only name fall back to the nickname.
            if (!chat.getName().trim().equals("") && !chat.getName().isEmpty()) {
                viewHolder.userName.setText("" + chat.getName());
            } else {
                viewHolder.userName.setText("" + chat.getNickname());
            }
            // Status 1, 2 and 0 map to the online, busy and offline icons; any other value sets no
            // icon here.
            if (chat.getStatus() == 1) {
                viewHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_online));
            } else if (chat.getStatus() == 2) {
                viewHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bussy));
            } else if (chat.getStatus() == 0) {
                viewHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline));
            }
            // The preview depends on type: "image" and "video" show that word, "gs" loads a
            // sticker from testStickerImage plus the message, and anything else shows the message
            // text.
            if (chat.getType().equals("image")) {
                viewHolder.lastImage.setVisibility(View.GONE);
                viewHolder.lastMsg.setVisibility(View.VISIBLE);

                viewHolder.lastMsg.setText("image");
            } else if (chat.getType().equals("video")) {
                viewHolder.lastImage.setVisibility(View.GONE);
                viewHolder.lastMsg.setVisibility(View.VISIBLE);
                viewHolder.lastMsg.setText("video");
            } else if (chat.getType().equals("gs")) {
                viewHolder.lastImage.setVisibility(View.VISIBLE);
                viewHolder.lastMsg.setVisibility(View.GONE);

                Glide.with(context).load(Bobo_Constant.testStickerImage + chat.getChatmessage())
                        .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                        .into(viewHolder.lastImage);
            } else {
                viewHolder.lastImage.setVisibility(View.GONE);
                viewHolder.lastMsg.setVisibility(View.VISIBLE);

                viewHolder.lastMsg.setText("" + chat.getChatmessage());
            }
            try {
                // chatdatetime is a string of Unix time; if parsing or formatting throws, the
                // exception is only printed and the row is still shown.
                viewHolder.msgDateTime.setText(Bobo_General.getDateFromUnixTimeStemp(Long.parseLong(chat.getChatdatetime())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An unread count of "0" leaves remainMsg as it was.
            if (!chat.getUnread().equals("0")) {
                viewHolder.remainMsg.setText("" + chat.getUnread());
            }

            // A null picture gets the default drawable. A value of 20 characters or fewer is
            // treated as a file name under Bobo_Constant.profileImage, so "a1.jpg" loads
            // profileImage + "a1.jpg". Longer values are loaded as they are.
            if (chat.getProfilepic() == null) {
                viewHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male1));
            } else if ((chat.getProfilepic().toString()).length() <= 20) {

                String url = Bobo_Constant.profileImage + chat.getProfilepic();
                Log.e(TAG, url);
                Glide.with(context).load(url)
                        .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                        .into(viewHolder.profileImage);

            } else {
                Glide.with(context).load(chat.getProfilepic())
                        .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                        .into(viewHolder.profileImage);

            }

            viewHolder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String friendUsername = "";
                    // Whichever room member is not the stored ProfileId becomes the friend. With
                    // creator 12, joiner 30 and ProfileId 12, the friend is 30. parseInt throws on
                    // a non-numeric creator id.
                    if (Integer.parseInt(chat.getRoomcreatorprofileid()) == Bobo_Pref.getInt(context, "ProfileId")) {
                        friendUsername = "" + chat.getRoomjoinprofileid();
                    } else {
                        friendUsername = "" + chat.getRoomcreatorprofileid();
                    }
                    Intent intent = new Intent(context, BoboActivity_ChatInPerson.class);
                    // Every extra is passed as a String, including the own ProfileId and the
                    // profilepic, which becomes "null" when absent.
                    intent.putExtra("username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    intent.putExtra("friendname", friendUsername);
                    intent.putExtra("roomid", "" + chat.getChatroomid());
                    intent.putExtra("name", "" + chat.getNickname());
                    intent.putExtra("profilepic", "" + chat.getProfilepic());
                    context.startActivity(intent);
                }
            });
            // This keeps the holder out of the recycled pool, so views not set above (unread
            // count, status icon for other codes) are not reused for a different chat.
            viewHolder.setIsRecyclable(false);
        } else {
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) al_menu.get(position);

            // The ad is rendered with the HEIGHT_300 template; the container is cleared first so
            // rebinding does not stack ad views.
            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            adHolder.nativeAdContainer.removeAllViews();
            adHolder.nativeAdContainer.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        // al_menu only becomes null if filterList is given null.
        if (al_menu == null) {
            return 0;
        } else return al_menu.size();
    }

    /**
     * Caches the views of bobolayout_chatlist for a chat row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView userName, lastMsg, remainMsg, msgDateTime;
        LinearLayout mainContainer;
        ImageView onLineFriend, lastImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            userName = itemView.findViewById(R.id.userName);
            lastMsg = itemView.findViewById(R.id.lastMsg);
            remainMsg = itemView.findViewById(R.id.remainMsg);

            mainContainer = itemView.findViewById(R.id.mainContainer);
            msgDateTime = itemView.findViewById(R.id.msgDateTime);

            lastImage = itemView.findViewById(R.id.lastImage);
            onLineFriend = itemView.findViewById(R.id.onLineFriend);
        }
    }

    /**
     * Holds the LinearLayout that receives the rendered ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout nativeAdContainer;

        NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }
    }

    /**
     * The caller's list is used by reference, not copied, so later changes to it reach the
     * adapter, and it contains ads only if the caller put them there.
     */
    public void filterList(ArrayList<Object> filterdNames) {
        this.al_menu = filterdNames;
        notifyDataSetChanged();
    }
}
