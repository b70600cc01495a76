/*
 * Fills a RecyclerView with followed profiles and splices Facebook native ads between them. The
 * constructor copies the profiles into one mixed list, and initNativeAds later loads ads whose
 * callback feeds each one to addNativeAd, which inserts it into that same list. getItemViewType
 * tells rows apart by the runtime class of each list entry, so onCreateViewHolder and
 * onBindViewHolder follow that choice. Each profile row opens chat, the profile view, or a paid
 * video call that is charged on the server before the call screen starts.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Advertise.FBPreLoadAds;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ChatInPerson;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ProfileView;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Shop;
import bobo.livevideochat.randomvideocall.OneVideoCall.ProfileId;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_AddCoin;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Following;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoboAdpater_Following extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity context;
    /**
     * Mixed list of BoboRes_Following.Following and NativeAd objects; list positions are adapter
     * positions, so every insert or removal must be paired with a notify call.
     */
    ArrayList<Object> al_menu = new ArrayList<>();
    private static final String TAG = "msg";
    /**
     * Scratch value shared by all rows and overwritten on each profile bind.
     */
    String gender;
    /**
     * One client shared by every row, so a new video call tap cancels any request still pending
     * from an earlier tap.
     */
    AsyncHttpClient asyncHttpClient;
    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    private final int AD_POSITION = 1; // position of ad
    private NativeAdsManager fbNativeManager;
    /**
     * Loaded ads indexed by ad slot, so index pos matches the slot addNativeAd computes from pos,
     * whether or not the ad is currently shown in al_menu.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();


    /**
     * Only prepares the ads manager, asking for up to 25 ads; nothing loads until initNativeAds is
     * called.
     */
    public BoboAdpater_Following(Activity context, List<BoboRes_Following.Following> al_following) {
        this.context = context;
        al_menu.addAll(al_following);
        fbNativeManager = new NativeAdsManager(context, context.getResources().getString(R.string.fb_app_Native), 25);

    }

    /**
     * Must be called after construction for any ads to appear; the listener runs on every load and
     * refills slots from 0 upward.
     */
    public void initNativeAds() {

        Log.i(TAG, "Size of adapter!" + al_menu.size());

        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {

                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());

                // Slots are numbered 0 to count-1 in the order the manager returns ads, so a later
                // load replaces the ads in the low slots first.
                int uniqueNativeAdCount = fbNativeManager.getUniqueNativeAdCount();
                for (int i = 0; i < uniqueNativeAdCount; i++) {
                    NativeAd ad = fbNativeManager.nextNativeAd();
                    addNativeAd(i, ad);
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });

        fbNativeManager.loadAds();
    }


    /**
     * pos is an ad slot, not a list index; a null ad leaves the list and slot unchanged.
     */
    public void addNativeAd(int pos, NativeAd ad) {
        if (null == ad) {
            return;
        }
        // Only a slot already filled is replaced; its old view registration is dropped before the
        // new ad takes the slot.
        if (nativeAd.size() > pos) {
            if (null != nativeAd.get(pos)) {
                nativeAd.get(pos).unregisterView();
                // The ad being replaced is removed wherever it sits in al_menu (a short list never
                // placed it), so no followed profile is taken out in its place.
                al_menu.remove(nativeAd.get(pos));
                nativeAd.remove(pos);
                notifyDataSetChanged();
            }
        }
        // Inserting at pos shifts any later slots up by one, so ads above pos move to the next
        // slot number.
        nativeAd.add(pos, ad);
        // Slot pos goes to list index 1 + 5*pos, and ads already inserted count toward that index.
        // With ten profiles, ad 0 lands at index 1 and ad 1 at index 6, leaving four profiles
        // (indices 2 to 5) between them. The ad is shown only if an entry already sits at that
        // index, so a single profile gets no ad at all.
        if (al_menu.size() > AD_POSITION + (5 * pos)) {
            al_menu.add(AD_POSITION + (5 * pos), ad);
            notifyItemInserted(AD_POSITION + (5 * pos));
        }
    }

    /**
     * viewType comes from getItemViewType, so ad rows get the native_ads_row layout and every
     * other row the profile layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(v);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bobolayout_following, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Holders are recycled, so every view and listener in a row is set again here from the entry
     * at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // The cast holds because getItemViewType returned the data type only for entries that
            // are not NativeAd.
            final BoboRes_Following.Following following = (BoboRes_Following.Following) al_menu.get(position);

            holder.name.setText("" + following.name);
            holder.location.setText("" + following.location);
            holder.personAge.setText("" + following.age);

            // An empty string clears any text left from a recycled row.
            if (following.about == null) {
                holder.personAbout.setText("");
            } else {
                holder.personAbout.setText("" + following.about);
            }

            // Status 1, 2 and 0 pick the online, busy and offline icons; any other value leaves
            // the icon as it was.
            if (following.status == 1) {
                holder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_online));
            } else if (following.status == 2) {
                holder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bussy));
            } else if (following.status == 0) {
                holder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline));
            }

            // gender must not be null, since equals is called on it; any value other than "female"
            // (in any case) shows the male icon.
            gender = following.gender;
            if (gender.equalsIgnoreCase("female")) {
                holder.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female_dialog));
            } else {
                holder.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male_dialog));
            }

            // Chat passes the user's own id from preferences as username and the followed
            // profile's id as friendname.
            holder.btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("Username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    Log.e("Friendname", "" + following.profileid);
                    Intent intent = new Intent(context, BoboActivity_ChatInPerson.class);
                    intent.putExtra("username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    intent.putExtra("friendname", "" + following.profileid);
                    intent.putExtra("roomid", "nathi");
                    intent.putExtra("name", "" + following.nickname);
                    // The intent is handed to FBPreLoadAds instead of being started here; every
                    // callback in this listener is empty, so nothing in this adapter reacts to the
                    // ad's outcome.
                    new FBPreLoadAds().ShowIntertistialWithIntentAds(context, intent, new FBPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int error) {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAllEmpty() {

                        }
                    });

                }
            });
            holder.personDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BoboActivity_ProfileView.class);
                    intent.putExtra("ProfileId", following.profileid);
                    intent.putExtra("Status", "" + following.status);
                    // The profile view always gets a Stars value of "0" from this list.
                    intent.putExtra("Stars", "0");
                    context.startActivity(intent);
                }
            });

            // A call costs 85 coins: the balance kept in preferences is checked first, the charge
            // is then posted to the server, and the call screen opens only once the server reports
            // success.
            holder.btn_Videocall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {

                    try
                    {
                        // A balance of exactly 85 is enough; below that the low balance dialog
                        // appears and no request is sent.
                        if (85 <= Bobo_Pref.getInt(context, "personCoins"))
                        {

                            try {
                                // cancelRequests on the context with true stops any earlier charge
                                // request before a new client replaces it.
                                if (asyncHttpClient != null) {
                                    asyncHttpClient.cancelRequests(context, true);
                                }
                                asyncHttpClient = new AsyncHttpClient();

                                JSONObject jsonObject = new JSONObject();

                                // Body sent to AddCoinsHistoryToProfile: the user's own id, the 85
                                // coin amount, a reason text and the expense type.
                                jsonObject.put("profileid", Bobo_Pref.getInt(context, "ProfileId"));
                                jsonObject.put("coins", 85);
                                jsonObject.put("transactionreason", "one to one livevideochat");
                                jsonObject.put("expencetype", "Exit");
                                StringEntity entity = new StringEntity(jsonObject.toString());

                                asyncHttpClient.post(context, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        String response = new String(responseBody);
                                        try {
                                            Gson gson = new Gson();
                                            BoboRes_AddCoin pojo = gson.fromJson(response, BoboRes_AddCoin.class);
                                            // Any other outcome, including a body Gson cannot
                                            // parse, leaves the coins unchanged and opens nothing;
                                            // parse errors are caught and printed.
                                            if (pojo.success == true) {
                                                // The local balance is lowered by the same 85 the
                                                // server was told, for example 120 becomes 35.
                                                int Coins = Bobo_Pref.getInt(context, "personCoins") - 85;
                                                Bobo_Pref.putInt(context, "personCoins", Coins);

                                                Intent intent = new Intent(context, ProfileId.class);
                                                intent.putExtra("profileid", "" + Bobo_Pref.getInt(context, "ProfileId"));
                                                intent.putExtra("friendid", "" + following.profileid);
                                                intent.putExtra("type", "caller");
                                                context.startActivity(intent);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        // new String throws on a null response body, and the empty
                                        // catch swallows that so a failure with no body is simply
                                        // not logged.
                                        try {
                                            String response = new String(responseBody);
                                            Log.e("Error", response);
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // With cancel turned off, only the close and recharge buttons can
                            // dismiss the dialog.
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.bobodialog_low_balance);
                            TextView myCoins = dialog.findViewById(R.id.myCoins);
                            LinearLayout btnRecharge = dialog.findViewById(R.id.btnRecharge);
                            ImageView btnClose = dialog.findViewById(R.id.btnClose);
                            TextView textCoins = dialog.findViewById(R.id.textCoins);

                            textCoins.setText("You have to need minimum " + 85 + " coins.");
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            // Shows the balance that failed the 85 coin check.
                            myCoins.setText("" + Bobo_Pref.getInt(context, "personCoins"));
                            btnRecharge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The shop opens with page set to "Chat", and the dialog is
                                    // dismissed first so it is not left over the shop.
                                    Intent intent = new Intent(context, BoboActivity_Shop.class);
                                    intent.putExtra("page", "Chat");
                                    context.startActivity(intent);
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // A missing picture falls back to a bundled drawable.
            if (following.profilepic == null) {
                holder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male1));
            } else {
                // Values of 20 characters or fewer are treated as a name appended to
                // Bobo_Constant.profileImage; longer values are loaded by Glide as they are.
                if (following.profilepic.toString().length() <= 20) {
                    String imageurl = Bobo_Constant.profileImage + following.profilepic;
                    Glide.with(context).load(imageurl).into(holder.profileImage);
                } else {
                    Glide.with(context).load(following.profilepic).into(holder.profileImage);
                }
            }
        } else {
            // Any holder that is not a profile row is the ad holder, whose list entry is a
            // NativeAd.
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
            NativeAd ad = (NativeAd) al_menu.get(position);
            View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
            // Clearing first stops a recycled container from stacking the previous ad view under
            // the new one.
            nativeAdViewHolder.nativeAdContainer.removeAllViews();
            nativeAdViewHolder.nativeAdContainer.addView(adView);
        }
    }

    /**
     * Decides the row type from the class of the entry at that position, which keeps it in step
     * with addNativeAd's inserts.
     */
    @Override
    public int getItemViewType(int position) {
        if (al_menu.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        // al_menu is set when the adapter is created, so the count is simply the number of
        // profiles plus inserted ads.
        return al_menu == null ? 0 : al_menu.size();
    }

    /**
     * Holds only the container that each bind empties and refills with a rendered ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }
    }

    /**
     * Looks up each view once when the row is created, so binding can reuse them without searching
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView name, location, personAge, personAbout;
        ImageView btnChat, btn_Videocall, gender;
        LinearLayout personDetails;
        ImageView onLineFriend;

        public ViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.profileImage);
            name = itemView.findViewById(R.id.name);
            location = itemView.findViewById(R.id.location);
            personAge = itemView.findViewById(R.id.personAge);
            gender = itemView.findViewById(R.id.gender);
            personAbout = itemView.findViewById(R.id.personAbout);
            btnChat = itemView.findViewById(R.id.btnChat);
            btn_Videocall = itemView.findViewById(R.id.btn_Videocall);
            personDetails = itemView.findViewById(R.id.personDetails);
            onLineFriend = itemView.findViewById(R.id.onLineFriend);
        }
    }
}
