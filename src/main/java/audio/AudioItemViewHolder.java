package audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

/** One row of the audio picker's list: title, length, a play/pause toggle over the row and a pick button. */
public class AudioItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView durationView;
    public ImageView playButton;
    public TextView pickButton;
    public View playArea;

    public AudioItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.new_new_title);
        durationView = (TextView) itemView.findViewById(R.id.tv_duration);
        playButton = (ImageView) itemView.findViewById(R.id.play_pause);
        pickButton = (TextView) itemView.findViewById(R.id.tv_use);
        playArea = itemView.findViewById(R.id.ll_audio_item);
    }
}
