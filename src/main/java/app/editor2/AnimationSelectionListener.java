/*
 * Animation thumbnail callback that only holds the pager fragment that created it.
 */
package app.editor2;

import app.sticker.AnimationThumbAdapter;

public class AnimationSelectionListener implements AnimationThumbAdapter.AnimationCallback {

   public final AnimationPagerFragment owner;

   public AnimationSelectionListener( AnimationPagerFragment owner){
	   this.owner = owner;
   }
}
