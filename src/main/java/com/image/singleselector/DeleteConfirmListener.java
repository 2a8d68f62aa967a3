/*
 * Handles a tap on the delete button of the image screen: after a one-second debounce it asks for
 * confirmation. On confirm it deletes each pending item whose file exists from the matching
 * MediaStore table and from disk, then drops its preference and favorites entries. The pending and
 * shown item lists live in activity.photoAdapter, while favorites and albumName are static fields
 * of ImageProductionLauncher shared with other code. Afterwards it compares the remaining item
 * count with the count of type-0 items. It then either broadcasts finish_activity and updates the
 * album, or leaves selection mode and reloads the images.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import gallery.launch.ImageProductionLauncher;
import analytics.Analytics;
import app.media.MediaStoreHelper;
import model.MediaItem;

public
class DeleteConfirmListener implements View.OnClickListener
{
    /**
     * Screen whose adapter lists, lastTime, ready flag, buttons and title text this listener reads
     * and writes directly.
     */
    public final ImageProductionActivity activity;
    public
            DeleteConfirmListener(final ImageProductionActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * This method sets lastTime only after building a dialog, so ignored clicks do not extend the
     * window: a click at 0 ms opens a dialog, one at 900 ms is ignored, and one at 1100 ms opens
     * another.
     */
    @Override
    public
            void onClick(final View view)
    {
        // Ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - activity.lastTime > 1000)
        {

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.delete_tips).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
            {

                @Override
                public
                        void onClick(DialogInterface dialog, int which)
                {
                    // Dialog callbacks run on the main thread, so the dialog is closed first and
                    // every query, row delete and file delete below then runs synchronously before
                    // this returns.
                    dialog.dismiss();
                    try
                    {

                        // The adapter's list is used by reference, not copied, and is cleared only
                        // at the end of this block, after the ready decision has used its size.
                        final ArrayList<MediaItem> pendingData = activity.photoAdapter.pendingItems;
                        if (pendingData != null && pendingData.size() > 0)
                        {
                            for (int i = 0, pendingSize = pendingData.size(); i < pendingSize; i++)
                            {
                                String itemPath = pendingData.get(i).path;
                                // Anything that is not a video takes this image branch, including
                                // paths that match neither check; only paths seen as video and not
                                // as image reach the Video table branch.
                                if (MediaStoreHelper.isImageFile(itemPath) || !MediaStoreHelper.isVideoFile(itemPath))
                                {
                                    File file = new File(itemPath);
                                    // Missing files are skipped entirely, so their MediaStore
                                    // rows, preference entry and favorites entries are left
                                    // untouched.
                                    if (file.exists())
                                    {
                                    /**
                                     * 解决SD卡上删除文件但是系统数据库中还存在文件记录的问题，导致后续还能访问到该文件
                                     */
                                        String path_str = file.getPath();
                                        String id = null;
                                        /** 这里分两步，首先通过path获取id*/
                                        final Cursor cursor = activity
                                                .getApplicationContext()
                                                .getContentResolver()
                                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID, MediaStore.Images.Media.DATA}, null, null, null);
                                        // With a null cursor no row is removed, but the file
                                        // itself is still deleted below.
                                        if (cursor != null)
                                        {
                                            try
                                            {
                                            while (cursor.moveToNext())
                                            {
                                                // Linear scan of the whole image table comparing the
                                                // DATA column with the path; the first exact match
                                                // is deleted by its _ID and the loop stops, so only
                                                // one row per path is removed.
                                                if (path_str.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))))
                                                {
                                                    /** 获取文件id*/
                                                    id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                                                    activity
                                                            .getApplicationContext()
                                                            .getContentResolver()
                                                            .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID + "=" + id, null);
                                                    break;
                                                }
                                            }
                                            }
                                            finally
                                            {
                                                // Closed in finally so the cursor is released even
                                                // if getColumnIndexOrThrow or delete throws.
                                                cursor.close();
                                            }
                                        }
                                        // The file is deleted whether or not a row was found; the
                                        // boolean result is ignored and success is judged by
                                        // exists() just after.
                                        file.delete();
                                        if (file.exists())
                                        {
                                            // Only the image branch records a failed deletion.
                                            Analytics.logEvent(activity, "main_deletephoto_failed");
                                        }
                                        new ImageProductionActivity.MediaScanClient(activity.getApplicationContext(), file.getPath());
                                        // Removes the default-preferences entry keyed by the item
                                        // path, but only after reading it as a string; the video
                                        // branch has no such step.
                                        if (PreferenceManager.getDefaultSharedPreferences(activity).getString(itemPath, null) != null)
                                        {
                                            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(itemPath).apply();
                                        }
                                        if (ImageProductionLauncher.favorites.size() > 0)
                                        {
                                            // Walks backwards so removing index j does not shift
                                            // entries still to be checked, and every match goes:
                                            // favorites [A, B, A] with path A loses index 2, then
                                            // index 0, leaving [B].
                                            for (int j = ImageProductionLauncher.favorites.size() - 1; j >= 0; j--)
                                            {
                                                if (ImageProductionLauncher.favorites.get(j).path.equals(itemPath))
                                                {
                                                    ImageProductionLauncher.favorites.remove(j);
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // Same steps as the image branch, but against the Video table
                                    // and without the failure event or the preference cleanup.
                                    File file = new File(itemPath);
                                    if (file.exists())
                                    {

                                    /**
                                     * 解决SD卡上删除文件但是系统数据库中还存在文件记录的问题，导致后续还能访问到该文件
                                     */
                                        String path_str = file.getPath();
                                        String id = null;
                                        /** 这里分两步，首先通过path获取id*/
                                        final Cursor cursor = activity
                                                .getApplicationContext()
                                                .getContentResolver()
                                                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID, MediaStore.Video.Media.DATA}, null, null, null);
                                        if (cursor != null)
                                        {
                                            try
                                            {
                                            while (cursor.moveToNext())
                                            {
                                                if (path_str.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))))
                                                {
                                                    /** 获取文件id*/
                                                    id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                                                    activity
                                                            .getApplicationContext()
                                                            .getContentResolver()
                                                            .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID + "=" + id, null);
                                                    break;
                                                }
                                            }
                                            }
                                            finally
                                            {
                                                cursor.close();
                                            }
                                        }
                                        file.delete();
                                        new ImageProductionActivity.MediaScanClient(activity.getApplicationContext(), file.getPath());
                                        if (ImageProductionLauncher.favorites.size() > 0)
                                        {
                                            for (int j = ImageProductionLauncher.favorites.size() - 1; j >= 0; j--)
                                            {
                                                if (ImageProductionLauncher.favorites.get(j).path.equals(itemPath))
                                                {
                                                    ImageProductionLauncher.favorites.remove(j);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Counts type-0 items among everything the adapter still holds, including
                        // items just deleted, since this method does not change that list.
                        int photoCounter = 0;
                        final ArrayList<MediaItem> items = activity.photoAdapter.items;
                        final int itemCount = items.size();
                        if (itemCount > 0)
                        {
                            for (int i = 0; i < itemCount; i++)
                            {
                                if (items.get(i).type == 0)
                                {
                                    photoCounter++;
                                }
                            }
                        }
                        // ready is true only when the items left after removing the pending ones
                        // outnumber the type-0 items: with 10 items, 5 of type 0 and 3 pending, 7
                        // > 5 gives true; with 5 pending, 5 > 5 gives false.
                        if (itemCount - pendingData.size() > photoCounter)
                        {
                            activity.ready = true;
                        }
                        else
                        {
                            activity.ready = false;
                        }
                        if (!activity.ready)
                        {
                            activity.ready = false;
                            // The screen is closed through a local broadcast, which only receivers
                            // in this app process get; then the album is updated and the static
                            // album name is reset.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));
                            ImageProductionLauncher.updateAlbum(activity, 1, true, 0, null);
                            ImageProductionLauncher.albumName = null;
                        }
                        else
                        {
                            // Otherwise the screen leaves selection mode: the list is hidden, the
                            // action buttons give way to the back button and the selection is
                            // dropped. The title falls back to the new_albums string when no album
                            // name is set, then ready is reset and reloadImages runs.
                            if (activity.photoRecycler != null)
                            {
                                activity.photoRecycler.setAlpha(0);
                            }
                            activity.newBtnBack.setVisibility(View.VISIBLE);
                            activity.closeBtn.setVisibility(View.GONE);
                            activity.shareImage.setVisibility(View.GONE);
                            activity.deleteImage.setVisibility(View.GONE);
                            activity.favoriteImage.setVisibility(View.GONE);
                            activity.photoAdapter.selectionMode = false;
                            activity.photoAdapter.selectedPositions = null;
                            activity.photoAdapter.notifyDataSetChanged();
                            final String folderName = ImageProductionLauncher.albumName;
                            if (folderName != null)
                            {
                                activity.folderNameText.setText(folderName);
                            }
                            else
                            {
                                activity.folderNameText.setText(activity.getResources().getString(R.string.new_albums));
                            }
                            activity.ready = false;
                            activity.reloadImages();
                        }
                        // Cleared after both branches so the next confirmation starts empty; an
                        // exception anywhere earlier in the block skips this clear.
                        activity.photoAdapter.pendingItems.clear();

                    }
                    catch (Exception e)
                    {

                    }

                }
            }).setNegativeButton(R.string.new_cancel, new DialogInterface.OnClickListener()
            {

                @Override
                public
                        void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // The back key dismisses the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // If show throws, the error is ignored and lastTime is still updated below, so a tap
            // within the next second is still ignored.
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {

            }
            activity.lastTime = System.currentTimeMillis();
        }
    }
}
