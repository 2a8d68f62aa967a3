/*
 * Lists the video drafts saved in draft.json in the app's external files directory, and lets the
 * user open, rename or delete them. loadDrafts parses that file into parallel lists of ids, video
 * paths and titles, removes drafts whose videoSize is 0, and reverses the lists so the last id in
 * the file shows at the top. DraftAdapter binds rows from those lists by position, queues ids
 * whose video file is missing, and in edit mode tracks selections both by id and by position.
 * onResume reloads the lists and, 200 ms later, writes the queued ids out of the file and attaches
 * a fresh adapter. The delete choice in a row's settings dialog edits the same file directly.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.MarqueeTextView;

import analytics.Analytics;
import base.BaseActivity;
import app.music.DialogUtil;
import editor.BackClickListener;
import editor.CancelDialogListener;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import app.crypto.AppUtils;
import app.crypto.DensityUtils;
import app.media2.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row state lives in this activity's public lists, which the inner adapter and its listeners read
 * and change directly, so any edit to one list must keep the others aligned by index.
 */
public class New_DraftActivity extends BaseActivity {
    public LinearLayout backLayout;
    public RecyclerView draftList;
    public DraftAdapter adapter;
    public Context context;
    /**
     * Draft count read from the file's draftSize field rather than from any list's length;
     * getItemCount returns it directly.
     */
    public int draftSize;
    /**
     * Holds the videourl_1 of each draft with a nonzero videoSize, index-aligned with draftTitles
     * and, after loadDrafts, in reverse file order.
     */
    public ArrayList<String> videoPaths = new ArrayList();
    public ArrayList<String> draftTitles = new ArrayList();
    /**
     * Holds every id from the file's id array as a Long; its string form is the key of that
     * draft's JSON object, and the same value is shown as the row's update time.
     */
    public ArrayList<Long> draftIds = new ArrayList();
    /**
     * String ids of drafts whose videoSize is 0, gathered by loadDrafts so they can be removed
     * from the file.
     */
    public ArrayList<String> emptyDraftIds = new ArrayList();
    public TextView editAndCancel;
    public TextView deleteMore;
    /**
     * The time part uses hyphens instead of colons as separators.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    /**
     * When true, row taps and settings taps toggle selection instead of opening the editor or the
     * settings dialog.
     */
    public boolean editMode = false;
    /**
     * Selected draft ids as strings; whether it is empty decides if deleteMore is visible.
     */
    public ArrayList<String> selectedIds = new ArrayList();
    /**
     * Adapter positions of the same selections, stored as boxed Integers so that
     * remove(Integer.valueOf(p)) removes the value p rather than the element at index p; used to
     * restore the selected icon when a recycled row is bound again.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList();
    /**
     * Ids whose video file was missing at bind time; the delayed task in onResume removes them
     * from the file and clears this list once the file is rewritten.
     */
    public ArrayList<String> pendingDeleteIds = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_activity_draft);
        this.context = this;
        // Loading happens before the adapter is attached, so draftSize is already set when the
        // RecyclerView first asks for the item count.
        this.loadDrafts();
        this.backLayout = (LinearLayout)this.findViewById(R.id.new_back_up);
        this.draftList = (RecyclerView)this.findViewById(R.id.new_draft_list);
        this.adapter = new New_DraftActivity.DraftAdapter();
        this.draftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.draftList.setAdapter(this.adapter);
        this.editAndCancel = (TextView)this.findViewById(R.id.new_edit_and_cancel);
        this.deleteMore = (TextView)this.findViewById(R.id.new_delete_more);
        this.draftList.addOnScrollListener(new DraftScrollListener(this));
        this.backLayout.setOnClickListener(new BackClickListener(this));
        this.editAndCancel.setOnClickListener(new DraftEditClickListener(this));
        this.deleteMore.setOnClickListener(new DraftDeleteListener(this));
        // The Edit button appears only when drafts exist at creation.
        if(this.draftSize > 0) {
            this.editAndCancel.setVisibility(View.VISIBLE);
        } else {
            this.editAndCancel.setVisibility(View.GONE);
        }

        // Clears the window background so only the layout's own backgrounds are drawn.
        this.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Back finishes with the activity_out animation and consumes the event.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to Analytics; onResume reports the matching resume.
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // Reloads on each return to this screen so that changes written to draft.json while it was
        // hidden are shown, then refreshes every row.
        this.loadDrafts();
        this.adapter.notifyDataSetChanged();
        // The 200 ms delay gives the notify above time to rebind rows, and binding is what adds
        // ids with missing video files to pendingDeleteIds.
        this.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drop drafts whose video file no longer exists
                if(New_DraftActivity.this.pendingDeleteIds.size() > 0) {
                    // The file is read again rather than relying on the lists, because the
                    // per-draft JSON objects that must be dropped exist only there.
                    String content = FileUtils.readFile(new File(New_DraftActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"));
                    if(content != null) {
                        try {
                            JSONObject draftJson = new JSONObject(content);
                            // Starts from the stored count; it goes down only for ids that were
                            // still keys in the file, so an id that is already gone leaves the
                            // count unchanged.
                            New_DraftActivity.this.draftSize = Integer.valueOf(draftJson.get("draftSize").toString()).intValue();
                            // Example: a stored draftSize of 5 with two pending ids still in the file writes back 3.
                            for(int i = 0; i < New_DraftActivity.this.pendingDeleteIds.size(); ++i) {
                                if(draftJson.remove(New_DraftActivity.this.pendingDeleteIds.get(i)) != null) {
                                    --New_DraftActivity.this.draftSize;
                                }
                                New_DraftActivity.this.videoPaths.remove(New_DraftActivity.this.pendingDeleteIds.get(i));
                                New_DraftActivity.this.draftTitles.remove(New_DraftActivity.this.pendingDeleteIds.get(i));
                                // draftIds holds Longs, so the id string is converted first to
                                // remove it by value.
                                New_DraftActivity.this.draftIds.remove(Long.valueOf(New_DraftActivity.this.pendingDeleteIds.get(i)));
                            }

                            draftJson.put("draftSize", New_DraftActivity.this.draftSize);
                            // The id array is replaced with the ids left in draftIds, so the
                            // file's list matches the keys that remain.
                            draftJson.remove("id");
                            JSONArray remainingIds = new JSONArray();

                            for(int i = 0; i < New_DraftActivity.this.draftIds.size(); ++i) {
                                remainingIds.put(New_DraftActivity.this.draftIds.get(i));
                            }

                            draftJson.putOpt("id", remainingIds);
                            FileUtils.writeFile(new File(New_DraftActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), draftJson.toString());
                            // Leaves edit mode and clears the selection, because positions
                            // recorded before the removal would now point at different rows.
                            New_DraftActivity.this.editMode = false;
                            New_DraftActivity.this.editAndCancel.setText("Edit");
                            New_DraftActivity.this.pendingDeleteIds.clear();
                            New_DraftActivity.this.selectedPositions.clear();
                            New_DraftActivity.this.deleteMore.setVisibility(View.GONE);
                            New_DraftActivity.this.loadDrafts();
                            // After reloading, a new adapter and layout manager are attached, so
                            // every row is bound again against the new lists.
                            New_DraftActivity.this.adapter = null;
                            New_DraftActivity.this.adapter = New_DraftActivity.this.new DraftAdapter();
                            New_DraftActivity.this.draftList.setLayoutManager(new LinearLayoutManager(New_DraftActivity.this, LinearLayoutManager.VERTICAL, false));
                            New_DraftActivity.this.draftList.setAdapter(New_DraftActivity.this.adapter);
                            New_DraftActivity.this.adapter.notifyDataSetChanged();
                        } catch (Exception ignore) {
                            ;
                        }
                    }
                }

            }
        }, 200L);
    }

    /**
     * Rebuilds the draft lists from draft.json. When readFile gives null, nothing is cleared and
     * the previous lists stay. Any parse error resets every list, including the selection, sets
     * draftSize to 0 and shows a toast.
     */
    public void loadDrafts() {
        String content = FileUtils.readFile(new File(this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"));
        if(content != null) {
            try {
                // The lists are cleared first so that repeated calls from onCreate, onResume and
                // the delayed reload never append duplicates.
                this.emptyDraftIds.clear();
                this.videoPaths.clear();
                this.draftTitles.clear();
                this.draftIds.clear();
                JSONObject draftJson = new JSONObject(content);
                this.draftSize = Integer.valueOf(draftJson.get("draftSize").toString()).intValue();
                JSONArray idArray = draftJson.getJSONArray("id");

                for(int i = 0; i < idArray.length(); ++i) {
                    // Every id goes into draftIds, including ids of empty drafts, which are taken
                    // out again below.
                    this.draftIds.add(Long.valueOf(idArray.get(i).toString()));
                    JSONObject draft = draftJson.getJSONObject(idArray.get(i).toString());
                    // Drafts with videoSize 0 add no path or title, so videoPaths and draftTitles
                    // stay aligned with each other but not yet with draftIds. Example: ids a, b, c
                    // with b empty give draftIds a, b, c and videoPaths pa, pc until b is removed
                    // below.
                    int videoSize = Integer.valueOf(draft.get("videoSize").toString()).intValue();
                    if(videoSize == 0) {
                        this.emptyDraftIds.add(idArray.get(i).toString());
                    } else {
                        this.videoPaths.add(draft.get("videourl_1").toString());
                        this.draftTitles.add(draft.get("title").toString());
                    }
                }

                // Remove drafts without any video from the file and reload
                if(this.emptyDraftIds.size() > 0) {
                    for(int i = 0; i < this.emptyDraftIds.size(); ++i) {
                        draftJson.remove(this.emptyDraftIds.get(i));
                        this.draftIds.remove(Long.valueOf(this.emptyDraftIds.get(i)));
                    }

                    // The count drops by the number of empty drafts; for example, a stored 4 with
                    // one empty draft is written back as 3.
                    this.draftSize -= this.emptyDraftIds.size();
                    draftJson.put("draftSize", this.draftSize);
                    draftJson.remove("id");
                    JSONArray remainingIds = new JSONArray();

                    for(int i = 0; i < this.draftIds.size(); ++i) {
                        remainingIds.put(this.draftIds.get(i));
                    }

                    draftJson.putOpt("id", remainingIds);
                    FileUtils.writeFile(new File(this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), draftJson.toString());
                    // A second load reads the rewritten file 200 ms later.
                    this.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            New_DraftActivity.this.loadDrafts();
                        }
                    }, 200L);
                }

                // Reversing puts the last id in the file at the top of the list; the row lists are
                // reversed together so their indexes stay aligned.
                Collections.reverse(this.emptyDraftIds);
                Collections.reverse(this.videoPaths);
                Collections.reverse(this.draftTitles);
                Collections.reverse(this.draftIds);
            } catch (Exception ignore) {
                // Drops the selection as well, since positions and ids from before the failure no
                // longer match any row.
                this.draftSize = 0;
                this.emptyDraftIds.clear();
                this.videoPaths.clear();
                this.draftTitles.clear();
                this.draftIds.clear();
                this.selectedIds.clear();
                this.selectedPositions.clear();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Swaps the row's icon between the selected and unselected drawables; it changes only the
     * view, not selectedIds or selectedPositions.
     */
    public void setSelectIcon(New_DraftActivity.DraftViewHolder holder, boolean isSelect) {
        if(isSelect) {
            holder.moreIcon.setImageResource(R.drawable.new_ic_draft_select);
        } else {
            holder.moreIcon.setImageResource(R.drawable.new_ic_draft_unselect);
        }

    }

    /**
     * Caches the views of one draft_list_item row so that binding does not have to look them up
     * again.
     */
    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public MarqueeTextView titleView;
        public MarqueeTextView timeView;
        public FrameLayout settingButton;
        public ImageView moreIcon;

        public DraftViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout)itemView.findViewById(R.id.new_draft_item);
            this.icon = (ImageView)itemView.findViewById(R.id.new_draft_icon);
            this.titleView = (MarqueeTextView)itemView.findViewById(R.id.new_draft_title);
            this.timeView = (MarqueeTextView)itemView.findViewById(R.id.draft_time);
            this.settingButton = (FrameLayout)itemView.findViewById(R.id.new_draft_setting);
            this.moreIcon = (ImageView)itemView.findViewById(R.id.draft_more_icon);
        }
    }

    /**
     * Rows come from the activity's lists by position; the adapter keeps no data of its own.
     */
    public class DraftAdapter extends RecyclerView.Adapter {
        DraftAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent to get layout params but does not attach; the RecyclerView
            // adds the view itself.
            return New_DraftActivity.this.new DraftViewHolder(LayoutInflater.from(New_DraftActivity.this.context).inflate(R.layout.draft_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Binds only when both lists are non-empty and the same length, which holds once
            // loadDrafts has removed every empty-video id from draftIds.
            if(New_DraftActivity.this.videoPaths.size() > 0 && New_DraftActivity.this.draftIds.size() > 0 && New_DraftActivity.this.videoPaths.size() == New_DraftActivity.this.draftIds.size() && holder instanceof DraftViewHolder) {
                try {
                    File videoFile = new File(New_DraftActivity.this.videoPaths.get(position));
                    // From Android 10 (Q) on, the thumbnail is loaded through a MediaStore content
                    // URI for the path; older versions pass the file path itself.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageRequest requestManager = ImageLoader.with(New_DraftActivity.this.context);
                        ImageRequest request = requestManager.load(MediaStoreHelper.getVideoUri(New_DraftActivity.this, New_DraftActivity.this.videoPaths.get(position)));
                        request.loadMode = 4;
                        request.into(((DraftViewHolder)holder).icon);
                    } else {
                        ImageRequest request = ImageLoader.with(New_DraftActivity.this.context).load(New_DraftActivity.this.videoPaths.get(position));
                        request.loadMode = 4;
                        request.into(((DraftViewHolder)holder).icon);
                    }

                    // Queue drafts whose video is gone for removal on the next resume
                    if(!videoFile.exists()) {
                        String draftId = New_DraftActivity.this.draftIds.get(position).toString();
                        // The contains check keeps an id from being queued twice when the same row
                        // is bound again.
                        if(!New_DraftActivity.this.pendingDeleteIds.contains(draftId)) {
                            New_DraftActivity.this.pendingDeleteIds.add(draftId);
                        }
                    }
                } catch (Exception ignore) {
                    ;
                }

                DraftViewHolder viewHolder = (DraftViewHolder)holder;
                viewHolder.titleView.setText(AppUtils.capitalize(New_DraftActivity.this.draftTitles.get(position)));
                // The id is passed to Date as epoch milliseconds to produce the update time.
                viewHolder.timeView.setText("Update on : " + New_DraftActivity.this.dateFormat.format(new Date(New_DraftActivity.this.draftIds.get(position).longValue())));
                // Binding resets the icon; a row that is still selected gets its selected icon
                // back from selectedPositions further down.
                if(New_DraftActivity.this.editMode) {
                    viewHolder.moreIcon.setImageResource(R.drawable.new_ic_draft_unselect);
                } else {
                    viewHolder.moreIcon.setImageResource(R.drawable.new_ic_draft_more);
                }

                // The listener keeps the position it was bound with, so it acts on whatever draft
                // sits at that index until the row is bound again.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(New_DraftActivity.this.editMode) {
                            // Selection toggles by id string, and the position list is updated in
                            // step with it.
                            if(New_DraftActivity.this.selectedIds.contains(New_DraftActivity.this.draftIds.get(position).toString())) {
                                New_DraftActivity.this.selectedIds.remove(New_DraftActivity.this.draftIds.get(position).toString());

                                try {
                                    // Boxing makes this remove the value position, not the element
                                    // at that index.
                                    New_DraftActivity.this.selectedPositions.remove(Integer.valueOf(position));
                                } catch (Exception ignore) {
                                    ;
                                }

                                New_DraftActivity.this.setSelectIcon((DraftViewHolder)holder, false);
                            } else {
                                New_DraftActivity.this.selectedIds.add(New_DraftActivity.this.draftIds.get(position).toString());
                                New_DraftActivity.this.selectedPositions.add(Integer.valueOf(position));
                                New_DraftActivity.this.setSelectIcon((DraftViewHolder)holder, true);
                            }

                            // The bulk delete button stays visible while at least one draft is
                            // selected.
                            if(New_DraftActivity.this.selectedIds.size() > 0) {
                                New_DraftActivity.this.deleteMore.setVisibility(View.VISIBLE);
                            } else {
                                New_DraftActivity.this.deleteMore.setVisibility(View.GONE);
                            }
                        } else {
                            // Outside edit mode, a tap opens New_VideoEditActivity for this draft,
                            // passing its id string as draftIndex and editMode -1.
                            Intent intent = new Intent(New_DraftActivity.this.context, New_VideoEditActivity.class);
                            intent.putExtra("video_source", "draft");
                            intent.putExtra("draftIndex", New_DraftActivity.this.draftIds.get(position).toString());
                            intent.putExtra("editMode", -1);
                            New_DraftActivity.this.context.startActivity(intent);
                            ((New_DraftActivity)New_DraftActivity.this.context).overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        }

                    }
                });
                // The settings button gets its own listener, which keeps this position and holder.
                viewHolder.settingButton.setOnClickListener(new New_DraftActivity.DraftAdapter.DraftItemClickListener(position, holder));
                if(New_DraftActivity.this.selectedPositions != null) {
                    int size;
                    // Recycled views lose their selected icon when bound again, so any position
                    // still in selectedPositions is marked again here.
                    if((size = New_DraftActivity.this.selectedPositions.size()) > 0) {
                        for(int i = 0; i < size; ++i) {
                            if(position == New_DraftActivity.this.selectedPositions.get(i).intValue()) {
                                New_DraftActivity.this.setSelectIcon(viewHolder, true);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            // The count comes from draftSize, while onBindViewHolder indexes the lists directly.
            return New_DraftActivity.this.draftSize;
        }

        /**
         * Handles one row's settings button: in edit mode it toggles selection the same way a row
         * tap does, and otherwise it opens a rename, delete and cancel dialog whose nested
         * listeners share this position.
         */
        public class DraftItemClickListener implements View.OnClickListener {
            private final RecyclerView.ViewHolder holder;
            private final int position;

            public DraftItemClickListener(int position, RecyclerView.ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                if(New_DraftActivity.this.editMode) {
                    if(New_DraftActivity.this.selectedIds.contains(New_DraftActivity.this.draftIds.get(position).toString())) {
                        New_DraftActivity.this.selectedIds.remove(New_DraftActivity.this.draftIds.get(position).toString());

                        try {
                            New_DraftActivity.this.selectedPositions.remove(Integer.valueOf(position));
                        } catch (Exception ignore) {
                            ;
                        }

                        New_DraftActivity.this.setSelectIcon((New_DraftActivity.DraftViewHolder)this.holder, false);
                    } else {
                        New_DraftActivity.this.selectedIds.add(New_DraftActivity.this.draftIds.get(position).toString());
                        New_DraftActivity.this.selectedPositions.add(Integer.valueOf(position));
                        New_DraftActivity.this.setSelectIcon((New_DraftActivity.DraftViewHolder)this.holder, true);
                    }

                    if(New_DraftActivity.this.selectedIds.size() > 0) {
                        New_DraftActivity.this.deleteMore.setVisibility(View.VISIBLE);
                    } else {
                        New_DraftActivity.this.deleteMore.setVisibility(View.GONE);
                    }
                } else {
                    // Outside edit mode, builds the settings dialog from new_dialog_draft_setting.
                    View view = View.inflate(New_DraftActivity.this.context, R.layout.new_dialog_draft_setting, null);
                    TextView rename = (TextView)view.findViewById(R.id.draft_rename);
                    TextView delete = (TextView)view.findViewById(R.id.draft_delete);
                    TextView cancel = (TextView)view.findViewById(R.id.draft_cancel);
                    final Dialog dialog = new Dialog(New_DraftActivity.this.context);
                    DialogUtil.setDialogContent(dialog, view, android.R.color.transparent);
                    // Looks up the platform title divider by name and makes it transparent; the
                    // null check covers dialogs that have no such divider.
                    View dividerView = dialog.findViewById(New_DraftActivity.this.context.getResources().getIdentifier("android:id/titleDivider", null, null));
                    if(dividerView != null) {
                        dividerView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // Both listeners receive the dialog so that they can dismiss it.
                    rename.setOnClickListener(new New_DraftActivity.DraftAdapter.DraftItemClickListener.RenameClickListener(dialog));
                    delete.setOnClickListener(new New_DraftActivity.DraftAdapter.DraftItemClickListener.DeleteClickListener(dialog));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    try {
                        dialog.show();
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        // The dialog is 330 dp wide, with height WRAP_CONTENT and gravity
                        // CENTER_VERTICAL. Back cancels it; a touch outside does not. The
                        // attributes are applied after show().
                        attributes.width = Math.round(DensityUtils.dpToPx(330.0F));
                        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(attributes);
                    } catch (Exception ignore) {
                        ;
                    }
                }

            }

            /**
             * Deletes this row's draft from draft.json and from the lists, taking draftSize from
             * the file rather than from the adapter.
             */
            public class DeleteClickListener implements View.OnClickListener {
                private final Dialog dialog;

                public DeleteClickListener(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    String content = FileUtils.readFile(new File(New_DraftActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"));
                    if(content != null) {
                        try {
                            JSONObject draftJson = new JSONObject(content);
                            New_DraftActivity.this.draftSize = Integer.valueOf(draftJson.get("draftSize").toString()).intValue();
                            // When the file says one draft is left, the file is deleted outright
                            // instead of rewritten, and the screen falls back to its empty state
                            // with Edit hidden.
                            if(New_DraftActivity.this.draftSize == 1) {
                                // Last draft: remove the whole file
                                (new File(New_DraftActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json")).delete();
                                New_DraftActivity.this.videoPaths.clear();
                                New_DraftActivity.this.draftTitles.clear();
                                New_DraftActivity.this.draftIds.clear();
                                New_DraftActivity.this.draftSize = 0;
                                New_DraftActivity.this.editMode = false;
                                New_DraftActivity.this.editAndCancel.setText("Edit");
                                DraftAdapter.this.notifyDataSetChanged();
                                New_DraftActivity.this.selectedIds.clear();
                                New_DraftActivity.this.selectedPositions.clear();
                                New_DraftActivity.this.deleteMore.setVisibility(View.GONE);
                                New_DraftActivity.this.editAndCancel.setVisibility(View.GONE);
                            } else if(New_DraftActivity.this.draftSize > 1) {
                                New_DraftActivity.this.draftSize = New_DraftActivity.this.draftSize - 1;
                                draftJson.remove(New_DraftActivity.this.draftIds.get(position).toString());
                                draftJson.put("draftSize", New_DraftActivity.this.draftSize);
                                // An int argument makes these removals by index, unlike the
                                // removals by value used elsewhere.
                                New_DraftActivity.this.videoPaths.remove(position);
                                New_DraftActivity.this.draftTitles.remove(position);
                                New_DraftActivity.this.draftIds.remove(position);
                                // The id array is rebuilt from draftIds in its current displayed
                                // order.
                                draftJson.remove("id");
                                JSONArray remainingIds = new JSONArray();

                                for(int i = 0; i < New_DraftActivity.this.draftIds.size(); ++i) {
                                    remainingIds.put(New_DraftActivity.this.draftIds.get(i));
                                }

                                draftJson.putOpt("id", remainingIds);
                                FileUtils.writeFile(new File(New_DraftActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), draftJson.toString());
                                DraftAdapter.this.notifyDataSetChanged();
                            }
                        } catch (Exception ignore) {
                            ;
                        }
                    }

                    this.dialog.dismiss();
                }
            }

            /**
             * Replaces the settings dialog with a rename dialog for the same draft.
             */
            public class RenameClickListener implements View.OnClickListener {
                private final Dialog dialog;

                public RenameClickListener(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    // The settings dialog closes first, so only the rename dialog is on screen.
                    this.dialog.dismiss();
                    // The index into draftTitles is fixed here and passed to DraftRenameListener
                    // together with the EditText and the dialog.
                    final int currentIndex = DraftItemClickListener.this.position;
                    View view = View.inflate(New_DraftActivity.this.context, R.layout.new_dialog_draft_rename, null);
                    final EditText msg = (EditText)view.findViewById(R.id.rename_msg);
                    TextView cancelBtn = (TextView)view.findViewById(R.id.cancel);
                    TextView submitBtn = (TextView)view.findViewById(R.id.confirm);
                    // This local dialog shadows the field, which still holds the settings dialog
                    // that was just dismissed.
                    Dialog dialog = new Dialog(New_DraftActivity.this.context);
                    DialogUtil.setDialogContent(dialog, view, android.R.color.transparent);
                    View dividerView = dialog.findViewById(New_DraftActivity.this.context.getResources().getIdentifier("android:id/titleDivider", null, null));
                    if(dividerView != null) {
                        dividerView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // Filled with the stored title, not the capitalized text the row displays.
                    msg.setText((CharSequence)New_DraftActivity.this.draftTitles.get(currentIndex));
                    msg.setFocusable(true);
                    msg.setFocusableInTouchMode(true);
                    // Focus is requested so the field is active when the dialog opens.
                    msg.requestFocus();
                    cancelBtn.setOnClickListener(new CancelDialogListener(New_DraftActivity.this, dialog));
                    submitBtn.setOnClickListener(new DraftRenameListener(New_DraftActivity.this, msg, currentIndex, dialog));

                    // Sized and made cancelable the same way as the settings dialog.
                    try {
                        dialog.show();
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        attributes.width = Math.round(DensityUtils.dpToPx(330.0F));
                        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(attributes);
                    } catch (Exception ignore) {
                        ;
                    }
                }
            }
        }
    }
}
