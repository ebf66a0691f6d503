/*
 * Shows a styled confirm/cancel dialog whose title, message and confirm label come from a string
 * map. The constructor only stores its arguments. The views are looked up and filled in onCreate
 * through initView, when the platform first creates the dialog. Each of the two buttons runs its
 * optional callback and then dismisses the dialog.
 */
package com.letv.loginsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.letv.loginsdk.R;

import java.util.Map;

public class PromptDialog extends Dialog{
    private TextView mContent;
    private TextView mTitle;
    private TextView mYesBt;
    private TextView mNoBt;
    private Context mContext;
    
    private PromptDialogCallback mPromptDialogCallback;
    private PromptDialogCancelCallback mPromptDialogCancelCallback;
    /**
     * Read by the keys "title", "content" and "YES". A missing key sets null text, and the cancel
     * label is never taken from the map.
     */
    private Map<String, String> mTextMap;
    private boolean mIsTitleFontChange = false;
        
    public PromptDialog(Context context, boolean isTitleFontChange, Map<String, String> textMap,  PromptDialogCallback promptDialogCallback, PromptDialogCancelCallback promptDialogCancelCallback) {
        super(context, R.style.prompt_dialog_with_corner);
        mContext = context;
        mIsTitleFontChange = isTitleFontChange;
        mTextMap = textMap;
        mPromptDialogCallback = promptDialogCallback;
        mPromptDialogCancelCallback = promptDialogCancelCallback;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt_dialog_layout);
        
        initView();
    }
    
    /**
     * Invoked when the confirm button is tapped, before the dialog dismisses.
     */
    public interface PromptDialogCallback{
        public void onclick();
    }
    
    /**
     * Invoked when the cancel button is tapped, before the dialog dismisses.
     */
    public interface PromptDialogCancelCallback{
        public void onclick();
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.dialog_title_tx);
        mContent = (TextView)findViewById(R.id.dialog_content_tx);
        mYesBt = (TextView)findViewById(R.id.dialog_yes_tx);
        mNoBt = (TextView)findViewById(R.id.dialog_no_tx);
        
        // With a null map the layout's own texts stay and the title restyle is skipped as well.
        if (mTextMap != null) {
            if (mIsTitleFontChange) {
                mTitle.setTextColor(mContext.getResources().getColor(R.color.letv_color_333333));
                // The single-argument overload takes scaled pixels, so this sets the title to
                // 20sp.
                mTitle.setTextSize(20);
            }
            mTitle.setText(mTextMap.get("title"));
            mContent.setText(mTextMap.get("content"));
            mYesBt.setText(mTextMap.get("YES"));
        }
        
        mYesBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog is dismissed either way.
                if (mPromptDialogCallback != null) {
                    mPromptDialogCallback.onclick();
                }
                dismiss();
            }
        });
        
        mNoBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mPromptDialogCancelCallback != null) {
                    mPromptDialogCancelCallback.onclick();
                }
                dismiss();
            }
        });
        
    }
}
