/*
 * Shows a user's past video-call contacts in a RecyclerView, with Facebook native ads placed among
 * them. A single list, al_menu, holds both history entries and NativeAd objects: getItemViewType
 * picks the row type from each element's class, and the create and bind methods build and fill the
 * matching holder. Ads only appear after a caller invokes initNativeAds, whose listener passes
 * each loaded ad to addNativeAd. Row buttons open the chat, profile and shop screens, and the
 * video-call button charges coins through a server request before it starts the call.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import bobo.livevideochat.randomvideocall.Response.BoboRes_VideoCallHistory;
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

public class BoboAdpater_Histrory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed row list: BoboRes_VideoCallHistory.Datum entries copied in by the constructor, plus
     * NativeAd objects inserted by addNativeAd. Every position's row type comes from the class of
     * its element.
     */
    ArrayList<Object> al_menu = new ArrayList<>();
    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    /**
     * Built in the constructor to request up to 25 ads, but nothing loads until initNativeAds
     * runs.
     */
    private NativeAdsManager fbNativeManager;
    /**
     * Ads indexed by slot number i, kept alongside the copies placed in al_menu so that a reload
     * of slot i can find the old ad and remove it.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();
    private final Activity context;
    /**
     * Offset of the first ad slot: slot i is inserted at list position i * 5 + AD_POSITION.
     */
    private final int AD_POSITION = 1; //starting active ads position


    /**
     * Starts ad loading, so it must be called after construction for any ads to appear. The
     * listener is attached before loadAds so that the load result is delivered to it. Load errors
     * are ignored, which leaves the list showing history rows only.
     */
    public void initNativeAds() {
        Log.i("msg", "Size of adapter!" + al_menu.size());
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i("msg", "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                final int uniqueNativeAdCount = fbNativeManager.getUniqueNativeAdCount();
                // Ads take slots in the order the manager returns them, so slot 0 goes to position
                // 1, slot 1 to position 6, slot 2 to position 11.
                for (int i = 0; i < uniqueNativeAdCount; i++) {
                    NativeAd nativeAd = fbNativeManager.nextNativeAd();
                    addNativeAd(i, nativeAd);
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        // Load ads
        fbNativeManager.loadAds();

    }

    /**
     * Places ad in slot i and replaces any ad already there. A null ad returns before either list
     * is touched.
     */
    public void addNativeAd(int i, NativeAd ad) {

        if (ad == null) return;


        // An ad already in this slot is unregistered from its view and removed from both lists
        // before the new one goes in. The whole data set is refreshed because the removed ad's
        // list position is not tracked.
        if (nativeAd.size() > i && nativeAd.get(i) != null) {
            nativeAd.get(i).unregisterView();
            al_menu.remove(nativeAd.get(i));
            nativeAd.remove(i);
            notifyDataSetChanged();
        }

        //add native ad to array of ad
        nativeAd.add(i, ad);  //0,1,2,3,4

        // remaining ads are added to maind artylist only
        if (al_menu.size() > i * 5 + AD_POSITION) { //==>1,6,11,16
            al_menu.add(i * 5 + AD_POSITION, ad);
            notifyItemInserted(i * 5 + AD_POSITION);
        }


    }


    /**
     * Copies the entries into al_menu, so later additions to or removals from ml are not seen by
     * the adapter. The ads manager takes its placement id from the fb_app_Native string resource.
     */
    public BoboAdpater_Histrory(Activity context, List<BoboRes_VideoCallHistory.Datum> ml) {

        this.context = context;
        al_menu.addAll(ml);

        fbNativeManager = new NativeAdsManager(context, context.getResources().getString(R.string.fb_app_Native), 25);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows get the native ad layout, and every other view type falls through to the history
        // row layout.
        if (viewType == ITEM_TYPE_AD) return new NativeAdViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row,
                        parent, false));

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bobolayout_following, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Overwritten on every history-row bind, so it only holds the gender of the row bound most
     * recently.
     */
    String gender;
    /**
     * Shared by all rows: a new video-call tap cancels whatever request an earlier tap left
     * running, then creates its own client.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {

            final ViewHolder h = (ViewHolder) holder;
            // The cast holds because the only elements that are not NativeAd are the Datum entries
            // added in the constructor.
            final BoboRes_VideoCallHistory.Datum history = (BoboRes_VideoCallHistory.Datum) al_menu.get(position);

            // Joining with "" shows a null field as the text "null" instead of throwing.
            h.name.setText(history.name + "");
            h.location.setText(history.location + "");
            h.personAge.setText(history.age + "");

            // The bio gets an explicit null check so that a missing bio shows as empty text rather
            // than "null".
            if (history.about == null) {
                h.personAbout.setText("");
            } else {
                h.personAbout.setText(history.about + "");
            }

            // Only status "1" sets the indicator visible. Other statuses leave whatever visibility
            // the view already has.
            if (history.status.equals("1")) {
                h.onLineFriend.setVisibility(View.VISIBLE);
            }

            // Status "1" picks the online icon, "2" the busy icon and "0" the offline icon. Any
            // other value keeps the image the layout already has.
            if (history.status.equals("1")) {
                h.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_online));
            } else if (history.status.equals("2")) {
                h.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bussy));
            } else if (history.status.equals("0")) {
                h.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline));
            }

            gender = history.gender;

            // The check ignores case, so "Female" or "FEMALE" gets the female icon. Any other
            // value, including an empty string, gets the male icon.
            if (gender.equalsIgnoreCase("female")) {
                h.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female_dialog));
            } else {
                h.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male_dialog));
            }

            h.btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("Username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    Log.e("Friendname", "" + history.profileid);
                    // The chat screen receives the logged-in user's id from preferences as
                    // username, the contact's profileid as friendname, a fixed room id and the
                    // contact's nickname.
                    Intent chat = new Intent(context, BoboActivity_ChatInPerson.class);
                    chat.putExtra("username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    chat.putExtra("friendname", "" + history.profileid);
                    chat.putExtra("roomid", "nathi");
                    chat.putExtra("name", "" + history.nickname);

                    // For users without the userSubscribed flag, the intent is handed to the
                    // interstitial helper instead of being started here. All of the listener
                    // callbacks are empty, so this adapter does nothing with the ad's outcome.
                    if (!Bobo_Pref.getBoolean(context, "userSubscribed")) {
                        new FBPreLoadAds().ShowIntertistialWithIntentAds(context, chat, new FBPreLoadAds.OnIntertistialAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsFailedToLoad(int innerError) {

                            }

                            @Override
                            public void onAdsDismissed() {

                            }

                            @Override
                            public void onLoggingImpression() {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAllEmpty() {

                            }
                        });
                    } else {
                        context.startActivity(chat);
                    }


                }
            });

            h.personDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the contact's profile with its id and status, and a fixed star value
                    // of "0".
                    Intent intent = new Intent(context, BoboActivity_ProfileView.class);
                    intent.putExtra("ProfileId", history.profileid);
                    intent.putExtra("Status", "" + history.status);
                    intent.putExtra("Stars", "0");
                    context.startActivity(intent);
                }
            });

            h.btn_Videocall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // 85 coins is the call price: the same number is checked against the
                        // stored balance, sent to the server as the charge and subtracted locally
                        // on success.
                        if (85 <= Bobo_Pref.getInt(context, "personCoins")) {

                            try {
                                if (asyncHttpClient != null) {
                                    // Passing true also interrupts a request that is already in
                                    // progress for this context, so two rapid taps do not both
                                    // charge coins through this client.
                                    asyncHttpClient.cancelRequests(context, true);
                                }

                                asyncHttpClient = new AsyncHttpClient();

                                // The request body records an outgoing transaction of 85 coins
                                // against the current user's profile.
                                JSONObject jsonObject_main = new JSONObject();

                                jsonObject_main.put("profileid", Bobo_Pref.getInt(context, "ProfileId"));
                                jsonObject_main.put("coins", 85);
                                jsonObject_main.put("transactionreason", "one to one randomvideocall");
                                jsonObject_main.put("expencetype", "Exit");


                                StringEntity entity = new StringEntity(jsonObject_main.toString());

                                asyncHttpClient.post(context, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        String str_result = new String(responseBody);
                                        try {

                                            Gson gson = new Gson();
                                            BoboRes_AddCoin response = gson.fromJson(str_result, BoboRes_AddCoin.class);

                                            // The local balance drops and the call screen opens
                                            // only when the server reports success; for example, a
                                            // balance of 100 becomes 15. A false flag or a parse
                                            // error leaves the balance unchanged and starts
                                            // nothing.
                                            if (response.success == true) {

                                                Bobo_Pref.putInt(context, "personCoins", Bobo_Pref.getInt(context, "personCoins") - 85);

                                                // Starts the call screen in the caller role, passing
                                                // both profile ids as strings.
                                                Intent intent = new Intent(context, ProfileId.class);
                                                intent.putExtra("profileid", "" + Bobo_Pref.getInt(context, "ProfileId"));
                                                intent.putExtra("friendid", "" + history.profileid);
                                                intent.putExtra("type", "caller");
                                                context.startActivity(intent);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        // If responseBody is null, new String throws, and the
                                        // empty catch swallows it, so nothing is logged.
                                        try {
                                            String str_result = new String(responseBody);
                                            Log.e("Error", "" + str_result);
                                        } catch (Exception ignored) {

                                        }

                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Below 85 coins, a dialog that cannot be cancelled shows the current
                            // balance. Only its close or recharge buttons dismiss it, and recharge
                            // opens the shop with page "Chat".
                            final Dialog lowBalance = new Dialog(context);
                            lowBalance.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            lowBalance.setCancelable(false);
                            lowBalance.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            lowBalance.setContentView(R.layout.bobodialog_low_balance);

                            TextView myCoins = lowBalance.findViewById(R.id.myCoins);
                            LinearLayout btnRecharge = lowBalance.findViewById(R.id.btnRecharge);

                            ImageView btnClose = lowBalance.findViewById(R.id.btnClose);
                            TextView textCoins = lowBalance.findViewById(R.id.textCoins);
                            textCoins.setText("You have to need minimum 85 coins.");

                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    lowBalance.dismiss();
                                }
                            });

                            myCoins.setText(Bobo_Pref.getInt(context, "personCoins") + "");
                            btnRecharge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    lowBalance.dismiss();
                                    Intent shop = new Intent(context, BoboActivity_Shop.class);
                                    shop.putExtra("page", "Chat");
                                    context.startActivity(shop);
                                }
                            });

                            lowBalance.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // With no pictures, the placeholder follows gender. Only "Male" and "male" give the
            // male image, so unlike the icon check above this test is case-sensitive, and "MALE"
            // gets the female placeholder.
            if (history.profilepics.size() <= 0) {
                if (history.gender.equals("Male") || history.gender.equals("male")) {
                    h.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male1));
                } else {
                    h.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female1));
                }
            } else {
                // A null first picture always gets the male placeholder, whatever the gender.
                if (history.profilepics.get(0).profilepic == null) {
                    h.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male1));
                } else {
                    // Values of 20 characters or fewer are treated as file names and prefixed with
                    // Bobo_Constant.profileImage. Longer values are loaded by Glide exactly as
                    // given.
                    if (history.profilepics.get(0).profilepic.toString().length() <= 20) {
                        String url = Bobo_Constant.profileImage + history.profilepics.get(0).profilepic;
                        Glide.with(context).load(url).into(h.profileImage);
                    } else {
                        Glide.with(context).load(history.profilepics.get(0).profilepic).into(h.profileImage);
                    }
                }
            }

            // Keeps this holder out of the recycle pool, so the views and listeners set for one
            // entry are not reused for another position.
            h.setIsRecyclable(false);

        } else {
            // The container is cleared first so that rebinding replaces the rendered ad instead of
            // stacking a second one beneath it.
            final NativeAdViewHolder mholder = (NativeAdViewHolder) holder;
            NativeAd nativeAds = (NativeAd) al_menu.get(position);
            View adView = NativeAdView.render(context, nativeAds, NativeAdView.Type.HEIGHT_300);
            mholder.nativeAdContainer.removeAllViews();
            mholder.nativeAdContainer.addView(adView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any NativeAd element is an ad row, and everything else is a history row.
        return (al_menu.get(position) instanceof NativeAd) ? ITEM_TYPE_AD : ITEM_TYPE_DATA;

    }

    @Override
    public int getItemCount() {
        if (al_menu == null)
            return 0;
        else
            return al_menu.size();
    }

    /**
     * Holds the history row's views, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView name;
        TextView location;
        TextView personAge;
        ImageView gender;
        TextView personAbout;
        ImageView btnChat;
        ImageView btn_Videocall;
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


    /**
     * Holds the container that each bind fills with a freshly rendered native ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);

            nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }


    }
}
