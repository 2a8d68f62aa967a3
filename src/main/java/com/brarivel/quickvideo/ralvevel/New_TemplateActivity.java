/*
 * Builds a two-column grid of saved templates, each an image and a JSON file found in the external
 * Template folder. The three parallel lists imagePaths, jsonPaths and titles share index
 * positions: onCreate fills them, the adapter reads them by position, and deletion removes the
 * same index from all three. Tapping an item opens New_TemplatePreviewActivity with that item's
 * title and paths. A long press opens a confirm dialog that deletes both files and refreshes the
 * grid.
 */
package com.brarivel.quickvideo.ralvevel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.audio.PathAppender;
import base.BaseActivity;
import editor.BackClickListener;
import analytics.Analytics;
import app.music.DialogUtil;
import app.crypto.DensityUtils;
import files.FileUtils2;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the templates saved under the "Template" folder in the app's external files dir. Each one
 * is an image plus a JSON file of the same name.
 */
public class New_TemplateActivity extends BaseActivity {
    public Context context;
    public RecyclerView templateList;

    public LinearLayout backUpLayout;

    /**
     * These are parallel lists: entry i of each belongs to the same template, and every change
     * must keep all three the same length.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<String> jsonPaths = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public TemplateAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_template);

        context = this;

        // The lists are cleared before they are filled, so a second onCreate on this instance
        // starts from empty lists rather than adding duplicates.
        imagePaths.clear();
        jsonPaths.clear();
        titles.clear();

        String templateFolder = PathAppender.join(new StringBuilder().append(this.getExternalFilesDir(null).getAbsolutePath()), File.separator, "Template");

        // An empty or missing folder leaves all three lists empty, so the grid shows no items.
        if (FileUtils2.listFiles(templateFolder).size() > 0) {
            List<File> templateFiles = FileUtils2.listFiles(templateFolder);
            for (int i = 0; i < templateFiles.size(); i++) {
                // The match is a substring test, so any path containing ".jpg" counts as an image.
                // Such an image is kept only if its JSON sibling exists.
                if (templateFiles.get(i).getAbsolutePath().contains(".jpg")) {
                    if (new File(jsonPathFor(templateFiles.get(i).getAbsolutePath())).exists()) {
                        imagePaths.add(templateFiles.get(i).getAbsolutePath());
                    }
                } else if (templateFiles.get(i).getAbsolutePath().contains(".json")) {
                    // JSON files collected here are discarded by the rebuild below. As a result, a
                    // JSON file without a matching image never shows up as a template.
                    jsonPaths.add(templateFiles.get(i).getAbsolutePath());
                }
            }
            // An image is kept only when a JSON file of the same name exists, and jsonPaths is
            // rebuilt from the sorted images, so index i pairs the i-th image, JSON and title.
            // For example, a.jpg/a.json and b.jpg/b.json give 0→a and 1→b.
            for (int i = 0; i < imagePaths.size(); i++) {
                titles.add(FileUtils2.getFileName(imagePaths.get(i)));
            }
            Collections.sort(imagePaths);
            Collections.sort(jsonPaths);
            Collections.sort(titles);
            jsonPaths.clear();
            for (String imagePath : imagePaths) {
                jsonPaths.add(jsonPathFor(imagePath));
            }
        }

        backUpLayout = (LinearLayout)findViewById(R.id.new_back_up);
        templateList = (RecyclerView)findViewById(R.id.template_list);
        adapter = new TemplateAdapter();
        // The grid uses two vertical columns. Items may have different heights because the layout
        // is staggered.
        templateList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        templateList.setAdapter(adapter);

        backUpLayout.setOnClickListener(new BackClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * The part of the path up to the last ".jpg" is kept, then ".json" is appended, so
     * "/x/Template/a.jpg" becomes "/x/Template/a.json". The path must contain ".jpg", because a
     * missing match would make substring fail.
     */
    private static String jsonPathFor(String imagePath) {
        return imagePath.substring(0, imagePath.lastIndexOf(".jpg")) + ".json";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen with the activity_out exit animation, instead of the default
            // transition.
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Analytics page end and page start are paired with pause and resume, so each visible
        // period of this screen is reported.
        super.onPause();
        Analytics.onPageEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(this);
    }

