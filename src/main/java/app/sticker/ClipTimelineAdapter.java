/*
 * Adapter for the clip timeline strip; each VideoClip in clips becomes one item. An item shows a
 * thumbnail and a transition button between clips, plus a border on the clip whose index matches
 * New_CustomPlayerControlView.currentVideoIndex. Thumbnails go through ImageLoader as a plain path
 * or a MediaStore Uri, depending on Android version and path. Each bind attaches a
 * TransitionClickListener and a ClipClickListener carrying the position, and these read callback,
 * so it must be set before the user clicks.
 */
package app.sticker;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import java.util.Vector;

import model.VideoClip;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import touch.ItemTouchCallback;

public class ClipTimelineAdapter extends RecyclerView.Adapter<ClipTimelineAdapter.ClipViewHolder> implements ItemTouchCallback.ItemTouchAdapter {

    public String tag = ClipTimelineAdapter.class.getName();

    /**
     * The caller's Vector is held by reference, so the caller's changes show here once the adapter
     * is notified.
     */
    public Vector<VideoClip> clips;// 轨道的集合
    public int itemLayoutRes;//轨道的布局资
    /**
     * ClipClickListener casts this to New_VideoEditActivity, so it must be that activity.
     */
    public ClipTimelineCallback callback;//轨道列表的回调接口
    /**
     * Filled in onCreateViewHolder, so it is null until the first holder is created; binding
     * relies on it.
     */
    public Context context;// 上下文



    public ClipTimelineAdapter(int itemResId, Vector<VideoClip> videoClips)
    {
        this.clips = videoClips;

        this.itemLayoutRes = itemResId;
    }


    // 创建ViewHolder
    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ClipViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
    }


    @Override
    public void onBindViewHolder(ClipViewHolder holder, final int position)
    {
//        实现数据绑定到控件ClipViewHolder的绑定,
        try {


        String path;
        // A trimmed clip keeps its source file, so both kinds show the path.
        if (clips.get(position).edited) {
            path = clips.get(position).path;
        } else {
            path = clips.get(position).path;
        }
            try {
                // On Android Q and above, a path containing the package name is loaded as a String
                // model directly. Any other path is turned into a MediaStore content Uri, video or
                // image by file type. Older versions load the raw path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //Android版本大于9
                    if (path.contains(context.getPackageName())){
                        // The request is typed as String and given the path by setting its model
                        // fields directly.
                        ImageRequest request = ImageLoader.with(context).as(String.class);
                        request.model = path;
                        request.modelSet = true;
                        request.into(holder.clipImage);
                    }else {


                    if (MediaStoreHelper.isVideoFile(path)) {
                        ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getVideoUri(context, path));
                        request.into(holder.clipImage);
                    } else {
                        ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getImageUri(context, path));
                        request.into(holder.clipImage);
                    }}
                }
                else {
                    //Android版本不高于9
                    ImageLoader.with(context).load(path).into(holder.clipImage);
                }
            } catch (Exception ignored) {
            }




            Log.d(tag, "onBindViewHolder: position = " + position);

          // 增删轨图标
            Log.d(tag, "onBindViewHolder: position = " + position);
            // Example: with 3 clips, positions 0 and 1 show the add button and position 2 hides
            // it, so buttons appear only between clips.
            if (position < getItemCount() - 1) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addCircle.setVisibility(View.VISIBLE);
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.addCircle.setVisibility(View.GONE);
            }
          // 增删轨设置
            if (clips.get(position).transitionName != null) {
                holder.addButton.setImageResource(clips.get(position).transitionIcon);
            } else {
                holder.addButton.setImageResource(R.drawable.new_ic_add_transition);
            }
            holder.addButton.setOnClickListener(new TransitionClickListener(this, position));
            holder.clipImage.setOnClickListener(new ClipClickListener(this, position));

          // 设置轨道当前状态的选取框设置
            if (position == New_CustomPlayerControlView.currentVideoIndex) {
                holder.clipImage.setBackgroundResource(R.drawable.video_item_border);
            } else {
                holder.clipImage.setBackgroundResource(0);
            }
        }catch(Exception e){

        }
    }


    @Override
    public int getItemCount()
    {
        return clips.size();
    }

// 轨道item视频布局
    public class ClipViewHolder extends RecyclerView.ViewHolder {

        /**
         * clipImage opens the clip, and addButton and addCircle are hidden together on the last
         * item.
         */
        public ImageView clipImage;
        public ImageView addButton;
        public ImageView addCircle;

        public ClipViewHolder(View itemView) {
            super(itemView);
            clipImage = itemView.findViewById(R.id.img_clip_item);
            addButton = itemView.findViewById(R.id.iv_add_transition);
            addCircle = itemView.findViewById(R.id.iv_add_transition_circle);
        }
    }

//轨道列表的监听回调
    public interface ClipTimelineCallback {}


}
