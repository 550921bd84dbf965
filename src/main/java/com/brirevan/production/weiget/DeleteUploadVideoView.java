/*
 * Inflates a menu of delete, confirm-delete and upload buttons into this LinearLayout and forwards
 * their clicks to one ViewOnClickLister. Both delete buttons call onDelete, so the listener gets
 * the same call for either step. showConfirmBtn swaps which delete button shows, and resetView
 * goes back to the plain delete button.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.vlog.business.production.R;

/**
 * description ：删除上传按钮菜单
 */
public class DeleteUploadVideoView extends LinearLayout implements View.OnClickListener {

    private TextView tvDeleteBg;
    private TextView tvConfirmDeleteBg;
    private ViewOnClickLister lister;
    public DeleteUploadVideoView(Context context) {
        this(context, null);
    }

    public DeleteUploadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout to this view, so the lookups below
        // search its children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_delete_upload_video, this, true);
        tvDeleteBg = root.findViewById(R.id.tvDeleteBg);
        tvConfirmDeleteBg = root.findViewById(R.id.tvConfirmDeleteBg);
        tvConfirmDeleteBg.setOnClickListener(this);
        tvDeleteBg.setOnClickListener(this);
        root.findViewById(R.id.tvUploadBg).setOnClickListener(this);
    }

    public void resetView(){
        // Acts only when the plain delete button is hidden; otherwise the confirm button's
        // visibility is left as it is.
        if(tvDeleteBg != null && tvDeleteBg.getVisibility() != VISIBLE) {
            tvDeleteBg.setVisibility(VISIBLE);
            tvConfirmDeleteBg.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setLister are dropped.
        if(lister == null){
            return;
        }
        if(v.getId() == R.id.tvDeleteBg){
            lister.onDelete();
        }else if(v.getId() == R.id.tvUploadBg){
            lister.onUpload();
        } else if (v.getId() == R.id.tvConfirmDeleteBg) {
            lister.onDelete();
        }
    }

    public void showConfirmBtn(boolean isShow){
        // The two delete buttons are exclusive: exactly one of them is visible after this call.
        tvConfirmDeleteBg.setVisibility(isShow ? VISIBLE: GONE);
        tvDeleteBg.setVisibility(isShow ? GONE: VISIBLE);
    }

    public void setLister(ViewOnClickLister lister){
        this.lister = lister;
    }

    public interface ViewOnClickLister{
        void onDelete();
        void onUpload();
    }

}
