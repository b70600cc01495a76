/*
 * Feeds a RecyclerView with one mixed list, al_menu, that holds friend records and native ads, and
 * getItemViewType picks each row's layout by checking whether the element is a NativeAd. Friend
 * rows show presence, profile data and a picture. Their buttons start a paid video call, open chat
 * or the profile, or accept or reject a friend request. Every network action shares the single
 * asyncHttpClient field, so starting one cancels any request still pending from another row. Ads
 * appear only after the caller invokes initNativeAds, which loads ads through the manager built in
 * the constructor and splices each one into al_menu through addNativeAd.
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
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Friend;
import bobo.livevideochat.randomvideocall.OneVideoCall.ProfileId;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_AcceptRequest;
import bobo.livevideochat.randomvideocall.Response.BoboRes_AddCoin;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BoboAdpater_Friend extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used by the ad-loading code to report list size and loaded ad count.
     */
    private static final String TAG = "msg";
    /**
     * Adapter positions index straight into this list, and friend and ad elements sit side by side
     * in it. filterList replaces it wholesale, and addNativeAd and the reject flow change it in
     * place.
     */
    ArrayList<Object> al_menu = new ArrayList<>();

    private final Activity context;
    /**
     * Shared by the video-call, accept and reject handlers. Each handler cancels whatever this
     * client is still sending for the context and then replaces it with a new client.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * Overwritten on every bind and read only within that same bind, so it carries no per-row
     * state between calls.
     */
    String gender;
    private NativeAdsManager fbNativeManager;
    /**
     * Ads by slot number: the ad at index i is meant for list position i * 5 + AD_POSITION. A slot
     * can hold an ad even when the list was too short for it to be inserted.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();
    /**
     * View type for friend rows; anything that is not a NativeAd gets this type.
     */
    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    /**
     * List position of the first ad; later slots are offset from it in steps of five.
     */
    private final int AD_POSITION = 1;

    /**
     * Must run after construction for any ad to show. The listener is attached before loadAds so
     * that the loaded callback has somewhere to go. Load errors are ignored, so the list then
     * stays friend-only.
     */
    public void initNativeAds() {
        Log.i(TAG, "Size of adapter!" + al_menu.size());

        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());

                // Each unique ad gets its own slot index, starting at 0, so slot i targets list
                // position i * 5 + 1.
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

    // Ads are placed after every 5 rows, starting at AD_POSITION
    public void addNativeAd(int i, NativeAd ad) {
        // A null ad returns early without filling slot i, and the list is left untouched.
        if (ad == null) {
            return;
        }
        // When slot i already holds an ad, for example after a second load, that old ad is
        // unregistered and taken out of both lists before the new one is placed.
        if (nativeAd.size() > i) {
            if (nativeAd.get(i) != null) {
                nativeAd.get(i).unregisterView();
                al_menu.remove(nativeAd.get(i));
                nativeAd.remove(i);
                notifyDataSetChanged();

            }
        }

        nativeAd.add(i, ad);
        // Inserts only while the list is longer than the target position. Example with 8 friends:
        // i = 0 goes to position 1 (size 8 > 1), making size 9. i = 1 goes to position 6 (9 > 6),
        // making size 10. i = 2 targets position 11, but 10 > 11 is false, so that ad is kept only
        // in nativeAd.
        if (al_menu.size() > i * 5 + AD_POSITION) {
            al_menu.add(i * 5 + AD_POSITION, ad);
            notifyItemInserted(i * 5 + AD_POSITION);
        }
    }

    /**
     * Copies the given friends into al_menu, so later changes to the caller's list do not reach
     * the adapter. Also creates the ads manager with the placement id from resources and a request
     * for 25 ads; nothing loads until initNativeAds runs.
     */
    public BoboAdpater_Friend(Activity context, ArrayList<BoboModal_Friend> logs) {

        this.context = context;
        al_menu.addAll(logs);

        fbNativeManager = new NativeAdsManager(context, context.getResources().getString(R.string.fb_app_Native), 25);
    }


    /**
     * Holds the container that the rendered ad view is placed into on each bind.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View view) {
            super(view);

            nativeAdContainer = view.findViewById(R.id.adContainer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType comes from getItemViewType. Ad elements get the ad row layout, and every
        // other type gets the friend row layout.
        switch (viewType) {
            case ITEM_TYPE_AD:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
                return new NativeAdViewHolder(view);
            default:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.bobolayout_following, parent, false);
                return new ViewHolder(view1);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Branches on the holder class; any holder that is not a friend ViewHolder is treated as
        // an ad holder below.
        if(holder instanceof  ViewHolder){
            final ViewHolder viewHolder = (ViewHolder) holder;

            // This cast depends on getItemViewType: every element that is not a NativeAd must be a
            // BoboModal_Friend.
            final BoboModal_Friend friend = (BoboModal_Friend) al_menu.get(position);
            // A friendstatus of 1 shows the friend buttons. A status of 0 shows either a
            // "requested" label, when the current user sent the request, or the accept/reject
            // controls. Any other value leaves the visibility as the layout inflated it.
            if (friend.getFriendstatus() == 1) {
                viewHolder.friendButton.setVisibility(View.VISIBLE);
                viewHolder.nonFriendButton.setVisibility(View.GONE);
            } else if (friend.getFriendstatus() == 0) {

                // The sender's profile id is compared with the logged-in user's id stored in
                // preferences under "ProfileId".
                if (friend.getSprofileid() == Bobo_Pref.getInt(context,"ProfileId")) {
                    viewHolder.friendButton.setVisibility(View.GONE);
                    viewHolder.nonFriendButton.setVisibility(View.GONE);
                    viewHolder.requestedText.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.friendButton.setVisibility(View.GONE);
                    viewHolder.nonFriendButton.setVisibility(View.VISIBLE);
                }
            }

            // Presence codes map to icons: 1 is online, 2 is busy and 0 is offline. Any other code
            // keeps the layout's default image.
            if (friend.getStatus() == 1) {
                viewHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_online));
            } else if (friend.getStatus() == 2) {
                viewHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bussy));
            } else if (friend.getStatus() == 0) {
                viewHolder.onLineFriend.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offline));
            }

            // Prefixing with "" turns numbers into text, and turns a null field into the word
            // "null".
            viewHolder.personeStar.setText("" + friend.getTotalstar());
            viewHolder.name.setText("" + friend.getName());
            viewHolder.location.setText("" + friend.getLocation());
            viewHolder.personAge.setText("" + friend.getAge());

            // The server can send the literal text "null" for an empty about field, which is shown
            // as blank. getAbout() is dereferenced here, so it must not be null.
            if (friend.getAbout().equals("null")) {
                viewHolder.personAbout.setText("");
            } else {
                viewHolder.personAbout.setText("" + friend.getAbout());
            }

            gender = friend.getGender();

            // The check ignores case, and any value other than "female" gets the male icon. Gender
            // must be non-null.
            if (gender.equalsIgnoreCase("female")) {
                viewHolder.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female_dialog));
            } else {
                viewHolder.gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male_dialog));
            }


            // How the picture is chosen depends on its length. An empty value gets the gender's
            // default icon. A value of up to 20 characters is treated as a file name appended to
            // Bobo_Constant.profileImage; for example, "a1.jpg" (6 characters) becomes the base
            // plus "a1.jpg". Anything longer is loaded as a complete URL.
            if (friend.getProfilepic().length() <= 0) {


                if (gender.equalsIgnoreCase("female")) {
                    viewHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female1));
                } else {
                    viewHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male1));
                }

            } else if (friend.getProfilepic().length() <= 20) {
                String url = Bobo_Constant.profileImage + friend.getProfilepic();

                // The placeholder is the male icon whatever the gender, and it shows until Glide
                // finishes loading.
                Glide.with(context)
                        .load(url)
                        .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                        .into(viewHolder.profileImage);
            } else {

                Glide.with(context)
                        .load(friend.getProfilepic())
                        .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                        .into(viewHolder.profileImage);
            }

            // A video call costs a fixed 85 coins, checked against the balance cached in
            // preferences under "personCoins".
            viewHolder.btn_Videocall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int callCoins = 85;
                        int personCoins = Bobo_Pref.getInt(context, "personCoins");

                        // The balance check is local only. The server is then asked to record the
                        // spend, and the local balance drops only after the server reports
                        // success.
                        if (callCoins <= personCoins) {

                            try {

                                // Cancels requests from any row that are still pending on this
                                // context; passing true allows running requests to be interrupted.
                                if (asyncHttpClient != null) {
                                    asyncHttpClient.cancelRequests(context, true);
                                }

                                asyncHttpClient = new AsyncHttpClient();
                                JSONObject object = new JSONObject();
                                // The request records an "Exit" expense of callCoins against the
                                // current user's profile id.
                                object.put("profileid", Bobo_Pref.getInt(context,"ProfileId"));
                                object.put("coins", callCoins);
                                object.put("transactionreason", "one to one randomvideocall");
                                object.put("expencetype", "Exit");

                                StringEntity entity = new StringEntity(object.toString());
                                asyncHttpClient.post(context, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        String response = new String(responseBody);
                                        try {
                                            BoboRes_AddCoin addCoin = new Gson().fromJson(response, BoboRes_AddCoin.class);
                                            if (addCoin.success) {
                                                // Re-reads the balance at success time rather than
                                                // reusing the earlier value before subtracting 85.
                                                // For example, a balance of 100 becomes 15.
                                                Bobo_Pref.putInt(context,"personCoins", Bobo_Pref.getInt(context,"personCoins") - callCoins);

                                                // Opens the call screen as the caller, passing both
                                                // profile ids as strings.
                                                Intent intent = new Intent(context, ProfileId.class);
                                                intent.putExtra("profileid", "" + Bobo_Pref.getInt(context,"ProfileId"));
                                                intent.putExtra("friendid", "" + friend.getProfileid());
                                                intent.putExtra("type", "caller");
                                                context.startActivity(intent);

                                            }
                                        } catch (Exception e) {
                                            // A malformed or empty reply is only printed, and
                                            // neither the call nor the coin deduction happens.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        try {
                                            // responseBody can be null when the connection itself
                                            // fails. In that case, building the string throws, the
                                            // empty catch swallows it, and nothing is logged.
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

                            // Shown when the balance is below the call cost. It cannot be
                            // cancelled, so only the close and recharge buttons dismiss it.
                            final Dialog lowBalance = new Dialog(context);
                            lowBalance.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            lowBalance.setCancelable(false);
                            lowBalance.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lowBalance.setContentView(R.layout.bobodialog_low_balance);

                            TextView myCoins = lowBalance.findViewById(R.id.myCoins);
                            LinearLayout btnRecharge = lowBalance.findViewById(R.id.btnRecharge);
                            ImageView btnClose = lowBalance.findViewById(R.id.btnClose);
                            final TextView textCoins = lowBalance.findViewById(R.id.textCoins);

                            // Tells the user the required minimum, which is built from callCoins
                            // so it always matches the check above.
                            String coins = "You have to need minimum " + callCoins + " coins.";

                            textCoins.setText(coins);

                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    lowBalance.dismiss();
                                }
                            });

                            // Shows the cached balance, the same value the check used.
                            myCoins.setText("" + Bobo_Pref.getInt(context, "personCoins"));


                            btnRecharge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    lowBalance.dismiss();
                                    // Opens the shop with page "Chat"; the dialog is dismissed
                                    // first so it does not stay behind the shop screen.
                                    Intent intent = new Intent(context, BoboActivity_Shop.class);
                                    intent.putExtra("page", "Chat");
                                    context.startActivity(intent);
                                }
                            });


                            lowBalance.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.personDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the profile id as its own type, but friendstatus and stars as
                    // strings.
                    Intent intent = new Intent(context, BoboActivity_ProfileView.class);
                    intent.putExtra("ProfileId", friend.getProfileid());
                    intent.putExtra("Status", "" + friend.getFriendstatus());
                    intent.putExtra("Stars", "" + friend.getTotalstar());
                    context.startActivity(intent);
                }
            });

            // Chat passes both ids as strings, plus a fixed roomid and the friend's nickname.
            viewHolder.btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Username", "" + Bobo_Pref.getInt(context,"ProfileId"));
                    Log.e("Friendname", "" + friend.getProfileid());
                    Intent intent = new Intent(context, BoboActivity_ChatInPerson.class);
                    intent.putExtra("username", "" + Bobo_Pref.getInt(context,"ProfileId"));
                    intent.putExtra("friendname", "" + friend.getProfileid());
                    intent.putExtra("roomid", "nathi");
                    intent.putExtra("name", "" + friend.getNickname());

                    // Non-subscribers are sent through FBPreLoadAds, which receives the prepared
                    // intent and is left to start the chat. Every listener callback here is empty.
                    // Subscribers start the chat directly.
                    if (!Bobo_Pref.getBoolean(context, "userSubscribed")) {

                        FBPreLoadAds fbPreLoadAds = new FBPreLoadAds();
                        fbPreLoadAds.ShowIntertistialWithIntentAds(context, intent, new FBPreLoadAds.OnIntertistialAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAllEmpty() {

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
                        });

                    } else {
                        context.startActivity(intent);
                    }


                }
            });

            // Accepting posts status 1 for this sender/receiver pair to VerifyFriendRequest. The
            // loader shown first is dismissed in both response callbacks.
            viewHolder.aceeptRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bobo_General.showLoader(context);
                    if (asyncHttpClient != null) {
                        asyncHttpClient.cancelRequests(context, true);
                    }
                    asyncHttpClient = new AsyncHttpClient();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("sprofileid", friend.getSprofileid());
                        object.put("rprofileid", friend.getRprofileid());
                        object.put("status", 1);

                        try {
                            StringEntity entity = new StringEntity(object.toString());
                            asyncHttpClient.post(context, Bobo_Constant.api + "/follower/VerifyFriendRequest", entity, "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    Bobo_General.dismissLoader();
                                    String response = new String(responseBody);
                                    try {
                                        BoboRes_AcceptRequest acceptRequest = new Gson().fromJson(response, BoboRes_AcceptRequest.class);
                                        if (acceptRequest.success) {
                                            // Updates the visible row right away and sets the
                                            // model to 1. notifyDataSetChanged then rebinds every
                                            // row from the updated friendstatus.
                                            viewHolder.friendButton.setVisibility(View.VISIBLE);
                                            viewHolder.nonFriendButton.setVisibility(View.GONE);
                                            friend.setFriendstatus(1);
                                            notifyDataSetChanged();
                                        }
                                    } catch (NullPointerException ignored) {

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    } catch (Exception ignored) {

                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    Bobo_General.dismissLoader();
                                    try {
                                        String response = new String(responseBody);
                                        Log.e("Error", response);
                                    } catch (Exception e) {

                                    }
                                }
                            });


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });

            // Rejecting first asks for confirmation; nothing is sent unless the confirm button is
            // pressed.
            viewHolder.rejectRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Declare the dialog and the attributes
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.bobodialog_delete);
                    LinearLayout btnCancel = dialog.findViewById(R.id.btnCancel);
                    LinearLayout btnConfirm = dialog.findViewById(R.id.btnConfirm);

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bobo_General.showLoader(context);
                            if (asyncHttpClient != null) {
                                asyncHttpClient.cancelRequests(context, true);
                            }
                            asyncHttpClient = new AsyncHttpClient();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("sprofileid", friend.getSprofileid());
                                object.put("rprofileid", friend.getRprofileid());
                                // A status of -1 tells VerifyFriendRequest to decline, using the
                                // same endpoint and ids as accepting.
                                object.put("status", -1);

                                try {
                                    StringEntity entity = new StringEntity(object.toString());
                                    asyncHttpClient.post(context, Bobo_Constant.api + "/follower/VerifyFriendRequest", entity, "application/json", new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            // Both the confirm dialog and the loader are closed
                                            // whether the request succeeds or fails.
                                            dialog.dismiss();
                                            Bobo_General.dismissLoader();
                                            String response = new String(responseBody);
                                            try {
                                                BoboRes_AcceptRequest acceptRequest = new Gson().fromJson(response, BoboRes_AcceptRequest.class);
                                                if (acceptRequest.success) {
                                                    // Removes this friend object from al_menu only.
                                                    // Later elements, including ads, move up one
                                                    // position, while nativeAd keeps its slot indexes.
                                                    al_menu.remove(friend);
                                                    notifyDataSetChanged();
                                                }
                                            } catch (NullPointerException ignored) {

                                            } catch (JsonSyntaxException e) {
                                                e.printStackTrace();
                                            } catch (Exception ignored) {

                                            }

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            dialog.dismiss();
                                            Bobo_General.dismissLoader();
                                            try {
                                                String response = new String(responseBody);
                                                Log.e("Error", response);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });


                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    dialog.show();


                }
            });

            // Friend holders are not returned to the recycled pool. Each one keeps the listeners
            // that captured this position's friend and holder.
            viewHolder.setIsRecyclable(false);
        }else{

            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
            // Renders the ad with the 300-pixel-high template. The container is cleared before the
            // view is added, so rebinding does not stack ads.
            NativeAd ad = (NativeAd) al_menu.get(position);

            View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
            viewHolder.nativeAdContainer.removeAllViews();
            viewHolder.nativeAdContainer.addView(adView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the element's class alone, matching the cast done in
        // onBindViewHolder.
        if (al_menu.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, which can happen if filterList was given null.
        return al_menu == null ? 0 : al_menu.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes on either side are
     * shared. Ad slots in nativeAd are not recalculated for the new list.
     */
    public void filterList(ArrayList<Object> filterdNames) {
        al_menu = filterdNames;
        notifyDataSetChanged();
    }


    /**
     * Caches every view lookup once per inflated friend row. It is an inner class, so each holder
     * keeps a reference to the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView name, location, personAge, personeStar, personAbout, requestedText;
        ImageView gender, btnChat, aceeptRequest, rejectRequest;
        LinearLayout friendButton, nonFriendButton, personDetails;
        ImageView btn_Videocall;
        ImageView onLineFriend;


        public ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profileImage);
            name = view.findViewById(R.id.name);
            location = view.findViewById(R.id.location);
            personAge = view.findViewById(R.id.personAge);
            gender = view.findViewById(R.id.gender);
            personDetails = view.findViewById(R.id.personDetails);
            friendButton = view.findViewById(R.id.friendButton);
            nonFriendButton = view.findViewById(R.id.nonFriendButton);
            aceeptRequest = view.findViewById(R.id.aceeptRequest);
            rejectRequest = view.findViewById(R.id.rejectRequest);
            personeStar = view.findViewById(R.id.personeStar);
            personAbout = view.findViewById(R.id.personAbout);
            btnChat = view.findViewById(R.id.btnChat);
            btn_Videocall = view.findViewById(R.id.btn_Videocall);
            requestedText = view.findViewById(R.id.requestedText);
            onLineFriend = view.findViewById(R.id.onLineFriend);
        }
    }

}