    public class TemplateAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(LayoutInflater.from(context).inflate(R.layout.new_template_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
            // Thumbnails are loaded from the image path on disk and resized to 200 by 200 before
            // being placed in the item's icon.
            ImageRequest imageRequest = ImageLoader.with(context).load(imagePaths.get(position));
            imageRequest.cacheMode = 4;
            imageRequest.resize(200,200);
            imageRequest.into(templateViewHolder.iconView);
            templateViewHolder.titleView.setText(titles.get(position));
            templateViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives the title, image path and JSON path taken from the same
                    // index, which the parallel lists keep in step.
                    Intent intent = new Intent(context, New_TemplatePreviewActivity.class);
                    intent.putExtra("template_title", titles.get(position));
                    intent.putExtra("template_image_path", imagePaths.get(position));
                    intent.putExtra("template_json_path", jsonPaths.get(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
            // The listener captures the position at bind time. After a deletion,
            // notifyDataSetChanged rebinds every item, so captured positions match the shortened
            // lists again.
            templateViewHolder.itemLayout.setOnLongClickListener(new DeleteLongClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        public class TemplateViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public LinearLayout itemLayout;

            public TemplateViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout)itemView.findViewById(R.id.template_item);
                iconView = (ImageView)itemView.findViewById(R.id.template_icon);
                titleView = (TextView)itemView.findViewById(R.id.template_title);
            }
        }

        /**
         * Holds the adapter and the item position needed to delete one template. It shows the
         * confirm dialog that ConfirmDeleteClickListener acts on.
         */
        public class DeleteLongClickListener implements View.OnLongClickListener {
            public final TemplateAdapter adapter;
            public final int position;

            public DeleteLongClickListener(TemplateAdapter adapter, int id) {
                this.adapter = adapter ;
                this.position = id;
            }

            @Override
            public boolean onLongClick(View v) {
                View contentView = View.inflate(New_TemplateActivity.this, R.layout.new_dialog_delete, null);
                TextView cancel = (TextView)contentView.findViewById(R.id.cancel);
                TextView confirm = (TextView)contentView.findViewById(R.id.delete);
                TextView msg = (TextView)contentView.findViewById(R.id.delete_msg);
                msg.setText("Whether to delete template ?");
                final Dialog dialog = new Dialog(New_TemplateActivity.this);
                DialogUtil.setDialogContent(dialog, contentView, android.R.color.transparent);
                // The platform title divider is looked up by name. If no such view exists, the
                // lookup yields null and the divider is left alone.
                int titleId = getResources().getIdentifier("android:id/titleDivider", null, null);
                View titleDivider = dialog.findViewById(titleId);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new ConfirmDeleteClickListener(this, dialog));

                // The dialog is shown first and then given a 330 dp width and vertical centring.
                // Any failure while showing or resizing it is caught and ignored.
                try {
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = Math.round(DensityUtils.dpToPx(330.0F));
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    // The dialog can be closed with back but not by touching outside it.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);
                } catch (Exception e) {
                }

                // Returning true consumes the long press, so the item's ordinary click does not
                // also fire.
                return  true;
            }

            public class ConfirmDeleteClickListener implements View.OnClickListener {
                public final Dialog dialog;
                public final DeleteLongClickListener deleteListener;

                public ConfirmDeleteClickListener(DeleteLongClickListener deleteListener, Dialog dialog) {
                    this.deleteListener = deleteListener;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both files are deleted while their paths are still in the lists. Then the
                    // same index is removed from titles, imagePaths and jsonPaths, which keeps the
                    // three lists aligned.
                    FileUtils2.deleteFile(imagePaths.get(deleteListener.position));
                    FileUtils2.deleteFile(jsonPaths.get(deleteListener.position));
                    titles.remove(deleteListener.position);
                    imagePaths.remove(deleteListener.position);
                    jsonPaths.remove(deleteListener.position);
                    // A full refresh is used rather than an item removal, because every bound
                    // listener holds a stored position that must be renewed.
                    deleteListener.adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
