/*
 * Lets the signed-in user view and edit their avatar, nickname and vloger number. initData fills
 * the three rows from the account service. Tapping a row opens an editor screen, and the head and
 * name editors report back through onActivityResult, which hands the new value to the presenter.
 * The presenter then answers through changeNameSuccess, changeHeadSuccess and uploading. On finish
 * the activity always returns RESULT_OK with the new name and icon path, each null if it was not
 * changed here.
 */
package com.brirevan.business.content.module.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.business.content.module.interfaces.IPersonalInfoView;
import com.brirevan.business.content.module.presenter.PersonalInfoPresenter;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

/**
 * description：个人中心信息页面
 */
public class PersonalInfoActivity extends BaseVLogActivity<IPersonalInfoView, PersonalInfoPresenter> implements
        IPersonalInfoView {

    private static final String TAG = "PersonalInfoActivity";

    private RightIconItemWithExtraInfo head;
    private RightIconItemWithExtraInfo name;
    private RightIconItemWithExtraInfo vlogerNumber;
    private DbAccountInfo accountInfo;
    /**
     * Set only by changeNameSuccess and returned to the caller in finish.
     */
    private String newName;
    private String newLocalPath;
    /**
     * False while the presenter reports an upload; the head row then shows an uploading toast
     * instead of opening the editor.
     */
    private boolean canStart = true;

    @Override
    public PersonalInfoPresenter createPresenter() {
        return new PersonalInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        initView();
        initData();
    }

    @Override
    public void initView() {
        head = findViewById(R.id.riiwei_head);
        name = findViewById(R.id.riiwei_name);
        vlogerNumber = findViewById(R.id.riiwei_vlogger_number);

        head.getImageView().setImageDrawable(ResourceUtil.getDrawable(R.drawable.next_icon));
        head.getTvTitle().setText(getString(R.string.string_head));

        name.getImageView().setImageDrawable(ResourceUtil.getDrawable(R.drawable.next_icon));
        name.getTvTitle().setText(getString(R.string.string_nike_name));

        vlogerNumber.getImageView().setImageDrawable(ResourceUtil.getDrawable(R.drawable.next_icon));
        vlogerNumber.getTvTitle().setText(getString(R.string.string_vloger_number));

        head.setClickListener(new RightIconItemWithExtraInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored.
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                if (canStart) {
                    ContentJumpServe.startHeadActivity(PersonalInfoActivity.this, null,
                            102);
                } else {
                    VLogToastUtil.showShortCover(PersonalInfoActivity.this, getString(R.string.string_uploading));
                }
            }
        });

        name.setClickListener(new RightIconItemWithExtraInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Passes the current name so the editor can start from it. This needs accountInfo,
                // which initData loads right after initView.
                bundle.putString("jump_name_activity_name", accountInfo.getName());
                ContentJumpServe.startNameActivity(PersonalInfoActivity.this, bundle,
                        100);
            }
        });

        vlogerNumber.setClickListener(new RightIconItemWithExtraInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentJumpServe.startVLogerNumberActivity(PersonalInfoActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        AccountInfoServiceImpl infoService = AccountInfoServiceImpl.getInstance(this);
        // Rows are filled from the account stored by the service, and later edits update
        // accountInfo in place.
        accountInfo = infoService.getAccountInfo();

        head.getTvExtra().setText(setHeadText(accountInfo));
        name.getTvExtra().setText(accountInfo.getName());
        vlogerNumber.getTvExtra().setText(accountInfo.getVlogerNumber());

    }

    private String setHeadText(DbAccountInfo accountInfo) {
        // An empty icon path shows the default-head label; any other value shows the custom-head
        // label.
        int headId = TextUtils.isEmpty(accountInfo.getIcon()) ? R.string.string_default_head : R.string.string_custom_head;
        return getString(headId);
    }

    @Override
    public void changeNameSuccess(String newName) {
        VLogToastUtil.showShortCover(this, getString(R.string.string_update_success));
        // Keeps the cached account, the row text and the value returned from finish in step.
        accountInfo.setName(newName);
        this.newName = newName;
        name.getTvExtra().setText(newName);
    }

    @Override
    public void changeHeadSuccess(String newLocalPath) {
        VLogToastUtil.showShortCover(this, getString(R.string.string_update_success));
        // Stored only for finish; the head row text is not changed here.
        this.newLocalPath = newLocalPath;
    }

    @Override
    public void uploading(boolean canStart) {
        // Repeated reports of the same state are ignored, so only changes are logged and applied.
        if (this.canStart == canStart) {
            return;
        }
        LogUtil.d(TAG, "uploading: " + canStart);
        this.canStart = canStart;
    }


    @Override
    public void changeFail() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed editor results are dropped, leaving all values as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        dealOnActivityResult(requestCode, data);
    }

    private void dealOnActivityResult(int requestCode, Intent data) {

        // Request codes match the ones used when launching: 100 for the name editor and 102 for
        // the head editor. A 103 result blocks the head editor by clearing canStart.
        if (requestCode == 100) {

            dealNameChange(data);

        } else if (requestCode == 102) {

            dealIconChange(data);

        } else if (requestCode == 103) {
            canStart = false;
        }
    }

    private void dealIconChange(Intent data) {
        String localPath = data.getStringExtra("jump_head_activity_head_path");
        // The presenter applies the change and answers later through changeHeadSuccess or
        // changeFail.
        presenter.changeHead(localPath);
        LogUtil.d(TAG, "onActivityResult: localPath =" + localPath + ";");
    }

    private void dealNameChange(Intent data) {
        String newName = data.getStringExtra("jump_name_activity_name");
        presenter.changeNikeName(newName);
        LogUtil.d(TAG, "onActivityResult: newName =" + newName + ";");
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Both extras are null when the matching edit did not succeed in this session.
        intent.putExtra("back_personal_activity_name", newName);
        intent.putExtra("back_personal_activity_icon", newLocalPath);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
