/*
 * Handles a tap on one thumbnail of a StickerThumbAdapter. The position picks one of 26 animation
 * files, A.json to Z.json, under the "mobilo" folder of NetAnimationFragment.netAnimationUnzipDir.
 * That path goes to the adapter's listener, cast to StickerSaver, together with true and the
 * thumbnail cached for the same position. Positions match the adapter's asset thumbnails A.png to
 * Z.png letter for letter. Any exception shows a toast, and the list is always refreshed
 * afterwards.
 */
package app.sticker;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.editor2.NetAnimationFragment;
import app.editor2.StickerSaver;

public class StickerLoadListener implements View.OnClickListener {
    public final StickerThumbAdapter adapter;
    /**
     * Adapter position captured at bind time; it picks the JSON letter and the cached thumbnail.
     */
    public final int position;

    public StickerLoadListener(StickerThumbAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With no listener nothing is saved, but the list is still refreshed below.
        if (StickerThumbAdapter.getListener(this.adapter) != null) {
            // Only case 8 builds its path through this builder; the path it makes has the same
            // form as the inline cases.
            StringBuilder sb;
            try {
                // A position outside 0 to 25 matches no case, so nothing is saved and no toast
                // appears.
                switch (this.position) {
                    // Position 0 selects A.json. The thumbnail passed is bitmapCache at 0, which
                    // is null if that row has never been bound.
                    case 0:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("A.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 1 selects B.json, paired with the thumbnail decoded from B.png.
                    case 1:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("B.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 2 selects C.json with the thumbnail cached for position 2.
                    case 2:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("C.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 3 selects D.json, matching the D.png thumbnail at the same index.
                    case 3:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("D.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 4 selects E.json with the thumbnail cached for position 4.
                    case 4:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("E.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 5 selects F.json, paired with the F.png thumbnail.
                    case 5:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("F.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 6 selects G.json with the thumbnail cached for position 6.
                    case 6:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("G.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 7 selects H.json, matching the H.png thumbnail.
                    case 7:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("H.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 8 selects I.json, building the same path through the builder
                    // declared above.
                    case 8:
                        // The cast throws ClassCastException if the listener is not a
                        // StickerSaver, and the catch below turns that into a toast.
                        StickerSaver stickerSaver = (StickerSaver) StickerThumbAdapter.getListener(this.adapter);
                        sb = new StringBuilder();
                        sb.append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("I.json");
                        // Passes the cached bitmap for position 8, which is null if that row was
                        // never bound.
                        stickerSaver.save(sb.toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 9 selects J.json with the thumbnail cached for position 9.
                    case 9:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("J.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 10 selects K.json, paired with the K.png thumbnail.
                    case 10:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("K.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 11 selects L.json with the thumbnail cached for position 11.
                    case 11:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("L.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 12 selects M.json, matching the M.png thumbnail.
                    case 12:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("M.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 13 selects N.json with the thumbnail cached for position 13.
                    case 13:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("N.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 14 selects O.json, paired with the O.png thumbnail.
                    case 14:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("O.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 15 selects P.json with the thumbnail cached for position 15.
                    case 15:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("P.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 16 selects Q.json, matching the Q.png thumbnail.
                    case 16:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("Q.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 17 selects R.json with the thumbnail cached for position 17.
                    case 17:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("R.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 18 selects S.json, paired with the S.png thumbnail.
                    case 18:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("S.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 19 selects T.json with the thumbnail cached for position 19.
                    case 19:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("T.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 20 selects U.json, matching the U.png thumbnail.
                    case 20:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("U.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 21 selects V.json with the thumbnail cached for position 21.
                    case 21:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("V.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 22 selects W.json, paired with the W.png thumbnail.
                    case 22:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("W.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 23 selects X.json with the thumbnail cached for position 23.
                    case 23:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("X.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 24 selects Y.json, matching the Y.png thumbnail.
                    case 24:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("Y.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                    // Position 25, the last case, selects Z.json with the thumbnail cached for
                    // position 25.
                    case 25:
                        ((StickerSaver) StickerThumbAdapter.getListener(this.adapter)).save(new StringBuilder().append(NetAnimationFragment.netAnimationUnzipDir).append(File.separator).append("mobilo").append(File.separator).append("Z.json").toString(), true, this.adapter.bitmapCache.get(this.position));
                        break;
                }
            } catch (Exception e) {
                // Covers both a failed cast and any exception thrown inside save.
                Toast.makeText(StickerThumbAdapter.getContext(this.adapter), "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs whether or not anything was saved. selectedIndex is not changed here.
        this.adapter.notifyDataSetChanged();
    }
}
