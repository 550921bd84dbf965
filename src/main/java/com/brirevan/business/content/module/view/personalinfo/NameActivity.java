/*
 * Edits the user's nickname and returns it to the caller under "jump_name_activity_name", the same
 * key the incoming name arrives in. A text watcher keeps curName as the output of
 * RemarkFilterUtils.stringFilter and getMaxLengthString applied to whatever is typed. The field
 * itself keeps the raw text until Enter or Escape is released, and that release writes curName
 * back into the field. The confirm button returns curName only when it is non-empty; otherwise it
 * shows a toast and stays open.
 */
package com.brirevan.business.content.module.view.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.common.util.RemarkFilterUtils;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogTextWatcher;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

public class NameActivity extends BaseVLogActivity<IEmptyView, EmptyPresenter> {

    private static final String TAG = "NameActivity";

    private LongSolidButton btNameSure;
    private EditText etCurrentName;
    /**
     * Latest processed name; the confirm button returns this value, not the raw field text.
     */
    private String curName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        initView();
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        curName = intent.getStringExtra("jump_name_activity_name");
        if(TextUtils.isEmpty(curName)) {
            // A missing or empty incoming name is replaced by the localized unnamed label, so the
            // field starts with that label instead of blank.
            curName = getString(R.string.string_unnamed);
        }
        //确定按钮
        btNameSure = findViewById(R.id.btn_name_sure);
        btNameSure.getTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        btNameSure.getTv().setText(R.string.sure);
        etCurrentName = findViewById(R.id.et_current_name);

        dealButton();
        dealEditText();
    }

    private void dealButton() {
        btNameSure.setClickable(true);
        btNameSure.setBgColorIdArray(
            new int[]{R.color.color_bt_background_up, R.color.color_bt_background_down});
        btNameSure.setAlpha(1.0F);
        btNameSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // curName can become empty, e.g. after the user clears the field, so this check is
                // needed even though the field was pre-filled.
                if (TextUtils.isEmpty(curName)) {
                    VLogToastUtil.showShortCover(NameActivity.this,
                        ResourceUtil.getString(R.string.string_nike_name_can_not_null));
                } else {
                    intent.putExtra("jump_name_activity_name", curName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void dealEditText() {
        VLogTextWatcher logTextWatcher = new VLogTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String curInput = s.toString();
                String curFilterInput = RemarkFilterUtils.stringFilter(curInput);
                String toMaxLength = RemarkFilterUtils.getMaxLengthString(curFilterInput);
                LogUtil.d(TAG, "afterTextChanged: " + toMaxLength + "  " + curFilterInput + "  "
                    + etCurrentName.getText().toString());
                curName = toMaxLength;
            }
        };
        // The watcher is attached before setText, so the pre-filled name also passes through both
        // RemarkFilterUtils steps and curName starts in processed form.
        etCurrentName.addTextChangedListener(logTextWatcher);
        etCurrentName.setText(curName);
        etCurrentName.setSelection(etCurrentName.getText().length());
        etCurrentName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.d(TAG, "onKey() called with: v = [" + v + "], keyCode = [" + keyCode
                    + "], event = [" + event + "]");
                // Only the key-up of Enter or Escape triggers the sync, so each key press runs it
                // once rather than on both down and up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (keyCode == KeyEvent.KEYCODE_ESCAPE
                    && event.getAction() == KeyEvent.ACTION_UP)) {
                    String curInput = etCurrentName.getText().toString();
                    String curFilterInput = RemarkFilterUtils.stringFilter(curInput);
                    String toMaxLength = RemarkFilterUtils.getMaxLengthString(curFilterInput);
                    LogUtil.d(TAG, "afterTextChanged: " + toMaxLength + "  " + curFilterInput + "  "
                        + etCurrentName.getText().toString() + "  curName = " + curName);
                    // Replaces the raw text with the processed name; setText also reruns the
                    // watcher on it.
                    etCurrentName.setText(curName);
                    etCurrentName.setSelection(toMaxLength.length());
                }
                // Returning false lets the EditText handle the key normally as well.
                return false;
            }
        });
    }

}
