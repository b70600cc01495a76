/*
 * Binds a conversation's messages into bobolayout_message rows, each holding both a sender block
 * and a receiver block. For every message, the stored ProfileId, as a string, is compared with the
 * message's username: a match shows the sender block, otherwise the receiver block. The message
 * type then decides which of text, sticker, gallery image or video thumbnail is visible, and what
 * Glide loads into it. The list is held by reference, so the caller changes it and notifies the
 * adapter.
 */
package bobo.livevideochat.randomvideocall.Adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Modal.BoboModal_Message;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

import com.bumptech.glide.Glide;

import java.util.List;

@SuppressWarnings("deprecation")
public class BoboAdpater_ChatBox  extends RecyclerView.Adapter<BoboAdpater_ChatBox.MyViewHolder> {

    /**
     * Shared with the caller rather than copied; getItemCount reads its current size.
     */
    private List<BoboModal_Message> MessageList;
    Context context;
    /**
     * Overwritten on every bind with the current ProfileId; it is not set anywhere else.
     */
    String usernmae;

    /**
     * Holds both halves of a row; each bind hides one and shows the other, so one layout serves
     * both sides.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView message,message1,reciverMsgDate,senderMsgDate;
        LinearLayout messageReciver,messageSender;
        ImageView stickerImagereciver,stickerImageSender,galleryImagesender,galleryImagereciver,galleryVideothumsender,galleryVideothumreciver;
        RelativeLayout galleryVideosender,galleryVideoreciver;

        public MyViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.message);
            message1 = view.findViewById(R.id.message1);

            messageReciver=view.findViewById(R.id.messageReciver);
            messageSender=view.findViewById(R.id.messageSender);
            reciverMsgDate=view.findViewById(R.id.reciverMsgDate);
            senderMsgDate=view.findViewById(R.id.senderMsgDate);
            stickerImagereciver=view.findViewById(R.id.stickerImagereciver);
            stickerImageSender=view.findViewById(R.id.stickerImageSender);

            galleryImagesender=view.findViewById(R.id.galleryImagesender);
            galleryImagereciver=view.findViewById(R.id.galleryImagereciver);
            galleryVideosender=view.findViewById(R.id.galleryVideosender);
            galleryVideothumsender=view.findViewById(R.id.galleryVideothumsender);
            galleryVideoreciver=view.findViewById(R.id.galleryVideoreciver);
            galleryVideothumreciver=view.findViewById(R.id.galleryVideothumreciver);
        }
    }


    public BoboAdpater_ChatBox(List<BoboModal_Message> MessageList, Context context) {
        this.MessageList = MessageList;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return MessageList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bobolayout_message, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        BoboModal_Message chatModal_message=MessageList.get(position);

        try {
            // ProfileId is an int in preferences, turned into a string to match the message
            // username. ProfileId 42 gives "42", so a message from "42" goes on the sender side.
            usernmae="" + Bobo_Pref.getInt(context,"ProfileId");
            Log.e("msg",usernmae+" / "+chatModal_message.getUsername());
            if (usernmae.equals(chatModal_message.getUsername())){
                // Both halves are set on every bind because holders are reused; without this, a
                // reused row could show both sides.
                holder.messageReciver.setVisibility(View.GONE);
                holder.messageSender.setVisibility(View.VISIBLE);

                holder.senderMsgDate.setText(Bobo_General.getDateFromUnixTimeStemp(chatModal_message.getDateTime()));

                // Within each type branch, the other three content views of the same side are
                // hidden; a type outside "msg", "gs", "image" and "video" changes no content view
                // on that side.
                if (chatModal_message.getType().equals("msg")){
                    holder.stickerImageSender.setVisibility(View.GONE);
                    holder.galleryImagesender.setVisibility(View.GONE);
                    holder.galleryVideosender.setVisibility(View.GONE);
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(chatModal_message.getMsg());
                }else  if (chatModal_message.getType().equals("gs")){
                    holder.stickerImageSender.setVisibility(View.VISIBLE);
                    holder.message.setVisibility(View.GONE);
                    holder.galleryVideosender.setVisibility(View.GONE);
                    holder.galleryImagesender.setVisibility(View.GONE);
                    // The sticker address is testStickerImage followed by the message text, with
                    // ic_male1 shown while loading.
                    Glide.with(context).load(Bobo_Constant.testStickerImage+chatModal_message.getMsg())
                            .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                            .into(holder.stickerImageSender);
                }else  if (chatModal_message.getType().equals("image")){
                    holder.stickerImageSender.setVisibility(View.GONE);
                    holder.message.setVisibility(View.GONE);
                    holder.galleryVideosender.setVisibility(View.GONE);
                    holder.galleryImagesender.setVisibility(View.VISIBLE);
                    // Images and videos share the chatGallreyImageVideo base plus the message text
                    // as file name.
                    Glide.with(context).load(Bobo_Constant.chatGallreyImageVideo+chatModal_message.getMsg())
                            .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                            .into(holder.galleryImagesender);
                }else  if (chatModal_message.getType().equals("video")){
                    holder.stickerImageSender.setVisibility(View.GONE);
                    holder.message.setVisibility(View.GONE);
                    holder.galleryImagesender.setVisibility(View.GONE);
                    holder.galleryVideosender.setVisibility(View.VISIBLE);
                    // For a video, Glide loads into the thumbnail ImageView inside the
                    // galleryVideosender container, not into the container itself.
                    Glide.with(context).load(Bobo_Constant.chatGallreyImageVideo+chatModal_message.getMsg())
                            .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                            .into(holder.galleryVideothumsender);
                }
            }else {
                // Mirrors the sender branch for messages from the other user, using the receiver
                // views and the message1 text.
                holder.messageReciver.setVisibility(View.VISIBLE);
                holder.messageSender.setVisibility(View.GONE);
                holder.reciverMsgDate.setText(Bobo_General.getDateFromUnixTimeStemp(chatModal_message.getDateTime()));
                if (chatModal_message.getType().equals("msg")){
                    holder.stickerImagereciver.setVisibility(View.GONE);
                    holder.galleryImagereciver.setVisibility(View.GONE);
                    holder.galleryVideoreciver.setVisibility(View.GONE);
                    holder.message1.setVisibility(View.VISIBLE);
                    holder.message1.setText(chatModal_message.getMsg());
                }else  if (chatModal_message.getType().equals("gs")){
                    holder.stickerImagereciver.setVisibility(View.VISIBLE);
                    holder.galleryImagereciver.setVisibility(View.GONE);
                    holder.galleryVideoreciver.setVisibility(View.GONE);
                    holder.message1.setVisibility(View.GONE);
                    // The receiver sticker is loaded without a placeholder, unlike the sender one.
                    Glide.with(context).load(Bobo_Constant.testStickerImage+chatModal_message.getMsg()).into(holder.stickerImagereciver);
                }else  if (chatModal_message.getType().equals("image")){
                    holder.stickerImagereciver.setVisibility(View.GONE);
                    holder.message1.setVisibility(View.GONE);
                    holder.galleryVideoreciver.setVisibility(View.GONE);
                    holder.galleryImagereciver.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Bobo_Constant.chatGallreyImageVideo+chatModal_message.getMsg())
                            .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                            .into(holder.galleryImagereciver);
                }else  if (chatModal_message.getType().equals("video")){
                    holder.stickerImagereciver.setVisibility(View.GONE);
                    holder.message1.setVisibility(View.GONE);
                    holder.galleryImagereciver.setVisibility(View.GONE);
                    holder.galleryVideoreciver.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Bobo_Constant.chatGallreyImageVideo+chatModal_message.getMsg())
                            .placeholder(context.getResources().getDrawable(R.drawable.ic_male1))
                            .into(holder.galleryVideothumreciver);
                }
            }
        }
        catch (Exception e){
            // Any exception during binding is only printed, so the row keeps whatever was set
            // before the failure.
            e.printStackTrace();
        }

    }
}
