package app.editor2

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import model.EffectItem
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView

/**
 * Handler() binds to the Looper of the creating thread, so the owner must create this on a thread
 * that has one. type records which constructor was used, 0 to 6, and handleMessage casts owner
 * according to it.
 */
class MessageHandler private constructor(val type:Int,val owner:Any): Handler() {
    constructor(owner:BackgroundFragment):this(0,owner){

    }
    constructor(owner: StickerFragment):this(1,owner){

    }
    constructor(owner:New_VideoEditActivity):this(2,owner){

    }
    constructor(owner:RemoveBackgroundFragment):this(3,owner){

    }
    constructor(owner:StickerEditFragment):this(4,owner){

    }
    constructor(owner:ArtFxFragment):this(5,owner){

    }
    constructor(owner:FxSelectionFragment):this(6,owner){

    }
    override fun handleMessage(msg: Message) {
        // type tells which kind of owner the constructor received
        when(type){
            0->{
                ((owner as BackgroundFragment).bitmaps)?.add(msg.arg1,msg.obj as Bitmap)
            }
            // arg1 is the insert position. List.add(index, item) throws if arg1 exceeds the
            // current size, so bitmaps must arrive in order.
            1->(owner as StickerFragment).thumbs?.add(msg.arg1, msg.obj as Bitmap)

            2->{
                // In this handler, what 1 redraws the player view and what 2 reports that playback
                // stopped.
                if (msg.what==1)
                    (owner as New_VideoEditActivity).findViewById<New_GlPlayerView>(R.id.player_view_mp)!!.refresh();
                if (msg.what==2)
                    (owner as New_VideoEditActivity).onVideoStopped()
            }
            // Types 3 and 5 share one path. Only what 0 carries an EffectItem, and other codes
            // are ignored.
            3,5->{
                if (msg.what==0){
                    val effect = msg.obj as EffectItem
                    if (type==5){
                        (owner as ArtFxFragment).adapter.addItem(effect)
                    }else
                        (((owner as RemoveBackgroundFragment).timelineAdapter ))?.addItem(effect)

                }
            }
            4->{
                if (msg.what==0){
                    var effect = msg.obj as EffectItem

                    (owner as StickerEditFragment).adapter?.addItem(effect)
                }
            }
            6->{
                if (msg.what==0){
                    (owner as FxSelectionFragment).fxAdapter?.addItem(msg.obj as EffectItem)
                }
            }
        }
    }
}
