/*
 * Feeds a RecyclerView with followers and Facebook native ads mixed in one Object list, so
 * getItemViewType chooses the row layout by checking whether each element is a NativeAd. Nothing
 * loads until initNativeAds is called after construction; when ads arrive, addNativeAd inserts
 * each one into the shared list and notifies the adapter. Each follower row shows profile details
 * and wires three actions: open the profile, open a chat (behind an interstitial for unsubscribed
 * users), and start a paid video call. The video call first records an 85-coin spend on the server
 * and deducts it from the local balance only when the server reports success.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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

public class BoboAdpater_Follower extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds BoboRes_Following.Follower and NativeAd objects side by side, and its indices are the
     * adapter positions. onBindViewHolder therefore casts each element to the type that
     * getItemViewType reports for it.
     */
    ArrayList<Object> al_menu = new ArrayList<>();
    private final Activity context;
    private NativeAdsManager fbNativeManager;
    /**
     * Loaded ads indexed by their load counter; index i holds the ad meant for list position
     * i*5+AD_POSITION, which lets addNativeAd find and drop the earlier ad when a later load
     * delivers a new one for the same counter.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();

    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    /**
     * Offset of the first ad slot; combined with the multiplier 5 in addNativeAd, ads are inserted
     * at positions 1, 6, 11 and so on.
     */
    private final int AD_POSITION = 1;
    private static final String TAG = "msg";

    /**
     * Kept as a field so that a new video-call tap cancels any request still running from an
     * earlier tap before a fresh client is built.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * Shared by all rows and overwritten on every bind, so it holds the gender of the most
     * recently bound follower only.
     */
    String gender;

    /**
     * The followers are copied into al_menu, so later ad insertions never change the caller's
     * list. The manager is created with a request for 25 ads but loads none yet.
     */
    public BoboAdpater_Follower(Activity context, List<BoboRes_Following.Follower> list) {
        this.context = context;
        al_menu.addAll(list);

        fbNativeManager = new NativeAdsManager(context, context.getResources().getString(R.string.fb_app_Native), 25);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every other view type inflates the follower row.
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(view);
        } else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bobolayout_following, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * The listener is set before loadAds so that the load result reaches it. On success every
     * unique ad is handed to addNativeAd with its index as the counter; the error callback is
     * empty, so a failed load leaves a list of followers only.
     */
    public void initNativeAds() {
        Log.i(TAG, "Size of adapter!" + al_menu.size());
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                int count = fbNativeManager.getUniqueNativeAdCount();
                // Counters run in order, so positions already include earlier ads: three ads on a
                // list of 12 followers go to 1, 6 and 11.
                for (int i = 0; i < count; i++) {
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

    // Ads are placed after the first item and then every fifth slot
    public void addNativeAd(int counter, NativeAd ad) {
        if (ad == null) {
            return;
        }

        // The nested if has no braces, so the removal block runs only when an ad already exists at
        // this counter.
        if (nativeAd.size() > counter)
            if (nativeAd.get(counter) != null) {
                nativeAd.get(counter).unregisterView();
                // The earlier ad is removed wherever it sits (a short list never placed it) before
                // the new one is placed at its slot.
                al_menu.remove(nativeAd.get(counter));
                nativeAd.remove(counter);
                notifyDataSetChanged();
            }
        // The ad is recorded at its counter even when the list is too short to show it, which
        // keeps the nativeAd indices aligned with the counters.
        nativeAd.add(counter, ad);

        // The comparison is strict: for counter 1 the list needs more than 6 elements, so 5
        // followers plus the first ad (size 6) get no second ad.
        if (al_menu.size() > (counter * 5) + AD_POSITION) {
            al_menu.add((counter * 5) + AD_POSITION, ad);
            notifyItemInserted((counter * 5) + AD_POSITION);
        }

    }
    /**
     * Casting by holder class relies on onCreateViewHolder and getItemViewType agreeing:
     * ViewHolder rows hold followers, every other holder holds a NativeAd.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder itemHolder = (ViewHolder) holder;
            BoboRes_Following.Follower follower = (BoboRes_Following.Follower) al_menu.get(position);
            // String concatenation turns a null field into the text "null"; only about gets an
            // explicit null check below, so it shows empty instead.
            itemHolder.name.setText("" + follower.name);
            itemHolder.location.setText("" + follower.location);
            itemHolder.personAge.setText("" + follower.age);

            if (follower.about == null) {
                itemHolder.personAbout.setText("");
            } else {
                itemHolder.personAbout.setText("" + follower.about);
            }
            // Only codes 1, 2 and 0 set an icon; any other value leaves the image view unchanged.
            if (follower.status == 1) {
                itemHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_online));
            } else if (follower.status == 2) {
                itemHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bussy));
            } else if (follower.status == 0) {
                itemHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline));
            }

            gender = follower.gender;
            // Any case: the app stores "Female".
            if (gender.equalsIgnoreCase("female")) {
                itemHolder.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female_dialog));
            } else {
                itemHolder.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male_dialog));
            }

            try {
                // A picture value of at most 20 characters is joined to
                // Bobo_Constant.liveProfileImage, and a longer one is loaded as given. With no
                // pictures, only the exact strings "male" and "Male" get the male placeholder, so
                // "MALE" falls to the female one.
                if (follower.profilepics.size() > 0) {
                    if (follower.profilepics.get(0).profilepic.length() <= 20) {
                        String friendImage = Bobo_Constant.liveProfileImage + follower.profilepics.get(0).profilepic;
                        Glide.with(context).load(friendImage).into(itemHolder.profileImage);
                    } else {
                        Glide.with(context).load(follower.profilepics.get(0).profilepic).into(itemHolder.profileImage);
                    }
                } else {
                    if (follower.gender.equals("male") || follower.gender.equals("Male")) {
                        itemHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male1));
                    } else {
                        itemHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female1));
                    }
                }
            } catch (Exception e) {
                // Any exception while picking the image, such as a null picture list or value, is
                // printed and the rest of the row keeps its bound text.
                e.printStackTrace();
            }

            // Opens the profile screen with the follower's id and status; Stars is always sent as
            // "0".
            itemHolder.personDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(context, BoboActivity_ProfileView.class);
                    mainIntent.putExtra("ProfileId",follower.profileid);
                    mainIntent.putExtra("Status",""+follower.status);
                    mainIntent.putExtra("Stars","0");
                    context.startActivity(mainIntent);
                }
            });
            // The chat screen gets the user's own ProfileId from preferences as username and the
            // follower's id as friendname. For unsubscribed users this branch does not start the
            // activity itself: the intent is passed to FBPreLoadAds.ShowIntertistialWithIntentAds
            // and every listener callback is empty.
            itemHolder.btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    Log.e("Friendname", "" + follower.profileid);
                    Intent mainIntent = new Intent(context, BoboActivity_ChatInPerson.class);
                    mainIntent.putExtra("username", "" + Bobo_Pref.getInt(context, "ProfileId"));
                    mainIntent.putExtra("friendname", "" + follower.profileid);
                    mainIntent.putExtra("roomid", "nathi");
                    mainIntent.putExtra("name", "" + follower.nickname);
                    if (Bobo_Pref.getBoolean(context, "userSubscribed") == false) {
                        FBPreLoadAds fbPreLoadAds = new FBPreLoadAds();
                        fbPreLoadAds.ShowIntertistialWithIntentAds(context, mainIntent, new FBPreLoadAds.OnIntertistialAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsFailedToLoad(int adErrorCode) {

                            }

                            @Override
                            public void onAllEmpty() {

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
                        });

                    } else {
                        context.startActivity(mainIntent);
                    }
                }
            });
            itemHolder.btn_Videocall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int personCoins = Bobo_Pref.getInt(context, "personCoins");
                        // The check uses the locally stored balance, so no request is sent when it
                        // is below 85; in that case the low-balance dialog is shown instead.
                        if (85 <= personCoins) {
                            try {
                                if (asyncHttpClient != null) {
                                    asyncHttpClient.cancelRequests(context, true);
                                }
                                asyncHttpClient = new AsyncHttpClient();
                                // Request body recording a spend of 85 coins for the user's own
                                // profile, sent as JSON to the coins history endpoint.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("profileid", Bobo_Pref.getInt(context, "ProfileId"));
                                jsonObject.put("coins", 85);
                                jsonObject.put("transactionreason", "one to one randomvideocall");
                                jsonObject.put("expencetype", "Exit");
                                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                                asyncHttpClient.post(context, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", stringEntity, "application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        // Only a parsed success of true deducts the coins and
                                        // opens the call screen as caller with both ids. The
                                        // balance is re-read at callback time rather than reusing
                                        // personCoins, so changes made in between are kept; a
                                        // false success does nothing further.
                                        String responce = new String(responseBody);
                                        try {
                                            Gson gson = new Gson();

                                            BoboRes_AddCoin addCoinHM = gson.fromJson(responce, BoboRes_AddCoin.class);
                                            boolean status = addCoinHM.success;
                                            if (status) {
                                                Bobo_Pref.putInt(context, "personCoins", Bobo_Pref.getInt(context, "personCoins") - 85);
                                                Intent mainIntent = new Intent(context, ProfileId.class);
                                                mainIntent.putExtra("profileid", "" + Bobo_Pref.getInt(context, "ProfileId"));
                                                mainIntent.putExtra("friendid", "" + follower.profileid);
                                                mainIntent.putExtra("type", "caller");
                                                context.startActivity(mainIntent);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        // The response body can be null on failure, and building a
                                        // String from null throws, so the try swallows that case
                                        // rather than crashing the callback.
                                        try {
                                            String responce = new String(responseBody);
                                            Log.e("Error", responce);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // The dialog is not cancelable, so only the close icon or the recharge
                            // button dismisses it. Recharge opens the shop with page "Chat" and
                            // shows the current coin balance before that.
                            Dialog lowBalance = new Dialog(context);
                            lowBalance.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            lowBalance.setCancelable(false);
                            lowBalance.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lowBalance.setContentView(R.layout.bobodialog_low_balance);
                            TextView myCoins = lowBalance.findViewById(R.id.myCoins);
                            LinearLayout btnRecharge = lowBalance.findViewById(R.id.btnRecharge);
                            ImageView btnClose = lowBalance.findViewById(R.id.btnClose);

                            TextView textCoins = lowBalance.findViewById(R.id.textCoins);
                            textCoins.setText("You have to need minimum 85 coins.");
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    lowBalance.dismiss();
                                }
                            });
                            myCoins.setText("" + Bobo_Pref.getInt(context, "personCoins"));
                            btnRecharge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    lowBalance.dismiss();
                                    Intent mainIntent = new Intent(context, BoboActivity_Shop.class);
                                    mainIntent.putExtra("page", "Chat");
                                    context.startActivity(mainIntent);
                                }
                            });
                            lowBalance.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Marking the holder non-recyclable keeps the click listeners and icons set for this
            // follower from being reused at another position.
            itemHolder.setIsRecyclable(false);
        } else {
            // Ads render with the fixed HEIGHT_300 template; the container is cleared first so
            // rebinding a holder does not stack a second rendered view.
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;

            NativeAd ad = (NativeAd) al_menu.get(position);

            View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
            nativeAdViewHolder.nativeAdContainer.removeAllViews();
            nativeAdViewHolder.nativeAdContainer.addView(adView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen from the element's runtime class, so inserting a NativeAd into
        // al_menu is all it takes to make its position an ad row.
        if (al_menu.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        if (al_menu == null) {
            return 0;
        } else {
            return al_menu.size();
        }
    }

    /**
     * Inner class (not static) holding the views of one bobolayout_following row, looked up once
     * when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView name;
        TextView location;
        TextView personAge;
        ImageView gender;
        ImageView onLineFriend;
        TextView personAbout;
        LinearLayout personDetails;
        ImageView btnChat;
        ImageView btn_Videocall;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            name = itemView.findViewById(R.id.name);
            location = itemView.findViewById(R.id.location);
            personAge = itemView.findViewById(R.id.personAge);
            gender = itemView.findViewById(R.id.gender);
            personAbout = itemView.findViewById(R.id.personAbout);
            personDetails = itemView.findViewById(R.id.personDetails);
            btnChat = itemView.findViewById(R.id.btnChat);
            btn_Videocall = itemView.findViewById(R.id.btn_Videocall);
            onLineFriend = itemView.findViewById(R.id.onLineFriend);
        }
    }

    /**
     * Holds the adContainer layout into which each bind adds a freshly rendered ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }
    }

}
