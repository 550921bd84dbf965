/*
 * Shows a full-screen dialog with one text message and a single button that closes it. Callers go
 * through the nested Builder. setContent stores the text, and build checks it, passes it to the
 * dialog, inflates the layout and then binds the text, in that order.
 */
package com.brirevan.common.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirevan.resource.R;
import com.brirevan.ui.widget.button.LongSolidButton;

public class SimpleHintDialog extends Dialog {

    private TextView tvContent;
    private LongSolidButton lsbBiu;
    String mContent;

    public SimpleHintDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    private   void  initView(){
        setContentView(R.layout.dialog_simple_hint);
        tvContent = findViewById(R.id.tv_simple_hint_dialog_hint);

        lsbBiu = findViewById(R.id.lsb_i_know);
        lsbBiu.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        lsbBiu.getTv().setText(R.string.i_know);
        lsbBiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private  void initData(){
        // Depends on initView having run first, because tvContent is only assigned there.
        tvContent.setText(mContent);
    }

    public void initTvContent(String content){
        mContent = content;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public  static Builder builder(Context context){
        return new Builder(context);
    }

    public static class Builder {

        /**
         * Created once in the constructor, so every build call on the same Builder returns this
         * same instance.
         */
        private final SimpleHintDialog mSimpleHintDialog;

        private String mContent;

        public Builder(Context context) {
            mSimpleHintDialog = new SimpleHintDialog(context);
        }

        public Builder setContent(String content){
            mContent = content;
            return this;
        }

        /**
         * Throws a NullPointerException with the given message when setContent was never called or
         * was given null.
         */
        public SimpleHintDialog build() throws NullPointerException {
            checkObjectNull(mContent,"Content should not be null!");
            mSimpleHintDialog.initTvContent(mContent);
            // Must come before initData, which writes into the view this call looks up.
            mSimpleHintDialog.initView();
            mSimpleHintDialog.initData();
            return mSimpleHintDialog;
        }

        private void checkObjectNull(Object target, String throwMessage) throws NullPointerException {
            if (target == null) {
                throw new NullPointerException(throwMessage);
            }
        }
    }
}
